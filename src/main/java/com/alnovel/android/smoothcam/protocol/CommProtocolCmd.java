/*
 * Defines the numeric vocabulary of an app-to-device link: endpoint IDs, request/ack types,
 * command codes, parameter indexes and status values. It also holds small classes that either
 * build an outgoing payload in getBytes() or parse an incoming payload in their constructor. Every
 * multi-byte field is little-endian. Outgoing classes build fields with shifts and masks, and
 * incoming classes read them through the static helpers near the end of the file. No class writes
 * an ID or command constant into its output, and none shares state with another; each instance
 * comes from one argument set or one received array.
 */
package com.alnovel.android.smoothcam.protocol;

import android.util.Log;

public class CommProtocolCmd {
    //ID type enum
    public static final int PROTOCOL_ID_APP = 0x00;
    public static final int PROTOCOL_ID_IMU = 0x01;
    public static final int PROTOCOL_ID_MOTOR1 =0x02;
    public static final int PROTOCOL_ID_MOTOR2 =0x03;
    public static final int PROTOCOL_ID_BLE = 6;
    public static final int PROTOCOL_ID_NONE = 15;
    //Request/ACK type
    public static final int DECODER_CMD_TYPE_REQ = 0x00;
    public static final int DECODER_CMD_TYPE_ACK = 0x01;
    //app to device command
    public static final int PROTOCOL_CMD_STATUS = 0x04;
    public static final int PROTOCOL_CMD_ENTER_UPGRADE = 0x05;
    public static final int PROTOCOL_CMD_FIRMWARE_TRANSMIT_START = 0x06;
    public static final int PROTOCOL_CMD_FIRMWARE_TRANSMIT = 0x07;
    public static final int PROTOCOL_CMD_FIRMWARE_TRANSMIT_END = 0x08;
    public static final int PROTOCOL_CMD_EXIT_UPGRADE = 0x9;
    public static final int PROTOCOL_CMD_APP_PUSH = 19;
    public static final int PROTOCOL_CMD_CAR_APP_PUSH = 21;
    public static final int PROTOCOL_CMD_ACA_PROGRESS_PUSH = 22;
    public static final int PROTOCOL_CMD_HEAT_BEAT = 20;
    public static final int PROTOCOL_CMD_USER_PARAM = 0x11;
    public static final int PROTOCOL_CMD_BEEP_CONTROL = 0x12;
    public static final int PROTOCOL_CMD_JOYSTICK_CONTROL = 0x0b;
    public static final int PROTOCOL_CMD_CUSTOM_CONTROL = 0x0c;
    public static final int PROTOCOL_CMD_POWER_CONTROL = 0x0d;
    public static final int PROTOCOL_CMD_FACTORY = 0x0f;
    public static final int PROTOCOL_CMD_TRACKING = 0x10;
    public static final int PROTOCOL_CMD_ROTATE_POINTS = 0x17;

    public static final int PROTOCOL_CMD_FACTORY_CONTROL_CMD_TYPE_NONE = 0;
    public static final int PROTOCOL_CMD_FACTORY_CONTROL_CMD_TYPE_ACC_ROLL_OFFSET = 1;

    /**
     * acaProgressPush.status masks its byte to two bits, so it always lands on one of these four
     * values.
     */
    public static final int ACA_STATUS_START = 0;
    public static final int ACA_STATUS_WORKING = 1;
    public static final int ACA_STATUS_SUCCESS = 2;
    public static final int ACA_STATUS_FAILD = 3;

    public static final int ROTATE_POINTS_STATUS_REPORT_START = 0;
    public static final int ROTATE_POINTS_STATUS_REPORT_WORKING = 0;
    public static final int ROTATE_POINTS_STATUS_REPORT_SUCCESS = 0;
    public static final int ROTATE_POINTS_STATUS_REPORT_FAILD = 0;
    //shutter control sub_command
    public static final int PHOTO_BUTTON_NONE = 0x00;
    public static final int PHOTO_BUTTON = 0x01;
    public static final int PHOTO_RECORD_BUTTON = 0x02;
    //zoom control mode
    public static final int ZOOM_NONE = 0x00;
    public static final int ZOOM_ADD = 0x01;
    public static final int ZOOM_ABSOLUTE = 0x02;

	//lens swap mode
	public static final int CAMERA_SWAP_NONE = 0x00;
	public static final int CAMERA_SWAP_SINGLE = 0x01;
	public static final int CAMERA_SWAP_ABSOLUTE = 0x02;

    public static final int GIMBAL_MODE_LOCK_ALL = 0x00;
    public static final int GIMBAL_MODE_LOCK_PITCH = 0x01;
    public static final int GIMBAL_MODE_FOLLOW = 0x02;

    public static final int USER_PARAM_STATUS_OK = 0x00;
    public static final int USER_PARAM_STATUS_BUSY = 0x01;
    public static final int USER_PARAM_STATUS_NOT_SUPPORT = 0x02;
    public static final int USER_PARAM_STATUS_ERROR = 0x04;


    //user parameter index
    public static final int USER_PARAM_INDEX_DEVICE_USED_TIME = 0x00;
    public static final int USER_PARAM_INDEX_WORKING_MODE = 0x01;
    public static final int USER_PARAM_INDEX_FOLLOW_SPEED_MAX_PITCH = 0x02;
    public static final int USER_PARAM_INDEX_FOLLOW_SPEED_MAX_YAW = 0x03;
    public static final int USER_PARAM_INDEX_ROLL_ADJUST = 0x04;
    public static final int USER_PARAM_INDEX_IMU_CALIBRATION = 0x05;

    public static final int USER_PARAM_INDEX_JOYSTICK_SPEED_PITCH = 0x06;
    public static final int USER_PARAM_INDEX_JOYSTICK_SPEED_YAW = 0x07;
    public static final int USER_PARAM_INDEX_JOYSTICK_INV_PITCH = 0x08;
    public static final int USER_PARAM_INDEX_JOYSTICK_INV_YAW = 0x09;
    public static final int USER_PARAM_INDEX_JOYSTICK_CONTROL_MODE = 0x0a;

    public static final int USER_PARAM_INDEX_PARAM_RESTORE = 0x0b;
    public static final int USER_PARAM_INDEX_GPM_STUDY = 0x0c;
    public static final int USER_PARAM_INDEX_BLE_NAME = 0x0d;
    public static final int USER_PARAM_INDEX_DEVICE_INDEX = 0x0e;


    //each command define a function to disassemble packet

    //some command define also a function to assemble packet

    //Command Enum define
    public enum CMD_TO_DEVICE{
        /**
         * These values are the leading sub-command byte that RotatePointCustom.getBytes writes,
         * and they also pick which layout it builds.
         */
        CMD_ROTATE_POINTS_START(1),
        CMD_ROTATE_POINTS_STOP(2),
        CMD_ROTATE_POINTS_CLEAR(3),
        CMD_ROTATE_POINTS_RECORD(4),
        CMD_ROTATE_POINTS_RECORD_CUSTOM(5);
        public int value;

        CMD_TO_DEVICE(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public enum INDEX_NUMBER{
        INDEX_ONE(1),
        INDEX_TWO(2),
        INDEX_THR(3),
        INDEX_FOU(4),
        INDEX_FIV(5),
        INDEX_SIX(6),
        INDEX_SEV(7),
        INDEX_EIG(8),
        INDEX_NIN(9),
        INDEX_TEN(10);
        public int value;

        INDEX_NUMBER(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class statusRequestAck{
        public byte[] firmware_code = new byte[4];
        public byte[] bootloader_code = new byte[4];
        public byte[] product_code = new byte[4];
        public byte[] version_code = new byte[4];
        public int firmware_app;
        public int firmware_bootloader;
        public boolean is_loader;
        public int serial_number;

        /**
         * A null array leaves every int at 0 and every code array zero-filled; a non-null array
         * needs at least 17 bytes or the byte-16 read throws.
         */
        public statusRequestAck(byte[] received){
            if(received == null) return;
            // firmware_app and firmware_code come from the same four bytes, one as a little-endian
            // int and one raw; bytes 01 02 00 00 give 513.
            firmware_app = bytes_to_int_a(received, 0);
            // Only a payload of exactly 22 bytes yields a serial; any other length leaves
            // serial_number at 0.
            if (received.length == 22) {
                serial_number = getserial_number(received);
            }
            firmware_bootloader = bytes_to_int_a(received, 4);
            System.arraycopy(received, 0, firmware_code, 0, 4);
            System.arraycopy(received, 4, bootloader_code, 0, 4);
            System.arraycopy(received, 8, product_code, 0, 4);
            System.arraycopy(received, 12, version_code, 0, 4);
            // Only bit 0 of byte 16 counts; its other bits are ignored.
            is_loader = (received[16] & 0x01) == 1;
        }
    }

    public static class transmitStart{
        public int firmware_size;

        public transmitStart(int size){
            firmware_size = size;
        }

        /**
         * The size goes out as four little-endian bytes; 100000 (0x000186A0) becomes A0 86 01 00.
         */
        public byte[] getBytes(){
            byte[] ret = new byte[4];
            ret[0]=(byte)(firmware_size &0xff);
            ret[1]=(byte) ((firmware_size >> 8) & 0xff);
            ret[2]=(byte) ((firmware_size >> 16) & 0xff);
            ret[3]=(byte) ((firmware_size >> 24) & 0xff);
            return ret;
        }
    }

    public static class transmitStartAck{
        public int status;
        public int package_size_max;

        public transmitStartAck(byte[] received){
            // status is the first byte sign-extended, so 0xFF reads as -1.
            status = received[0];
            // Bytes 1..2 are read as a signed 16-bit value; 00 02 gives 512, and a payload shorter
            // than 3 bytes gives 0.
            package_size_max = bytes_to_short(received,1);
        }
    }

    public static class firmwareTransmiting{
        public int sequnce_num;
        public int package_index;
        public byte[] package_data;

        /**
         * The data array is kept by reference, not copied, so changing it before getBytes changes
         * what is sent; it must not be null, because getBytes reads its length.
         */
        public firmwareTransmiting(int sequnce_num, int package_index, byte[] package_data){
            this.sequnce_num = sequnce_num;
            this.package_index = package_index;
            this.package_data = package_data;
        }

        /**
         * The six-byte header holds sequence, index and data length, each cut to 16 bits; a
         * 256-byte chunk gives length bytes 00 01, followed by the data.
         */
        public byte[] getBytes(){
            byte[] ret = new byte[package_data.length + 6];
            ret[0] = (byte) (sequnce_num & 0xff);
            ret[1] = (byte) ((sequnce_num >> 8) & 0xff);
            ret[2] = (byte) (package_index & 0xff);
            ret[3] = (byte) ((package_index >> 8) & 0xff);
            ret[4] = (byte) (package_data.length & 0xff);
            ret[5] = (byte) ((package_data.length >> 8) & 0xff);

            System.arraycopy(package_data,0,ret,6,package_data.length);

            return ret;
        }
    }

    public static class firmwareTransmitingAck{
        public int result;
        public int sequnce_num;
        public int package_index;

        /**
         * The sequence and index are read as signed 16-bit values, so an index sent as 40000 reads
         * back as -25536; a payload shorter than 5 bytes leaves both at 0.
         */
        public firmwareTransmitingAck(byte[] received){
            result = received[0];
            sequnce_num =  bytes_to_short(received,1);
            package_index =  bytes_to_short(received,3);
        }
    }

    public static class userParam{
        public int operation;
        public int param_index;
        public byte[] data;

        /**
         * The payload is copied, so later caller changes do not reach the packet; with null,
         * getBytes sends only the two header bytes.
         */
        public userParam(int operation,int param_index, byte[] payload){
            this.operation =operation;
            this.param_index = param_index;
            if(payload == null){
                this.data = null;
            }else {
                this.data = new byte[payload.length];
                System.arraycopy(payload, 0, this.data, 0, payload.length);

            }
        }

        /**
         * operation and param_index keep only their low byte; operation 1 with index 0x0d and data
         * {0x41} gives 01 0D 41.
         */
        public byte[] getBytes(){
            if(data == null){
                byte[] ret = new byte[2];
                ret[0] = (byte)(operation & 0xff);
                ret[1] = (byte)(param_index & 0xff);

                return ret;
            }else {
                byte[] ret = new byte[2+data.length];
                ret[0] = (byte)(operation & 0xff);
                ret[1] = (byte)(param_index & 0xff);

                System.arraycopy(data,0,ret,2,data.length);

                return ret;
            }
        }
    }

    public static class userParamAck{
        public int status;
        public int param_index;
        public byte[] data;

        /**
         * Needs at least two bytes; with exactly two, data is an empty array, and param_index is a
         * signed byte.
         */
        public userParamAck(byte[] received){
            status = received[0];
            param_index = received[1];
            data = new byte[received.length -2];
            System.arraycopy(received, 2, data, 0, data.length);
        }
    }

    /**
     * This ack and the two below read only the first byte, sign-extended; an empty array throws.
     */
    public static class exitUpgradeAck{
        public int status;
        public exitUpgradeAck(byte[] received){
            status = received[0];
        }
    }

    public static class transmitEndAck{
        public int status;
        public transmitEndAck(byte[] received){
            status = received[0];
        }
    }

    public static class enterUpgradeAck{
        public int status;
        public enterUpgradeAck(byte[] received){
            status = received[0];
        }
    }

    public static class joystickControl{
        int first;
        int second;
        int third;
        boolean enabled;

        public joystickControl(int first,int second,int third,boolean enabled){
            this.first = first;
            this.second = second;
            this.third = third;
            this.enabled = enabled;
        }

        /**
         * Three signed 16-bit values in two's complement, then the enable flag; -1 becomes FF FF.
         */
        public byte[] getBytes(){
            byte[] ret = new byte[7];

            ret[0] = (byte) (first & 0xff);
            ret[1] = (byte) ((first >> 8) & 0xff);
            ret[2] = (byte) (second & 0xff);
            ret[3] = (byte) ((second >> 8) & 0xff);
            ret[4] = (byte) (third & 0xff);
            ret[5] = (byte) ((third >> 8) & 0xff);
            ret[6] = enabled ? (byte)0x01 : 0x00;

            return ret;
        }
    }

    public static class customControl{
        int first;
        int second;
        int third;
        int fourth;

        public customControl(int first,int second,int third,int fourth){
            this.first = first;
            this.second = second;
            this.third = third;
            this.fourth = fourth;
        }

        /**
         * fourth goes first as one byte (low 8 bits), then the three 16-bit values; the length is
         * 7, like joystickControl, but the order differs.
         */
        public byte[] getBytes(){
            byte[] ret = new byte[7];

            ret[0] = (byte) (fourth);
            ret[1] = (byte) (first & 0xff);
            ret[2] = (byte) ((first >> 8) & 0xff);
            ret[3] = (byte) (second & 0xff);
            ret[4] = (byte) ((second >> 8) & 0xff);
            ret[5] = (byte) (third & 0xff);
            ret[6] = (byte) ((third >> 8) & 0xff);

            return ret;
        }
    }

    public static class customControlPush{
        public int cmd;
        public int status;
        public int time_left;

        /**
         * Needs at least six bytes; cmd and status are signed bytes, and time_left is
         * little-endian from offset 2.
         */
        public customControlPush(byte[] received){
            cmd = received[0];
            status = received[1];
            time_left = bytes_to_int_a(received, 2);
        }
    }

    public static class factoryControl{

        int typeFlag = 0;
        int secondFlag = 0;
        int thirdFlag = 0;
        int extraValue = 0;
        byte[] payload;

        public factoryControl(int typeFlag, int secondFlag, int thirdFlag, int extraValue, byte[] payload){
            this.typeFlag = typeFlag;
            this.secondFlag = secondFlag;
            this.thirdFlag = thirdFlag;
            this.extraValue = extraValue;

            if(payload == null){
                this.payload = null;
            }else {
                this.payload = new byte[payload.length];
                System.arraycopy(payload, 0, this.payload, 0, payload.length);

            }
        }

        /**
         * The output is five fixed bytes plus the payload, so a null or empty payload gives
         * exactly 5 bytes.
         */
        public byte[] getBytes(){
            int payload_size = 0;
            if(payload != null){
                payload_size = payload.length;
            }

            byte[] ret = new byte[5+payload_size];

            // The flags are ORed without masking, so each must be 0 or 1 to keep its own bit;
            // typeFlag 1, secondFlag 0, thirdFlag 1 gives 0x05, while secondFlag 2 would land on
            // thirdFlag's bit.
            ret[0] = (byte)(typeFlag | (secondFlag << 1) | (thirdFlag <<2));
            ret[1] = 0;
            ret[2] = 0;
            ret[3] = 0;
            // Only the low byte of extraValue is kept; bytes 1..3 stay zero.
            ret[4] = (byte) extraValue;

            if(payload_size != 0){
                System.arraycopy(payload,0,ret,5,payload_size);
            }

            return ret;
        }
    }

    public static class trackingControl{
        int posX, posY;

        public trackingControl(int posX, int posY){
            this.posX = posX;
            this.posY = posY;
        }

        /**
         * x then y, each as 16-bit little-endian; posX 320 gives 40 01.
         */
        public byte[] getBytes(){
            byte[] ret = new byte[4];
            ret[0] = (byte) (posX & 0xff);
            ret[1] = (byte) ((posX >> 8) & 0xff);
            ret[2] = (byte) (posY & 0xff);
            ret[3] = (byte) ((posY >> 8) & 0xff);
            return ret;
        }
    }

    public static class acaProgressPush{
        public int status;
        public int progress;

        public acaProgressPush(byte[] received){
            status = received[0] & 0x03;
            // progress is a signed byte, so a raw 200 reads as -56.
            progress = received[1];
        }
    }

    public static class appPush{
        public int length;
        public int option_photo;
        public int option_zoom;
		public int option_cam_swap;
        public boolean photo_pressed;
        public boolean record_pressed;
        public boolean zoom_up_pressed;
        public boolean zoom_down_pressed;
        public boolean change_cam_pressed;
        public boolean change_mode_pressed;
        public boolean long_pressed;
        public int zoom_value;
        public int battery_level;
        public int battery_charging;
        public int sequnce;
        //extra status
        public boolean return_center;
        public boolean mode_changeing;
        public boolean current_overload;
        public boolean aca_working;
        public int working_mode;
        public int need_adjust;
        public double roll;
        public double pitch;
        public double yall;

        /**
         * Needs at least six bytes for the base fields, and at least fifteen once the length
         * exceeds seven, because yall reads bytes 13..14.
         */
        public appPush(byte[] received){
            length = received.length;
            // Byte 0 carries three two-bit options: bits 0..1 photo, bits 2..3 zoom, bits 4..5
            // camera swap; 0x19 gives photo 1, zoom 2, swap 1.
            option_photo = received[0] & 0x03;
            option_zoom = (received[0] >> 2) & 0x03;
			option_cam_swap = (received[0] >> 4) & 0x03;
            // Bits 0..6 of byte 1 are independent button flags; bit 7 is not read.
            photo_pressed = ((received[1] >> 0)&0x01)==1;
            record_pressed = ((received[1] >> 1)&0x01)==1;
            zoom_up_pressed = ((received[1] >> 2)&0x01)==1;
            zoom_down_pressed = ((received[1] >> 3)&0x01)==1;
            change_cam_pressed = ((received[1] >> 4)&0x01)==1;
            change_mode_pressed = ((received[1] >> 5)&0x01)==1;
            long_pressed = ((received[1] >> 6)&0x01)==1;
            // zoom_value is a signed byte, so 0x80..0xFF read as negative.
            zoom_value = received[2];
            // The low seven bits give a level of 0..127 and bit 7 the charging flag; 0xE4 gives
            // level 100, charging 1.
            battery_level = received[3] & 0x7f;
            battery_charging = (received[3] >> 7) & 0x01;
            // Bytes 4 and 5 form an unsigned 16-bit sequence; 34 12 gives 0x1234.
            sequnce = (received[4] & 0xff) | ((received[5] & 0xff) << 8);
            if(received.length > 7) {
                // The status bits in byte 5 are laid out as: bits 0..3 single flags, bits 4..5
                // working_mode, bits 6..7 need_adjust.
                return_center = ((received[5] >> 0)&0x01)==1;
                mode_changeing = ((received[5] >> 1)&0x01)==1;
                current_overload = ((received[5] >> 2)&0x01)==1;
                aca_working = ((received[5] >> 3)&0x01)==1;
                working_mode = (received[5] >> 4) & 0x03;
                need_adjust = (received[5] >> 6) & 0x03;

                // Each angle is a raw signed 16-bit value stored unscaled; bytes 9C FF give
                // -100.0.
                roll = bytes_to_short_analysis(received, 9);
                pitch = bytes_to_short_analysis(received, 11);
                yall = bytes_to_short_analysis(received, 13);
            }
        }
    }

    public static class RotatePointPush{
        public int cmd;
        public int state;
        public int time_left;
        public RotatePointPush(byte[] received){
            // Same layout as customControlPush: two signed bytes, then a little-endian int from
            // offset 2.
            cmd = received[0];
            state = received[1];
            time_left = bytes_to_int_a(received,2);
        }
    }

	public static class RotatePointCustom{
        int cmd;
        int first;
        int second;
        int third;
        int fourth;
        int fifth;

        /**
         * Fields a constructor does not set stay 0; only RECORD_CUSTOM sends first and second.
         */
        public RotatePointCustom(int cmd){
            this.cmd = cmd;
        }

        public RotatePointCustom(int cmd, int third, int fourth, int fifth){
            this.third = third;
            this.fourth = fourth;
            this.fifth = fifth;
            this.cmd = cmd;
        }

        public RotatePointCustom(int cmd,int first,int second,int third,int fourth,int fifth){
            this.first = first;
            this.second = second;
            this.third = third;
            this.fourth = fourth;
            this.fifth = fifth;
            this.cmd = cmd;
        }

        /**
         * START, STOP and CLEAR send one byte, RECORD sends cmd plus third, fourth and fifth, and
         * RECORD_CUSTOM sends all five; any other cmd gives an empty array. For example, new
         * RotatePointCustom(4, 10, 20, 30) gives 04 0A 00 14 00 1E 00.
         */
        public byte[] getBytes(){
            byte[] ret = new byte[0];

            if(cmd == CMD_TO_DEVICE.CMD_ROTATE_POINTS_CLEAR.getValue() ||
                    cmd == CMD_TO_DEVICE.CMD_ROTATE_POINTS_START.getValue() ||
                    cmd == CMD_TO_DEVICE.CMD_ROTATE_POINTS_STOP.getValue()){
                ret = new byte[1];
                ret[0] = (byte) (cmd & 0xff);
            }else if(cmd == CMD_TO_DEVICE.CMD_ROTATE_POINTS_RECORD.getValue()){
                ret = new byte[7];

                ret[0] = (byte) (cmd & 0xff);
                ret[1] = (byte) (third & 0xff);
                ret[2] = (byte) ((third >> 8) & 0xff);
                ret[3] = (byte) (fourth & 0xff);
                ret[4] = (byte) ((fourth >> 8) & 0xff);
                ret[5] = (byte) (fifth & 0xff);
                ret[6] = (byte) ((fifth >> 8) & 0xff);

            }else if(cmd == CMD_TO_DEVICE.CMD_ROTATE_POINTS_RECORD_CUSTOM.getValue()){
                ret = new byte[11];
                ret[0] = (byte) (cmd & 0xff);
                ret[1] = (byte) (first & 0xff);
                ret[2] = (byte) ((first >> 8) & 0xff);
                ret[3] = (byte) (second & 0xff);
                ret[4] = (byte) ((second >> 8) & 0xff);
                ret[5] = (byte) (third & 0xff);
                ret[6] = (byte) ((third >> 8) & 0xff);
                ret[7] = (byte) (fourth & 0xff);
                ret[8] = (byte) ((fourth >> 8) & 0xff);
                ret[9] = (byte) (fifth & 0xff);
                ret[10] = (byte) ((fifth >> 8) & 0xff);
            }

            return ret;
        }
    }

    public static class RotatePointAck{
        public int cmd;
        public int status;
        public RotatePointAck(byte[] received){
            // Both fields are signed bytes; a payload shorter than two bytes throws.
            cmd = received[0];
            status = received[1];
        }

    }

    /**
     * Same little-endian layout as transmitStart.getBytes; -1 gives FF FF FF FF.
     */
    public static byte[] int_to_bytes(int value){
        byte[] ret = new byte[4];
        ret[0] = (byte) (value & 0xff);
        ret[1] = (byte) ((value >> 8) & 0xff);
        ret[2] = (byte) ((value >> 16) & 0xff);
        ret[3] = (byte) ((value >> 24) & 0xff);
        return ret;
    }
    /**
     * Keeps only the low 16 bits; 0x12345 gives 45 23.
     */
    public static byte[] short_to_bytes(int value){
        byte[] ret = new byte[2];
        ret[0] = (byte) (value & 0xff);
        ret[1] = (byte) ((value >> 8) & 0xff);
        return ret;
    }
    /**
     * The bytes are masked to unsigned before shifting, so adding them works like OR; 00 00 00 80
     * gives Integer.MIN_VALUE. It needs offset+4 bytes or it throws.
     */
    public static int bytes_to_int_a(byte[] value, int offset){
        int ret = 0;

        for(int i=0;i<4;i++){
            ret += (value[i+offset]&0xff) << 8*i;
        }

        return ret;
    }
    /**
     * Returns 0 for any length other than four, so a result of 0 cannot tell a zero value from a
     * wrong length.
     */
    public static int bytes_to_int(byte[] value){
        int ret = 0;
        if(value.length != 4){
            return ret;
        }

        for(int i=0;i<4;i++){
            ret += (value[i]&0xff) << 8*i;
        }

        return ret;
    }
    /**
     * Signed 16-bit read with no length check, so a short array throws; FF 7F gives 32767 and 00
     * 80 gives -32768.
     */
    public static int bytes_to_short_analysis(byte[] value, int offset){
        int ret = 0;

        for(int i=0;i<2;i++){
            ret += (value[i+offset]&0xff) << 8*i;
        }

        return ret>32767 ? ret - 65536 : ret;


    }
    /**
     * Same signed decoding as bytes_to_short_analysis; 00 80 gives -32768.
     */
    public static int bytes_to_short(byte[] value,int offset){
        int ret = 0;

        // Returns 0 when the array holds no two bytes at offset.
        if(value.length < offset + 2){
            return ret;
        }

        for(int i=0;i<2;i++){
            ret += (value[i+offset]&0xff) << 8*i;
        }
        return ret>32767 ? ret - 65536 : ret;
    }

    /**
     * Output is lowercase with two digits per byte, and null or empty input returns null; {0x0A,
     * 0xFF} gives "0aff".
     */
    public static String bytesToHexString(byte[] src){
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**字节数组转16进制字符串*/
    public static String parseByte2HexStr(byte buf[]) {
        // Unlike bytesToHexString, output is uppercase, an empty array gives "", and null throws;
        // {0x0A, 0xFF} gives "0AFF".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < buf.length; i++) {
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            sb.append(hex.toUpperCase());
        }
        return sb.toString();
    }

    /**
     * Needs at least 21 bytes, or the substring throws.
     */
    public static int getserial_number(byte[] value) {
        int temp = 0;
        String temp2;
        String temp3;
        String temp1   = CommProtocolCmd.parseByte2HexStr(value);
        // serial number is stored little-endian at bytes 17..20
        temp2   = temp1.substring(34, 42);
        // The byte pairs are reversed into big-endian text before parsing; bytes 78 56 34 12
        // become "12345678", which gives 0x12345678.
        temp3 = temp2.substring(6,8)+temp2.substring(4,6)+temp2.substring(2,4)+ temp2.substring(0,2);
        Log.i("", "getserial_number: "+temp3);
        // parseLong accepts the full 32-bit range, so a serial whose top byte is 0x80 or more
        // keeps its bits when narrowed to int.
        temp = (int) Long.parseLong(temp3, 16);
        return temp;
    }
}

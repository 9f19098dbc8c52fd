/*
 * Small stand-in for this project: the gimbal hardware. The real gimbal is a BLE peripheral with
 * the Nordic UART service that speaks CommProtocol frames; this one lives in Robolectric's
 * Bluetooth shadows. Once powered on it advertises its name and the maker's data the device list
 * accepts, whenever it is not linked, takes the GATT connection, and answers the app's frames with
 * the project's own CommProtocol: status and versions (a byte a part), user parameters (rename and
 * calibration included), rotate points (a started run turns through its points at their speeds
 * and pauses, reporting the time it has left, then that it is done) and the upgrade steps; it
 * keeps every frame it received. While linked it pushes its state on its own every 500 ms
 * (buttons, battery, attitude, calibration progress, run reports), heartbeat or not. It stands for
 * every board of the gimbal, answering as whichever id was addressed.
 */
package com.alnovel.android.smoothcam.gimbal;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;

import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadLocalRandom;

public class StandInGimbal {
    public static final String NAME = "JCRGIMBAL-S1";
    public static final String ADDRESS = "0C:61:CF:5A:00:01";
    /** Used time in seconds, as parameter 0 reports it. */
    public static final int USED_TIME = 5 * 3600;

    private static final UUID SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final BluetoothDevice device;
    private final Handler air = new Handler(Looper.getMainLooper());
    private final CommProtocol decoder = new CommProtocol();
    private final Map<Integer, byte[]> params = new HashMap<>();
    /** Every frame the app sent, as received (acks of our pushes left out). */
    public final List<byte[]> received = new CopyOnWriteArrayList<>();
    private volatile BluetoothGatt gatt;
    private volatile BluetoothGattCallback app;
    private volatile boolean notifying;
    private Thread pushing;
    private BluetoothGattCharacteristic tx;
    private boolean advertising;
    private volatile int calibration = -1;
    private volatile boolean photoPressed;
    private volatile int zoomHeld;  // the zoom button held down, as its bit in the pushes
    private final List<int[]> points = new ArrayList<>();  // pitch, yaw, speed, pause of each point
    private volatile long runEnd;  // when the started run reaches its last point and pause, 0 with none
    private volatile int[] runTo;  // where the run ends
    private volatile boolean runReported;  // a push has passed since the run started
    private volatile int pitch, yaw;

    public StandInGimbal() {
        this(ADDRESS);
    }

    /** A gimbal at another address, for a phone with several around it. */
    public StandInGimbal(String address) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(this::accept);
        decoder.setExcuteCmdHandler((data, length) -> answer(data));
        params.put(CommProtocolCmd.USER_PARAM_INDEX_DEVICE_USED_TIME, CommProtocolCmd.int_to_bytes(USED_TIME));
    }

    /**
     * Starts advertising every 100 ms, as a gimbal does from power-on until it is connected and
     * again once the link ends, each time 0 to 10 ms later as BLE has it, so that gimbals side by
     * side do not keep in step.
     */
    public void powerOn() {
        advertising = true;
        air.removeCallbacks(advert);
        air.post(advert);
    }

    /** The photo button is pressed: the next push carries it. */
    public void pressPhoto() {
        photoPressed = true;
    }

    /** The zoom up (or down) button is pressed and held: the pushes carry it until released. */
    public void pressZoom(boolean up) {
        zoomHeld = up ? 0x04 : 0x08;
    }

    /** The zoom button is released. */
    public void releaseZoom() {
        zoomHeld = 0;
    }

    /** The gimbal is turned (by hand or joystick) to these angles: the next push carries them. */
    public void turnTo(int pitch, int yaw) {
        this.pitch = pitch;
        this.yaw = yaw;
    }

    /** The link drops without the app asking (out of range, battery out). */
    public void dropLink() {
        notifying = false;
        shadowOf(gatt).notifyDisconnection(device.getAddress());
    }

    private final Runnable advert = new Runnable() {
        @Override
        public void run() {
            if (!advertising) return;
            byte[] name = device.getName().getBytes();
            // flags, the maker's data (company 0x0059: "JCRG"), then the complete local name
            byte[] record = new byte[13 + name.length];
            System.arraycopy(new byte[]{2, 0x01, 0x06, 7, (byte) 0xff, 0x59, 0x00, 'J', 'C', 'R', 'G'}, 0, record, 0, 11);
            record[11] = (byte) (name.length + 1);
            record[12] = 0x09;
            System.arraycopy(name, 0, record, 13, name.length);
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks()))
                scan.onLeScan(device, -50, record);
            air.postDelayed(this, 100 + ThreadLocalRandom.current().nextInt(11));
        }
    };

    /** While the link is up, the board (6) pushes its state to the app (0) on its own every 500 ms. */
    private final Runnable push = () -> {
        while (notifying) {
            byte[] push = new byte[15];
            push[3] = 80;  // battery level, not charging
            push[11] = (byte) pitch;  // pitch and yaw, two bytes each, low byte first
            push[12] = (byte) (pitch >> 8);
            push[13] = (byte) yaw;
            push[14] = (byte) (yaw >> 8);
            push[1] = (byte) zoomHeld;
            if (photoPressed) {
                push[1] |= 1;
                photoPressed = false;
            }
            send(6, 0, CommProtocolCmd.PROTOCOL_CMD_APP_PUSH, 0, push);
            if (calibration >= 0) {
                calibration += 50;
                send(6, 0, CommProtocolCmd.PROTOCOL_CMD_ACA_PROGRESS_PUSH, 0, new byte[]{
                        (byte) (calibration < 100 ? CommProtocolCmd.ACA_STATUS_WORKING : CommProtocolCmd.ACA_STATUS_SUCCESS),
                        (byte) calibration});
                if (calibration >= 100) calibration = -1;
            }
            if (runEnd > 0) {  // a run reports its ms left, then that it is done, not before a whole push after its ack
                long left = runEnd - System.currentTimeMillis();
                if (left > 0) {
                    byte[] running = {1, 1, 0, 0, 0, 0};
                    System.arraycopy(CommProtocolCmd.int_to_bytes((int) left), 0, running, 2, 4);
                    send(1, 0, CommProtocolCmd.PROTOCOL_CMD_ROTATE_POINTS, 0, running);
                } else if (runReported) {
                    send(1, 0, CommProtocolCmd.PROTOCOL_CMD_ROTATE_POINTS, 0, new byte[]{1, 2, 0, 0, 0, 0});
                    turnTo(runTo[0], runTo[1]);
                    runEnd = 0;
                }
                runReported = true;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                return;
            }
        }
    };

    private void accept(BluetoothGatt connecting) {
        advertising = false;
        gatt = connecting;
        final ShadowBluetoothGatt shadow = shadowOf(connecting);
        app = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic rx = new BluetoothGattCharacteristic(RX,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
        tx = new BluetoothGattCharacteristic(TX, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        tx.addDescriptor(new BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(rx);
        service.addCharacteristic(tx);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(tx);
        // Sits between the shadow and the app: what the app writes to RX reaches the gimbal.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                if (newState != BluetoothProfile.STATE_CONNECTED) {
                    notifying = false;  // pushes stop
                    powerOn();  // free again: it advertises
                }
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                notifying = Arrays.equals(d.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                if (notifying && (pushing == null || !pushing.isAlive())) {
                    pushing = new Thread(push, "gimbal pushes");
                    pushing.setDaemon(true);
                    pushing.start();
                }
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                byte[] value = c.getValue();
                app.onCharacteristicWrite(g, c, status);
                if (RX.equals(c.getUuid())) decoder.decode(value);
            }
        });
        // The link comes up a moment later, on the main thread as the app's callbacks expect.
        air.post(() -> shadow.notifyConnection(device.getAddress()));
    }

    private void answer(byte[] data) {
        if ((data[3] & 0x80) != 0) return;  // the app's acks of our pushes
        received.add(data);
        int from = data[2] & 0x0f;
        int me = (data[2] >> 4) & 0x0f;
        int cmd = data[3] & 0x7f;
        byte[] body = Arrays.copyOfRange(data, 5, data.length - 1);
        switch (cmd) {
            case CommProtocolCmd.PROTOCOL_CMD_STATUS:
                byte[] status = new byte[22];  // firmware, bootloader, product, version, loader flag, serial
                System.arraycopy(CommProtocolCmd.int_to_bytes(0x01000203), 0, status, 0, 4);  // 1.0.2.3
                System.arraycopy(CommProtocolCmd.int_to_bytes(0x01000101), 0, status, 4, 4);  // 1.0.1.1
                System.arraycopy("JCRG0001".getBytes(), 0, status, 8, 8);
                System.arraycopy(CommProtocolCmd.int_to_bytes(1000 + me), 0, status, 17, 4);
                send(me, from, cmd, 1, status);
                break;
            case CommProtocolCmd.PROTOCOL_CMD_HEAT_BEAT:  // the app is there: nothing to answer
                break;
            case CommProtocolCmd.PROTOCOL_CMD_USER_PARAM:
                int index = body[1];
                byte[] value = Arrays.copyOfRange(body, 2, body.length);
                if (body[0] == 0) {  // write
                    params.put(index, value);
                    if (index == CommProtocolCmd.USER_PARAM_INDEX_BLE_NAME)  // the name after its length byte
                        shadowOf(device).setName(new String(value, 1, value.length - 1));
                    if (index == CommProtocolCmd.USER_PARAM_INDEX_IMU_CALIBRATION) calibration = 0;
                    value = new byte[0];
                } else if (params.containsKey(index)) {
                    value = params.get(index);
                } else {
                    value = new byte[]{0};
                }
                byte[] ack = new byte[2 + value.length];
                ack[1] = (byte) index;
                System.arraycopy(value, 0, ack, 2, value.length);
                send(me, from, cmd, 1, ack);
                break;
            case CommProtocolCmd.PROTOCOL_CMD_ROTATE_POINTS:
                send(me, from, cmd, 1, new byte[]{body[0], 0});
                if (body[0] == 1) start();
                if (body[0] == 2) runEnd = 0;
                if (body[0] == 3) points.clear();
                if (body[0] == 5)  // a point: pitch, yaw, speed, pause (and its index)
                    points.add(new int[]{signed(body, 1), signed(body, 3), signed(body, 5), signed(body, 7)});
                break;
            case CommProtocolCmd.PROTOCOL_CMD_FIRMWARE_TRANSMIT_START:
                send(me, from, cmd, 1, new byte[]{0, (byte) 128, 0});  // packets up to 128 bytes
                break;
            case CommProtocolCmd.PROTOCOL_CMD_FIRMWARE_TRANSMIT:
                send(me, from, cmd, 1, new byte[]{0, body[0], body[1], body[2], body[3]});
                break;
            default:  // enter, end and exit upgrade, controls: done
                send(me, from, cmd, 1, new byte[]{0});
                break;
        }
    }

    /**
     * Starts a run from where the gimbal points through the recorded points, at their speeds
     * (angle units a second) and pauses (seconds).
     */
    private void start() {
        int[] at = {pitch, yaw};
        double ms = 0;
        for (int[] p : points) {
            ms += Math.hypot(p[0] - at[0], p[1] - at[1]) * 1000 / p[2] + p[3] * 1000;
            at = p;
        }
        runTo = at;
        runReported = false;
        runEnd = System.currentTimeMillis() + (long) ms;
    }

    private static int signed(byte[] body, int at) {
        return (short) ((body[at] & 0xff) | body[at + 1] << 8);
    }

    /** Notifies a frame on TX in 20-byte pieces, as the link carries it. */
    private void send(int sender, int receiver, int cmd, int type, byte[] body) {
        if (!notifying) return;
        CommProtocol.cmdFrame frame = new CommProtocol.cmdFrame();
        frame.id_sender = sender;
        frame.id_receiver = receiver;
        frame.cmd_id = cmd;
        frame.cmd_type = type;
        frame.body = body;
        byte[] data = CommProtocol.encode_data(frame);
        synchronized (tx) {
            for (int i = 0; i < data.length; i += 20) {
                tx.setValue(Arrays.copyOfRange(data, i, Math.min(data.length, i + 20)));
                app.onCharacteristicChanged(gatt, tx);
            }
        }
    }
}

/*
 * Runs a firmware upgrade of one device over ProtocolService on a background thread. startUpgrade
 * records the target id and file path, sets the first step and starts a thread that repeatedly
 * calls gimbalUpgradeProcess; each call runs one step and stores the next one in upgrade_step.
 * Each request helper builds a command frame, sends it with ProtocolService.requestCmd and blocks
 * on a semaphore until the callback releases it, then returns the parsed ack or null. The file is
 * read in packages whose maximum size comes from the device's start ack, and progress reaches the
 * registered eventHandler as per-mille values.
 */
package com.alnovel.android.smoothcam.services;

import android.util.Log;

import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.Semaphore;

public class DeviceUpgradeService {
    final String logTag = "DeviceUpgradeService";

    /**
     * Steps in the order gimbalUpgradeProcess normally walks them; ERR and IDLE end a run. ERR
     * reports and moves to IDLE, and IDLE closes the file and stops the thread. The same values
     * tell statusReport which step is reporting.
     */
    public enum upgradeStep {
        UPGRADE_STEP_REQUEST_DEV_TEST_ENV,
        UPGRADE_STEP_REQUEST_DEV_STATE,
        UPGRADE_STEP_REQUEST_DEV_ENTER_UPGRADE,
        UPGRADE_STEP_REQUEST_TRANSMIT_START,
        UPGRADE_STEP_REQUEST_TRANSMIT,
        UPGRADE_STEP_REQUEST_TRANSMIT_END,
        UPGRADE_STEP_REQUEST_DEV_EXIT_UPGRADE,
        UPGRADE_STEP_ERR,
        UPGAREDE_IDLE,
        }

    /**
     * Default handler ignores every report; subclass it and override statusReport to observe a
     * run. process is 0 when a step starts, per-mille progress during TRANSMIT, and 1000 for EXIT,
     * ERR and IDLE.
     */
    public static class eventHandler {
        public void statusReport(upgradeStep step, int process) {}
    }

    /**
     * Loops on gimbalUpgradeProcess with a 1 ms pause until flag_run is cleared, by safeStop from
     * the IDLE step or by finalize. Each iteration can last as long as a request round trip,
     * because the helpers block until their callback runs.
     */
    private class serviceThread extends Thread {
        public boolean flag_run = true;

        @Override
        public void run() {
            while (flag_run) {
                gimbalUpgradeProcess();
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            Log.d(logTag, "serviceThread stop.");
        }
        public void safeStop()
        {
            flag_run = false;
        }
    }

    /**
     * IDLE means no run is active. startUpgrade reads and sets it on the caller's thread, and the
     * service thread updates it after each step.
     */
    private upgradeStep upgrade_step = upgradeStep.UPGAREDE_IDLE;
    private serviceThread service_thread = null;

    /**
     * Each ack field is written inside a requestCmd callback and read by the waiting helper after
     * the semaphore is acquired. Each helper sets its field to null before sending, so a failed
     * callback leaves null.
     */
    private CommProtocolCmd.enterUpgradeAck upgradeAck;
    private CommProtocolCmd.transmitEndAck endAck;
    private CommProtocolCmd.transmitStartAck startAck;
    private CommProtocolCmd.exitUpgradeAck exitAck;

    private CommProtocolCmd.firmwareTransmitingAck transmitingAck;

    private CommProtocolCmd.statusRequestAck requestAck;

    /**
     * Replaced by startUpgrade on each start and used as the receiver id of every frame and of the
     * connection test.
     */
    private int device_id = 15;
    private String m_firmware_path = null;
    private InputStream stream_firmware = null;

    /**
     * Number of bytes to send: the file length minus the skipped header. It goes into the start
     * request and is the divisor for progress; firmware_size_transmitted sums the lengths of
     * accepted packages.
     */
    private long firmware_size = 0L;
    private long firmware_size_transmitted = 0L;
    /**
     * The maximum size comes from the start ack and sets the read buffer size. Index and sequence
     * are reset to 0 at TRANSMIT_START and advance together once per accepted package.
     */
    private int m_package_size_max = 0;
    private int m_package_index = 0;
    private int m_package_sequnce = 0;

    private eventHandler m_event_handler = null;

    /**
     * Reports are made on the service thread through whichever handler is set at that moment, so
     * set it before startUpgrade to see every step.
     */
    public void setEventHandler(eventHandler pEventHandler)
    {
        m_event_handler = pEventHandler;
    }

    public DeviceUpgradeService() {
        Log.d(logTag, "DeviceUpgradeService create()");
        m_event_handler = new eventHandler();
    }

    /**
     * Clears flag_run so a running service thread leaves its loop after the step in progress.
     */
    @Override
    protected void finalize() throws Throwable {
        if (service_thread != null) {
            service_thread.flag_run = false;
        }
        Log.d(logTag, "DeviceUpgradeService finalize()");
        super.finalize();
    }

    /**
     * Sends command 5 with no body. The callback parses the ack only when err_code is 1 but
     * releases the semaphore in every case, so the caller always wakes and gets null on any other
     * error code. The other request helpers follow the same pattern.
     */
    private CommProtocolCmd.enterUpgradeAck deviceEnterUpgrade(int dev_id)
    {
        final Semaphore semaphore = new Semaphore(0);

        ProtocolService protocol_service = ProtocolService.getService();
        CommProtocol.cmdFrame cmd = new CommProtocol.cmdFrame();

        upgradeAck = null;
        cmd.body = null;
        cmd.cmd_type = 0;
        cmd.cmd_id = 5;
        cmd.id_receiver = dev_id;
        cmd.id_sender = 0;
        protocol_service.requestCmd(cmd, new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame in_cmd, int err_code) {
                // 1 is the only err_code that any of the callbacks treat as success.
                if (err_code == 1) {
                    upgradeAck = new CommProtocolCmd.enterUpgradeAck(in_cmd.body);
                }

                semaphore.release();

                return 0;
            }
        }, 5, 500);

        try {
            // Blocks the service thread until the callback runs. If interrupted, it returns
            // whatever the field holds, which may still be null.
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d(logTag, "getDeviceStatus: Semaphore error");
        }

        return upgradeAck;
    }

    /**
     * Sends command 9 with no body. The state machine ignores this result and moves on regardless.
     */
    private CommProtocolCmd.exitUpgradeAck exitUpgradeMode(int dev_id)
    {
        final Semaphore semaphore = new Semaphore(0);

        ProtocolService protocol_service = ProtocolService.getService();
        CommProtocol.cmdFrame cmd = new CommProtocol.cmdFrame();

        exitAck = null;
        cmd.body = null;
        cmd.cmd_type = 0;
        cmd.cmd_id = 9;
        cmd.id_receiver = dev_id;
        cmd.id_sender = 0;
        protocol_service.requestCmd(cmd, new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame in_cmd, int err_code) {
                if (err_code == 1) {
                    exitAck = new CommProtocolCmd.exitUpgradeAck(in_cmd.body);
                }

                semaphore.release();

                return 0;
            }
        }, 5, 500);

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d(logTag, "getDeviceStatus: Semaphore error");
        }

        return exitAck;
    }


    /**
     * Returns true once the stream is open and positioned after the 64-byte header. It returns
     * false when the path is unset, the file is missing or opening fails. A failed skip is only
     * logged, and the load still reports success.
     */
    private boolean firmwareLoad()
    {
        if(m_firmware_path == null)
        {
            return  false;
        }

        File firmware_file = new File(m_firmware_path);

        if(firmware_file.exists() == false)
        {
            Log.e(logTag, "Firmware not exist.");
            return false;
        }

        // the first 64 bytes of the file are not transmitted
        firmware_size = firmware_file.length() - 64L;
        Log.e(logTag, "Firmware size = " + firmware_size);

        try {
            stream_firmware = new FileInputStream(m_firmware_path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            stream_firmware = null;
            return false;
        }

        try {
            stream_firmware.skip(64);
        } catch (IOException e) {
            e.printStackTrace();
        }

        if(stream_firmware != null)
        {
            return true;
        }else
        {
            return false;
        }
    }

    /**
     * Does nothing when no stream is open. It clears the field so the next load opens the file
     * again, and the IDLE step calls it after both successful and failed runs.
     */
    private void firmwareClose()
    {
        if(stream_firmware != null)
        {
            try {
                stream_firmware.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            stream_firmware = null;
        }
    }

    /**
     * Reads up to m_package_size_max bytes and returns an array trimmed to the count actually
     * read. It returns an empty array at end of stream, because -1 is clamped to 0, and null on
     * IOException. For example, with a 1024-byte maximum and 2500 bytes left, full reads yield
     * 1024, 1024, 452 and then an empty array.
     */
    private byte[] firmwareRead()
    {
        int read_len = 0;
        byte fw_buffer[] = new byte[m_package_size_max];

        try {
            read_len = stream_firmware.read(fw_buffer, 0, fw_buffer.length);
            if(read_len < 0)
            {
                read_len = 0;
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // Trimming makes the frame body length match the bytes read, so the last, shorter package
        // carries no stale buffer bytes.
        byte[] package_data = new byte[read_len];
        System.arraycopy(fw_buffer, 0, package_data, 0, package_data.length);

        return package_data;
    }

    /**
     * Sends command 8 with no body. The state machine also needs the ack's status to be 0 before
     * it treats the end as successful.
     */
    private CommProtocolCmd.transmitEndAck firmwareTransmitEnd(int dev_id)
    {
        final Semaphore semaphore = new Semaphore(0);

        ProtocolService protocol_service = ProtocolService.getService();
        CommProtocol.cmdFrame cmd = new CommProtocol.cmdFrame();

        endAck = null;
        cmd.body = null;
        cmd.cmd_type = 0;
        cmd.cmd_id = 8;
        cmd.id_receiver = dev_id;
        cmd.id_sender = 0;
        protocol_service.requestCmd(cmd, new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame in_cmd, int err_code) {
                if (err_code == 1) {
                    endAck = new CommProtocolCmd.transmitEndAck(in_cmd.body);
                }

                semaphore.release();

                return 0;
            }
        }, 5, 500);

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d(logTag, "getDeviceStatus: Semaphore error");
        }

        return endAck;
    }

    /**
     * Body carries firmware_size as an int, and this request passes 2000 to requestCmd where the
     * other helpers pass 500. Its ack supplies package_size_max for the reads that follow.
     */
    private CommProtocolCmd.transmitStartAck firmwareTransmitStart(int dev_id)
    {
        final Semaphore semaphore = new Semaphore(0);

        ProtocolService protocol_service = ProtocolService.getService();
        CommProtocol.cmdFrame cmd = new CommProtocol.cmdFrame();

        startAck = null;
        cmd.body = (new CommProtocolCmd.transmitStart((int) firmware_size)).getBytes();
        cmd.cmd_type = 0;
        cmd.cmd_id = 6;
        cmd.id_receiver = dev_id;
        cmd.id_sender = 0;
        protocol_service.requestCmd(cmd, new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame in_cmd, int err_code) {
                if (err_code == 1) {
                    startAck = new CommProtocolCmd.transmitStartAck(in_cmd.body);
                }

                semaphore.release();

                return 0;
            }
        }, 5, 2000);

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d(logTag, "getDeviceStatus: Semaphore error");
        }

        return startAck;
    }

    /**
     * Body combines the sequence number, package index and data. sequence_num_frame is a final
     * copy so the callback can compare against it.
     */
    private  CommProtocolCmd.firmwareTransmitingAck firmwareTransmiting(int dev_id, int sequence_num, int package_index, byte[] fw_data)
    {
        final Semaphore semaphore = new Semaphore(0);
        final int sequence_num_frame = sequence_num;

        ProtocolService protocol_service = ProtocolService.getService();
        CommProtocol.cmdFrame cmd = new CommProtocol.cmdFrame();

        transmitingAck = null;
        cmd.body = (new CommProtocolCmd.firmwareTransmiting(sequence_num, package_index, fw_data)).getBytes();
        cmd.cmd_type = 0;
        cmd.cmd_id = 7;
        cmd.id_receiver = dev_id;
        cmd.id_sender = 0;
        protocol_service.requestCmd(cmd, new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame in_cmd, int err_code) {
                if (err_code == 1) {
                    transmitingAck = new CommProtocolCmd.firmwareTransmitingAck(in_cmd.body);
                    // an ack for another sequence number is discarded and waited on again
                    if(transmitingAck == null || transmitingAck.sequnce_num != sequence_num_frame)
                    {
                        transmitingAck = null;
                        return 1;
                    }else
                    {
                        semaphore.release();
                        return 0;
                    }
                } else {
                    semaphore.release();
                    Log.d(logTag, "getDeviceStatus: Semaphore error  " + err_code);
                }

                return 0;
            }
        }, 5, 500);

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d(logTag, "getDeviceStatus: Semaphore error");
        }

        return transmitingAck;
    }

    /**
     * Sends command 4 with no body and logs the sender id, firmware version and product code. Its
     * is_loader flag decides whether the enter-upgrade step is skipped.
     */
    private CommProtocolCmd.statusRequestAck getDeviceStatus(int dev_id)
    {
        final Semaphore semaphore = new Semaphore(0);

        ProtocolService protocol_service = ProtocolService.getService();
        CommProtocol.cmdFrame cmd = new CommProtocol.cmdFrame();

        requestAck = null;
        cmd.body = null;
        cmd.cmd_type = 0;
        cmd.cmd_id = 4;
        cmd.id_receiver = dev_id;
        cmd.id_sender = 0;
        protocol_service.requestCmd(cmd, new ProtocolService.cmdRequestHandler() {
            @Override
            public int handle(CommProtocol.cmdFrame in_cmd, int err_code) {
                if (err_code == 1) {
                    requestAck = new CommProtocolCmd.statusRequestAck(in_cmd.body);
                    Log.d(logTag, "Device requestAck get. " + "device_id = "
                            + in_cmd.id_sender
                            + " firmware version = "
                            + requestAck.firmware_app
                            + " product_code = "
                            + (new String(requestAck.product_code)));
                } else {
                    Log.d(logTag, "getDeviceStatus:" + (err_code == 0));
                }

                semaphore.release();

                return 0;
            }
        }, 5, 500);

        try {
            semaphore.acquire();
        } catch (InterruptedException e) {
            e.printStackTrace();
            Log.d(logTag, "getDeviceStatus: Semaphore error");
        }

        return requestAck;
    }

    // runs one step of the upgrade state machine
    private void gimbalUpgradeProcess()
    {
        // Every branch that reaches the assignment at the end sets its own step_next, so this
        // default is replaced before it is stored.
        upgradeStep step_next = upgradeStep.UPGAREDE_IDLE;
        switch (upgrade_step)
        {
            case UPGRADE_STEP_REQUEST_DEV_TEST_ENV:
                Log.d(logTag, "UPGRADE_STEP_REQUEST_DEV_TEST_ENV");
                // A failed connection test ends the run through ERR before any command is sent.
                if(!ProtocolService.getService().testConnectionQuality(device_id))
                {
                    Log.d(logTag, "Comunication test faild.");
                    step_next = upgradeStep.UPGRADE_STEP_ERR;
                    break;
                }else
                {
                    Log.d(logTag, "Comunication test ok.");
                }

                step_next = upgradeStep.UPGRADE_STEP_REQUEST_DEV_STATE;
                break;
            case UPGRADE_STEP_REQUEST_DEV_STATE:
            {
                Log.d(logTag, "UPGRADE_STEP_REQUEST_DEV_STATE");
                m_event_handler.statusReport(upgradeStep.UPGRADE_STEP_REQUEST_DEV_STATE, 0);

                CommProtocolCmd.statusRequestAck status_ack = getDeviceStatus(device_id);

                if (status_ack != null)
                {
                    Log.d(logTag, "Get device requestAck success.");
                } else
                {
                    step_next = upgradeStep.UPGRADE_STEP_ERR;
                    break;
                }

                // A device already in loader mode goes straight to the start request. Otherwise it
                // is first asked to enter upgrade mode.
                if (status_ack.is_loader)
                {
                    step_next = upgradeStep.UPGRADE_STEP_REQUEST_TRANSMIT_START;
                } else {
                    step_next = upgradeStep.UPGRADE_STEP_REQUEST_DEV_ENTER_UPGRADE;
                }
            }
                break;
            case UPGRADE_STEP_REQUEST_DEV_ENTER_UPGRADE:
            {
                Log.d(logTag, "UPGRADE_STEP_REQUEST_DEV_ENTER_UPGRADE");
                CommProtocolCmd.enterUpgradeAck upgrade_ack = deviceEnterUpgrade(device_id);

                if (upgrade_ack != null)
                {
                    Log.d(logTag, "Get device requestAck success.");
                } else
                {
                    step_next = upgradeStep.UPGRADE_STEP_ERR;
                    break;
                }

                try {
                    // Waits 500 ms after the enter-upgrade ack before the start request is sent.
                    Thread.sleep(500);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                step_next = upgradeStep.UPGRADE_STEP_REQUEST_TRANSMIT_START;
            }
                break;
            case UPGRADE_STEP_REQUEST_TRANSMIT_START:
            {
                Log.d(logTag, "UPGRADE_STEP_REQUEST_TRANSMIT_START");
                m_event_handler.statusReport(upgradeStep.UPGRADE_STEP_REQUEST_TRANSMIT_START, 0);

                if(!firmwareLoad())
                {
                    step_next = upgradeStep.UPGRADE_STEP_ERR;
                    break;
                }

                CommProtocolCmd.transmitStartAck start_ack = firmwareTransmitStart(device_id);

                if (start_ack != null)
                {
                    Log.d(logTag, "Start transmit firmware success.");
                }
                else
                {
                    step_next = upgradeStep.UPGRADE_STEP_ERR;
                    break;
                }

                // Counters are reset here so that every run, including a repeat after IDLE,
                // numbers its packages from 0.
                m_package_size_max = start_ack.package_size_max;
                m_package_index = 0;
                m_package_sequnce = 0;
                firmware_size_transmitted = 0;

                Log.d(logTag, "m_package_size_max = " + String.valueOf(m_package_size_max));

                step_next = upgradeStep.UPGRADE_STEP_REQUEST_TRANSMIT;
            }
                break;
            case UPGRADE_STEP_REQUEST_TRANSMIT:
            {
                Log.d(logTag, "UPGRADE_STEP_REQUEST_TRANSMIT");

                // null means the read failed and ends in ERR. An empty array means the whole file
                // has been sent, so the run moves to TRANSMIT_END.
                byte[] fw_data = firmwareRead();
                if(fw_data == null)
                {
                    step_next = upgradeStep.UPGRADE_STEP_ERR;
                    break;
                }
                if(fw_data.length <= 0)
                {
                    Log.d(logTag, "Firmware transmit end.");
                    step_next = upgradeStep.UPGRADE_STEP_REQUEST_TRANSMIT_END;
                    break;
                }

                CommProtocolCmd.firmwareTransmitingAck transmiting_ack = firmwareTransmiting(device_id, m_package_sequnce, m_package_index, fw_data);

                if(transmiting_ack == null)
                {
                    step_next = upgradeStep.UPGRADE_STEP_ERR;
                    break;
                }

                Log.d(logTag, "Device return  code = " + transmiting_ack.result
                        + " m_package_sequnce = " + m_package_sequnce
                        + " m_package_index = " + m_package_index
                        + " m_receive_index = " + transmiting_ack.package_index);
                // A nonzero result is tolerated only when the device reports an index ahead of the
                // local one. For example, local 4 with device 5 continues, while local 4 with
                // device 4 goes to ERR.
                if(transmiting_ack.result != 0)
                {
                    if(m_package_index < transmiting_ack.package_index)
                    {
                        Log.i(logTag, "Device return error code = " + transmiting_ack.result
                                + " m_package_index = " + m_package_index
                                + " m_receive_index = " + transmiting_ack.package_index);
                    }else {
                        Log.d(logTag, "Device return error code = " + transmiting_ack.result);
                        step_next = upgradeStep.UPGRADE_STEP_ERR;
                        break;
                    }
                }

                m_package_sequnce++;
                m_package_index++;
                firmware_size_transmitted += fw_data.length;;
                // Progress is in per-mille of firmware_size. With 10240 bytes and 1024-byte
                // packages, the third package reports 3072*1000/10240 = 300.
                m_event_handler.statusReport(upgradeStep.UPGRADE_STEP_REQUEST_TRANSMIT,
                        (int)(firmware_size_transmitted*1000 / firmware_size));

                // Returning here skips the assignment below, so upgrade_step stays at TRANSMIT and
                // the next loop iteration sends the next package.
                return;
            }
            case UPGRADE_STEP_REQUEST_TRANSMIT_END:
            {
                Log.d(logTag, "UPGRADE_STEP_REQUEST_TRANSMIT_END");
                m_event_handler.statusReport(upgradeStep.UPGRADE_STEP_REQUEST_TRANSMIT_END, 0);
                CommProtocolCmd.transmitEndAck end_ack = firmwareTransmitEnd(device_id);
                // Success needs both an ack and a status of 0; a missing ack or any other status
                // ends in ERR.
                if (end_ack != null && end_ack.status == 0)
                {
                    Log.d(logTag, "Transmit end success.");
                } else
                {
                    step_next = upgradeStep.UPGRADE_STEP_ERR;
                    break;
                }

                step_next = upgradeStep.UPGRADE_STEP_REQUEST_DEV_EXIT_UPGRADE;
            }
                break;
            case UPGRADE_STEP_REQUEST_DEV_EXIT_UPGRADE:
            {
                Log.d(logTag, "UPGRADE_STEP_REQUEST_DEV_EXIT_UPGRADE");
                // Full progress is reported before the exit command, because the exit result is
                // not checked.
                m_event_handler.statusReport(upgradeStep.UPGRADE_STEP_REQUEST_DEV_EXIT_UPGRADE, 1000);
                exitUpgradeMode(device_id);
                //不做判断，直接就认为成功了
                Log.d(logTag, "Exit upgrade mode success.");

                try {
                    // Waits one second after the exit request, then moves to IDLE.
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                step_next = upgradeStep.UPGAREDE_IDLE;
            }
                break;
            case UPGRADE_STEP_ERR:
                Log.d(logTag, "UPGRADE_STEP_ERR");
                // ERR reports once with 1000, then the next iteration reaches IDLE, which closes
                // the file and stops the thread.
                m_event_handler.statusReport(upgradeStep.UPGRADE_STEP_ERR, 1000);
                step_next = upgradeStep.UPGAREDE_IDLE;
                break;
            case UPGAREDE_IDLE:
                // Reached after success and after ERR. The cast holds because gimbalUpgradeProcess
                // is only called from serviceThread.run. Returning leaves upgrade_step at IDLE, so
                // startUpgrade accepts a new run.
                firmwareClose();
                m_event_handler.statusReport(upgradeStep.UPGAREDE_IDLE, 1000);
                ((serviceThread) Thread.currentThread()).safeStop();
                return;
        }

        upgrade_step = step_next;
    }

    /**
     * Returns true once the thread is started. The outcome of the run arrives later, only through
     * the event handler.
     */
    public boolean startUpgrade(int dev_id, String firmware_path)
    {
        // A run already in progress is refused. Starting is accepted only from IDLE, and each
        // accepted start creates a new service thread.
        if(upgrade_step != upgradeStep.UPGAREDE_IDLE)
        {
            return false;
        }

        device_id = dev_id;

        m_firmware_path = firmware_path;

        // The first step is set before the thread starts, so its first iteration runs the
        // connection test.
        upgrade_step = upgradeStep.UPGRADE_STEP_REQUEST_DEV_TEST_ENV;

        service_thread = new serviceThread();
        service_thread.start();

        return true;
    }
}

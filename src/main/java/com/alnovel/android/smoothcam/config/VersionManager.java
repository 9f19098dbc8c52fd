/*
 * Finds which parts of a connected device have newer firmware on an FTP server, and downloads that
 * firmware. update() rebuilds the local device list and starts UpdateDeviceInfoThread, which
 * queries each part's status over ProtocolService. The reply from device 0x01 supplies the product
 * and version codes and starts two background threads in turn: one reads the server's release
 * directory, the next reads its list of UpdateInfo entries. compare() runs only when both sides
 * are ready and records in updateDevices the indexes whose server version is higher.
 * downloadFirmware builds its path from destDir, set by that chain, and needDownload reads
 * updates; getInstance hands out one shared instance.
 */
package com.alnovel.android.smoothcam.config;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.DeviceInfo;
import com.alnovel.android.smoothcam.bean.UpdateInfo;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.FTPService;
import com.alnovel.android.smoothcam.services.ProtocolService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Semaphore;

import utils.io.JSONUtil;
import utils.sys.DateUtil;
import utils.sys.PreferencesUtil;

public class VersionManager {

    private static VersionManager versionManager = null;
    public boolean canUpdate = true;
    /**
     * Set once the server's update list has been parsed; one of the two conditions compare() waits
     * for.
     */
    public boolean getUpdates;

    public List<UpdateInfo> updates;
    public List<DeviceInfo> devices;
    /**
     * Indexes, shared by devices and updates, of the parts with newer server firmware; filled by
     * compare().
     */
    public List<Integer> updateDevices;
    private String versionCode;
    private String productCode;
    private int serial_number = 0;
    private int bootloader;
    private int firmware_app = 0;
    /**
     * Set once the expected number of status replies has been counted; the other condition
     * compare() waits for.
     */
    private boolean getDeviecs;
    /**
     * True once compare() has filled updateDevices. It makes compare() a no-op until setCompare
     * clears it, and volatile lets other threads see it through getCompare.
     */
    private volatile boolean hasCompared;
    private boolean off;
    /**
     * Release directory named by the server's releaseversion entry; getDeviceInfo and
     * downloadFirmware both build server paths from it.
     */
    private String destDir;
    private CommProtocolCmd.statusRequestAck status;
    private FTPService m_ftpService;
    /**
     * Written by the download thread and returned by downloadFirmware once it has waited for that
     * thread.
     */
    private boolean ftp_success;

    /**
     * Appends five entries in a fixed order: main controller, three motors, then Bluetooth. This
     * position is what pairs each entry with updates at the same index and with
     * CameraConstants.getIdByIndex in the status thread.
     */
    private void addDevices(Context context) {
        DeviceInfo mainController = new DeviceInfo();
        mainController.setDeviceName(context.getString(R.string.main_controller));
        DeviceInfo pan = new DeviceInfo();
        pan.setDeviceName(context.getString(R.string.motor1));
        DeviceInfo tilt = new DeviceInfo();
        tilt.setDeviceName(context.getString(R.string.motor2));
        DeviceInfo roll = new DeviceInfo();
        roll.setDeviceName(context.getString(R.string.motor3));
        DeviceInfo bluetooth = new DeviceInfo();
        bluetooth.setDeviceName(context.getString(R.string.bluetooth));
        devices.add(mainController);
        devices.add(pan);
        devices.add(tilt);
        devices.add(roll);
        devices.add(bluetooth);
    }

    /**
     * Waits until both the local status count and the server list are in, then runs once per
     * cycle. It is synchronized because the two threads that finish those steps each call it.
     * Entries are matched to updates by position, and a part is marked only while the device is
     * still connected.
     */
    private synchronized void compare() {
        if (hasCompared) {
            return;
        }
        Log.d("VersionManager", "getDeviecs: " + getDeviecs
                + "   getUpdates: " + getUpdates);
        if (getDeviecs && getUpdates && updates != null) {
            updateDevices = new ArrayList<Integer>();
            for (int i = 0; i < devices.size(); i++) {
                // The server's currentversion is the packed version in hex, e.g. "01000002" for
                // 1.0.0.2; a part whose server version is newer is marked for the upgrade.
                int server = (int) Long.parseLong(updates.get(i).getCurrentversion(), 16);
                int local = devices.get(i).getDeviceSoftVersion();
                if (DeviceManageService.isConnected() && server > local) {
                    devices.get(i).setDeviceNewVersion(server);
                    updateDevices.add(i);
                }
            }

            hasCompared = true;

        }

    }

    /**
     * Runs on a background thread with up to four attempts, since retry-- > 0 starting from 4. It
     * reads the server config named by localName, keeps its releaseversion value in destDir and
     * passes it to getDeviceInfo. getDeviceInfo only starts its own thread, so a failure there
     * does not cause a retry here.
     */
    private void getDeviceDir(final String localName) {

        final FTPService ftpService = new FTPService();
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                String jsonString = null;
                int retry = 4;
                while (retry-- > 0) {
                    try {
                        jsonString = ftpService.readStatusFile(CameraConstants
                                        .getServerDir(productCode, versionCode),
                                CameraConstants.getServerConfigFile(localName));
                        destDir = JSONUtil.getString(jsonString,
                                "releaseversion", "");
                        getDeviceInfo(destDir + File.separator,
                                "firmware");
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();

    }

    /**
     * Reads the config file under dir on the server, takes the JSON text under devices_release_01
     * and parses it into the UpdateInfo list; the TypeToken carries the generic list type to Gson.
     * It makes up to four attempts and stops after the first one that reaches compare().
     */
    private void getDeviceInfo(final String dir, final String localName) {

        final FTPService ftpService = new FTPService();
        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                String jsonString;
                String serverConfig = CameraConstants
                        .getServerConfigFile(localName);
                int retry = 4;
                while (retry-- > 0) {
                    try {
                        jsonString = ftpService.readStatusFile(CameraConstants
                                .getServerPath(productCode, versionCode, dir), serverConfig);
                        jsonString = JSONUtil.getString(jsonString,
                                "devices_release_01", "");
                        Gson gson = new Gson();
                        updates = gson.fromJson(jsonString,
                                new TypeToken<List<UpdateInfo>>() {
                                }.getType());
                        // Set before compare() so the comparison can run at once if the local
                        // status count is already complete.
                        getUpdates = true;
                        Log.d("VersionManager", "network_ready_compare");
                        compare();
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        thread.start();

    }

    /**
     * Lazily creates the single instance; the lock on the class keeps two threads from both
     * creating one.
     */
    public static VersionManager getInstance() {
        synchronized (VersionManager.class) {
            if (versionManager == null) {
                versionManager = new VersionManager();
            }
        }
        return versionManager;
    }

    /**
     * Replaces all three lists with fresh ones and adds the five named parts again, so versions
     * and indexes from an earlier cycle are dropped.
     */
    private void offDevice(Context context) {
        off = true;
        devices = new ArrayList<DeviceInfo>();
        updates = new ArrayList<UpdateInfo>();
        updateDevices = new ArrayList<Integer>();
        addDevices(context);
    }

    /**
     * Clears every flag and counter compare() depends on. productCode goes back to null, so the
     * next status reply from device 0x01 records the codes again and restarts the server lookup.
     */
    private void setCompare() {
        Log.d("VersionManager", "setcompare");
        hasCompared = false;
        getUpdates = false;
        getDeviecs = false;
        deviceSize = 0;
        productCode = null;
    }

    /**
     * Blocks the caller until a worker thread finishes: the semaphore starts at zero, so acquire
     * waits for the single release at the end of run(). Up to four attempts fetch the part's
     * firmware file from the destDir release directory into the app's file path, stopping after
     * one succeeds. If the wait is interrupted, ftp_success is returned as it stands at that
     * moment.
     */
    public boolean downloadFirmware(final int deviceId, final Activity context,
                                    final FTPService.DownLoadProgressListener pListener) {
        final Semaphore s = new Semaphore(0);

        Thread thread = new Thread(new Runnable() {

            @Override
            public void run() {
                String firmwareFileName = CameraConstants
                        .getServerFirmFile(deviceId);
                ftp_success = false;
                int retry = 4;
                while (retry-- > 0) {
                    if (ftp_success) {
                        break;
                    }
                    m_ftpService = new FTPService();
                    try {
                        Log.d("VersionManager", CameraConstants.getServerPath(productCode, versionCode, destDir + File.separator));
                        boolean result = m_ftpService.downloadSingleFile(
                                CameraConstants.getServerPath(productCode, versionCode, destDir + File.separator),
                                CameraConstants
                                        .getFilePath(context.getApplication()),
                                firmwareFileName, pListener);
                        if (result) {
                            Thread.sleep(80);
                            ftp_success = true;
                        } else {
                            ftp_success = false;
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                s.release();
            }
        });
        thread.start();
        try {

            s.acquire();
        } catch (InterruptedException e) {

            e.printStackTrace();
        }
        return ftp_success;

    }

    public int getBootloader() {
        return bootloader;
    }

    public boolean getCompare() {
        return hasCompared;
    }

    /**
     * Counts status replies in the current cycle, successful or not; setCompare resets it to zero.
     */
    private int deviceSize = 0;

    /**
     * Sends a status request, cmd_id 4 from sender 0, to deviceId and blocks until the handler
     * runs. It returns the parsed reply, or null when result is not 1. Each handler call counts
     * toward deviceSize, and the local side is ready for compare() once that count reaches
     * CameraConstants.DEVICES_SIZE while the device is connected.
     */
    public CommProtocolCmd.statusRequestAck getDeviceStatus(final int deviceId) {
        final Semaphore s = new Semaphore(0);
        ProtocolService ps = ProtocolService.getService();
        CommProtocol.cmdFrame fr = new CommProtocol.cmdFrame();
        fr.body = null;
        fr.cmd_type = 0;
        fr.cmd_id = 4;
        fr.id_receiver = deviceId;
        fr.id_sender = 0;

        // Cleared first, so a failed reply leaves null for the caller.
        status = null;
        ps.requestCmd(fr, new ProtocolService.cmdRequestHandler() {

            @SuppressWarnings("deprecation")
            @Override
            public int handle(CommProtocol.cmdFrame fr, int result) {
                if (result == 1) {
                    status = new CommProtocolCmd.statusRequestAck(fr.body);
                    // Only the first successful reply from device 0x01 in a cycle is used, because
                    // productCode stays set until setCompare clears it.
                    if (productCode == null) {
                        if (deviceId == 0x01) {
                            Log.d("VersionManager", "productcode = " + new String(status.product_code) + "; versioncode = " + new String(status.version_code));
                            productCode = new String(status.product_code);
                            versionCode = new String(status.version_code);
                            serial_number = status.serial_number;
                            bootloader = status.firmware_bootloader;
                            firmware_app = status.firmware_app;
                            Log.i("firmware_app", "handle: " + status.firmware_app);
                            // Version code "0003" sets the part count to four; any other code sets
                            // it to five.
                            CameraConstants.setDevicesSize(versionCode.equals("0003") ? 4 : 5);
                            Log.d("VersionManager", "getDeviceDir");
                            getDeviceDir("releaseversion");
                        }
                    }
                } else {
                    Log.d("VersionManager", "result:" + result);
                }

                deviceSize++;
                if (deviceSize == CameraConstants.DEVICES_SIZE && DeviceManageService.isConnected()) {
                    getDeviecs = true;
                    Log.d("VersionManager", "local_ready_compare");
                    compare();
                }
                s.release();
                return 0;
            }
        }, 10, 300);

        try {
            s.acquire();

        } catch (InterruptedException e) {

            e.printStackTrace();
        }
        return status;
    }

    public List<DeviceInfo> getDevices() {
        return devices;
    }

    public int getFirmwareapp() {
        return firmware_app;
    }

    public String getProductCode() {
        return productCode;
    }

    public int getSerial_number() {
        return serial_number;
    }

    public String getVersionCode() {
        return versionCode;
    }

    /**
     * Decides from stored versions and local files whether firmware must be fetched. If no version
     * is stored under the first part's name, it stores all current server versions and returns
     * true. Otherwise it returns true when any part's firmware file is missing, or when fewer than
     * DEVICES_SIZE stored versions match the server.
     */
    public boolean needDownload(Context context) {
        if (PreferencesUtil.get(context, updates.get(0).getName(),
                "nothing").equals("nothing")) {
            for (int i = 0; i < CameraConstants.DEVICES_SIZE; i++) {
                UpdateInfo update = updates.get(i);
                PreferencesUtil.put(context, update.getName(),
                        update.getCurrentversion());
            }
            return true;
        } else {
            for (int i = 0; i < CameraConstants.DEVICES_SIZE; i++) {
                // The file name uses the part's id as two hex digits, e.g. id 1 gives
                // firmware_01.enc; context must be an Activity for the cast below.
                String firmwareFileName = "firmware"
                        + String.format("_%02x",
                        CameraConstants.getIdByIndex(i))
                        + ".enc";

                File f = new File(
                        CameraConstants.getFilePath(((Activity) context)
                                .getApplication())
                                + "/" + firmwareFileName);
                if (!f.exists()) {
                    return true;
                }
            }
            int size = CameraConstants.DEVICES_SIZE;
            List<Integer> list = new ArrayList<Integer>(size);
            for (int i = 0; i < size; i++) {
                UpdateInfo update = updates.get(i);
                String name = update.getName();
                String currentVersion = update.getCurrentversion();
                String localVersion = ((String) PreferencesUtil.get(context,
                        name, "nothing"));
                if (localVersion.equals(currentVersion)) {
                    list.add(i);

                }

            }
            Collections.sort(list, new Comparator<Integer>() {

                @Override
                public int compare(Integer lhs, Integer rhs) {
                    return rhs.compareTo(lhs);
                }

            });
            // Any mismatch, e.g. 4 of 5 matching, stores the server versions and asks for a
            // download.
            if (list.size() < CameraConstants.DEVICES_SIZE) {
                for (int i = 0; i < CameraConstants.DEVICES_SIZE; i++) {
                    UpdateInfo update = updates.get(i);
                    PreferencesUtil.put(context, update.getName(),
                            update.getCurrentversion());
                }
                return true;
            } else {
                return false;
            }
        }
    }

    public void start(Context context) {
        Log.d("VersionManager", "start");
        update(context);
    }

    /**
     * True while UpdateDeviceInfoThread runs; update() checks it so that a second query thread is
     * not started.
     */
    private boolean threadRunning;

    /**
     * offDevice always sets off, so every call resets the comparison state through setCompare.
     * hasCompared is therefore false at the check, and only the connection and threadRunning
     * decide whether the status thread starts.
     */
    public void update(Context context) {
        offDevice(context);
        canUpdate = true;
        Log.d("VersionManager", "update");
        if (off) {
            off = false;
            setCompare();
        }
        if ((DeviceManageService.isConnected())
                && !hasCompared && !threadRunning) {
            Thread t = new UpdateDeviceInfoThread();
            t.start();
        }
    }

    /**
     * Queries each part in list order, one blocking getDeviceStatus at a time, and copies
     * firmware, bootloader and loader flag into the matching DeviceInfo. The entry at index 0 also
     * sets firmware_app and gets the product:version factory string, while the others get "0".
     * Finally the used time from DeviceControl is converted to hours and stored on the entry at
     * index 1.
     */
    private class UpdateDeviceInfoThread extends Thread {

        @Override
        public void run() {
            try {
                threadRunning = true;
                Log.d("VersionManager", "UpdateDevice");
                int size = devices.size();
                Log.i("VersionManager", "size:" + size);
                for (int i = 0; i < size; i++) {
                    // product "0003" has one device fewer, so the second entry is dropped
                    if (i == 1 && versionCode != null
                            && versionCode.equals("0003")
                            && (devices.size() == 5)) {
                        devices.remove(i);
                        size--;
                        Log.i("VersionManager", "product:" + versionCode + "  size:" + size);
                    }
                    int id = CameraConstants.getIdByIndex(i);
                    CommProtocolCmd.statusRequestAck status = getDeviceStatus(id);
                    if (status != null && (i < size)) {
                        Log.i("VersionManager", "id:" + id
                                + "  version:" + status.firmware_app);
                        if (i == 0) {
                            firmware_app = status.firmware_app;
                        }
                        devices.get(i).setDeviceSoftVersion(status.firmware_app);

                        devices.get(i).setBootloader(status.firmware_bootloader);
                        devices.get(i).setIsBootLoader(status.is_loader);
                        if (i == 0) {
                            devices.get(i).setDeviceFactory(productCode + ":" + versionCode);
                        } else {
                            devices.get(i).setDeviceFactory("0");
                        }
                    } else {
                        Log.i("VersionManager", "id:" + id
                                + "  status:" + status);
                    }
                }

                int usedTime = DeviceControl
                        .getDeviceUsedTime(1);
                if (usedTime != 0 && devices.size() > 1) {
                    devices.get(1).setDeviceUsedTime(
                            DateUtil.secondsToHour(usedTime));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Cleared in finally, so an exception does not stop later update() calls from
                // starting a new thread.
                threadRunning = false;
            }
        }
    }
}

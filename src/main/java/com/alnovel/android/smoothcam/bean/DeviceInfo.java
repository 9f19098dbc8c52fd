package com.alnovel.android.smoothcam.bean;

/**
 * Firmware state of one gimbal part (main controller, a motor or bluetooth) as shown on the
 * upgrade screen. Versions are packed as four bytes, e.g. 0x01020304 for 1.2.3.4; 0 means unknown.
 */
public class DeviceInfo {
    private String deviceName;
    private int deviceSoftVersion;
    private int deviceNewVersion;
    private int bootloader;
    private boolean isBootLoader;
    private String deviceFactory;
    private String deviceUsedTime;

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public int getDeviceSoftVersion() {
        return deviceSoftVersion;
    }

    public void setDeviceSoftVersion(int deviceSoftVersion) {
        this.deviceSoftVersion = deviceSoftVersion;
    }

    public int getDeviceNewVersion() {
        return deviceNewVersion;
    }

    public void setDeviceNewVersion(int deviceNewVersion) {
        this.deviceNewVersion = deviceNewVersion;
    }

    public int getBootloader() {
        return bootloader;
    }

    public void setBootloader(int bootloader) {
        this.bootloader = bootloader;
    }

    public void setIsBootLoader(boolean isBootLoader) {
        this.isBootLoader = isBootLoader;
    }

    public String getDeviceFactory() {
        return deviceFactory;
    }

    public void setDeviceFactory(String deviceFactory) {
        this.deviceFactory = deviceFactory;
    }

    public void setDeviceUsedTime(String deviceUsedTime) {
        this.deviceUsedTime = deviceUsedTime;
    }

    /**
     * True when a known new version differs from the installed one.
     */
    public boolean getUpdate() {
        return deviceNewVersion != 0 && deviceNewVersion != deviceSoftVersion;
    }
}

package com.alnovel.android.smoothcam.event;

/**
 * Posted when a BLE device is picked from the device list; carries the address to connect to.
 */
public class BleEvent {
    private String address;

    public BleEvent(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}

/*
 * Holds one process-wide BluetoothDevice in a static field that is set and read through static
 * accessors.
 */
package com.alnovel.android.smoothcam.bean;

import android.bluetooth.BluetoothDevice;

public class Device {
    private static BluetoothDevice device;

    public static BluetoothDevice getDevice() {
        return device;
    }

    public static void setBluetoothDevice(BluetoothDevice args) {
        device = args;
    }
}

package com.alnovel.android.smoothcam.event;

/**
 * An "action..." datagram received by RemoteConnection's client socket.
 */
public class DataClientEvent {
    private byte[] data;

    public DataClientEvent(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}

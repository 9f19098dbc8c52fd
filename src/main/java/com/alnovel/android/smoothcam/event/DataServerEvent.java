package com.alnovel.android.smoothcam.event;

/**
 * A datagram received by RemoteConnection's server socket, or the sender's address bytes when a
 * remote asks for a connection.
 */
public class DataServerEvent {
    private byte[] data;

    public DataServerEvent(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}

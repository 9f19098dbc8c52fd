package com.alnovel.android.smoothcam.services;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alnovel.android.smoothcam.protocol.ByteBuffer;

import java.util.UUID;

/**
 * Byte stream over the Nordic UART service of one BLE device. Writes go to the RX
 * characteristic in chunks of 20 bytes, one GATT write at a time; notifications of the TX
 * characteristic fill the receive buffer. GATT changes are reported through eventHandler with the
 * "com.nordicsemi.nrfUART.*" names.
 */
public class UartService {
    private static final String TAG = "UartService";

    private static final String ACTION_GATT_CONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED";
    private static final String ACTION_GATT_DISCONNECTED = "com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED";
    private static final String ACTION_GATT_SERVICES_DISCOVERED = "com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED";
    private static final String ACTION_DATA_AVAILABLE = "com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE";
    private static final String DEVICE_DOES_NOT_SUPPORT_UART = "com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART";

    private static final UUID RX_SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID RX_CHAR_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID TX_CHAR_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    /**
     * Payload of one write with the default ATT MTU of 23.
     */
    private static final int WRITE_CHUNK_SIZE = 20;
    private static final int BUFFER_SIZE = 8192;

    /**
     * statusReport runs on the Bluetooth binder thread.
     */
    public interface eventHandler {
        void statusReport(String event);
    }

    private BluetoothManager m_bluetooth_manager;
    private BluetoothAdapter m_bluetooth_adapter;
    private BluetoothGatt m_bluetooth_gatt;
    private eventHandler m_event_handler;

    private final ByteBuffer m_tx_buffer = new ByteBuffer(BUFFER_SIZE);
    private final ByteBuffer m_rx_buffer = new ByteBuffer(BUFFER_SIZE);
    // A chunk whose write was refused is kept here and tried again first.
    private byte[] m_tx_chunk = null;
    // True from a started GATT write until its callback; Android runs one GATT operation at a time.
    private volatile boolean m_write_busy = false;

    private final BluetoothGattCallback m_gatt_callback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.i(TAG, "Connected to GATT server, discovering services.");
                report(ACTION_GATT_CONNECTED);
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                Log.i(TAG, "Disconnected from GATT server, status " + status);
                clearTransfer();
                report(ACTION_GATT_DISCONNECTED);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                report(ACTION_GATT_SERVICES_DISCOVERED);
            } else {
                Log.w(TAG, "onServicesDiscovered received: " + status);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            if (!TX_CHAR_UUID.equals(characteristic.getUuid())) return;
            byte[] value = characteristic.getValue();
            if (value == null || value.length == 0) return;
            synchronized (m_rx_buffer) {
                if (!m_rx_buffer.push(value)) Log.e(TAG, "rx buffer full, " + value.length + " bytes dropped.");
            }
            report(ACTION_DATA_AVAILABLE);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status != BluetoothGatt.GATT_SUCCESS) Log.w(TAG, "write failed, status " + status);
            m_write_busy = false;
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            m_write_busy = false;
        }
    };

    public UartService(BluetoothManager bluetoothManager) {
        m_bluetooth_manager = bluetoothManager;
    }

    private void report(String event) {
        eventHandler handler = m_event_handler;
        if (handler != null) handler.statusReport(event);
    }

    public void registerEventHandler(eventHandler handler) {
        m_event_handler = handler;
    }

    /**
     * Returns false when there is no Bluetooth manager or adapter.
     */
    public boolean initialize() {
        if (m_bluetooth_manager == null) {
            Log.e(TAG, "Unable to initialize BluetoothManager.");
            return false;
        }
        m_bluetooth_adapter = m_bluetooth_manager.getAdapter();
        if (m_bluetooth_adapter == null) {
            Log.e(TAG, "Unable to obtain a BluetoothAdapter.");
            return false;
        }
        return true;
    }

    /**
     * Drops any previous GATT connection and both buffers, then takes the adapter from the given
     * manager.
     */
    public void reset(BluetoothManager bluetoothManager) {
        close();
        m_bluetooth_manager = bluetoothManager;
        initialize();
    }

    /**
     * Starts a connection; the result is reported later through the event handler.
     */
    public boolean connect(Context context, String address) {
        if (m_bluetooth_adapter == null || address == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return false;
        }
        BluetoothDevice device;
        try {
            device = m_bluetooth_adapter.getRemoteDevice(address);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Invalid address " + address);
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            m_bluetooth_gatt = device.connectGatt(context, false, m_gatt_callback, BluetoothDevice.TRANSPORT_LE);
        else
            m_bluetooth_gatt = device.connectGatt(context, false, m_gatt_callback);
        Log.d(TAG, "Trying to create a new connection to " + address);
        return m_bluetooth_gatt != null;
    }

    public void disconnect() {
        if (m_bluetooth_gatt != null) m_bluetooth_gatt.disconnect();
    }

    public void close() {
        if (m_bluetooth_gatt != null) {
            m_bluetooth_gatt.close();
            m_bluetooth_gatt = null;
        }
        clearTransfer();
    }

    private void clearTransfer() {
        tx_buffer_clear();
        synchronized (m_rx_buffer) {
            m_rx_buffer.pop(m_rx_buffer.used());
        }
        m_write_busy = false;
    }

    /**
     * Turns on notifications of the TX characteristic, so the device can send. Reports
     * DEVICE_DOES_NOT_SUPPORT_UART when the service or characteristic is missing.
     */
    public void enableTXNotification() {
        BluetoothGatt gatt = m_bluetooth_gatt;
        if (gatt == null) return;
        BluetoothGattService service = gatt.getService(RX_SERVICE_UUID);
        BluetoothGattCharacteristic tx_char = (service == null) ? null : service.getCharacteristic(TX_CHAR_UUID);
        if (tx_char == null) {
            Log.e(TAG, "UART service or TX characteristic not found.");
            report(DEVICE_DOES_NOT_SUPPORT_UART);
            return;
        }
        gatt.setCharacteristicNotification(tx_char, true);
        BluetoothGattDescriptor descriptor = tx_char.getDescriptor(CCCD);
        if (descriptor == null) return;
        descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        m_write_busy = true;
        if (!gatt.writeDescriptor(descriptor)) m_write_busy = false;
    }

    /**
     * Queues data for sending; write_handler sends it. Data that does not fit is dropped whole.
     */
    public void writeData(byte[] data) {
        if (data == null || data.length == 0) return;
        synchronized (m_tx_buffer) {
            if (!m_tx_buffer.push(data)) Log.e(TAG, "tx buffer full, " + data.length + " bytes dropped.");
        }
    }

    /**
     * Sends the next chunk of queued data when no GATT write is pending. Called from the poll
     * loop, so the queue drains one chunk per call.
     */
    public void write_handler() {
        BluetoothGatt gatt = m_bluetooth_gatt;
        if (gatt == null || m_write_busy) return;
        synchronized (m_tx_buffer) {
            if (m_tx_chunk == null) {
                int n = Math.min(WRITE_CHUNK_SIZE, m_tx_buffer.used());
                if (n <= 0) return;
                m_tx_chunk = m_tx_buffer.pop(n);
            }
            BluetoothGattService service = gatt.getService(RX_SERVICE_UUID);
            BluetoothGattCharacteristic rx_char = (service == null) ? null : service.getCharacteristic(RX_CHAR_UUID);
            if (rx_char == null) {
                Log.e(TAG, "UART RX characteristic not found.");
                m_tx_chunk = null;
                return;
            }
            rx_char.setValue(m_tx_chunk);
            m_write_busy = true;
            if (gatt.writeCharacteristic(rx_char)) {
                m_tx_chunk = null;
            } else {
                m_write_busy = false;
            }
        }
    }

    /**
     * Returns and removes everything received so far, or null when nothing is waiting.
     */
    public byte[] readData() {
        synchronized (m_rx_buffer) {
            int n = m_rx_buffer.used();
            if (n <= 0) return null;
            return m_rx_buffer.pop(n);
        }
    }

    /**
     * Drops queued data not yet sent.
     */
    public void tx_buffer_clear() {
        synchronized (m_tx_buffer) {
            m_tx_buffer.pop(m_tx_buffer.used());
            m_tx_chunk = null;
        }
    }
}

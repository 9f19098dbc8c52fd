/*
 * Runs an Android service that owns the BLE UART link to one device and lends it to
 * ProtocolService as a byte port. Its state lives in static fields: the connection state string,
 * the last address, a reference to the current instance and a single listener. Callers reach it
 * through getService() and the static queries. connectBLEDevice resets the UartService and starts
 * the connection 500 ms later. UART events then move the state and report CONNECTED, DISCONNECTED
 * or LOST to the listener.
 */
package com.alnovel.android.smoothcam.services;

import android.app.Service;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.alnovel.android.smoothcam.connection.HeartBeatConnection;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class DeviceManageService extends Service {
    public static final String BLE_DEVICE_DISCONNECTING = "Ble device disconnecting.";
    public static final String BLE_DEVICE_DISCONNECTED = "Ble device disconnected.";
    public static final String BLE_DEVICE_CONNECTED = "Ble device connected.";
    public static final String BLE_DEVICE_CONNECTING = "Ble device connecting.";
    public static final String BLE_DEVICE_LOST = "Ble device lost.";

    public static final String TAG = "DeviceManageService";
    public static String device;
    private static DeviceManageService m_device_manage_service = null;
    /**
     * The default listener's eventReport is empty, so events sent before registerEventHandler are
     * dropped. Registering replaces the listener rather than adding one.
     */
    private static eventHandler m_event_handler = new eventHandler();
    private static String m_device_addr;
    /**
     * Holds one of the BLE_DEVICE_* strings, compared with equals. It starts as DISCONNECTED so
     * the first connectBLEDevice passes its guard.
     */
    private static String ble_device_connect_state = BLE_DEVICE_DISCONNECTED;

    private DeviceManageBinder m_binder = new DeviceManageBinder();
    private ProtocolService m_protocol_service = null;
    private UartService m_uart_service = null;

    public static String getPreviouslyDevice() {
        return m_device_addr;
    }

    public static DeviceManageService getService() {
        return m_device_manage_service;
    }

    /**
     * Reuses an existing ProtocolService or creates one, then builds a fresh UartService and wires
     * its events into the state machine. Last, it registers a port through which ProtocolService
     * moves bytes. It runs from onCreate, and again from connectBLEDevice after onDestroy has
     * nulled the UART service.
     */
    private void initService() {
        m_protocol_service = ProtocolService.getService();
        if (m_protocol_service == null) {
            m_protocol_service = new ProtocolService();
            Log.i(TAG, "Create new protocol service.");
        }
        else
            Log.i(TAG, "Protocol service exist, use it.");
        UartService.eventHandler uart_event_handler;
        m_uart_service  = new UartService((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE));
        if(m_uart_service.initialize())
            Log.i(TAG, "m_uart_service.initialize() == true");
        else
            Log.i(TAG, "m_uart_service.initialize() == false");
        uart_event_handler = new UartService.eventHandler() {
            @Override
            public void statusReport(String event) {
                if (event.equals("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED")) {
                    Log.i(TAG, "ble service connect success.");
                }
                // Service discovery, not the GATT connect event, marks the link CONNECTED. TX
                // notifications are enabled and the TX buffer cleared before the heartbeat starts
                // and the listener is told.
                if (event.equals("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED")) {
                    Log.i(TAG, "Discovered the gatt service.");
                    m_uart_service.enableTXNotification();
                    m_uart_service.tx_buffer_clear();
                    ble_device_connect_state = BLE_DEVICE_CONNECTED;
                    HeartBeatConnection.getInstance().start();
                    m_event_handler.eventReport(BLE_DEVICE_CONNECTED);
                }
                if (event.equals("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED")) {
                    // A disconnect is treated as requested only if disconnectBleDevice set
                    // DISCONNECTING first, and only then is the UART closed. Any other disconnect
                    // becomes LOST and leaves the UART open.
                    if (ble_device_connect_state.equals(BLE_DEVICE_DISCONNECTING)) {
                        ble_device_connect_state = BLE_DEVICE_DISCONNECTED;
                        Log.i(TAG, "ble service disconnect success.");
                        m_uart_service.close();
                        m_event_handler.eventReport(BLE_DEVICE_DISCONNECTED);
                    }
                    else {
                        ble_device_connect_state = BLE_DEVICE_LOST;
                        Log.i(TAG, "ble service connecting lost, retry.");
                        m_event_handler.eventReport(BLE_DEVICE_LOST);
                    }
                }
                if (event.equals("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE")) {
                }
                // Goes through disconnectBleDevice so that the disconnect event that follows is
                // handled as a requested one.
                if (event.equals("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART")){
                    disconnectBleDevice();
                }
            }
        };
        m_uart_service.registerEventHandler(uart_event_handler);
        ProtocolService.devicePort device_port = new ProtocolService.devicePort()  {
            // With separate locks, a write and a read may overlap, while two writes or two reads
            // through this port are serialized.
            Lock write_lock = new ReentrantLock();
            Lock read_lock = new ReentrantLock();
            @Override
            public void write(byte[] data) {
                if (m_uart_service != null) {
                    // When the state is not CONNECTED, data is dropped silently, with no error to
                    // the caller.
                    if(ble_device_connect_state.equals(BLE_DEVICE_CONNECTED)) {
                        write_lock.lock();
                        m_uart_service.writeData(data);
                        write_lock.unlock();
                    }
                }
            }

            @Override
            public byte[] read() {
                if (m_uart_service != null) {
                    if (ble_device_connect_state.equals(BLE_DEVICE_CONNECTED)) {
                        read_lock.lock();
                        byte[] temp = m_uart_service.readData();
                        read_lock.unlock();
                        // Called after the read lock is released, and only when a read actually
                        // happened.
                        m_uart_service.write_handler();
                        return temp;
                    }
                }
                // Null means not connected or no UART service; it is distinct from whatever
                // readData returns while connected.
                return null;
            }

            @Override
            public void tx_fifo_clear() {
                if (m_uart_service != null) {
                    if(ble_device_connect_state.equals(BLE_DEVICE_CONNECTED))
                        m_uart_service.tx_buffer_clear();
                }
            }
        };
        m_protocol_service.registerDevicePort(device_port);
    }

    public static boolean isConnected(){
        return ble_device_connect_state.equals(BLE_DEVICE_CONNECTED);
    }

    public static void registerEventHandler(eventHandler event_handler) {
        m_event_handler = event_handler;
    }

    /**
     * Returns false only when already CONNECTED. True means the attempt was scheduled, not that it
     * succeeded, and the result arrives later as an event. device is updated even on rejection,
     * while m_device_addr is updated only past the guard.
     */
    public boolean connectBLEDevice(final String address) {
        Log.i(TAG, "connectBLEDevice: " + address);
        device = address;
        if(ble_device_connect_state.equals(BLE_DEVICE_CONNECTED)) {
            Log.e(TAG, "Device is already connected!");
            return false;
        }
        m_device_addr = address;
        if (m_uart_service == null) {
            initService();
        }
        m_uart_service.reset((BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE));
        // Binds to the calling thread's Looper, so the caller must have one. If connect returns
        // false 500 ms later, or the service was destroyed meanwhile, the state falls back to
        // DISCONNECTED.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable(){
            public void run(){
                if(m_uart_service != null && m_uart_service.connect(DeviceManageService.this, m_device_addr))
                    ble_device_connect_state = BLE_DEVICE_CONNECTING;
                else
                    ble_device_connect_state = BLE_DEVICE_DISCONNECTED;
            }
        }, 500);

        return true;
    }

    /**
     * Returns false only from DISCONNECTED, so LOST or CONNECTING still move to DISCONNECTING.
     * DISCONNECTED itself is set later by the GATT disconnect event.
     */
    public boolean disconnectBleDevice() {
        if(ble_device_connect_state.equals(BLE_DEVICE_DISCONNECTED)) {
            Log.e(TAG, "Device is already disconnected!");
            return false;
        }
        ble_device_connect_state = BLE_DEVICE_DISCONNECTING;
        Log.i(TAG, "ble_device_connect_state = BLE_DEVICE_DISCONNECTING");
        if (m_uart_service != null) {
            m_uart_service.disconnect();
        }
        return true;
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.w(TAG, "in onBind");
        return m_binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.w(TAG, "in onCreate");
        // A second instance just takes over the static reference; the earlier one is not stopped.
        if (m_device_manage_service != null) {
            m_device_manage_service = null;
            Log.e(TAG, "There has another DeviceManageService!");
        }
        m_device_manage_service = this;
        initService();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w(TAG, "in onDestroy");
        // Nulling the UART service turns the registered port's methods into no-ops and makes the
        // next connect rebuild it. The state is reset without any event to the listener.
        if (m_uart_service != null) {
            m_uart_service.disconnect();
            m_uart_service.close();
            m_uart_service = null;
        }
        ble_device_connect_state = BLE_DEVICE_DISCONNECTED;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.w(TAG, "in onUnbind");
        return super.onUnbind(intent);
    }

    /**
     * Carries no methods; bound clients reach the instance through getService().
     */
    public class DeviceManageBinder extends Binder {
    }

    /**
     * Subclass it and override eventReport to receive one of the BLE_DEVICE_* strings.
     */
    public static class eventHandler {
        public void eventReport(String event){}
    }
}

/*
 * Shows a dialog that scans for Bluetooth LE devices and lists the ones whose advertised
 * manufacturer data starts with "JC", or, when there is none, whose name starts with JCROBOT,
 * JCRGIMBAL or STABILIZER. Tapping a row stops the scan, stores the device in Device, posts a
 * BleEvent with its address and closes the dialog. Scan results go from the callback to a thread
 * pool, pass a 100 ms throttle gate and the filter, and reach addDevice on the UI thread.
 * addDevice keeps deviceList, devRssiValues and timeOutValues in step. onCreateDialog (through
 * populateList) must create the lists and adapter before onResume starts the scan; onPause undoes
 * what onResume set up.
 */
package com.alnovel.android.smoothcam.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.connection.RemoteConnection;
import com.alnovel.android.smoothcam.event.BleEvent;
import com.alnovel.android.smoothcam.event.SettingGimbalEvent;
import com.alnovel.android.smoothcam.event.TimerIntervalEvent;
import com.alnovel.android.smoothcam.util.RxTimerUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.sys.ScanRecord;
import utils.sys.ScreenUtil;

@SuppressLint("WrongConstant")
public class DeviceListFragment extends DialogFragment {
    public static final String TAG = "DeviceListFragment";
    /**
     * Delay in milliseconds for Handler.postDelayed: 1,000,000 ms is about 16.7 minutes before the
     * scan stops itself.
     */
    private static final long SCAN_PERIOD = 1000000;
    /**
     * True between startLeScan and the next stop; addDevice appends a new device only while this
     * is true.
     */
    private boolean mScanning;
    private Handler mHandler;
    private DeviceAdapter deviceAdapter;
    private List<BluetoothDevice> deviceList;
    /**
     * Maps a device address to its smoothed RSSI, which getView and updateView read to pick the
     * signal icon.
     */
    private Map<String, Integer> devRssiValues;
    private TextView mEmptyList;
    private TextView tvSearch;
    private ImageView ivSearch;
    private ImageView ivClose;
    private ListView newDevicesListView;
    private BluetoothAdapter mBluetoothAdapter;
    private View view;
    private ExecutorService service;
    /**
     * Holds the new instance created by getDialog, not this one.
     */
    private DeviceListFragment fragment;
    /**
     * Only the most recent Timer from handleSearch is kept, so onStop can cancel only that one.
     */
    private Timer timer;
    /**
     * Throttle gate read by pool workers: handleSearch clears it, and it is set again after 100 ms
     * or on a TimerIntervalEvent.
     */
    private boolean timeToAdd = true;
    /**
     * The count for an address goes back to 0 each time a device already in the list is seen
     * again.
     */
    private Map<String, Integer> timeOutValues;
    /**
     * 设备搜索回调
     */
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecordBytes) {
            // Work is handed to the pool; the isShutdown check keeps tasks off the pool after
            // onPause, because execute on a shut-down executor throws RejectedExecutionException.
            if (!service.isShutdown()) {
                service.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Results that arrive while the gate is closed are dropped, not queued.
                        if (!timeToAdd) {
                            return;
                        }
                        Log.i(TAG, "run: mLeScanCallback");
                        handleSearch();
                        ScanRecord record = ScanRecord.parseFromBytes(scanRecordBytes);
                        if (getActivity() != null) {
                            // When the advertisement carries manufacturer data under ID 89, only
                            // its bytes, read as a String and checked for a leading "JC", decide
                            // the match. Otherwise the device name must be non-null and start with
                            // one of the three prefixes.
                            if (record.getManufacturerSpecificData(89) != null) {
                                byte[] manufacturerSpecificData = record.getManufacturerSpecificData(89);
                                if (!new String(manufacturerSpecificData).startsWith("JC")) {
                                    return;
                                }
                            } else {
                                if (device.getName() == null || !(device.getName().startsWith("JCROBOT") || device.getName().startsWith("JCRGIMBAL") || device.getName().startsWith("STABILIZER")))
                                    return;
                            }
                            // addDevice changes the lists and views, so it is posted to the UI
                            // thread.
                            getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    addDevice(device, rssi);
                                }
                            });
                        }
                    }
                });
            }
        }
    };
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes deviceList directly because the adapter wraps that same list.
            BluetoothDevice device = deviceList.get(position);
            Device.setBluetoothDevice(device);
            Log.e(TAG, device.getAddress());
            // The scan is stopped before the event is posted, so no more results arrive once a
            // device is chosen.
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            EventBus.getDefault().post(new BleEvent(device.getAddress()));
            getDialog().dismiss();
        }
    };

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // mBluetoothAdapter must be set here because scanLeDevice uses it, and onCreateDialog runs
        // before onResume.
        BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        // The "angle" argument is set by getDialog; when it is missing it reads as 0 and the view
        // is not rotated.
        int rotation = getArguments().getInt("angle");
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.LoadDialogStyle);
        view = getActivity().getLayoutInflater().inflate(R.layout.dialog_device_list, null);
        // Created on the main thread, so the scan-timeout runnable runs on the UI thread.
        mHandler = new Handler();
        initView(view);
        // Creates deviceList, the maps and the adapter that onResume and the scan callbacks need.
        populateList();
        if (rotation != 0) {
            view.setRotation(rotation);
        }
        EventBus.getDefault().post(new SettingGimbalEvent(1, view));
        builder.setView(view);
        AlertDialog dialog = builder.create();
        // The window attributes are changed after show(). Width and height are both 3/4 of the
        // screen width, so a 1080 px wide screen gives an 810 x 810 px dialog.
        dialog.show();
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ScreenUtil.getScreenWidth() * 3 / 4;
        lp.height = ScreenUtil.getScreenWidth() * 3 / 4;
        window.setWindowAnimations(R.style.dialogWindowAnim);
        window.setAttributes(lp);
        return dialog;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Shutting the pool stops new scan tasks from starting; onResume builds a fresh pool
        // because a shut-down executor cannot be reused.
        service.shutdown();
        EventBus.getDefault().unregister(this);
        scanLeDevice(false);
        // The same list object is cleared and wrapped in a new adapter, so the dialog comes back
        // empty while any code holding deviceList still refers to the live list.
        deviceAdapter = null;
        deviceList.clear();
        timeOutValues.clear();
        devRssiValues.clear();
        deviceAdapter = new DeviceAdapter(getContext(), deviceList);
        newDevicesListView.setAdapter(deviceAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Five worker threads run the filtering in the scan callback.
        service = Executors.newFixedThreadPool(5);
        EventBus.getDefault().register(this);
        scanLeDevice(true);
        // Runs after the scan has started and appends directly to deviceList. addDevice compares
        // by address, so a device added here is not added a second time when the scan sees it.
        addConnectedDevices();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the last throttle timer, stops the scan and cancels the RxTimerUtil interval.
        if (timer != null) {
            timer.cancel();
        }
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        RxTimerUtil.cancelInterval();
    }

    /**
     * 首先搜索已连接的蓝牙设备
     */
    private void addConnectedDevices() {
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        Method method = null;
        try {
            // getConnectionState is a hidden BluetoothAdapter method reached through reflection.
            // Any reflection or cast failure is caught and printed, and the list is left as it
            // was.
            method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
            method.setAccessible(true);
            int state = (int) method.invoke(mAdapter, (Object[]) null);
            if (state == BluetoothAdapter.STATE_CONNECTED) {
                Log.i("BLUETOOTH", "BluetoothAdapter.STATE_CONNECTED");
                // Only bonded devices are checked, each through the hidden isConnected method.
                // They must pass the same name-prefix filter as the scan fallback.
                Set<BluetoothDevice> devices = mAdapter.getBondedDevices();
                Log.i("BLUETOOTH", "devices:" + devices.size());
                for (BluetoothDevice device : devices) {
                    Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                    method.setAccessible(true);
                    boolean isConnected = (boolean) isConnectedMethod.invoke(device, (Object[]) null);
                    if (isConnected) {
                        Log.i("BLUETOOTH", "connected:" + device.getName());
                        if (device.getName() != null && (device.getName().startsWith("JCROBOT") || device.getName().startsWith("JCRGIMBAL") || device.getName().startsWith("STABILIZER"))) {
                            deviceList.add(device);
                            deviceAdapter.notifyDataSetChanged();
                            mEmptyList.setVisibility(View.GONE);
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread. RSSI is smoothed with weight 0.08 for the new reading. For example,
     * stored -60 and new -80 give -6.4 + -55.2 = -61.6, and the int cast truncates that to -61.
     * The first reading is stored as is.
     */
    private void addDevice(final BluetoothDevice device, int rssi) {
        // A linear search by address; a match resets that device's timeout count.
        boolean deviceFound = false;
        for (BluetoothDevice listDev : deviceList) {
            if (listDev.getAddress().equals(device.getAddress())) {
                deviceFound = true;
                timeOutValues.put(listDev.getAddress(), 0);
                break;
            }
        }
        if (devRssiValues.containsKey(device.getAddress())) {
            devRssiValues.put(device.getAddress(), (int) (rssi * 0.08 + devRssiValues.get(device.getAddress()) * 0.92));
        } else {
            devRssiValues.put(device.getAddress(), rssi);
        }
        if (getActivity() != null) {
            // runOnUiThread runs the block at once when called on the UI thread, where addDevice
            // already runs.
            if (!deviceFound && mScanning) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        deviceList.add(device);
                        mEmptyList.setVisibility(View.GONE);
                        deviceAdapter.notifyDataSetChanged();
                    }
                });
            } else {
                // already in list, some device info was updated
                if (deviceList.size() > 0)
                    updateView(deviceList.indexOf(device), device);
            }
        }
    }

    /**
     * Starts a one-off thread that sends the bytes of "connection" through RemoteConnection and
     * then calls serverReceiver on it.
     */
    private void addRemoteDevices() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                RemoteConnection.getInstance().serverSend("connection".getBytes());
                RemoteConnection.getInstance().serverReceiver();
            }
        }).start();
    }

    /**
     * Builds a lowercase hex string with two characters per byte, so {0x0A, 0xFF} gives "0aff".
     * The & 0xFF stops sign extension, which would turn 0xFF into "ffffffff". Null or empty input
     * returns null.
     */
    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * Closes the gate and reopens it 100 ms later on the Timer's own thread. Each call creates a
     * new Timer and overwrites the field.
     */
    private void handleSearch() {
        timeToAdd = false;
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timeToAdd = true;
            }
        }, 100);
    }

    private void initView(View view) {
        mEmptyList = (TextView) view.findViewById(R.id.empty);
        tvSearch = (TextView) view.findViewById(R.id.tv_search_tip);
        ivSearch = (ImageView) view.findViewById(R.id.iv_search);
        ivClose = (ImageView) view.findViewById(R.id.close);
        // Restarts the scan only when none is running, and shows the empty-list text while it
        // searches.
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "ivSearch clicked " + " " + mScanning);
                if (!mScanning) {
                    scanLeDevice(true);
                    mEmptyList.setVisibility(View.VISIBLE);
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDialog().dismiss();
            }
        });
    }

    /**
     * The adapter wraps deviceList itself, so a change to the list plus notifyDataSetChanged is
     * enough to refresh the rows.
     */
    private void populateList() {
        Log.d(TAG, "populateList");
        deviceList = new ArrayList<>();
        devRssiValues = new HashMap<>();
        timeOutValues = new HashMap<>();

        deviceAdapter = new DeviceAdapter(getContext(), deviceList);
        newDevicesListView = (ListView) view.findViewById(R.id.new_devices);
        newDevicesListView.setAdapter(deviceAdapter);
        newDevicesListView.setOnItemClickListener(mDeviceClickListener);
    }

    private void scanLeDevice(final boolean enable) {
        Log.d(TAG, "scanLeDevice  " + enable);
        // Removing pending callbacks gives a restarted scan the full SCAN_PERIOD and stops an old
        // timeout from firing after a manual stop.
        mHandler.removeCallbacksAndMessages(null);
        if (enable) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    // When the scan times out with nothing found, the search icon and tip appear
                    // so the user can scan again.
                    if (deviceList.size() == 0) {
                        ivSearch.setVisibility(View.VISIBLE);
                        tvSearch.setVisibility(View.VISIBLE);
                        mEmptyList.setVisibility(View.GONE);
                    }
                }
            }, SCAN_PERIOD);
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        Log.d(TAG, "scanLeDevice function exit");
    }

    /**
     * Creates and shows a new instance with the rotation passed as "angle". The transaction is
     * added to the back stack and shown with an empty tag.
     */
    public DeviceListFragment getDialog(int rotation, FragmentManager manager) {
        fragment = new DeviceListFragment();
        Bundle args = new Bundle();
        args.putInt("angle", rotation);
        fragment.setArguments(args);
        FragmentTransaction ft = manager.beginTransaction();
        ft.addToBackStack(null);
        fragment.show(ft, "");
        return fragment;
    }

    /**
     * Delivered on an EventBus background thread; it only reopens the throttle gate, and the value
     * from getMode is discarded.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void getRefreshedSignal(TimerIntervalEvent intervalEvent) {
        timeToAdd = true;
        Log.i("refreshsignal", "refreshing");
        intervalEvent.getMode();
    }

    /**
     * Rows are either a BluetoothDevice or a CharSequence; the CharSequence case shows only the
     * tv_ip text.
     */
    class DeviceAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;
        List<?> items;

        public DeviceAdapter(Context cxt, List<?> objects) {
            this.context = cxt;
            this.inflater = LayoutInflater.from(cxt);
            this.items = objects;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            ViewHolder holder;
            // A recycled row already carries its ViewHolder in its tag, so findViewById runs only
            // when a row is first inflated.
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.device_connect_item1, null);
                holder.tvname = (TextView) view.findViewById(R.id.name);
                holder.tvadd = (TextView) view.findViewById(R.id.address);
                holder.tvpaired = (TextView) view.findViewById(R.id.paired);
                holder.tvip = (TextView) view.findViewById(R.id.tv_ip);
                holder.ivrssi = (ImageView) view.findViewById(R.id.iv_rssi);
                view.setTag(holder);
            }
            if (items.get(position) instanceof BluetoothDevice) {
                holder.tvadd.setVisibility(View.VISIBLE);
                holder.tvname.setVisibility(View.VISIBLE);
                holder.tvpaired.setVisibility(View.VISIBLE);
                BluetoothDevice device = (BluetoothDevice) items.get(position);
                if (devRssiValues.get(device.getAddress()) != null) {
                    int rssi = devRssiValues.get(device.getAddress());
                    // Maps RSSI to five icons in steps of 8 dBm; for example -70 fails >= -68 but
                    // passes >= -76 and gets icon 3. A positive value leaves the image the
                    // recycled view already had.
                    if (rssi <= 0) {
                        if (rssi >= -60) { // Good signal
                            holder.ivrssi.setImageResource(R.drawable.icon_yinliang_5);
                        } else if (rssi >= -68) { // Normal signal
                            holder.ivrssi.setImageResource(R.drawable.icon_yinliang_4);
                        } else if (rssi >= -76) { // Weak signal
                            holder.ivrssi.setImageResource(R.drawable.icon_yinliang_3);
                        } else if (rssi >= -84) { // Very weak signal
                            holder.ivrssi.setImageResource(R.drawable.icon_yinliang_2);
                        } else if (rssi < -84) { // Unstable signal
                            holder.ivrssi.setImageResource(R.drawable.icon_yinliang_1);
                        }
                    }
                }
                holder.tvadd.setText(device.getAddress());
                holder.tvname.setText(device.getName());
                // A bonded device shows the "paired" label in place of the signal icon.
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    Log.i(TAG, "device::" + device.getName());
                    holder.tvpaired.setVisibility(View.VISIBLE);
                    holder.tvpaired.setText(R.string.paired);
                    holder.ivrssi.setVisibility(View.GONE);
                } else {
                    holder.tvpaired.setVisibility(View.GONE);
                    holder.ivrssi.setVisibility(View.VISIBLE);
                }
                holder.tvip.setVisibility(View.GONE);
            } else {
                holder.tvadd.setVisibility(View.GONE);
                holder.tvname.setVisibility(View.GONE);
                holder.tvpaired.setVisibility(View.GONE);
                holder.tvip.setVisibility(View.VISIBLE);
                holder.tvip.setText((CharSequence) items.get(position));
            }
            return view;
        }
    }

    /**
     * The list position is turned into a child index by subtracting the first visible position.
     * Rows that are off screen have no child view and are skipped; getView draws them from
     * devRssiValues when they scroll into view.
     */
    public void updateView(int position, BluetoothDevice device) {
        int firstListItemPosition = newDevicesListView.getFirstVisiblePosition();
        final int index = position - firstListItemPosition;
        if (index >= 0) {
            View view = newDevicesListView.getChildAt(index);
            final int rssi = devRssiValues.get(device.getAddress());
            //得到要更新的item的view
            if (view == null) {
                return;
            }
            final View childView = view;

            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ImageView ivrssi = (ImageView) childView.findViewById(R.id.iv_rssi);
                    // Uses the same thresholds as getView, but without the rssi <= 0 check.
                    if (rssi >= -60) { // Good signal
                        ivrssi.setImageResource(R.drawable.icon_yinliang_5);
                    } else if (rssi >= -68) { // Normal signal
                        ivrssi.setImageResource(R.drawable.icon_yinliang_4);
                    } else if (rssi >= -76) { // Weak signal
                        ivrssi.setImageResource(R.drawable.icon_yinliang_3);
                    } else if (rssi >= -84) { // Very weak signal
                        ivrssi.setImageResource(R.drawable.icon_yinliang_2);
                    } else if (rssi < -84) { // Extremely weak signal
                        ivrssi.setImageResource(R.drawable.icon_yinliang_1);
                    }
                }
            });
        }
    }

    /**
     * Caches the row's child views, stored in the row's tag by getView.
     */
    private class ViewHolder {
        private TextView tvname;
        private TextView tvadd;
        private TextView tvip;
        private TextView tvpaired;
        private ImageView ivrssi;
    }
}

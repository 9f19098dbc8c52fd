/*
 * A bottom half-screen dialog that lists devices for the user to pick: BLE scan hits whose name
 * prefix or manufacturer data matches, bonded devices that are already connected, and address
 * strings reported over the network. onResume starts a BLE scan, adds connected devices, sends a
 * network query and starts a timer. Scan hits reach addDevice on the UI thread, which updates a
 * smoothed RSSI and resets a per-address miss counter. Timer events with mode 5 age those counters
 * and drop devices that have not been seen. deviceList is shared with the adapter and holds
 * BluetoothDevice or String entries, while two maps keyed by MAC address hold RSSI and miss
 * counts. A tap returns the choice in the result intent; onPause stops the scan and clears all of
 * this state.
 */
package com.alnovel.android.smoothcam.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.connection.RemoteConnection;
import com.alnovel.android.smoothcam.event.DataServerEvent;
import com.alnovel.android.smoothcam.event.TimerIntervalEvent;
import com.alnovel.android.smoothcam.util.RxTimerUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.sys.ScanRecord;
import utils.sys.ScreenUtil;

/**
 * This Activity appears as a dialog. It lists connected devices, remote devices and
 * devices detected in the area after discovery. When a device is chosen
 * by the user, the address of the device is sent back to the parent
 * Activity in the result Intent.
 */
@SuppressLint("WrongConstant")
public class DeviceListActivity extends Activity {

    public static final String TAG = "DeviceListActivity";
    // 搜索蓝牙设备时间限制
    private static final long SCAN_PERIOD = 10000000;
    private TextView mEmptyList;//未搜索到设备时显示

    // 标识当前是正在搜索还是停止搜索的状态
    private boolean mScanning;
    // 设置了搜索的token，在handler作用
    private Handler mHandler;
    // 用来存储需要展示到设备列表中的数据 包括本地设备(BluetoothDevice对象)和远程设备(地址字符串)
    private List<Object> deviceList;
    // ListView适配器
    private DeviceAdapter deviceAdapter;
    private ListView newDevicesListView;
    // 存放扫描到的设备的mac和质量
    private Map<String, Integer> devRssiValues;

    // ListView item对应的view
    private class ViewHolder {
        /**
         * Views are looked up once, when a row is inflated, and kept as the row's tag. Recycled
         * rows then reuse them without calling findViewById again.
         */
        private TextView tvname;
        private TextView tvpaired;
        private TextView tvrssi;
        private TextView tvadd;
        private TextView tvip;
    }

    @Override
    public void finish() {
        super.finish();
    }

    private ImageView ivSearch;//搜索图标
    private TextView tvSearch;//搜索提示

    private ImageView ivClose;
    private TextView tvEnterCamera;

    // ListView中显示设备的信息
    class DeviceAdapter extends BaseAdapter {
        /**
         * items is the same list object as deviceList, so additions and removals appear in the
         * ListView after notifyDataSetChanged is called.
         */
        Context context;
        List<?> items;
        LayoutInflater inflater;

        public DeviceAdapter(Context context, List<?> items) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            this.items = items;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // A recycled row already carries its ViewHolder as its tag; only a new row is inflated
            // and has its views looked up.
            if (convertView != null) {
                holder = (ViewHolder) convertView.getTag();
            } else {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.device_connect_item, null);
                holder.tvname = (TextView) convertView.findViewById(R.id.name);
                holder.tvrssi = (TextView) convertView.findViewById(R.id.rssi);
                holder.tvadd = (TextView) convertView.findViewById(R.id.address);
                holder.tvpaired = (TextView) convertView.findViewById(R.id.paired);
                holder.tvip = convertView.findViewById(R.id.tv_ip);
                convertView.setTag(holder);
            }
            //蓝牙设备
            if (items.get(position) instanceof BluetoothDevice) {
                // Bluetooth rows show name, address, pairing and RSSI and hide the IP field.
                // Visibility is set on every bind because the row may have been used for a remote
                // entry before.
                holder.tvadd.setVisibility(View.VISIBLE);
                holder.tvname.setVisibility(View.VISIBLE);
                holder.tvpaired.setVisibility(View.VISIBLE);
                holder.tvrssi.setVisibility(View.VISIBLE);
                BluetoothDevice device = (BluetoothDevice) items.get(position);
                if (devRssiValues.get(device.getAddress()) != null) {
                    // The stored value is narrowed to a byte, wrapping it into -128..127. Text is
                    // set only when the result is at most 0, e.g. a stored -61 shows as "Rssi =
                    // -61 dBm".
                    byte rssi = (byte) devRssiValues.get(device.getAddress()).intValue();
                    if (rssi <= 0) {
                        holder.tvrssi.setText(String.valueOf("Rssi = " + rssi + " dBm"));
                    }

                }
                holder.tvadd.setText(device.getAddress());
                holder.tvname.setText(device.getName());
                //如果蓝牙设备已配对
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    // The paired label is shown only for bonded devices and is hidden otherwise.
                    Log.i(TAG, "device::" + device.getName());
                    holder.tvpaired.setVisibility(View.VISIBLE);
                    holder.tvpaired.setText(R.string.paired);
                } else {
                    holder.tvpaired.setVisibility(View.GONE);
                }
                holder.tvip.setVisibility(View.GONE);
            } else {//如果是远程网络
                // Non-device entries are the address strings added in onRemoteDataReceive, so only
                // the IP field is shown for them.
                holder.tvadd.setVisibility(View.GONE);
                holder.tvname.setVisibility(View.GONE);
                holder.tvpaired.setVisibility(View.GONE);
                holder.tvrssi.setVisibility(View.GONE);
                holder.tvip.setVisibility(View.VISIBLE);
                holder.tvip.setText((CharSequence) items.get(position));
            }
            return convertView;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // Registered first, before the feature checks that may call finish. onDestroy unregisters
        // it, and it also runs after such a finish.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_device_list);
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
        }
        // Initializes Bluetooth adapter.
        final BluetoothManager bluetoothManager =
                (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
        // getAdapter returns null on hardware without Bluetooth, which the check below handles by
        // closing the screen.
        mBluetoothAdapter = bluetoothManager.getAdapter();

        // Checks if Bluetooth is supported on the device.
        if (mBluetoothAdapter == null) {
            Toast.makeText(this, R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setFinishOnTouchOutside(false);//点击dialog外不关闭
        //初始化handler
        mHandler = new Handler();
        initView();//初始化view
        // Must run in onCreate, because onResume calls scanLeDevice and addConnectedDevices, which
        // use deviceList, the maps and the adapter.
        populateList();//初始化设备adapter
    }


    // 初始化view
    private void initView() {
        mEmptyList = findViewById(R.id.empty);

        tvSearch = findViewById(R.id.tv_search_tip);
        ivSearch = findViewById(R.id.iv_search);
        ivClose = findViewById(R.id.close);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "ivSearch clicked  " + mScanning);
                // While a scan is running the icon tap does nothing, so a second tap cannot
                // restart the scan or reset its stop timer.
                if (!mScanning){
                    scanLeDevice(true);
                    mEmptyList.setVisibility(View.VISIBLE);//设置空的提示
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvEnterCamera=findViewById(R.id.tv_enter_camera);
        // A missing "request" extra reads as 0, so the enter-camera link is shown unless a nonzero
        // request code is passed in. The link opens CameraActivity and closes this dialog without
        // setting a result.
        if (getIntent().getIntExtra("request",0)==0){
            tvEnterCamera.setVisibility(View.VISIBLE);
        }
        tvEnterCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(DeviceListActivity.this,CameraActivity.class));
                finish();
            }
        });

    }


    // 初始化ListView
    private void populateList() {
        Log.d(TAG, "populateList");
        //清空并重新初始化设备队列
        deviceList = new ArrayList<>();
        // 初始化设备队列
        devRssiValues = new HashMap<String, Integer>();
        // 初始化设备检测失败次数
        timeOutValues = new HashMap<String, Integer>();
        // The adapter wraps the new deviceList object. If deviceList is ever replaced with a
        // different object, the adapter must be rebuilt as well.
        deviceAdapter = new DeviceAdapter(this, deviceList);
        newDevicesListView = (ListView) findViewById(R.id.new_devices);
        newDevicesListView.setAdapter(deviceAdapter);
        // Tapping any row returns that entry through mDeviceClickListener.
        newDevicesListView.setOnItemClickListener(mDeviceClickListener);
    }

    //主动搜索远程设备
    private void addRemoteDevices() {
        // The send and the receive both do network I/O, so they run off the main thread. Any
        // addresses delivered as DataServerEvent are added by onRemoteDataReceive on the main
        // thread.
        Thread conThread = new Thread(new Runnable() {
            @Override
            public void run() {
                String str = "connection";
                RemoteConnection.getInstance().serverSend(str.getBytes());
                RemoteConnection.getInstance().serverReceiver();
            }
        });
        conThread.start();
    }


    // 将已连接的设备添加到设备列表中
    private void addConnectedDevices() {
        BluetoothAdapter mAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            // getConnectionState is called through reflection because it is not part of the public
            // BluetoothAdapter API. Bonded devices are checked only when the adapter reports
            // STATE_CONNECTED.
            Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState");
            method.setAccessible(true);
            int state = (int) method.invoke(mAdapter);
            if (state == BluetoothAdapter.STATE_CONNECTED) {
                Log.i("BLUETOOTH", "BluetoothAdapter.STATE_CONNECTED");
                Set<BluetoothDevice> devices = mAdapter.getBondedDevices();
                Log.i("BLUETOOTH", "devices:" + devices.size());
                // Each bonded device is tested with the reflective isConnected call, and only
                // connected ones with a matching name prefix are listed.
                for (BluetoothDevice device : devices) {
                    Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected");
                    method.setAccessible(true);
                    boolean isConnected = (boolean) isConnectedMethod.invoke(device);
                    if (isConnected) {
                        Log.i("BLUETOOTH", "connected:" + device.getName());
                        //判断设备是目标设备
                        if (device.getName() != null && (device.getName().startsWith("JCROBOT")
                                || device.getName().startsWith("JCRGIMBAL") || device.getName().startsWith("STABILIZER"))) {
                            // These are added without an RSSI or timeout entry. getView then shows
                            // no RSSI for them, and the timer starts their counter at 0.
                            deviceList.add(device);
                            deviceAdapter.notifyDataSetChanged();
                            mEmptyList.setVisibility(View.GONE); //设置空提示
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any reflection or invocation failure is only logged, and the list keeps whatever was
            // added up to that point.
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // 展示已经连接到的设备
        scanLeDevice(true);
        // Connected devices are listed right away, since they may not show up in a BLE scan.
        addConnectedDevices();
        addRemoteDevices();
        // Starts the timer whose mode 5 events drive getRefreshedSignal. onStop cancels it.
        RefreshSignal();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The scan is stopped first, so late callbacks do not refill the list while it is being
        // cleared.
        scanLeDevice(false);
        deviceAdapter = null;
        deviceList.clear();
        timeOutValues.clear();
        devRssiValues.clear();
        // 重新设置ListView
        deviceAdapter = new DeviceAdapter(this, deviceList);
        newDevicesListView.setAdapter(deviceAdapter);
    }

    // 远程连接结果接口回调
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteDataReceive(DataServerEvent event) {
        // Bytes are decoded with the platform default charset. The string is compared by value, so
        // the same address reported twice is listed once.
        if (!deviceList.contains(new String(event.getData()))) {
            deviceList.add(new String(event.getData()));
            deviceAdapter.notifyDataSetChanged();
            mEmptyList.setVisibility(View.GONE); //设置空提示
        }
    }

    // 搜索到一个设备的回调，可以展示在界面上
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, byte[] scanRecord) {
            // Scan hits are filtered here before any UI work. Only accepted devices are posted to
            // the UI thread, because addDevice changes the list, the maps and views.
            ScanRecord manufData = ScanRecord.parseFromBytes(scanRecord);
            Log.d(TAG, "device name:" + device.getName() + "\n   manufactor data:" + manufData);
            // When manufacturer-specific data under id 89 is present, it alone decides: its bytes
            // as text must start with "JC". The name prefixes are not checked in this case.
            if (manufData.getManufacturerSpecificData(89) != null) {
                byte[] value = manufData.getManufacturerSpecificData(89);
                String str = new String(value);
                if (!str.startsWith("JC"))
                    return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addDevice(device, rssi);
                    }
                });
            } else {
                // Without that data, the device is accepted only when it has a name starting with
                // one of the three prefixes. Unnamed devices are dropped.
                if (device.getName() == null || (!device.getName().startsWith("JCROBOT")
                        && !device.getName().startsWith("JCRGIMBAL") && !device.getName().startsWith("STABILIZER")))
                    return;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        addDevice(device, rssi);
                    }
                });
            }
        }
    };


    private void addDevice(BluetoothDevice device, int rssi) {
        // The loop below skips String entries and finds an existing device by address. A match
        // resets its miss counter so the timer does not drop it.
        boolean deviceFound = false;
        // 遍历设备列表，看看这个设备时候已经添加过，如果已经添加了，就直接更新质量
        for (Object o : deviceList) {
            if (!(o instanceof BluetoothDevice))
                continue;
            BluetoothDevice listDev = (BluetoothDevice) o;
            if (listDev.getAddress().equals(device.getAddress())) {
                deviceFound = true;
                timeOutValues.put(listDev.getAddress(), 0);
                break;
            }
        }

        if (devRssiValues.containsKey(device.getAddress())) {
            // An exponential average that keeps 92% of the old value. For example, an old -60 and
            // a new -80 give -4.8*... more exactly 0.08*-80 + 0.92*-60 = -61.6, which the int cast
            // truncates toward zero to -61.
            devRssiValues.put(device.getAddress(), (int) (0.08 * rssi + 0.92 * devRssiValues.get(device.getAddress())));
        } else {
            devRssiValues.put(device.getAddress(), rssi);
        }
        // 添加新的设备，更新列表并设置设备的质量信息
        if (!deviceFound) {
            deviceList.add(device);
            timeOutValues.put(device.getAddress(), 0);
            mEmptyList.setVisibility(View.GONE); //设置空提示
            deviceAdapter.notifyDataSetChanged();
        } else {
            if (deviceList.size() > 0) {
                // BluetoothDevice.equals compares addresses, so indexOf finds the stored entry
                // even when the callback passes a different object for the same device.
                int i = deviceList.indexOf(device);
                updateView(i, device);
            }
        }
    }

    /**
     * Miss count per MAC address: addDevice resets it to 0 and each mode 5 timer event adds one.
     */
    private Map<String, Integer> timeOutValues;

    //检查设备信号是否超出范围
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getRefreshedSignal(TimerIntervalEvent event) {
        // Handles only timer events with mode 5, on the main thread. A device's
        // counter grows by one per event and addDevice resets it to 0. Once the counter passes 30
        // the device is removed, on the 32nd event without a sighting. Remote address strings
        // never time out.
        if (event.getMode() == 5) {
            Iterator<Object> iterator = deviceList.iterator();
            while (iterator.hasNext()) {
                final Object o = iterator.next();
                if (o instanceof BluetoothDevice) {
                    int timeOutCount = 0;
                    if (timeOutValues.get(((BluetoothDevice) o).getAddress()) != null) {
                        timeOutCount = timeOutValues.get(((BluetoothDevice) o).getAddress());
                    }
                    if (timeOutCount > 30) {
                        iterator.remove();
                        // This handler already runs on the main thread, so runOnUiThread runs the
                        // refresh right away instead of posting it for later.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                deviceAdapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        timeOutValues.put(((BluetoothDevice) o).getAddress(), (int) (timeOutCount + 1));
                    }
                }
            }
        }
    }

    @Override
    public void onAttachedToWindow() {//设置为底部全屏的dialog
        super.onAttachedToWindow();
        View decorView = getWindow().getDecorView();
        WindowManager.LayoutParams wl = (WindowManager.LayoutParams) decorView.getLayoutParams();
        // Pins the dialog window to the bottom, full width and half the screen height. This has to
        // happen once the decor view is attached, because its layout params exist only from then
        // on.
        wl.gravity = Gravity.BOTTOM;
        wl.width = WindowManager.LayoutParams.MATCH_PARENT;
        wl.height = ScreenUtil.getScreenHeight() / 2;
        getWindowManager().updateViewLayout(decorView, wl);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the scan and cancels the timer in onStop. onPause has already stopped the scan, so
        // this also covers a scan started after onPause.
        mBluetoothAdapter.stopLeScan(mLeScanCallback);
        RxTimerUtil.cancelInterval();

    }

    // 列表项点击，返回所选设备
    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            Bundle bundle = new Bundle();
            // For a device entry, its address goes under BluetoothDevice.EXTRA_DEVICE and the
            // device is also passed to Device.setBluetoothDevice. For a remote entry, the string
            // goes under "address".
            if (deviceList.get((int) position) instanceof BluetoothDevice) {
                BluetoothDevice device = (BluetoothDevice) deviceList.get(position);
                Device.setBluetoothDevice(device);
                bundle.putString(BluetoothDevice.EXTRA_DEVICE, device.getAddress());
                Log.e(TAG, "" + ((BluetoothDevice) device).getAddress());
            } else {
                bundle.putString("address", (String) deviceList.get((int) position));
            }
            // 更新搜索状态
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            // The caller receives RESULT_OK with exactly one of the two keys set, depending on the
            // entry type.
            setResult(Activity.RESULT_OK, intent);
            finish();//退出当前的activity
        }
    };

    private BluetoothAdapter mBluetoothAdapter;

    /**
     * 搜索设备，并通过回调在界面上显示
     */
    @SuppressLint("NewApi")
    private void scanLeDevice(final boolean enable) {
        Log.d(TAG, "scanLeDevice  " + enable);
        // Clears any pending stop runnable, so an earlier scan's timer cannot stop a newly started
        // scan or reset the search views.
        mHandler.removeCallbacksAndMessages(null);
        if (enable) {//扫描蓝牙设备
            // After SCAN_PERIOD milliseconds the scan is stopped. If nothing was found, the search
            // icon and tip come back so the user can tap to scan again.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mScanning = false;
                    // 更新搜索状态
                    mBluetoothAdapter.stopLeScan(mLeScanCallback);
                    if (deviceList.size() == 0) {
                        ivSearch.setVisibility(View.VISIBLE);
                        tvSearch.setVisibility(View.VISIBLE);
                        mEmptyList.setVisibility(View.GONE); //设置空提示
                    }

                }
            }, SCAN_PERIOD);

            // mScanning is set before the scan starts and cleared on every stop path. The search
            // icon's tap handler reads this flag.
            mScanning = true;
            //搜索蓝牙设备
            mBluetoothAdapter.startLeScan(mLeScanCallback);
            tvSearch.setVisibility(View.GONE);
            ivSearch.setVisibility(View.GONE);
        } else { // 停止搜索
            mScanning = false;
            // 更新搜索状态
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        Log.d(TAG, "scanLeDevice function exit");
    }

    /**
     * 启动定时器，定时检查设备信号是否超时
     */
    private void RefreshSignal() {
        // The arguments 100 and 5 go to RxTimerUtil.interval; getRefreshedSignal acts only on
        // events whose mode is 5.
        RxTimerUtil.interval(100, 5);
    }


    /**
     * Masking with 0xff maps each signed byte to 0..255 before formatting, and single hex digits
     * get a leading 0. For example, the bytes -1 and 10 become "ff0a". Null or empty input returns
     * null.
     */
    private static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xff;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        return stringBuilder.toString();
    }

    /**
     * 通过设备的MAC显示当前设备的RSSI在listview里面
     */
    public void updateView(int index, BluetoothDevice device) {        //得到第一个可显示控件的位置，
        // Updates just the RSSI text of one row in place, without rebinding the whole list. The
        // list index minus the first visible position gives the child index among the views on
        // screen.
        int visiblePosition = newDevicesListView.getFirstVisiblePosition();
        //只有当要更新的view在可见的位置时才更新，不可见时，跳过不更新
        if (index - visiblePosition >= 0) {
            //得到要更新的item的view
            View view = newDevicesListView.getChildAt(index - visiblePosition);
            // The lookup does not return null here, because addDevice stores this address's RSSI
            // just before it calls updateView.
            int rssi = devRssiValues.get(device.getAddress());
            // getChildAt returns null when the row lies below the visible area, and in that case
            // nothing is updated.
            if (view == null) return;
            ((TextView) view.findViewById(R.id.rssi)).setText(String.valueOf("Rssi = " + rssi + " dBm"));
        }
    }
}

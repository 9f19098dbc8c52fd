/*
 * Drives a Bluetooth LE gimbal search page. It runs a permission chain, scans for devices whose
 * advertised data or name match fixed prefixes, lists them, connects the picked one through
 * DeviceManageService and opens CameraActivity. Scan results flow from the LeScanCallback through
 * a filter thread to the main handler and then to addDevice, which appends to deviceList, the list
 * that DeviceAdapter reads. Page state rests on shared fields: mScanning, deviceList with its RSSI
 * map, and view references that the UA2 style sets only while its popup is open, which is why most
 * view code checks for null. The layouts, animations and views that exist all follow Style.style.
 * onViewCreated must run populateList before initView, and onResume registers the service event
 * handler that moves the page between the connected and unconnected states.
 */
package com.alnovel.android.smoothcam.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.config.VersionManager;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayConnection;
import com.alnovel.android.smoothcam.event.BackChangeEvent;
import com.alnovel.android.smoothcam.event.TimerIntervalEvent;
import com.alnovel.android.smoothcam.event.WindowEvent;
import com.alnovel.android.smoothcam.function.publictool.SearchViewAnimation;
import com.alnovel.android.smoothcam.function.publictool.Style;
import com.alnovel.android.smoothcam.function.welcome.PuctureRollUA2;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.tool.StateInformation;
import com.alnovel.android.smoothcam.util.RxTimerUtil;
import com.alnovel.android.smoothcam.view.LoadingDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

import utils.sys.AppUtil;
import utils.sys.ScanRecord;
import utils.sys.ToastUtil;

/**
 * 设备搜索Fragment
 */
@SuppressLint("WrongConstant")
@RuntimePermissions
public class DeviceConnectFragment extends Fragment {

    /**
     * 侦听安卓父组件状态改变侦听器
     */
    public interface OnStatusChangeListener {
        /**
         * Receives 0 when a scan starts, 1 when a scan ends with devices listed, 2 when it ends
         * with none, and 3 when the page resumes.
         */
        void onStatusChanged(int status);
    }

    public static final String TAG = "_______________Fragment";

    /**
     * Taken from BluetoothManager in onCreate and used to start and stop LE scans;
     * addConnectedDevices and clickSearch read BluetoothAdapter.getDefaultAdapter() instead.
     */
    private BluetoothAdapter mBluetoothAdapter;
    /**
     * Scan results in display order. It is created once in populateList and shared by every
     * DeviceAdapter made later, so clear() in scanLeDevice or onPause empties what the list view
     * shows.
     */
    private List<BluetoothDevice> deviceList;
    private DeviceAdapter deviceAdapter;
    /**
     * Main-thread handler made in onCreate; it times the end of a scan and carries results from
     * worker threads to addDevice.
     */
    private Handler mHandler;
    /**
     * The handler onResume registers, registered again when this becomes the page in front.
     */
    private DeviceManageService.eventHandler mEventHandler;
    private View view;
    /**
     * Set true just before startLeScan and false on stop. While it is false addDevice drops new
     * devices, and while it is true changeViewStatus returns without touching the UI.
     */
    private boolean mScanning; // 是否正在扫描
    private boolean shouldStart;
    private boolean hasStarted;
    private boolean inFragment;
    /**
     * Gate for onLeScan. Each TimerIntervalEvent sets it and each addDevice call clears it, so
     * results pass only after a tick has arrived.
     */
    private boolean timeToAdd;
    /**
     * The first search in KB or UA1 style plays three separate rotations, one per icon; later
     * searches use rotateSecondAnim for all three icons.
     */
    private boolean first = true;
    private ListView devicesListView;
    private LinearLayout lyout;
    private LinearLayout parentlayout;
    /**
     * scanRunnable is posted this many milliseconds after a scan starts, which ends the scan.
     */
    private static final long SCAN_PERIOD = 5000; // 搜索周期
    private static final int REQUEST_ENABLE_BT = 1; // 打开蓝牙请求码
    private static final int REQUEST_ENABLE_GPS = 2;
    /**
     * Loading dialog built lazily by checkDialog. It is dismissed by connection reports, by
     * onStop, by a tap on a linked row and by the 8 s countdown.
     */
    private LoadingDialog tips;
    private TextView tvHint;
    private Button butSearchAgain;
    private Button tvEnterCamera;
    LocationManager locationManager;
    /**
     * Holds at most one pending disconnect countdown, because checkDialog cancels the old timer
     * before scheduling a new one.
     */
    private Timer timer;
    /**
     * Both maps are keyed by device address: a smoothed RSSI per device, and a counter that is
     * reset to 0 each time a listed device is seen again. Both are cleared together with
     * deviceList.
     */
    private Map<String, Integer> devRssiValues, timeOutValues;
    private OnStatusChangeListener mListener; // 父组件状态改变侦听器
    private boolean hasEntered;       // true once permissions were requested on window focus
    private View viewItem;            // connected device item
    private TextView name;
    private TextView address;
    private ImageView viewadv;
    private ImageView view1;
    private ImageView view2;
    private ImageView viewf;
    private Animation rotateFirstAnim;
    private Animation rotateFirstAnim1;
    private Animation rotateFirstAnim2;
    private Animation rotateSecondAnim;
    private Animation inAnim;                //show
    private Animation outAnim;               //off
    private LinearLayout hideview;
    /**
     * Assigned only for styles other than KB, UA1 and UA2. It stays null for those three styles,
     * so actionNomal does nothing there.
     */
    private SearchViewAnimation searchViewAinam;
    private PuctureRollUA2 picua2;
    private PopupWindow window;
    private ImageView iview_search;
    /**
     * True while the UA2 search icon spins. It blocks a second tap on that icon from starting
     * another search.
     */
    private boolean ua2_search;
    /**
     * Root of the UA2 popup. It is non-null only from initpupopWindow until hidePupopWidow clears
     * it.
     */
    private View ua2_view;

    private Runnable scanRunnable = new Runnable(){
        @Override
        public void run(){
            // Runs SCAN_PERIOD after scanLeDevice(true) posted it. It stops the scan, shows the
            // search button again, and reports status 1 or 2 with the matching animation,
            // depending on whether any device was listed.
            Log.i(TAG, "fx scanRunnable");
            scanLeDevice(false);
            butSearchAgain.setVisibility(View.VISIBLE);
            // The enter-camera button comes back only when no link is up.
            if (!DeviceManageService.isConnected()) tvEnterCamera.setVisibility(View.VISIBLE);
            if (deviceList.size() == 0) {
                searchAinaAction(1);
                if (tvHint != null) tvHint.setVisibility(View.VISIBLE);
                mListener.onStatusChanged(2); // 未找到设备
            } else {
                mListener.onStatusChanged(1); // 找到设备
                searchAinaAction(0);
            }
        }
    };

    /**
     * 启动信号刷新定时器
     */
    private void RefreshSignal() {
        // Started on each onResume and cancelled in onStop through RxTimerUtil.cancelInterval.
        RxTimerUtil.interval(100, 5);
    }

    /**
     * 动作1
     *
     * @param actionType
     */
    private void actionNomal(int actionType) {
        // Null for the KB, UA1 and UA2 styles, so only the remaining style's search view is driven
        // here.
        if (searchViewAinam == null)
            return;
        // Type 5 pauses the view's animation; every other type is passed through unchanged.
        if (actionType == 5) {
            searchViewAinam.onPause();
        } else {
            searchViewAinam.start_search_sucess(actionType);
        }
    }

    /**
     * 动作内容2
     *
     * @param actionType
     */
    private void actionKB(int actionType) {
        // viewadv and its three companion icons are found only in KB and UA1 styles; other styles
        // return here.
        if (viewadv == null)
            return;
        switch (actionType) {
            case 0: // device found
            case 1: //no deivece
            case 2: //connect
                // Switches only while the result icon is hidden, so repeated result calls do not
                // restart the fade animations.
                if (viewadv.getVisibility() == View.INVISIBLE || viewadv.getVisibility() == View.GONE) {
                    viewadv.setVisibility(View.VISIBLE);
                    viewadv.startAnimation(inAnim);
                    view1.setVisibility(View.INVISIBLE);
                    view2.setVisibility(View.INVISIBLE);
                    viewf.setVisibility(View.INVISIBLE);
                    view1.clearAnimation();
                    view2.clearAnimation();
                    viewf.clearAnimation();
                    view1.startAnimation(outAnim);
                    view2.startAnimation(outAnim);
                    viewf.startAnimation(outAnim);
                    // In KB style the list_view_posion layout is hidden while the result icon
                    // shows, and it is shown again by searches after the first.
                    if (Style.style == Style.styles.KB) hideview.setVisibility(View.GONE);

                }
                break;
            case 3://search
                // Reverses cases 0 to 2: it hides the result icon and shows the three rotating
                // icons, but only when the result icon is currently visible.
                if (viewadv.getVisibility() == View.VISIBLE) {
                    viewadv.setVisibility(View.INVISIBLE);
                    viewadv.startAnimation(outAnim);
                    view1.setVisibility(View.VISIBLE);
                    view2.setVisibility(View.VISIBLE);
                    viewf.setVisibility(View.VISIBLE);
                    if (first) {
                        view1.startAnimation(rotateFirstAnim);
                        view2.startAnimation(rotateFirstAnim1);
                        viewf.startAnimation(rotateFirstAnim2);
                        first = false;
                    } else {
                        view1.startAnimation(rotateSecondAnim);
                        view2.startAnimation(rotateSecondAnim);
                        viewf.startAnimation(rotateSecondAnim);
                        if (Style.style == Style.styles.KB) hideview.setVisibility(View.VISIBLE);

                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 动作UA2
     *
     * @param actionType
     */
    private void actionUA2(int actionType) {
        if (ua2_view == null || iview_search == null)
            return;
        // Type 3 starts the spin and marks a search in progress. Any other type stops the spin and
        // frees the search icon for another tap.
        if (3 == actionType) {
            ua2_search = true;
            // A fresh rotation animation is loaded for every search start.
            Animation rotateAnim = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_anim);
            iview_search.startAnimation(rotateAnim);
        } else {
            ua2_search = false;
            iview_search.clearAnimation();
        }
    }

    /**
     * 按当前样式执行搜索动画动作
     *
     * @param actionType
     */
    private void searchAinaAction(int actionType) {
        // Every handler is called. actionNomal and actionKB return at once when their views are
        // absent, and only the UA2 style runs actionUA2.
        actionNomal(actionType);
        actionKB(actionType);
        if (Style.style == Style.styles.UA2)
            actionUA2(actionType);
    }

    //获取已经连接上的设备
    private void addConnectedDevices() {
        // Runs on a worker thread started by clickSearch and showcamera. It reads the adapter's
        // connection state and each bonded device's isConnected through reflection. It lists any
        // bonded, connected device whose name starts with JCROBOT, JCRGIMBAL or STABILIZER.
        Log.i(TAG, "fx addConnectedDevices");
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        try {
            Method method = BluetoothAdapter.class.getDeclaredMethod("getConnectionState", (Class[]) null);
            method.setAccessible(true);
            // The bonded devices are walked only when this reports STATE_CONNECTED.
            int state = (int) method.invoke(mBluetoothAdapter, (Object[]) null);
            if (state == BluetoothAdapter.STATE_CONNECTED) {
                Log.i("BLUETOOTH", "BluetoothAdapter.STATE_CONNECTED");
                Set<BluetoothDevice> devices = mBluetoothAdapter.getBondedDevices();
                Log.i("BLUETOOTH", "devices:" + devices.size());
                for (BluetoothDevice device : devices) {
                    Method isConnectedMethod = BluetoothDevice.class.getDeclaredMethod("isConnected", (Class[]) null);
                    method.setAccessible(true);
                    boolean isConnected = (boolean) isConnectedMethod.invoke(device, (Object[]) null);
                    if (isConnected) {
                        Log.i("BLUETOOTH", "connected:" + device.getName());
                        if (device.getName() != null) {
                            if (device.getName().startsWith("JCROBOT") ||
                                    device.getName().startsWith("JCRGIMBAL") || device.getName().startsWith("STABILIZER")) {
                                final BluetoothDevice bonded = device;
                                // deviceList and the adapter are changed on the main handler
                                // because this method runs off the main thread.
                                mHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        deviceList.add(bonded);
                                        deviceAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any reflection failure only prints a stack trace, and the list is then built by the
            // scan alone.
            e.printStackTrace();
        }
    }

    // 将扫描到的设备添加到列表中
    private void addDevice(final BluetoothDevice device, int rssi) {
        // Runs on the main handler for each filtered scan result. It checks whether the address is
        // already listed and updates the smoothed RSSI. Then it either appends a new device, only
        // while scanning, or passes a known device to updateView.
        boolean deviceFound = false;

        if (device == null) return;
        // Closes the gate until the next TimerIntervalEvent, which throttles how often results
        // reach this method.
        timeToAdd = false;
        for (BluetoothDevice listDev : deviceList)
            if (listDev != null && listDev.getAddress().equals(device.getAddress())) {
                deviceFound = true;
                // A device seen again has its counter reset to 0.
                timeOutValues.put(listDev.getAddress(), 0);
                break;
            }

        if (devRssiValues.containsKey(device.getAddress())) {
            // Exponential smoothing that keeps 92% of the stored value. Example: stored -60 and
            // new -80 give -6.4 + -55.2 = -61.6, and the int cast truncates toward zero to -61.
            rssi = (int) (rssi * 0.08 + devRssiValues.get(device.getAddress()) * 0.92);
            devRssiValues.put(device.getAddress(), rssi);
        } else {
            devRssiValues.put(device.getAddress(), rssi);
        }

        // A detached fragment returns here, after the RSSI map has already been updated.
        if (getActivity() == null) return;
        if (!deviceFound) {
            // New devices that arrive after the scan stopped are dropped.
            if (mScanning) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An earlier result of the same device may have added it meanwhile.
                        if (deviceList.contains(device)) return;
                        deviceList.add(device);
                        deviceAdapter.notifyDataSetChanged();
                    }
                });
            }

        } else {
            // indexOf can return -1; updateView then computes a negative offset and returns.
            if (deviceList.size() > 0 && mScanning && devicesListView != null) {
                updateView(deviceList.indexOf(device), device);
            }
        }
    }

    // 未连接时更新界面状态
    private void changeViewStatus() {
        // Shows the not-connected state: the hint when nothing was found, the enter-camera button,
        // a hidden connected row and a visible list. It is called from onResume, on disconnected
        // or lost reports, and when the page becomes visible.
        Log.i(TAG, "fx changeViewStatus");
        // Leaves the UI alone during a live scan, because scanRunnable sets the UI when the scan
        // ends.
        if (mScanning) return;
        // The empty hint waits until the permission chain has begun on window focus.
        if (hasEntered)
            if (deviceList.size() == 0 && tvHint != null) tvHint.setVisibility(View.VISIBLE);
        tvEnterCamera.setVisibility(View.VISIBLE);
        if (viewItem != null) viewItem.setVisibility(View.GONE);
        // KB style keeps its current icon here; the other styles show the no-device animation.
        if (Style.style != Style.styles.KB) searchAinaAction(1);
        if (devicesListView != null) {
            devicesListView.setVisibility(View.VISIBLE);
        }
    }

    //进入相机加载圈，8s后仍在显示则断开连接
    private void checkDialog() {
        // Shows the loading dialog and starts an 8000 ms countdown. If the dialog is still up when
        // the countdown fires, it is dismissed, a retry toast is shown and the BLE link is
        // dropped.
        Log.i(TAG, "fx checkDialog");
        if (tips == null) tips = new LoadingDialog().builder(getContext());
        tips.show();
        // Cancelling first keeps only the newest countdown. A cancelled Timer cannot schedule
        // again, so a new one is made each time.
        if (timer != null) timer.cancel();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // The TimerTask runs on the Timer's own thread, so the toast is posted to the UI
                // thread.
                if (tips.isShowing()) {
                    tips.dismiss();
                    getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            ToastUtil.show(getContext(), R.string.tip_retry_connect);
                        }
                    });
                    DeviceManageService.getService().disconnectBleDevice(); //disconnect it
                }
            }
        }, 8000);
    }

    //参数 包含provider最佳的那个对象
    private Criteria getCriteria() {
        // Asks for a provider with medium accuracy, low power and no cost, with no speed, bearing
        // or altitude needed; getLocation passes it to getBestProvider.
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_MEDIUM); //设置为大致精度
        criteria.setSpeedRequired(false);//是不是要求速度
        criteria.setCostAllowed(false); //是不是允许有话费
        criteria.setBearingRequired(false); //是否要求方位
        criteria.setAltitudeRequired(false); //是否要求海拔
        criteria.setPowerRequirement(Criteria.POWER_LOW); //设置电源要求
        return criteria;
    }

    private void getLocation() {
        // Stores the last known position of the best enabled provider in StateInformation. It
        // returns quietly with no activity, no enabled provider, neither fine nor coarse location
        // granted, or no cached fix, and the stored coordinates then stay as they were.
        Context context = getActivity();
        if (context == null)   return;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Passing true limits the choice to providers that are currently enabled.
        String bestProvider = locationManager.getBestProvider(getCriteria(), true);
        if (bestProvider == null) return;
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
            return;
        Location location = locationManager.getLastKnownLocation(bestProvider);
        if (location == null)       return;
        StateInformation.Longitude = location.getLongitude();
        StateInformation.Latitude = location.getLatitude();
    }

    /**
     * 清除资源
     */
    private void hidePupopWidow() {
        // Closes the UA2 popup and nulls each view reference that pointed into it, so the null
        // checks elsewhere skip those views while the popup is gone. BackChangeEvent(2) pairs with
        // the BackChangeEvent(1) posted when the popup opens.
        if (window != null) {
            window.dismiss();
            window = null;
        }
        tvHint = null;
        devicesListView = null;
        name = null;
        address = null;
        viewItem = null;
        iview_search = null;
        ua2_view = null;
        ua2_search = false;
        EventBus.getDefault().post(new BackChangeEvent(2));
    }

    private void initListView(View view) {
        // Binds a list, either in the fragment layout or in the UA2 popup, to the current
        // deviceAdapter and the row click handler. deviceAdapter must already exist when this
        // runs.
        devicesListView = (ListView) view.findViewById(R.id.new_devices);
        devicesListView.setAdapter(deviceAdapter);
        devicesListView.setOnItemClickListener(mDeviceClickListener);
    }

    // 初始化视图控件
    private void initView() {
        // Wires the search and enter-camera buttons and builds deviceAdapter over deviceList.
        // Then, by Style.style, it binds the list and connected row (every style but UA2), the
        // rotating icons and animations (KB and UA1), the picture roll (UA2) or the search view
        // (the rest).
        butSearchAgain = (Button) view.findViewById(R.id.but_search_again);
        butSearchAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // From Android M on, a search needs coarse location granted; without it only a
                // toast is shown.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.show(getActivity(), R.string.request_location_permission);
                        return;
                    }
                }
                // UA2 searches from inside its popup, so this button only opens the popup.
                if (Style.style == Style.styles.UA2)
                    initpupopWindow();
                else
                    clickSearch();
            }
        });

        // Built before initListView below, which attaches it to the list.
        deviceAdapter = new DeviceAdapter(getContext(), deviceList);
        tvEnterCamera = (Button) view.findViewById(R.id.but_enter_camera);
        // In UA2 the list, hint and connected row live in the popup, so they stay null here.
        if (Style.style != Style.styles.UA2) {
            butSearchAgain.setBackgroundResource(Style.btn_search_back_drawable);
            butSearchAgain.setTextColor(Style.btn_search_text_color);
            tvHint = (TextView) view.findViewById(R.id.tv_hint);
            if (tvHint != null)
                tvHint.setTextColor(Style.search_hint_text_color);
            tvEnterCamera.setBackgroundResource(Style.btn_enter_back_drawable);
            initListView(view);
            viewItem = view.findViewById(R.id.item_connected);
            name = (TextView) view.findViewById(R.id.name);
            address = (TextView) view.findViewById(R.id.address);
            viewItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pauses the search animation before leaving for the camera.
                    searchAinaAction(5);
                    startActivity(new Intent(getContext(), CameraActivity.class));
                }
            });

            Button btnDisconnect = (Button) viewItem.findViewById(R.id.disconnect);
            btnDisconnect.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (DeviceManageService.isConnected())
                        DeviceManageService.getService().disconnectBleDevice();
                }
            });

        }
        tvEnterCamera.setTextColor(Style.btn_enter_text_color);
        tvEnterCamera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On M and later, camera, audio, storage and coarse location are checked in that
                // order, and the first one not granted shows its toast and stops. Below M the
                // camera opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.show(getActivity(), R.string.request_camera_permission);
                        return;
                    }
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.show(getActivity(), R.string.request_audio_permission);
                        return;
                    }
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.show(getActivity(), R.string.request_storage_permission);
                        return;
                    }
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.show(getActivity(), R.string.request_location_permission);
                        return;
                    }
                    // The loading dialog and its disconnect countdown start together with the
                    // camera screen.
                    checkDialog();
                    startActivity(new Intent(getContext(), CameraActivity.class));
                } else {
                    checkDialog();
                    startActivity(new Intent(getContext(), CameraActivity.class));
                }
            }
        });

        if (Style.style == Style.styles.KB || Style.style == Style.styles.UA1) {
            viewadv = (ImageView) view.findViewById(R.id.kb_icon_adv);
            view1 = (ImageView) view.findViewById(R.id.kb_icon_iback);
            view2 = (ImageView) view.findViewById(R.id.kb_icon_iback1);
            viewf = (ImageView) view.findViewById(R.id.kb_icon_ifront);
            rotateSecondAnim = AnimationUtils.loadAnimation(getContext(), R.anim.search_rotate_second);
            rotateSecondAnim.setInterpolator(new LinearInterpolator());

            rotateFirstAnim = AnimationUtils.loadAnimation(getContext(), R.anim.search_rotate_first);
            rotateFirstAnim1 = AnimationUtils.loadAnimation(getContext(), R.anim.search_rotate_first1);
            rotateFirstAnim2 = AnimationUtils.loadAnimation(getContext(), R.anim.search_rotate_first2);
            rotateFirstAnim.setInterpolator(new LinearInterpolator());
            outAnim = AnimationUtils.loadAnimation(getContext(), R.anim.search_fail_out);
            inAnim = AnimationUtils.loadAnimation(getContext(), R.anim.search_fail_in);
            hideview = (LinearLayout) view.findViewById(R.id.list_view_posion);
        } else if (Style.style == Style.styles.UA2) {
            searchViewAinam = null;
            // Four entries of the same drawable are handed to the picture roll.
            List<Integer> list = new ArrayList<>();
            list.add(R.drawable.ua2_icon_yuntai1);
            list.add(R.drawable.ua2_icon_yuntai1);
            list.add(R.drawable.ua2_icon_yuntai1);
            list.add(R.drawable.ua2_icon_yuntai1);
            picua2 = (PuctureRollUA2) view.findViewById(R.id.ua2_picture_roll);
            picua2.addPicture(list);
            picua2.prepare();
        } else
            searchViewAinam = (SearchViewAnimation) view.findViewById(R.id.seart_ciew_animation);
    }

    //初始化UA2 窗口
    private void initpupopWindow() {

        // Builds and shows the UA2 popup with its own list, hint, search icon and connected row. A
        // popup that is already showing is left as it is.
        if (window != null && window.isShowing()) return;
        EventBus.getDefault().post(new BackChangeEvent(1));
        ua2_view = LayoutInflater.from(getActivity()).inflate(R.layout.ua2_pupop_window, null, false);

        // The shared deviceAdapter is attached to the popup's list, so scan results appear there.
        initListView(ua2_view);

        ua2_view.setFocusable(true);
        ua2_view.setFocusableInTouchMode(true);

        // The constructor's focusable flag is overridden by setFocusable(false) below.
        window = new PopupWindow(ua2_view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setFocusable(false);
        window.setOutsideTouchable(false);
        window.setTouchable(true);

        window.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setAnimationStyle(R.style.showPopAnimation);
        // Anchored at the bottom of the fragment's root view.
        window.showAtLocation(view, Gravity.BOTTOM, 0, 0); //设置layout在PopupWindow中显示的位置

        ImageView icon = ((ImageView) ua2_view.findViewById(R.id.ua2_close_pup));

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hidePupopWidow();
            }
        });

        iview_search = ((ImageView) ua2_view.findViewById(R.id.ua2_icon_search));
        iview_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ua2_search blocks repeat taps; actionUA2 clears it once a search ends.
                if (!ua2_search) {
                    ua2_search = true;
                    clickSearch();
                }
            }
        });

        tvHint = (TextView) ua2_view.findViewById(R.id.tv_hint);
        tvHint.setVisibility(View.VISIBLE);

        viewItem = ua2_view.findViewById(R.id.rl_content);
        viewItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchAinaAction(5);
                startActivity(new Intent(getContext(), CameraActivity.class));
                hidePupopWidow();
            }
        });

        name = (TextView) ua2_view.findViewById(R.id.name);
        address = (TextView) ua2_view.findViewById(R.id.address);
        Button btnDisconnect = (Button) ua2_view.findViewById(R.id.disconnect);
        btnDisconnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeviceManageService.isConnected()) {
                    DeviceManageService.getService().disconnectBleDevice();
                }
            }
        });

        // With a link already up, the popup opens on the connected row instead of the list.
        if (DeviceManageService.isConnected()) {
            viewItem.setVisibility(View.VISIBLE);
            tvHint.setVisibility(View.GONE);
            devicesListView.setVisibility(View.GONE);
            name.setText(Device.getDevice().getName());
            address.setText(Device.getDevice().getAddress());
        }

    }

    private void populateList() {
        // 初始化设备列表、信号值以及超时值
        deviceList = new CopyOnWriteArrayList<BluetoothDevice>();
        // Called once from onViewCreated. The list is a CopyOnWriteArrayList; the maps are plain
        // HashMaps used on the main thread by addDevice, scanLeDevice and onPause.
        devRssiValues = new HashMap<String, Integer>();
        timeOutValues = new HashMap<String, Integer>();
    }

    // 扫描可用设备
    private void scanLeDevice(final boolean enable) {


        // true starts a search: searching animation, hint hidden, list and maps emptied, status 0,
        // buttons hidden outside UA2, scanRunnable posted, then the LE scan starts. false only
        // stops the scan and leaves UI updates to the caller.
        if (enable) {
            searchAinaAction(3);

            if (tvHint != null) tvHint.setVisibility(View.GONE);

            deviceList.clear();
            deviceAdapter.notifyDataSetChanged();
            timeOutValues.clear();
            devRssiValues.clear();

            mListener.onStatusChanged(0); // 正在扫描

            if (Style.style != Style.styles.UA2) {
                butSearchAgain.setVisibility(View.GONE);
                tvEnterCamera.setVisibility(View.INVISIBLE);
            }

            // mScanning turns true before startLeScan, so addDevice accepts the first results.
            mHandler.postDelayed(scanRunnable, SCAN_PERIOD);
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            // Stopping does not remove scanRunnable; onPause removes it separately.
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
    }

    // 点击搜索设备事件
    private void clickSearch() {
        // Drops any current link first. If Bluetooth is off it asks to enable it, and
        // onActivityResult scans on success. If network location is off it shows the location
        // dialog. Otherwise a scan starts unless one is already running.
        if (DeviceManageService.isConnected())
            DeviceManageService.getService().disconnectBleDevice();

        // 没有打开蓝牙先去打开蓝牙
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        } else if (!AppUtil.isNetworkLocEnable(getActivity())) {
            com.alnovel.android.smoothcam.config.LocationManager.showLocationDialog(getActivity());
        } else { // 打开蓝牙之后直接进行蓝牙搜索
            if (!mScanning) {
                if (DeviceManageService.isConnected()) {
                    DeviceManageService.getService().disconnectBleDevice();
                }
                if (viewItem != null)
                    viewItem.setVisibility(View.GONE);
                if (devicesListView != null)
                    devicesListView.setVisibility(View.VISIBLE);
                // The reflection lookup for already connected devices runs on its own thread,
                // alongside the scan.
                new Thread(new Runnable() {
                    public void run() {
                        addConnectedDevices(); // 添加已连接设备
                    }
                }).start();
                scanLeDevice(true);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only the enable-Bluetooth request. On RESULT_OK the scan starts 200 ms later on
        // a new Handler; otherwise a toast asks again.
        Log.i(TAG, "fx onActivityResult");
        if (requestCode != REQUEST_ENABLE_BT) {
            Log.e(TAG, "wrong request code");
            return;
        }
        try {
            if (resultCode == Activity.RESULT_OK) {
                Toast.makeText(getActivity(), R.string.bluetooth_opened,
                        Toast.LENGTH_SHORT).show();
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        scanLeDevice(true);// 0.2s后开启蓝牙搜索
                    }
                }, 200);
            } else {
                Log.d(TAG, "BT not enabled");
                Toast.makeText(getActivity(), R.string.bluetooth_request,
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }
    }

    /**
     * Start of the permission chain, run from onWindowFocusChanged. Once storage is granted,
     * location is requested, then audio, then camera, and a granted camera runs showcamera.
     */
    @NeedsPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showFile() {
        Log.i(TAG, "fx showFile");
        DeviceConnectFragmentPermissionsDispatcher.showLocWithPermissionCheck(this);
    }

    /**
     * Each rationale dialog in the chain resumes or cancels the pending request according to the
     * user's choice.
     */
    @OnShowRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showRationaleForFile(final PermissionRequest request) {
        Log.i(TAG, "fx showRationaleForFile");
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.file_permission_confirmation)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int button) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int button) {
                        request.cancel();
                    }
                })
                .show();
    }

    /**
     * A plain denial asks for storage again, so the chain does not advance until storage is
     * granted or never-ask is chosen.
     */
    @OnPermissionDenied(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showDeniedForFile() {
        Log.i(TAG, "fx showDeniedForFile");
        Toast.makeText(getActivity(), R.string.file_permission_not_granted, Toast.LENGTH_SHORT)
                .show();
        DeviceConnectFragmentPermissionsDispatcher.showFileWithPermissionCheck(this);
    }

    /**
     * Never-ask only shows a toast; the chain ends here, and location, audio and camera are not
     * requested.
     */
    @OnNeverAskAgain(Manifest.permission.WRITE_EXTERNAL_STORAGE)
    void showNeverAskForFile() {
        Log.i(TAG, "fx showNeverAskForFile");
        Toast.makeText(getActivity(), R.string.file_permission_not_granted, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Runs once both location permissions are granted, then moves on to audio.
     */
    @NeedsPermission({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showLoc() {
        Log.i(TAG, "fx showLoc");
        DeviceConnectFragmentPermissionsDispatcher.showAudioWithPermissionCheck(this);
    }

    @OnShowRationale({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showRationaleForLoc(final PermissionRequest request) {
        Log.i(TAG, "fx showRationaleForLoc");
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.location_permission_confirmation)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int button) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int button) {
                        request.cancel();
                    }
                })
                .show();
    }

    /**
     * A location denial asks for location again.
     */
    @OnPermissionDenied({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showDeniedForLoc() {
        Log.i(TAG, "fx showDeniedForLoc");
        Toast.makeText(getActivity(), R.string.location_permission_not_granted, Toast.LENGTH_SHORT)
                .show();
        DeviceConnectFragmentPermissionsDispatcher.showLocWithPermissionCheck(this);
    }

    @OnNeverAskAgain({Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION})
    void showNeverAskForLoc() {
        Log.i(TAG, "fx showNeverAskForLoc");
        Toast.makeText(getActivity(), R.string.location_permission_not_granted, Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * Audio granted moves on to camera.
     */
    @NeedsPermission(Manifest.permission.RECORD_AUDIO)
    void showAudio() {
        Log.i(TAG, "fx showAudio");
        DeviceConnectFragmentPermissionsDispatcher.showCameraWithPermissionCheck(this);
    }

    @OnShowRationale(Manifest.permission.RECORD_AUDIO)
    void showRationaleForAudio(final PermissionRequest request) {
        Log.i(TAG, "fx showRationaleForAudio");
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.audio_permission_confirmation)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int button) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int button) {
                        request.cancel();
                    }
                })
                .show();
    }

    /**
     * An audio denial asks again without a toast.
     */
    @OnPermissionDenied(Manifest.permission.RECORD_AUDIO)
    void showDeniedForAudio() {
        Log.i(TAG, "fx showDeniedForAudio");
        DeviceConnectFragmentPermissionsDispatcher.showAudioWithPermissionCheck(this);
    }

    /**
     * Never-ask for audio ends the chain without any message.
     */
    @OnNeverAskAgain(Manifest.permission.RECORD_AUDIO)
    void showNeverAskForAudio() {
    }

    /**
     * Last link of the chain: a granted camera leads to showcamera.
     */
    @NeedsPermission(Manifest.permission.CAMERA)
    void showCamera() {
        Log.i(TAG, "fx showCamera");
        showcamera();
    }

    /**
     * Stores the location, then after 200 ms repeats clickSearch's Bluetooth and location checks.
     * When both pass, non-UA2 styles start searching at once, while UA2 waits for its popup.
     */
    private void showcamera() {
        getLocation();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    Log.i(TAG, "onClick - BT not enabled yet");
                    Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                } else if (!AppUtil.isNetworkLocEnable(getActivity())) {
                    com.alnovel.android.smoothcam.config.LocationManager.showLocationDialog(getActivity());
                } else { // 打开蓝牙之后直接进行蓝牙搜索
                    if (Style.style != Style.styles.UA2) {
                        new Thread(new Runnable() {
                            public void run() {
                                addConnectedDevices(); // 添加已连接设备
                            }
                        }).start();
                        scanLeDevice(true);
                    }
                }
            }
        }, 200);
    }

    /**
     * A camera denial asks for camera again.
     */
    @OnPermissionDenied(Manifest.permission.CAMERA)
    void showDeniedForCamera() {
        Log.i(TAG, "fx showDeniedForCamera");
        Toast.makeText(getActivity(), R.string.camera_permission_not_granted, Toast.LENGTH_SHORT)
                .show();
        DeviceConnectFragmentPermissionsDispatcher.showCameraWithPermissionCheck(this);
    }

    @OnShowRationale(Manifest.permission.CAMERA)
    void showRationaleForCamera(final PermissionRequest request) {
        Log.i(TAG, "fx showRationaleForCamera");
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.camera_permission_confirmation)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int button) {
                        request.proceed();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int button) {
                        request.cancel();
                    }
                })
                .show();
    }

    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void showNeverAskForCamera() {
        Log.i(TAG, "fx showNeverAskForCamera");
        Toast.makeText(getActivity(), R.string.camera_permission_not_granted, Toast.LENGTH_SHORT)
                .show();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement OnStatusChangeListener. Any other host makes attach
        // throw, and a valid host is stored for the status callbacks.
        if (!(context instanceof OnStatusChangeListener)) {
            throw new RuntimeException(context.toString() + " must implement OnPositionChangeListener");
        }
        mListener = (OnStatusChangeListener) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i(TAG, "onCreate");
        // Registered here and unregistered in onDestroy, so the @Subscribe methods receive events
        // only between those two calls.
        EventBus.getDefault().register(this);
        // 检测是否支持BLE
        if (!getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)) {
            // A device without BLE finishes the host activity, and the method goes on. A null
            // adapter also finishes the activity but returns before mHandler is made.
            Toast.makeText(getContext(), R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            getActivity().finish();
        }

        // 初始化蓝牙
        final BluetoothManager bluetoothManager = (BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE);
        mBluetoothAdapter = bluetoothManager.getAdapter();
        if (mBluetoothAdapter == null) {
            Toast.makeText(getContext(), R.string.ble_not_supported, Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return;
        }
        // Created on the main thread, so its posts run there.
        mHandler = new Handler();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // UA2 has its own layout. The other styles add the style's view to parentLinnearyout and
        // push the tip layout down by Style.prompt_height.
        if (Style.style == Style.styles.UA2) {
            view = inflater.inflate(R.layout.ua2_fragent_search_device, container, false);
        } else {
            view = inflater.inflate(R.layout.fragment_device_connect, container, false);
            parentlayout = (LinearLayout) view.findViewById(R.id.parentLinnearyout);
            View view1 = Style.getView(getActivity());
            parentlayout.addView(view1);
            lyout = (LinearLayout) view.findViewById(R.id.device_search_tip_layout);
            ViewGroup.MarginLayoutParams margin = (ViewGroup.MarginLayoutParams) lyout.getLayoutParams();
            margin.setMargins(0, Style.prompt_height, 0, 0);
            lyout.setLayoutParams(margin);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        Log.i(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        Log.i(TAG, "onDetach");
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i(TAG, "onPause");

        // Leaving the page stops the scan and its pending timeout and empties the list and maps. A
        // new DeviceAdapter over the same deviceList is set on the list if there is one, and then
        // the search animation pauses.
        inFragment = false;
        scanLeDevice(false);
        // Removing the pending scanRunnable keeps it from running after the page left, where it
        // would report a result for a scan that was stopped.
        mHandler.removeCallbacks(scanRunnable);
        deviceAdapter = null;
        deviceList.clear();
        timeOutValues.clear();
        devRssiValues.clear();
        deviceAdapter = new DeviceAdapter(getContext(), deviceList);
        if (devicesListView != null) devicesListView.setAdapter(deviceAdapter);
        searchAinaAction(5);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.i(TAG, "fx onRequestPermissionsResult");
        // Hands the results to the generated dispatcher, which calls the annotated granted, denied
        // or never-ask methods above.
        DeviceConnectFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void onResume() {
        super.onResume();

        // inFragment now lets scan results through and lets a connected report open the camera.
        inFragment = true;

        RefreshSignal();

        mListener.onStatusChanged(3); // 回到界面

        butSearchAgain.setVisibility(View.VISIBLE);
        // A live link shows the connected row; otherwise the page shows the not-connected view and
        // the no-device animation.
        if (DeviceManageService.isConnected()) {
            // If the service reports a link but no Device is set, the method returns here and
            // skips the handler registration below for this resume.
            if (Device.getDevice() == null) return;
            shouldStart = false;
            showConnectedDevice();
        } else {
            shouldStart = true;
            changeViewStatus();
            if (devicesListView != null) devicesListView.setVisibility(View.VISIBLE);
            searchAinaAction(1);
        }
        searchAinaAction(5);

        // Kept in mEventHandler so that setUserVisibleHint can register it again.
        DeviceManageService.registerEventHandler(mEventHandler = new DeviceManageService.eventHandler() {
            @Override
            public void eventReport(String str) {
                super.eventReport(str);
                // Reports are plain strings matched exactly; connecting, disconnecting and any
                // other text are ignored.
                switch (str) {
                    case "Ble device disconnected.":
                        // Each handled report switches to the UI thread before touching views or
                        // the dialog.
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                dismissDialog();
                                changeViewStatus();
                                Log.i(TAG, "device disconnected");
                            }
                        });
                        break;
                    case "Ble device connected.":
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                // 开始时延连接
                                MobileTimeDelayConnection.getInstance().startThread();

                                // 根据版本号更新mobile版本
                                VersionManager.getInstance().update(getContext());
                                // The camera opens only while the page is resumed, because onPause
                                // sets inFragment to false.
                                shouldStart = true;
                                if (inFragment)
                                    startActivity(new Intent(getActivity(), CameraActivity.class));
                            }
                        });
                        break;
                    case "Ble device connecting.":    // Ble连接正在建立
                        break;
                    case "Ble device disconnecting.":
                        break;
                    case "Ble device lost.":
                        getActivity().runOnUiThread(new Runnable() {
                            public void run() {
                                dismissDialog();
                                changeViewStatus();
                                Log.i(TAG, "device lost");
                            }
                        });
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * The service keeps one handler, and the setting page registers its own, so the page in front
     * holds it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // mEventHandler is null until the first onResume, so a visibility change before that does
        // nothing.
        if (isVisibleToUser && mEventHandler != null) {
            DeviceManageService.registerEventHandler(mEventHandler);
            // The page behind missed the service's reports, so it shows the link as it is now.
            if (!DeviceManageService.isConnected()) changeViewStatus();
            else if (Device.getDevice() != null) showConnectedDevice();
        }
    }

    /**
     * The connected gimbal's row in place of the scan list.
     */
    private void showConnectedDevice() {
        // The list becomes INVISIBLE and keeps its space, while the hint becomes GONE. Name and
        // address come from Device.getDevice(), which every caller checks for null first.
        if (devicesListView != null) devicesListView.setVisibility(View.INVISIBLE);
        if (tvHint != null) tvHint.setVisibility(View.GONE);
        tvEnterCamera.setVisibility(View.VISIBLE);
        if (viewItem != null) {
            viewItem.setVisibility(View.VISIBLE);
            name.setText(Device.getDevice().getName());
            address.setText(Device.getDevice().getAddress());
        }
        // Type 0 shows the result icon and stops the search spin.
        searchAinaAction(0);
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i(TAG, "onStop");
        // Dismisses the loading dialog and stops the signal timer that onResume started.
        hasStarted = false;
        dismissDialog();
        RxTimerUtil.cancelInterval();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // populateList must run first, because initView builds deviceAdapter over deviceList.
        populateList();
        initView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGimInfo(CommProtocolCmd.appPush appPush) {
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void getRefreshedSignal(TimerIntervalEvent event) {
        // Opens the gate that onLeScan checks; addDevice closes it again.
        timeToAdd = true;
        event.getMode();
    }

    public void updateView(int index, BluetoothDevice device) {
        if (device == null) return;
        Log.i(TAG, "fx updateView");
        // The row's child index is its list position minus the first visible position. Example:
        // index 7 with first visible 4 gives child 3, while a row scrolled above the screen gives
        // a negative offset and returns.
        int offset = index - devicesListView.getFirstVisiblePosition();
        if (offset < 0) return;
        View itemView = devicesListView.getChildAt(offset);
        if (itemView == null) return;
    }

    /**
     * Row views cached in each recycled row's tag by DeviceAdapter.getView.
     */
    private class ViewHolder {
        private TextView tvname;
        private TextView tvadd;
        private TextView tvpaired;
        private TextView tvrssi;
        private TextView tvip;
        private ImageView ivrssi;
    }

    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
            // Results are dropped while the gate is closed or while the page is paused.
            if (!timeToAdd) return;
            if (!inFragment) return;
            // Parsing and addDevice run on a fresh thread per result, not on the scan callback
            // thread. That is why addDevice posts its list change and adapter refresh through
            // runOnUiThread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    ScanRecord advRecord = ScanRecord.parseFromBytes(scanRecord);
                    // A record that cannot be parsed is skipped.
                    if (advRecord == null) return;                        //parse failed,skip
                    // With manufacturer data under id 0x59, its bytes read as a platform-charset
                    // string must start with JC. Without that data, the device name must start
                    // with one of the three prefixes also used in addConnectedDevices.
                    if (advRecord.getManufacturerSpecificData(0x59) != null) {
                        byte[] manufatureData = advRecord.getManufacturerSpecificData(0x59);
                        String devicNamePrefix = new String(manufatureData);
                        if (!devicNamePrefix.startsWith("JC")) return;
                    } else {
                        if (device == null || device.getName() == null || device.getAddress() == null) return;
                        boolean isJCRDevice = device.getName().startsWith("JCROBOT") || device.getName().startsWith("JCRGIMBAL") || device.getName().startsWith("STABILIZER");
                        if (!isJCRDevice) return;
                    }
                    // addDevice runs on the main handler.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            addDevice(device, rssi);
                        }
                    });
                }
            }).start();
        }
    };

    private AdapterView.OnItemClickListener mDeviceClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
            // On M and later a tap needs camera, audio and storage. The tapped device becomes
            // Device's selection. If no usable link is up, it is connected and the loading dialog
            // starts; a link to a device with a known prefix opens the camera at once.
            Log.i(TAG, "fx mDeviceClickListener");

            // Any exception thrown in these steps is caught, and the tap then has no further
            // effect.
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.show(getActivity(), R.string.request_camera_permission);
                        return;
                    }
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.show(getActivity(), R.string.request_audio_permission);
                        return;
                    }
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        ToastUtil.show(getActivity(), R.string.request_storage_permission);
                        return;
                    }
                }

                // position indexes deviceList, the same list the adapter shows.
                final BluetoothDevice device = deviceList.get(position);
                if (device == null) return;

                Device.setBluetoothDevice(device); // 选定一个蓝牙连接设备
                Log.i(TAG, device.getAddress());
                // When there is no link, or the selection has no name, the service is started if
                // it is absent and the selected address is connected.
                if (!DeviceManageService.isConnected() || Device.getDevice().getName() == null) {
                    if (DeviceManageService.getService() == null)
                        getActivity().startService(new Intent(getActivity(), DeviceManageService.class));//If the service has not been opened, open it
                    if (Device.getDevice() == null) {
                        checkDialog();
                        return;
                    }
                    boolean ret = DeviceManageService.getService().connectBLEDevice(Device.getDevice().getAddress());
                    // On true the dialog and its 8 s countdown wait for a connected report; on
                    // false a failure toast is shown.
                    if (ret) {
                        checkDialog();
                    } else {
                        Log.d(TAG, "m_uart_service.connect(deviceAddress) == false");
                        Toast.makeText(getActivity(), R.string.connect_fail, Toast.LENGTH_SHORT).show();
                    }
                }
                else if (Device.getDevice().getName().startsWith("JCROBOT") || Device.getDevice().getName().startsWith("JCRGIMBAL") || Device.getDevice().getName().startsWith("STABILIZER")) {
                    // Already linked: the page goes straight to the camera and closes the UA2
                    // popup.
                    dismissDialog();
                    startActivity(new Intent(getActivity(), CameraActivity.class));
                    if (Style.style == Style.styles.UA2) hidePupopWidow();
                }
            } catch (Exception e) {
            }
        }
    };

    private void dismissDialog() {
        Log.i(TAG, "fx dismissDialog");
        if (tips != null) tips.dismiss();
    }

    /**
     * Shows BluetoothDevice rows with name, address and either the paired tag or the signal icon,
     * and text rows for other items. Any other item must be a CharSequence, because getView casts
     * it.
     */
    class DeviceAdapter extends BaseAdapter {
        Context context;
        /**
         * Held by reference, so changes to deviceList appear after notifyDataSetChanged.
         */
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
        public Object getItem(int i) {
            return items.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The id is the position, so ids shift when the list changes.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Recycled rows reuse the holder stored in their tag.
            if (view != null)
                holder = (ViewHolder) view.getTag();
            else {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.device_connect_item2, null);
                holder.tvname = (TextView) view.findViewById(R.id.name);
                holder.tvadd = (TextView) view.findViewById(R.id.address);
                holder.tvpaired = (TextView) view.findViewById(R.id.paired);
                holder.tvip = (TextView) view.findViewById(R.id.tv_ip);
                holder.ivrssi = (ImageView) view.findViewById(R.id.iv_rssi);
                view.setTag(holder);
            }
            if (items.get(i) instanceof BluetoothDevice) {
                holder.tvadd.setVisibility(View.VISIBLE);
                holder.tvname.setVisibility(View.VISIBLE);
                holder.tvpaired.setVisibility(View.VISIBLE);
                BluetoothDevice device = (BluetoothDevice) items.get(i);
                holder.tvadd.setText(device.getAddress());
                holder.tvname.setText(device.getName());
                // Bonded devices show the paired tag in place of the signal icon.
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
                holder.tvip.setText((CharSequence) items.get(i));
            }
            return view;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWindowFocusChanged(WindowEvent event) {
        // The first focus gain starts the permission chain, only once. hasEntered then also lets
        // changeViewStatus show the empty hint.
        Log.i(TAG, "on WindowFocusChanged");
        if (event.isHasFocus() && !hasEntered) {
            DeviceConnectFragmentPermissionsDispatcher.showFileWithPermissionCheck(this);
            hasEntered = true;
        }
    }

}

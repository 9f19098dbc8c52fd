package com.alnovel.android.smoothcam.activity;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.ModeAdapter;
import com.alnovel.android.smoothcam.adapter.ModeItemAdapter;
import com.alnovel.android.smoothcam.anim.ToastAnim;
import com.alnovel.android.smoothcam.bean.MyItem;
import com.alnovel.android.smoothcam.bean.RotationView;
import com.alnovel.android.smoothcam.cameraapichange.SeparationAPI;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.config.LocationManager;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayConnection;
import com.alnovel.android.smoothcam.databinding.ActivityCameraBinding;
import com.alnovel.android.smoothcam.event.BeautyEvent;
import com.alnovel.android.smoothcam.event.CalibrationEvent;
import com.alnovel.android.smoothcam.event.Camera2Event;
import com.alnovel.android.smoothcam.event.CameraItemEvent;
import com.alnovel.android.smoothcam.event.CameraModeEvent;
import com.alnovel.android.smoothcam.event.PanoramaEvent;
import com.alnovel.android.smoothcam.event.SettingGimbalEvent;
import com.alnovel.android.smoothcam.event.TimeLapseEvent;
import com.alnovel.android.smoothcam.fragment.DeviceListFragment;
import com.alnovel.android.smoothcam.function.publictool.TimeDelayed;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.tool.VedioSizeTool;
import com.alnovel.android.smoothcam.util.RxTimerUtil;
import com.alnovel.android.smoothcam.util.StringUtil;
import com.alnovel.android.smoothcam.view.FocusView;
import com.alnovel.objecttracking.ObjectTrackingManager;
import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.event.FocusEvent;
import com.seu.magicfilter.utils.Size;
import com.seu.magicfilter.widget.MagicCameraView;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

import utils.io.SDCardUtil;
import utils.sys.AppUtil;

// Camera screen: preview, photo and video modes, panorama, tracking and gimbal control.
@SuppressLint({"WrongConstant", "DefaultLocale"})
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraActivity extends AppCompatActivity implements SensorEventListener, ObjectTrackingManager.TrackingDataAvilable{
    private ActivityCameraBinding binding;

    public static MagicCameraView cameraView;
    private ImageView ivTrack;
    private ImageView ivPicMode;
    private ImageView ivBattery;
    private ImageView ivModeTip;
    private ImageView ivPicTake;
    private SharedPreferences preference;

    private RelativeLayout rlDeviceSetting;
    private RelativeLayout rlCameraHandle;
    private RelativeLayout rlModeSetting;
    private RelativeLayout rlTrack;
    private RelativeLayout rlShot;

    private TextView tvShotTime;
    private TextView tvToast;
    private TextView tvMemAvailable;

    private BroadcastReceiver receiver;

    private SensorManager sm;

    private FocusView focusView;

    private SeparationAPI separationAPI;

    private List<MyItem> cameraModes;
    private List<MyItem> videoModes;

    private ModeAdapter modeAdapter;
    private ModeItemAdapter itemAdapter;

    private boolean isCameraSetting, isCameraItem;
    private boolean isGimbalItem;
    private boolean isCountDown, isRecording;
    private boolean beauty;

    private Size size;

    private int itemPosition;
    private int videoMode = 0;
    private int expoValue = 0;

    private int cameraMode = 0;
    private int cameraItem = 0;
    private int delayTime = 0;
    private int currentAngle;
    private int titlebarheight;
    // 1 = picture mode, 2 = video mode
    private int mode = 1;
    private int beautyLevel = 0;
    private int beautyValue = 0;
    // Picture counts per panorama mode; index_pano_mode selects one of them.
    private int panoModes[] = new int[]{5, 8, 9};
    private int index_pano_mode;
    private int index_pano_pics;

    private boolean clickable = true;
    private boolean loaded;
    private boolean getPicture = true;
    private boolean stopTracking = true;
    private List<RotationView> animateViews = new ArrayList<>();
    private boolean canPreview = true;
    private static Context context;


    private ExecutorService service;
    public static boolean supports_force_video_4k;

    private OrientationDetector detector;

    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS: {
                    Log.i("CameraActivity", "OpenCV loaded successfully");
                }
                break;
                default: {
                    super.onManagerConnected(status);
                }
                break;
            }
        }
    };

    private TimeDelayed.TimeBack timeBack;


    // Type 1 updates the elapsed time and storage readout. Type 0 ends the time-lapse, stopping a
    // running recording and hiding the shot panel.
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getLapseMovingState(TimeLapseEvent state) {
        Log.i("CameraActivity", "getLapseMovingState: ");
        switch (state.getType()) {
            case 1:
                long time = state.getTime();
                tvShotTime.setText(StringUtil.getStringTime(time));
                tvMemAvailable.setText(String.valueOf(SDCardUtil.getSDCardAllSize()+"GB"));
                break;
            case 0:
                Log.i("timelapse test", String.valueOf(state.getSuccess()));
                if (isRecording) {
                    separationAPI.stopRecord();
                    RxTimerUtil.cancelInterval();
                    ivPicTake.setImageResource(R.drawable.video_camerakey);
                    // Resets the recording flag, which was true here, so later clicks stop being
                    // treated as in-recording.
                    isRecording = !isRecording;
                }
                rlShot.setVisibility(View.INVISIBLE);
                break;
        }
    }

    // POSTING runs on the posting thread, so the progress toast below is pushed to the UI thread.
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getPanoMovingState(PanoramaEvent state) {
        if (!state.getSuccess()) {
            cancelPano();
            ToastAnim.toastAnimate(tvToast, getString(R.string.communication_failure));
            settingCamera();
            return;
        }
        Log.i("panotest", String.valueOf(index_pano_pics));
        // The size preference is read as "WIDTHxHEIGHT", so the default "1280x720" becomes 1280 by
        // 720. A stored value without an "x" or with non-numeric parts throws here.
        String size = preference.getString("pano_picture_size", "1280x720");
        String[] sizes = size.split("x");
        separationAPI.setParameters(Integer.parseInt(sizes[0]), Integer.parseInt(sizes[1]));
        takePhoto(5);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Progress reads as the current picture over the count in panoModes, e.g. "3/8".
                // index_pano_mode must stay between 0 and 2.
                ToastAnim.toastAnimate(tvToast, "Taking picture now:" + (index_pano_pics) + "/" + panoModes[index_pano_mode]);
            }
        });

    }

    @SuppressLint("HandlerLeak")
    private Handler hand;

    // Blocks the shutter and camera-switch buttons for 1500 ms after a click. This keeps repeated
    // taps from starting overlapping captures or switches.
    public void handleClick() {
        clickable = false;
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clickable = true;
            }
        }, 1500);
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onBackPressed() {
        returnHome();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                break;
            case 2:
                // -1 is Activity.RESULT_OK. Request code 2 is the Bluetooth enable request started
                // from the battery icon.
                if (resultCode == -1) {
                    //bt已打开
                } else {
                    Log.d("CameraActivity", "BT not enabled");
                    ToastAnim.toastAnimate(tvToast, getString(R.string.bluetooth_request));
                }
                break;
            case 3:
                // Request code 3 reports whether location was turned on.
                if (resultCode == -1) {
                    ToastAnim.toastAnimate(tvToast, getString(R.string.gps_opened));
                    //gps已打开
                } else {
                    Log.d("CameraActivity", "GPS not enabled");
                }
                break;
            default:
                Log.e("CameraActivity", "wrong request code");
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraModeChange(CameraModeEvent event) {
        // Picking the current picture mode again is ignored. Picking the current video mode again
        // only refreshes the mode panel.
        if (mode == 1 && event.getPosition() == cameraMode) {
            return;
        }
        if (mode == 2 && event.getPosition() == videoMode) {
            modeSettingVisible();
            return;
        }
        if (mode == 2 && Build.VERSION.SDK_INT >= 21)
            checkMode(event.getPosition());
        switch (event.getPosition()) {
            case 0:
                if (mode == 1) {
                    cameraMode = 0;
                    cameraItem = 0;
                    itemAdapter.setMyItems(CameraConstants.getCameraItems(this, 0));
                    ivPicMode.setImageResource(R.drawable.icon_danpai);
                } else {
                    videoMode = 0;
                    ivPicMode.setImageResource(R.drawable.video_icon_select_normal);
                    ivTrack.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                if (mode == 1) {
                    cameraMode = 1;
                    // cameraItem is the cameraMode times 10 plus the item position, e.g. mode 1
                    // starts at 10. onCameraItemChange keeps the same scheme.
                    cameraItem = 10;
                    itemAdapter.setMyItems(CameraConstants.getCameraItems(this, 1));
                    ivPicMode.setImageResource(R.drawable.icon_select_180);
                } else {
                    closeManualDialog();
                    videoMode = 1;
                    ivPicMode.setImageResource(R.drawable.video_icon_select_slo);
                    focusView.setVisibility(View.INVISIBLE);
                    stopTracking(0);
                    ivTrack.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (mode == 1) {
                    cameraMode = 2;
                    cameraItem = 20;
                    itemAdapter.setMyItems(CameraConstants.getCameraItems(this, 2));
                    ivPicMode.setImageResource(R.drawable.icon_select_cbg_cdyx);
                } else {
                    closeManualDialog();
                    videoMode = 2;
                    ivPicMode.setImageResource(R.drawable.video_icon_select_ysvideo);
                    stopTracking(0);
                    ivTrack.setVisibility(View.GONE);
                }
                break;
            // This branch sets videoMode without checking mode.
            case 3:
                videoMode = 3;
                ivPicMode.setImageResource(R.drawable.video_icon_select_ysmove);
                stopTracking(0);
                ivTrack.setVisibility(View.GONE);
                closeManualDialog();
                break;
        }
        if (mode == 2) {
            modeSettingVisible();
        } else {
            // A picture-mode change puts the item back at its base (cameraItem = mode * 10), so
            // the selected position is reset to match.
            itemPosition = 0;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCalibrationEvent(CalibrationEvent event) {
        switch (event.getType()) {
            case 1:
                // Type 1 registers a view to be kept at a 270-degree rotation. Types 2 to 4 only
                // report calibration progress.
                animateViews.add(new RotationView(event.getView(), 270));
                break;
            case 2:
                ToastAnim.toastAnimate(tvToast, getString(R.string.device_calibration_start));
                break;
            case 3:
                ToastAnim.toastAnimate(tvToast, getString(R.string.device_calibration_success));
                break;
            case 4:
                ToastAnim.toastAnimate(tvToast, getString(R.string.device_calibration_fail));
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onBeauty(BeautyEvent event) {
        switch (event.getType()) {
            case 1:
                separationAPI.setBeautyLevel(event.getValue());
                // A value of 1 turns beauty on and forces a 1280x720 preview. Any other value
                // turns it off, re-applies the plain expoValue without the beauty offset, and
                // restores the chosen preview size.
                if (event.getValue() == 1) {
                    beauty = true;
                    separationAPI.setPreviewSize(new Size(1280, 720), true);
                } else {

                    beauty = false;
                    separationAPI.handleExpo(expoValue);
                    Size size = separationAPI.choosePreviewSize();
                    separationAPI.setPreviewSize(size, true);
                }
                break;
            case 2:
                if (beauty) {
                    beautyLevel = event.getValue();
                    switch (beautyLevel) {
                        case 2:
                            beautyValue = 0;
                            break;
                        case 3:
                            beautyValue = 1;
                            break;
                        default:
                            beautyValue = -1;
                            break;
                    }
                    Log.i("exposure_setting", "position:" + beautyLevel + " " + beautyValue);
                    // The beauty offset is added on top of the stored exposure, in steps of 6. For
                    // example, with expoValue 2: level 3 gives 1*6+2 = 8, level 2 gives 2, and any
                    // other level gives -6+2 = -4.
                    separationAPI.handleExpo(beautyValue * 6 + expoValue);
                }
                break;
            case 3:
                // This only stores the value. It is applied at the next beauty-level change or
                // beauty-off.
                expoValue = event.getValue();
                break;
        }
    }


    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set only when Bangjudge.isbang returns false.
        if (!Bangjudge.isbang(this))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_camera);
        binding.setCameraActivity(this);
        DeviceControl.setDeviceCallBack(call_back);
        context = this;
        // A device disconnect is forwarded as message 7 to hand.
        MobileTimeDelayConnection.getInstance().addCallBack(new MobileTimeDelayConnection.bledisconnect() {
            @Override
            public void ondisconnect() {
                hand.sendEmptyMessage(7);
            }
        });

        // One worker thread, so submitted tasks run one at a time in submission order. It is shut
        // down in onDestroy.
        service = Executors.newSingleThreadExecutor();
        initView();
        initData();
        ActivityManager config_am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // The static 4K flag needs a memory class of at least 128 MB or a large memory class of at
        // least 512 MB, plus support4K(). The code shown only ever sets it to true, never back to
        // false.
        if ((config_am.getMemoryClass() >= 128 || config_am.getLargeMemoryClass() >= 512) && support4K()) {
            supports_force_video_4k = true;
        }
        // If the bundled OpenCV loads, the callback is called directly with SUCCESS. This way both
        // the sync and async paths end in onManagerConnected.
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_1_0, this, mLoaderCallback);
        } else {
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
        // loaded turns true 500 ms after creation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        }, 500);
        titlebarheight = VedioSizeTool.getTitleBarHeight(this);
        preference = PreferenceManager.getDefaultSharedPreferences(this);
        // Face beauty is reset to "off" on every creation, whatever was saved before.
        preference.edit().putString("face_beauty", "off").apply();
        detector = new OrientationDetector(this);
        detector.enable();
        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        EventBus.getDefault().register(this);
        // The delayed post gives the screen time to settle before gimbal setting 3 is sent.
        // EventBus is already registered above.
        if (getIntent().getBooleanExtra("horizontal_adjust", false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new SettingGimbalEvent(3));
                }
            }, 500);
        }

        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state as soon as it registers.
        IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        receiver = new BatteryReceiver();
        registerReceiver(receiver, filter);
        ObjectTrackingManager.getManager().setDataAvilableInterface(this);
        TimeDelayed.setTimeDelayBack(timeBack);
        List<Size> list = CameraEngine.getSupportedPreSizes();
        for (Size size1 : list) {
            Log.i("CameraActivity", "getSupportedPreSizes: " + size1.getWidth() + "/" + size1.getHeight());
        }

    }

    @Override
    protected void onDestroy() {
        // Releases everything onCreate set up: camera view, orientation detector, executor, sensor
        // listener, battery receiver, pending hand messages and the EventBus registration.
        super.onDestroy();
        cameraView.onDestory();
        detector.disable();
        service.shutdown();
        sm.unregisterListener(this);
        unregisterReceiver(receiver);
        // A null token removes every pending callback and message, so none runs after the activity
        // is gone.
        hand.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusEvent(FocusEvent action) {
        switch (action.getFocusLockType()) {
            case 0:
                RxTimerUtil.timer(0, 3);
                break;
            case 1:
                // Both setting panels are hidden before the panorama starts.
                rlModeSetting.setVisibility(View.INVISIBLE);
                rlDeviceSetting.setVisibility(View.INVISIBLE);
                takePano();
                break;
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraItemChange(CameraItemEvent event) {
        itemPosition = event.getPosition();
        // Only picture mode 0 has a delay: item 1 waits 2 s, item 2 waits 5 s, item 3 waits 10 s.
        // Position 2 in cameraMode 2 leaves cameraItem and delayTime as they were. Position 3
        // always sets cameraItem 3, whatever cameraMode is.
        switch (event.getPosition()) {
            case 0:
                delayTime = 0;
                switch (cameraMode) {
                    case 0:
                        cameraItem = 0;
                        break;
                    case 1:
                        cameraItem = 10;
                        break;
                    case 2:
                        cameraItem = 20;
                        break;
                }
                break;
            case 1:
                switch (cameraMode) {
                    case 0:
                        cameraItem = 1;
                        delayTime = 2;
                        break;
                    case 1:
                        cameraItem = 11;
                        delayTime = 0;
                        break;
                    case 2:
                        cameraItem = 21;
                        delayTime = 0;
                        break;
                }
                break;
            case 2:
                switch (cameraMode) {
                    case 0:
                        cameraItem = 2;
                        delayTime = 5;
                        break;
                    case 1:
                        cameraItem = 12;
                        delayTime = 0;
                        break;
                }
                break;
            case 3:
                cameraItem = 3;
                delayTime = 10;
                break;
        }
        modeSettingVisible();
        ivPicMode.setImageResource(CameraConstants.getCameraPic(cameraItem));
    }

    public void onClick(View v) {
        // Clicks pass this gate only while getPicture is true. During a countdown only the
        // take-picture button gets through. When settingVisible() returns true the click is
        // consumed here and goes no further.
        if (getPicture && !(isCountDown && v.getId() != R.id.rl_take_picture)) {
            if (settingVisible()) return;
        }else{
            return;
        }
        // While recording, only the shutter, the tracking controls and the battery icon stay
        // usable. Every other view just shows the recording tip.
        if (isRecording && v.getId() != R.id.rl_take_picture && v.getId() != R.id.iv_track && v.getId() != R.id.iv_close
                && v.getId() != R.id.iv_face_close && v.getId() != R.id.iv_object_close
                && v.getId() != R.id.iv_face && v.getId() != R.id.iv_object
                && v.getId() != R.id.iv_battery
                ) {
            ToastAnim.toastAnimate(tvToast, getString(R.string.recording_tip));
            return;
        }
        Intent intent;
        switch (v.getId()) {
            case R.id.ll_all_setting:
                if(DeviceManageService.isConnected()){
                    intent = new Intent(this, SettingNewActivity.class);
                    startActivity(intent);
                }else{
                    showText(R.string.connect_to_bluetooth_first);
                }
                break;
            case R.id.ll_return_home:
                returnHome();
                break;
            case R.id.bt_start:
                takeTimeLapse(1);
                break;
            case R.id.ll_camera_setting:
                isCameraSetting = true;
                changeSettingStatus(isCameraItem, getString(R.string.camera));
                break;
            case R.id.ll_gimbal_setting:
                if (DeviceManageService.isConnected()) {
                    isCameraSetting = false;
                    changeSettingStatus(isGimbalItem, getString(R.string.gimbal));
                } else {
                    showText(R.string.connect_to_bluetooth_first);
                }
                break;
            case R.id.rl_take_picture:
                if (clickable) {
                    handleTake();
                }
                break;
            case R.id.rl_camera_switch:
                if (clickable) {
                    switchCamera();
                }
                break;
            case R.id.rl_picture_mode:
                if (canPreview) {
                    if (rlModeSetting.getVisibility() == View.INVISIBLE) {
                        if (mode == 1) {
                            modeAdapter.setMyItems(cameraModes);
                            itemAdapter.setMyItems(CameraConstants.getCameraItems(this, cameraMode));
                            itemAdapter.setSelect(itemPosition);
                        } else {
                            modeAdapter.setMyItems(videoModes);
                            modeAdapter.setSelect(videoMode);
                        }
                        rlModeSetting.setVisibility(View.VISIBLE);
                        rlCameraHandle.setBackgroundResource(R.drawable.bg_gradient_2);
                        ivBattery.setVisibility(View.INVISIBLE);
                        rlTrack.setVisibility(View.INVISIBLE);
                        ivModeTip.setRotation(180);
                    }
                }
                break;
            case R.id.iv_track:
                openTrackingMenu();
                break;
            case R.id.iv_face:
                selectTrackingMode(1);
                break;
            case R.id.iv_object:
                selectTrackingMode(2);
                break;
            case R.id.iv_close:
                selectTrackingMode(0);
                break;
            case R.id.iv_battery:
                // Checks run in order: Bluetooth on, then network location, then the device
                // connection. Only when all three pass does the disconnect dialog open.
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    Intent requestBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    // The result returns to onActivityResult with request code 2.
                    startActivityForResult(requestBT, 2);
                } else if (!AppUtil.isNetworkLocEnable(this)) {
                    LocationManager.showLocationDialog(this);
                } else if (!DeviceManageService.isConnected()) {
                    DeviceListFragment deviceListFragment = new DeviceListFragment();
                    deviceListFragment.getDialog(currentAngle, getSupportFragmentManager());
                } else if (DeviceManageService.isConnected()) {
                    showDisconnectDialog();
                }
                break;
            case R.id.rl_album_preview:
                // The album opens only when canPreview is true and at least one file exists. While
                // saving, a tip is shown instead.
                if (canPreview) {
                    if (CameraConstants.getFlies().size() > 0) {
                        intent = new Intent(this, MediaActivity.class);
                        startActivity(intent);
                    } else {
                        ToastAnim.toastAnimate(tvToast, getString(R.string.take_photo_video_first));
                    }
                } else {
                    ToastAnim.toastAnimate(tvToast, getString(R.string.photo_saving_tip));
                }
                break;
            case R.id.iv_face_close:
            case R.id.iv_object_close:
                stopTracking(R.string.cancel_tracking);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCamera2(Camera2Event event) {
        // Returns unless the screen is in video mode (mode 2) with videoMode 1. Any other
        // combination leaves the camera untouched.
        if (!(mode != 2 || videoMode != 1)) return;
        settingCamera();
        separationAPI.setVisibility(View.VISIBLE);
    }
}

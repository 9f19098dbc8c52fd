package com.alnovel.android.smoothcam.activity;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.SharedPreferences;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableList;
import android.graphics.Color;
import android.hardware.Camera;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jaygoo.widget.RangeSeekBar;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.CameraAdapter;
import com.alnovel.android.smoothcam.adapter.ModeAdapter;
import com.alnovel.android.smoothcam.adapter.ModeItemAdapter;
import com.alnovel.android.smoothcam.anim.ToastAnim;
import com.alnovel.android.smoothcam.bean.Communication;
import com.alnovel.android.smoothcam.bean.MoveTimeLapseInfo;
import com.alnovel.android.smoothcam.bean.MyItem;
import com.alnovel.android.smoothcam.bean.RotationView;
import com.alnovel.android.smoothcam.cameraapichange.SeparationAPI;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayConnection;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayMessige;
import com.alnovel.android.smoothcam.databinding.ActivityCameraBinding;
import com.alnovel.android.smoothcam.event.PanoramaEvent;
import com.alnovel.android.smoothcam.function.publictool.TimeDelayed;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.protocol.CameraTool;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.ProtocolService;
import com.alnovel.android.smoothcam.tool.CalculateTool;
import com.alnovel.android.smoothcam.util.RxTimerUtil;
import com.alnovel.android.smoothcam.util.YUVutils;
import com.alnovel.android.smoothcam.view.CarouselPicker;
import com.alnovel.android.smoothcam.view.FocusView;
import com.alnovel.android.smoothcam.view.GriddingView;
import com.alnovel.android.smoothcam.view.LoadingDialog;
import com.alnovel.android.smoothcam.view.TrackingView;
import com.alnovel.objecttracking.ObjectTracking;
import com.alnovel.objecttracking.ObjectTrackingManager;
import com.seu.magicfilter.MagicEngine;
import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.utils.Size;
import com.seu.magicfilter.widget.MagicCameraView;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.opencv.android.BaseLoaderCallback;
import utils.sys.DensityUtil;
import utils.sys.ScreenUtil;

@TargetApi(21)
@SuppressLint("WrongConstant")
public class CameraActivity extends AppCompatActivity implements SensorEventListener, ObjectTrackingManager.TrackingDataAvilable {
    private static final String TAG = "CameraActivity";
    private static final int REQUEST_ENABLE_BT = 2;
    private static final int REQUEST_SELECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_GPS = 3;
    private static final int MANUAL_MODE_TYPE_AE = 2;
    private static final int MANUAL_MODE_TYPE_CE = 3;
    private static final int MANUAL_MODE_TYPE_SM = 4;
    private static final int MANUAL_MODE_TYPE_AB = 5;
    private static final int MANUAL_MODE_TYPE_WB = 6;

    public static MagicCameraView cameraView;
    private static Context context;


    private int mode = 1;//默认模式
    private int[] panoModes = {5, 8, 9};
    private ExecutorService service;
    private List<RotationView> animateViews = new ArrayList<>();//放置需要圆角动画的view和参数的容器
    private List<RotationView> rotateViews = new ArrayList<>();//放置需要旋转的view
    private List<View> rotationViews = new ArrayList<>();

    private int time_count_down = 0;//倒计时时间
    private String ITime = "3";
    private String IInterval = "0.5"; //间隔时间
    private String RSpeed = "0.1°";

    private int screenWidth = ScreenUtil.getScreenWidth();
    private int screenHeight = ScreenUtil.getScreenHeight();

    private int currentTime, delayTime;
    private int index_pano_mode, index_pano_pics;
    private double currentRoll, savedAngle;
    private int[] pano_pitch_degrees, pano_yaw_degrees;

    private boolean inActivity;
    /**
     * Copies each rotate-point acknowledgement into the shared static communication object, then
     * interrupts walk so that a thread blocked in sleep or wait returns early and can read the
     * result.
     */
    private DeviceControl.Device_Call_Back call_back = new DeviceControl.Device_Call_Back() {

        @Override
        public void result(CommProtocolCmd.RotatePointAck data, int error_code, CommProtocolCmd.INDEX_NUMBER num) {
            // The ack payload is read only when error_code is 1. For any other code, cmd and
            // status are reported as 0 and only the error code and index carry information.
            int i = 0, sta = 0;
            if (error_code == 1) {
                i = data.cmd;
                sta = data.status;
            }
            communication.setCmd(i);
            communication.setResult(error_code);
            communication.setStatus(sta);
            communication.setIndex(num.getValue());
            // walk is a static field that may never have been started, so the interrupt is skipped
            // when it is null.
            if (walk != null) {
                walk.interrupt();
            }
        }
    };
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            // 0 is OpenCV's success status. Any other status is passed to the base loader
            // callback, which handles the failure.
            if (status != 0) {
                super.onManagerConnected(status);
                return;
            }
            Log.i("CameraActivity", "OpenCV loaded successfully");
        }
    };
    // Converts each preview frame to YUV420SP and hands it to the object tracker
    private MagicCameraView.OnFrameBack frameBack = new MagicCameraView.OnFrameBack() {
        @Override
        public void onframebyte(ByteBuffer buffer, int frameWidth, int frameHeight) {
            // A null buffer means the tracker has no free buffer for this size. The frame is then
            // dropped and is never encoded or passed to tracking.
            bytes = ObjectTrackingManager.getManager().getemptybytes(frameWidth, frameHeight);
            if (bytes == null) {
                return;
            }
            YUVutils.encodeYUV420SP(bytes, buffer, frameWidth, frameHeight);
            ObjectTrackingManager.getManager().frameUpdate(bytes, frameWidth, frameHeight);
        }
    };
    private SensorManager sm;
    private Camera mCamera;
    private Size size;
    private byte[] bytes;
    private boolean actionDown;


    // Binding
    private ActivityCameraBinding binding;

    private RelativeLayout rlContainer;
    private RelativeLayout rlPhoneStatus;
    private RelativeLayout rlGimbalStatus;
    private LinearLayout battery_status;
    private LinearLayout statusbar;
    private RelativeLayout rlShot, rl_track;
    private RelativeLayout rlTrack;
    private RelativeLayout rlZoom;
    private RelativeLayout rlBack;
    private RelativeLayout rlCameraSwitch;
    private RelativeLayout rlAlbumPreview;
    private TextView tvToast;
    private TextView tvReso;
    private TextView tvShotTime;
    private TextView tvMemAvailable;
    private ImageView ivBack;
    private ImageView ivClose;
    private ImageView ivFlash;
    private ImageView ivShutter;
    private ImageView ivCameraSwitch;
    private ImageView ivAlbumPreview;
    private ImageView ivTrack;
    private ImageView ivReturnHome;
    private ImageView ivSetting;
    private ImageView ivCameraSetting;
    private ImageView ivGimbalSetting;
    private ImageView ivPictureMode;//拍照模式
    private ImageView ivFace;
    private ImageView ivFaceClose;
    private ImageView ivObject;
    private ImageView ivObjectClose;
    public static boolean supports_force_video_4k;
    private RelativeLayout rlCameraMode;
    private ImageView ivModeCamera, ivModeVideo;
    private ImageView ivModeTip;
    private SwitchCompat swCameraMode;

    private RelativeLayout rlPictureMode;
    private RelativeLayout rlCameraHandle;
    private RelativeLayout rlModeSetting;
    private RelativeLayout rlDeviceSetting;
    private LinearLayout llSetting;
    private TextView tvSettingTitle;
    private ImageView iv_yticon;
    private ImageView ivPicTake;
    private ImageView ivPicMode;
    private FrameLayout camera2View;

    private boolean faceTracking;
    private ImageView ivTrackSelectBanyuan;
    private ImageView ivTrackSelectBg;
    private ImageView ivBatteryPhone, ivTrackBg, iv_battery2;
    private FrameLayout cameraViewContainer;
    private RecyclerView rvMode, rvModeItem;
    private RecyclerView rvCamera, rvGimbal, rvCameraItem, rvGimbalItem;
    private ModeAdapter modeAdapter;
    private ModeItemAdapter itemAdapter;
    private CameraAdapter cameraAdapter, gimbalAdapter;
    private CameraAdapter cameraItemAdapter, gimbalItemAdapter;
    private RangeSeekBar sbZoom;
    private TextView tvCountDown, tv_u_time, tvWarning, tv_time, tv_count_down;
    private ImageView ivBattery;
    private boolean canPreview = true;
    private boolean isCameraItem;
    private boolean isGimbalItem;
    private boolean isRecording;
    private boolean isCountDown;
    private int cameraSettingPosition;
    private boolean isCameraSetting;
    private FocusView focusView;
    private MagicEngine magicEngine;
    private SeparationAPI separationAPI;

    private boolean clickable = true;
    private ObjectTracking.TrackingRect rect;
    private ObjectTracking.TrackingRect rectrecord;
    private int working_mode;
    private float width, height;
    private int previewwidth, previewheight;
    private int titlebarheight;
    public static Communication communication;
    private CommProtocolCmd.appPush appPush;
    private ProtocolService.cmdHandler handler;

    private RecyclerView mRvTime;
    private RecyclerView mRvInterval;
    private String mTime;
    private String mInterval;
    private int moveposiyion = 0;
    private boolean getPicture = true;


    private boolean trackingInit = true;
    private boolean trackingStart;
    private boolean stopTracking = true;
    private TrackingView trackingView;
    private final int TRACKING_FINISH_CNT_MAX;
    private int tracking_finish_cnt;
    private LoadingDialog tips;
    private boolean manualstates;
    public static Thread walk;
    private int zoom_value;
    private CalculateTool ctool;
    private TimeDelayed.TimeBack timeBack;
    private GriddingView griddingView;
    private int gridType;
    @SuppressLint("HandlerLeak")
    private Handler hand;
    private int zoomtype;
    private AbsoluteLayout manual;
    private CarouselPicker rvmanualae, rvmanualce, rvmanualsm, rvmanualab, rvmanualwb;
    private View manualview;
    private View device_roll_auto_view;
    private View device_roll_manual_view;
    private int flashMode;
    private int flash_mode = 0;
    private SharedPreferences preference;
    private int cameraMode;
    private List<MyItem> cameraModes;
    private List<MyItem> videoModes;
    private int videoMode;
    private int itemPosition;
    private int cameraItem;
    private int expoValue;
    private double morientation;
    private int orientation;
    private int currentAngle;
    private float interval;

    private boolean beauty;
    private boolean currentBeauty;
    private int beautyLevel;
    private int beautyValue;
    private boolean hdr;
    private boolean loaded;
    private boolean onstop;
    private boolean exitCamera;
    private AlertDialog dialog1;

    private int balanceType;
    private BroadcastReceiver receiver;
    public ObservableBoolean moveTimeLapseUIShow = new ObservableBoolean(false);
    public ObservableBoolean moveTimeLapseTimeSetting = new ObservableBoolean(false);
    public ObservableBoolean moveTimeLapseSpeedSetting = new ObservableBoolean(false);
    public ObservableList<MoveTimeLapseInfo> moveTimeLapseList = new ObservableArrayList<>();
    private static final int MOVETIMEPLACE_ADAPTER_TIME = 0;
    private static final int MOVETIMEPLACE_ADAPTER_SPEED = 1;

    private View timelapseView;
    private View titleView;

    public CameraActivity() {
        TRACKING_FINISH_CNT_MAX = 10;
        tracking_finish_cnt = 0;
        manualstates = false;
        dialog1 = null;
        ctool = null;
        zoom_value = 0;
        // Timer callbacks are told apart by timerId: 3 applies zoom, 4 checks whether zoom has
        // settled, and 5 is the command reply timeout. Any other id is ignored.
        timeBack = new TimeDelayed.TimeBack() {
            @Override
            public void arrival_time(int value, int timerId) {
                // The work is posted to the UI thread because it touches views and zoom state that
                // the handlers below also change.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (timerId) {
                            // Applies the latest computed zoom. A one-shot check with id 4 is
                            // scheduled only when the result differs from zoomtype. zoomtype is
                            // then updated, so the same value does not schedule another check.
                            case 3:
                                if (ctool == null) {
                                    return;
                                }
                                Log.i("CameraActivity", "ctool.getResult() " + ctool.getResult());
                                CameraEngine.setZoom(ctool.getResult());
                                if (zoomtype != ctool.getResult()) {
                                    try {
                                        TimeDelayed.timer(100, 0, ctool.getResult(), 4);
                                    } catch (IllegalAccessException e) {
                                        ThrowableExtension.printStackTrace(e);
                                    }
                                    zoomtype = ctool.getResult();
                                }
                                break;
                            case 4:
                                // Id 4 carries the zoom value from when it was scheduled. If the
                                // result has not moved since then and differs from zoom_value,
                                // zooming counts as finished: timer 3 is cancelled and zoomtype is
                                // reset to zoom_value.
                                if (value == ctool.getResult() && value != zoom_value) {
                                    zoomtype = zoom_value;
                                    TimeDelayed.cancelTimer(3);
                                    return;
                                }
                                break;
                            // removeCmdHandler returns true only while the handler is still
                            // registered, so the failure toast and PanoramaEvent(false) are sent
                            // at most once for each pending command.
                            case 5:
                                // The device did not answer in time
                                if (handler != null && ProtocolService.getService().removeCmdHandler(handler)) {
                                    showText(R.string.communication_failure);
                                    EventBus.getDefault().post(new PanoramaEvent(false));
                                    return;
                                }
                                break;
                            default:
                                return;
                        }
                    }
                });
            }
        };
        zoomtype = 0;
        // Every case returns except 3 when not recording and 5 when its condition holds. Those two
        // break out to the reset at the end of this method.
        hand = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 0: {
                        // IInterval must hold a plain decimal such as "0.5". Float.valueOf throws
                        // NumberFormatException for anything else, for example a trailing unit.
                        Float f = Float.valueOf(IInterval);
                        takeTimeLapse(f);
                        time_count_down = CameraTool.getTotleTime(MobileTimeDelayMessige.getInstance().getList());
                        // The countdown timer starts only for a positive total. An empty or
                        // zero-length move list still starts recording, but without a countdown.
                        if (time_count_down > 0) {
                            RxTimerUtil.timer(time_count_down, 8);
                        }
                        isRecording = true;
                        hideControls(false);
                        return;
                    }
                    case 1: {
                        time_count_down = 0;
                        // Message 1 must carry a String in obj, or the cast throws
                        // ClassCastException.
                        String text = (String) message.obj;
                        ToastAnim.toastAnimate(tvToast, text);
                        moveTimeLapseList.clear();
                        moveTimeLapseUIShow.set(false);
                        rlContainer.removeView(timelapseView);
                        timelapseView = null;
                        return;
                    }
                    case 2:
                        time_count_down = 0;
                        hideControls(true);
                        restoration();
                        rl_track.setVisibility(View.VISIBLE);
                        return;
                    // Locked rotor. While recording, handleTake ends the shot. Otherwise any
                    // queued start message (what 0) is dropped so a pending time-lapse does not
                    // begin.
                    case 3:
                        ToastAnim.toastAnimate(tvToast, getString(R.string.locked_rotor));
                        if (isRecording) {
                            handleTake();
                            return;
                        }
                        hand.removeMessages(0);
                        break;
                    case 4:
                        if (mode == 2 && videoMode == 3 && isRecording) {
                            time_count_down = 0;
                            handleTake();
                            ToastAnim.toastAnimate(tvToast, "\u84dd\u7259\u65ad\u5f00\u8fde\u63a5\uff0c\u6444\u5f71\u7ec8\u6b62");
                        }
                        return;
                    // Tears down the time-lapse panel only when the angle is 0, mode is 2,
                    // videoMode is 3 and nothing is recording. In every other state the message is
                    // ignored.
                    case 5:
                        if (currentAngle == 0 && mode == 2 && videoMode == 3 && !isRecording) {
                            moveTimeLapseList.clear();
                            moveTimeLapseUIShow.set(false);
                            rlContainer.removeView(timelapseView);
                            timelapseView = null;
                            rl_track.setVisibility(View.INVISIBLE);
                            break;
                        }
                        return;
                    case 6:
                        MobileTimeDelayConnection.getInstance().start(hand);
                        return;
                    case 7:
                        if (DeviceManageService.device != null) {
                            DeviceManageService.getService().disconnectBleDevice();
                        }
                        timeLapseDialogClose();
                        return;
                    case 8:
                        return;
                    case 9:
                        settingVisible();
                        return;
                    default:
                        return;
                }
                // Reached only from cases 3 and 5. Both leave the special video mode and show the
                // tracking button again.
                videoMode = 0;
                ivTrack.setVisibility(View.VISIBLE);
            }
        };
    }

    private void TrackingUnsupportTips(String msg) {
        ivTrack.setRotation(0);
        ivTrack.setImageResource(R.drawable.following);
        ivTrack.setVisibility(View.VISIBLE);
        ToastAnim.toastAnimate(tvToast, msg);
    }

    private void addRotationViews() {
        // All values use integer division. For example, a screen width of 1080 and a status bar
        // height of 120 give gimbalHeight (1080 + 120) / 2 = 600. Heights read here are 0 until
        // layout has run.
        int gimbalHeight = (screenWidth + rlPhoneStatus.getHeight()) / 2;
        int cameraHeight = rlPhoneStatus.getHeight() / 2;
        int cameraTV = ivReturnHome.getHeight() / 2;
        int camerabutton = cameraHeight - cameraTV;

        int zoom = DensityUtil.dp2px(this, 184);
        int setting = DensityUtil.dp2px(this, 56);

        // screenHeight is changed in place, and views are appended to rotateViews and
        // rotationViews. Calling this method again would shift the height a second time and add
        // duplicate entries.
        if (ScreenUtil.navigationBarExist2(this)) {
            int height = ScreenUtil.getNavBarHeight(this);
            // The navigation bar height is added back only when the reported height is not a
            // multiple of 10 and Bangjudge reports no status bar.
            if ((screenHeight % 10) != 0 && !Bangjudge.hasstatebar()) {
                screenHeight += height;
            }
        }
        // On screens that Bangjudge.isbang matches, half the navigation bar height is taken off.
        if (Bangjudge.isbang(this)) {
            screenHeight -= ScreenUtil.getNavBarHeight(this) / 2;
        }
        // 云台电量
        rotateViews.add(new RotationView(rlGimbalStatus, screenWidth - DensityUtil.dp2px(this, 50), 0, 90));
        // Each RotationView holds a view, an x and y offset in pixels, and a rotation in degrees.
        // The offsets are measured from the adjusted screenHeight above.
        rotateViews.add(new RotationView(rlPhoneStatus, screenWidth / 2 - cameraHeight - DensityUtil.dp2px(this, 16) + camerabutton, screenHeight
                - DensityUtil.dp2px(this, 116) - gimbalHeight, 90));

        // The 184 dp and 56 dp offsets pull the handle and settings panels back on screen after
        // the 180 degree turn.
        rotateViews.add(new RotationView(rlCameraHandle, 0, -screenHeight + (zoom), 180));
        rotateViews.add(new RotationView(llSetting, 0, screenHeight - (setting), 180));

        rotationViews.add(rlShot);
        rotationViews.add(rlTrack);
        rotationViews.add(rlZoom);
        //快门旋转
        rotateViews.add(new RotationView(rlShot, -(screenWidth - rlShot.getHeight() - 36) / 2,
                -(screenHeight - rlShot.getHeight() - DensityUtil.dp2px(this, 144)) / 2, 90));
        //跟踪旋转
        rotateViews.add(new RotationView(rlTrack, (rlTrack.getHeight() - rlTrack.getWidth()) / 2, -screenHeight + (DensityUtil.dp2px(this, 56)) * 2
                + (rlTrack.getWidth() + rlTrack.getHeight()) / 2, 90));
        //变焦旋转
        rotateViews.add(new RotationView(rlZoom, -(screenWidth - rlShot.getHeight()) / 2,

                -(screenHeight - DensityUtil.dp2px(this, 400)) / 2, 90));
    }

    private int pitch, roll;


    /**
     * Stops the interval timer before removing the countdown view, so no further tick can update a
     * detached view.
     */
    private void cancelCountDown() {
        RxTimerUtil.cancelInterval();
        animateViews.remove(tvCountDown);
        cameraViewContainer.removeView(tvCountDown);
        isCountDown = false;
        Log.i("countdown", "canceled");
    }


    private boolean zoomDownStart;
    private boolean zoomUpStart;

    private boolean pano = false;

    /**
     * Controls are restored and the lock is released before temp files are touched.
     */
    private void cancelPano() {
        hideControls(true);
        pano = false;
        separationAPI.cancelLock();
        // Temp pano files exist only after at least one picture, so deletion and the counter reset
        // are skipped when none were taken.
        if (index_pano_pics != 0) {
            CameraConstants.deletePanoTempFiles(CameraActivity.this, CameraConstants.getPanoTempFiles());
            index_pano_pics = 0;
        }
    }

    private OrientationDetector detector;

    /**
     * isCameraSetting picks the pair to hide and the pair to show. When it is true, the gimbal
     * lists are hidden and the camera lists (or the camera item list) are shown, together with the
     * selected camera icon.
     */
    private void changeSettingStatus(boolean check, String title) {
        Log.i(TAG, ": ivBattery");
        RecyclerView veiw = isCameraSetting ? rvGimbal : rvCamera;
        RecyclerView items = isCameraSetting ? rvGimbalItem : rvCameraItem;
        RecyclerView veiw_close = isCameraSetting ? rvCamera : rvGimbal;
        RecyclerView item_close = isCameraSetting ? rvCameraItem : rvGimbalItem;
        ImageView setting = isCameraSetting ? ivCameraSetting : ivGimbalSetting;
        int res01 = isCameraSetting ? R.drawable.icon_sleceted_camerseting : R.drawable.icon_sleceted_gimbal;

        // Acts only when the device setting panel is currently invisible. A second call while it
        // is open changes nothing.
        if (rlDeviceSetting.getVisibility() == View.INVISIBLE) {
            setWorkingMode();
            veiw.setVisibility(View.INVISIBLE);
            items.setVisibility(View.INVISIBLE);
            // check chooses the detail level. When true, the item list opens with a back button.
            // When false, the top-level list opens and the back button is hidden.
            if (check) {
                ivBack.setVisibility(View.VISIBLE);
                item_close.setVisibility(View.VISIBLE);
            } else {
                ivBack.setVisibility(View.INVISIBLE);
                veiw_close.setVisibility(View.VISIBLE);
            }
            // In ARGB, b3 is an alpha of 179 out of 255, which is about 70% opaque black behind
            // the panel.
            llSetting.setBackgroundColor(Color.parseColor("#b3000000"));
            rlDeviceSetting.setVisibility(View.VISIBLE);
            tvSettingTitle.setText(title);
            ivBattery.setVisibility(View.INVISIBLE);
            rlPhoneStatus.setVisibility(View.INVISIBLE);
            setting.setImageResource(res01);
        }
    }
}

/*
 * Runs the full-screen camera screen: a preview drawn by MagicCameraView and driven through a
 * SeparationAPI (Camera1_api), photo and video capture, panorama and time-lapse sequences that
 * step a gimbal over the command protocol, and object or face tracking whose target position is
 * sent to the gimbal. Input arrives from view clicks, EventBus subscribers, RxTimerUtil ids
 * matched by onTimerDelay and onTimerInterval, TimeDelayed ids handled by timeBack, messages on
 * the main-thread Handler hand, and gimbal pushes in getGimInfo. A few shared fields (mode,
 * videoMode, cameraMode and cameraItem, isRecording, currentAngle and the tracking flags) decide
 * what each of these entry points does. onCreate must build views (initView) before initData
 * creates the camera wrapper; onResume configures the camera and onStop releases it. An
 * OrientationDetector switches the layout between portrait (0) and landscape (90) by rotating and
 * translating registered views.
 */
package com.alnovel.android.smoothcam.activity;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableList;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.jaygoo.widget.RangeSeekBar;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.CameraAdapter;
import com.alnovel.android.smoothcam.adapter.HorizontalPickerAdapter;
import com.alnovel.android.smoothcam.adapter.ModeAdapter;
import com.alnovel.android.smoothcam.adapter.ModeItemAdapter;
import com.alnovel.android.smoothcam.adapter.MoveTimeLapseAddAdapter;
import com.alnovel.android.smoothcam.anim.ToastAnim;
import com.alnovel.android.smoothcam.bean.CardBean;
import com.alnovel.android.smoothcam.bean.Communication;
import com.alnovel.android.smoothcam.bean.Location;
import com.alnovel.android.smoothcam.bean.MoveTimeLapseInfo;
import com.alnovel.android.smoothcam.bean.MyItem;
import com.alnovel.android.smoothcam.bean.RotationView;
import com.alnovel.android.smoothcam.cameraapichange.Camera1_api;
import com.alnovel.android.smoothcam.cameraapichange.SeparationAPI;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.config.LocationManager;
import com.alnovel.android.smoothcam.config.TimerManager;
import com.alnovel.android.smoothcam.config.VersionManager;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayConnection;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayMessige;
import com.alnovel.android.smoothcam.connection.PreviewServer;
import com.alnovel.android.smoothcam.connection.RemoteConnection;
import com.alnovel.android.smoothcam.databinding.ActivityCameraBinding;
import com.alnovel.android.smoothcam.databinding.LayoutMovetimelapseTipBinding;
import com.alnovel.android.smoothcam.databinding.SimpleOnListChangedCallback;
import com.alnovel.android.smoothcam.event.BeautyEvent;
import com.alnovel.android.smoothcam.event.BleEvent;
import com.alnovel.android.smoothcam.event.CalibrationEvent;
import com.alnovel.android.smoothcam.event.Camera2Event;
import com.alnovel.android.smoothcam.event.CameraItemEvent;
import com.alnovel.android.smoothcam.event.CameraModeEvent;
import com.alnovel.android.smoothcam.event.DataClientEvent;
import com.alnovel.android.smoothcam.event.FlashEvent;
import com.alnovel.android.smoothcam.event.PanoramaEvent;
import com.alnovel.android.smoothcam.event.SelectEvent;
import com.alnovel.android.smoothcam.event.SettingEvent;
import com.alnovel.android.smoothcam.event.SettingGimbalEvent;
import com.alnovel.android.smoothcam.event.StitchEvent;
import com.alnovel.android.smoothcam.event.TimeLapseEvent;
import com.alnovel.android.smoothcam.event.TimerDelayEvent;
import com.alnovel.android.smoothcam.event.TimerIntervalEvent;
import com.alnovel.android.smoothcam.fragment.DeviceListFragment;
import com.alnovel.android.smoothcam.fragment.camera.Camera2VideoFragment;
import com.alnovel.android.smoothcam.fragment.device.GimbalCalibrationFragment;
import com.alnovel.android.smoothcam.function.publictool.Style;
import com.alnovel.android.smoothcam.function.publictool.TimeDelayed;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.protocol.CameraTool;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.ProtocolService;
import com.alnovel.android.smoothcam.thread.Mobile_Time_Lapse_Photography;
import com.alnovel.android.smoothcam.tool.CTAG;
import com.alnovel.android.smoothcam.tool.CalculateTool;
import com.alnovel.android.smoothcam.tool.FileOpration;
import com.alnovel.android.smoothcam.tool.StateInformation;
import com.alnovel.android.smoothcam.tool.VedioSizeTool;
import com.alnovel.android.smoothcam.util.RxTimerUtil;
import com.alnovel.android.smoothcam.util.StringUtil;
import com.alnovel.android.smoothcam.util.TrackingUtil;
import com.alnovel.android.smoothcam.util.YUVutils;
import com.alnovel.android.smoothcam.view.CarouselPicker;
import com.alnovel.android.smoothcam.view.FocusView;
import com.alnovel.android.smoothcam.view.GriddingView;
import com.alnovel.android.smoothcam.view.LoadingDialog;
import com.alnovel.android.smoothcam.view.TrackingView;
import com.alnovel.objecttracking.ObjectTracking;
import com.alnovel.objecttracking.ObjectTrackingManager;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.seu.magicfilter.MagicEngine;
import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.event.FocusEvent;
import com.seu.magicfilter.event.MagicViewEvent;
import com.seu.magicfilter.event.SavePicture;
import com.seu.magicfilter.event.ZoomEvent;
import com.seu.magicfilter.utils.Size;
import com.seu.magicfilter.widget.MagicCameraView;
import java.io.File;
import java.math.BigDecimal;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import utils.io.SDCardUtil;
import utils.sys.AppUtil;
import utils.sys.DateUtil;
import utils.sys.DensityUtil;
import utils.sys.ScreenUtil;

/**
 * Also listens to the accelerometer (onSensorChanged, for the roll-levelling panel) and receives
 * tracker results through avilable and faceDetect; the sensor and tracker registrations happen in
 * onCreate.
 */
@TargetApi(21)
@SuppressLint("WrongConstant")
public class CameraActivity extends AppCompatActivity implements SensorEventListener, ObjectTrackingManager.TrackingDataAvilable {
    private static final String TAG = "CameraActivity";
    /**
     * Request codes for startActivityForResult; onActivityResult switches on the same literal
     * values 1, 2 and 3.
     */
    private static final int REQUEST_ENABLE_BT = 2;
    private static final int REQUEST_SELECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_GPS = 3;
    /**
     * Picker types for the manual panel; initManual and its page listener switch on these values 2
     * to 6 to pick which camera parameter is read and written.
     */
    private static final int MANUAL_MODE_TYPE_AE = 2;
    private static final int MANUAL_MODE_TYPE_CE = 3;
    private static final int MANUAL_MODE_TYPE_SM = 4;
    private static final int MANUAL_MODE_TYPE_AB = 5;
    private static final int MANUAL_MODE_TYPE_WB = 6;

    /**
     * Static so other code can reach the preview view; assigned in initView from the binding and
     * released in onDestroy.
     */
    public static MagicCameraView cameraView;
    /**
     * Set in onCreate; notifySystemToScan and showText(int) read it, and notifySystemToScan
     * returns false while it is still null.
     */
    private static Context context;


    /**
     * 1 is photo mode and 2 is video mode, as set by the switch.
     *
     * 1 selects the camera switch thumb and 2 the video one.
     *
     * 1 shows the photo shutter and 2 the video shutter. The mode button refuses other values.
     */
    private int mode = 1;//默认模式
    /**
     * Photo count for each panorama kind, indexed by index_pano_mode (0 = 180°, 1 = 330°, 2 =
     * grid, as chosen in handleTake). takePano keeps stepping while index_pano_pics is at most
     * this count; e.g. kind 0 sends six rotation commands and photographs after the first five, so
     * its yaw table must hold at least six entries.
     */
    private int[] panoModes = {5, 8, 9};
    /**
     * Single worker thread created in onCreate; rotate0 and rotate90 post focusView.updateAngle on
     * it, and onDestroy shuts it down.
     */
    private ExecutorService service;
    /**
     * Views here are animated to their RotationView angle in rotate90 and back to 0 in rotate0;
     * dialogs, the countdown text and the manual panel add themselves on creation so they follow
     * later turns.
     */
    private List<RotationView> animateViews = new ArrayList<>();//放置需要圆角动画的view和参数的容器
    /**
     * Views here get rotation and translation set at once, without animation; rotate90 applies
     * only the non-zero fields of each entry and rotate0 zeroes all three.
     */
    private List<RotationView> rotateViews = new ArrayList<>();//放置需要旋转的view
    /**
     * Only ever queried for rlShot: the OrientationDetector uses its presence to know
     * addRotationViews has already registered the landscape offsets.
     */
    private List<View> rotationViews = new ArrayList<>();

    /**
     * Total duration in milliseconds of a moving time lapse, from CameraTool.getTotleTime;
     * onTimerInterval divides it by 1000 to show the seconds left, and hand resets it to 0 when a
     * run ends.
     */
    private int time_count_down = 0;//倒计时时间
    private String ITime = "3";
    /**
     * Seconds between frames for the moving time lapse, kept as the picker's text and parsed with
     * Float.valueOf where it is used.
     */
    private String IInterval = "0.5"; //间隔时间
    private String RSpeed = "0.1°";

    /**
     * Captured once at construction; addRotationViews later adjusts screenHeight for the
     * navigation bar and notch before computing offsets.
     */
    private int screenWidth = ScreenUtil.getScreenWidth();
    private int screenHeight = ScreenUtil.getScreenHeight();

    /**
     * currentTime is the countdown's seconds left, decremented by onTimerInterval case 2;
     * delayTime is the self-timer length chosen in onCameraItemChange (0, 2, 5 or 10), and 0 means
     * shoot at once.
     */
    private int currentTime, delayTime;
    /**
     * index_pano_pics counts rotation commands sent in the current panorama and doubles as a busy
     * flag: getGimInfo ignores gimbal buttons while it is non-zero, and cancelPano deletes temp
     * files only when it is non-zero.
     */
    private int index_pano_mode, index_pano_pics;
    /**
     * currentRoll holds the gimbal's roll parameter as read by DeviceControl.getUserParam, in
     * tenths of a degree as the /10 in the roll panels shows; savedAngle is the last layout angle
     * applied by the OrientationDetector.
     */
    private double currentRoll, savedAngle;
    /**
     * Per-step pitch and yaw tables for the panorama, set by handleTake; pitch stays null for the
     * one-row kinds and takePano then sends pitch 0.
     */
    private int[] pano_pitch_degrees, pano_yaw_degrees;

    /**
     * True between onResume and onPause; gimbal pushes only drive the UI, and orientation changes
     * are only applied, while it is true.
     */
    private boolean inActivity;
    private DeviceControl.Device_Call_Back call_back = new DeviceControl.Device_Call_Back() {

        @Override
        public void result(CommProtocolCmd.RotatePointAck data, int error_code, CommProtocolCmd.INDEX_NUMBER num) {
            // Copies a device acknowledgement into the shared communication object, then wakes the
            // walk thread. Only error_code 1 copies cmd and status from data; any other code
            // stores 0 for both without reading data.
            int i = 0, sta = 0;
            if (error_code == 1) {
                i = data.cmd;
                sta = data.status;
            }
            communication.setCmd(i);
            communication.setResult(error_code);
            communication.setStatus(sta);
            communication.setIndex(num.getValue());
            // walk may be null, in which case only the communication fields are updated.
            if (walk != null) {
                walk.interrupt();
            }
        }
    };
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            // Status 0 is LoaderCallbackInterface.SUCCESS; every other status goes to the base
            // class handling.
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
            // The tracker supplies a buffer sized for this frame; when it returns null the frame
            // is skipped and nothing reaches the tracker.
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
    /**
     * Set when a volume key takes a photo so repeated key presses do not shoot again; onTimerDelay
     * case 5 clears it once the picture has been saved.
     */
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
    /**
     * Static flag set once in onCreate when the device has a large enough memory class and the
     * back camera reports 4K support.
     */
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

    /**
     * True while waiting for a face after face tracking is chosen; faceDetect clears it and sets
     * trackingStart as soon as one face is seen.
     */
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
    /**
     * False from takePhoto until the MagicViewEvent of type 6 arrives; while false, the album
     * button shows the saving tip and the mode picker does not open.
     */
    private boolean canPreview = true;
    private boolean isCameraItem;
    private boolean isGimbalItem;
    /**
     * The one recording flag for video, slow motion and both time lapses; many controls refuse to
     * act while it is set, and onPause stops any capture through handleTake.
     */
    private boolean isRecording;
    /**
     * True while a self-timer countdown is showing; a second shutter press cancels it and onClick
     * ignores every other view meanwhile.
     */
    private boolean isCountDown;
    /**
     * Which camera setting group is open; group 0 makes the item list select beautyLevel, any
     * other group selects balanceType.
     */
    private int cameraSettingPosition;
    /**
     * Which settings panel is current: true for camera, false for gimbal. changeSettingStatus,
     * hideIvBack and rotate0 pick their lists from it.
     */
    private boolean isCameraSetting;
    private FocusView focusView;
    private MagicEngine magicEngine;
    private SeparationAPI separationAPI;

    /**
     * Shutter debounce flag; handleClick clears it for 1.5 seconds, and the shutter, camera-switch
     * and gimbal photo button all check it.
     */
    private boolean clickable = true;
    /**
     * rect is the selection as drawn on screen during a drag; rectrecord is that selection
     * converted to preview coordinates and handed to the tracker, and avilable compares new
     * results with it to detect a lost target.
     */
    private ObjectTracking.TrackingRect rect;
    private ObjectTracking.TrackingRect rectrecord;
    /**
     * Gimbal working mode from the latest push (0, 1 or 2); the status icon and the gimbal
     * settings list follow it.
     */
    private int working_mode;
    /**
     * Drag extents of the current selection; onMagicView stores the horizontal extent in height
     * and the vertical one in width.
     */
    private float width, height;
    private int previewwidth, previewheight;
    private int titlebarheight;
    public static Communication communication;
    /**
     * Latest gimbal status push; stays null until the first push arrives.
     */
    private CommProtocolCmd.appPush appPush;
    /**
     * Protocol handler for command 23 pushes, created once by initHandler and registered again for
     * each panorama step or time-lapse start.
     */
    private ProtocolService.cmdHandler handler;

    private RecyclerView mRvTime;
    private RecyclerView mRvInterval;
    private String mTime;
    private String mInterval;
    /**
     * Index of the moving-time-lapse point being edited; the time picker writes into that point's
     * Location.
     */
    private int moveposiyion = 0;
    /**
     * False while a photo is being saved; takePhoto refuses to shoot until savePicture sets it
     * back to true.
     */
    private boolean getPicture = true;


    /**
     * trackingInit starts true and is cleared by avilable when no device is connected, which keeps
     * later results passing its gate; trackingStart is true once a target rectangle or face has
     * been handed to the tracker.
     */
    private boolean trackingInit = true;
    private boolean trackingStart;
    /**
     * Both flags start true, so tracker frames are dropped until tracking or face tracking begins.
     *
     * true means tracking is off, and drags adjust exposure instead.
     */
    private boolean stopTracking = true;
    private TrackingView trackingView;
    private final int TRACKING_FINISH_CNT_MAX;
    /**
     * Frames still drawn after tracking stops: avilable holds it at 10 on every frame while
     * trackingStart is set and counts it down afterwards, returning before drawing once it reaches
     * 0.
     */
    private int tracking_finish_cnt;
    private LoadingDialog tips;
    /**
     * True while the manual camera panel is open, so onSettingChange does not open a second one.
     */
    private boolean manualstates;
    /**
     * Static thread that the device callback interrupts after each acknowledgement.
     */
    public static Thread walk;
    /**
     * Raw zoom value from the last gimbal push that changed zoom.
     */
    private int zoom_value;
    /**
     * Created on the first zoom push with that push's value and 30; its result is the zoom each
     * timer step applies, and onStop stops it.
     */
    private CalculateTool ctool;
    private TimeDelayed.TimeBack timeBack;
    private GriddingView griddingView;
    /**
     * Grid overlay shape from preferences or the settings list; 0 means the grid view is removed
     * and not added again.
     */
    private int gridType;
    @SuppressLint("HandlerLeak")
    private Handler hand;
    /**
     * Last zoom level passed to CameraEngine.setZoom by the stepping timer; getGimInfo ignores
     * pushes whose zoom_value equals it.
     */
    private int zoomtype;
    private AbsoluteLayout manual;
    private CarouselPicker rvmanualae, rvmanualce, rvmanualsm, rvmanualab, rvmanualwb;
    private View manualview;
    private View device_roll_auto_view;
    private View device_roll_manual_view;
    /**
     * flashMode is the mode last posted in a FlashEvent and is used when configuring the back
     * camera; flash_mode is the cycling state of the flash button on the UA2 style.
     */
    private int flashMode;
    private int flash_mode = 0;
    private SharedPreferences preference;
    /**
     * cameraMode is the photo group (0, 1 or 2, where 1 is panorama), and cameraItem encodes group
     * * 10 plus the item, so handleTake can branch on the ranges below 10, below 20 and below 30.
     */
    private int cameraMode;
    private List<MyItem> cameraModes;
    private List<MyItem> videoModes;
    /**
     * Video sub-mode: 0 plain video, 1 slow motion through the Camera2 fragment, 2 time lapse, 3
     * moving time lapse with the gimbal. Several paths put it back to 0 when they leave a
     * sub-mode.
     */
    private int videoMode;
    /**
     * Selected row of the photo item list, restored when the mode picker reopens.
     */
    private int itemPosition;
    private int cameraItem;
    /**
     * Exposure value last reported with a BeautyEvent of type 3; beauty levels shift exposure
     * relative to it.
     */
    private int expoValue;
    /**
     * Phone tilt from the accelerometer in degrees, rounded to one decimal in onSensorChanged and
     * used by the automatic roll-levelling panel.
     */
    private double morientation;
    /**
     * Orientation returned by the front-camera setup; tracking coordinate conversion and selection
     * remapping branch on 90 and 270.
     */
    private int orientation;
    /**
     * Layout angle: 0 for portrait, 90 for landscape, as set by the OrientationDetector; panorama,
     * the tracking modes, the roll panels and the moving time lapse all demand 90.
     */
    private int currentAngle;
    /**
     * Seconds between time-lapse frames from the interval picker; 0 makes takeTimeLapse use 0.5.
     */
    private float interval;

    private boolean beauty;
    private boolean currentBeauty;
    private int beautyLevel;
    private int beautyValue;
    private boolean hdr;
    /**
     * loaded turns true 500 ms after onCreate, and until then the OrientationDetector delays the
     * first landscape layout by 500 ms. onstop is true from onStop to the next onResume and is
     * passed to setPreviewSize. exitCamera stops gimbal pushes from being handled once returnHome
     * runs.
     */
    private boolean loaded;
    private boolean onstop;
    private boolean exitCamera;
    /**
     * Panorama tip dialog; handleTake dismisses it before a new panorama, and its confirm button
     * clears it.
     */
    private AlertDialog dialog1;

    private int balanceType;
    private BroadcastReceiver receiver;
    /**
     * Observable state read by the moving-time-lapse layout, which receives this activity through
     * setView; moveTimeLapseUIShow is set by the Next and Previous buttons, the two setting flags
     * by the advanced-setting buttons.
     */
    public ObservableBoolean moveTimeLapseUIShow = new ObservableBoolean(false);
    public ObservableBoolean moveTimeLapseTimeSetting = new ObservableBoolean(false);
    public ObservableBoolean moveTimeLapseSpeedSetting = new ObservableBoolean(false);
    /**
     * Points of the moving time lapse as shown in the point list; the change callback moves the
     * pickers to the selected point.
     */
    public ObservableList<MoveTimeLapseInfo> moveTimeLapseList = new ObservableArrayList<>();
    private static final int MOVETIMEPLACE_ADAPTER_TIME = 0;
    private static final int MOVETIMEPLACE_ADAPTER_SPEED = 1;

    /**
     * Non-null exactly while a time-lapse dialog is attached to rlContainer; timelapseVisible
     * tests only this.
     */
    private View timelapseView;
    private View titleView;
    /**
     * Kept so each new moving-time-lapse dialog can detach the previous callback before attaching
     * its own.
     */
    private SimpleOnListChangedCallback<ObservableList<MoveTimeLapseInfo>> moveTimeLapseCallback;

    /**
     * Fields that need this instance are built here: timeBack handles TimeDelayed callbacks and
     * hand handles messages. The Handler binds to the thread the activity is created on, which for
     * an activity is the main thread.
     */
    public CameraActivity() {
        TRACKING_FINISH_CNT_MAX = 10;
        tracking_finish_cnt = 0;
        manualstates = false;
        dialog1 = null;
        ctool = null;
        zoom_value = 0;
        timeBack = new TimeDelayed.TimeBack() {
            // Every branch runs on the UI thread. Id 3 steps the zoom, id 4 checks whether
            // stepping has settled, and id 5 is the panorama step timeout started by takePano.
            @Override
            public void arrival_time(int value, int timerId) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        switch (timerId) {
                            case 3:
                                // Applies the smoothed zoom; when it differs from the last applied
                                // value, a 100 ms one-shot id 4 carrying this result starts so
                                // case 4 can check whether the result has stopped moving.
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
                                // Stepping stops when the result still equals the value carried by
                                // the id 4 timer and differs from the raw zoom_value; zoomtype
                                // then takes the raw value so getGimInfo ignores further pushes
                                // repeating it. E.g. result 12 at both ends of the 100 ms and
                                // zoom_value 15: timer 3 is cancelled and zoomtype becomes 15.
                                if (value == ctool.getResult() && value != zoom_value) {
                                    zoomtype = zoom_value;
                                    TimeDelayed.cancelTimer(3);
                                    return;
                                }
                                break;
                            case 5:
                                // The device did not answer in time
                                if (handler != null && ProtocolService.getService().removeCmdHandler(handler)) {
                                    // The failure and a failed PanoramaEvent follow only when
                                    // removeCmdHandler returns true for the step handler, which a
                                    // state-2 push would already have removed.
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
        // Cases that break (3 when nothing records, 5 when its conditions hold) fall through to
        // the reset after the switch, which returns to plain video and shows the track button;
        // every other case returns.
        hand = new Handler() {
            @Override
            public void handleMessage(Message message) {
                switch (message.what) {
                    case 0: {
                        // Begins the moving-time-lapse recording with the chosen interval and arms
                        // timer id 8, the id onTimerDelay ends a time lapse on, for the list's
                        // total duration.
                        Float f = Float.valueOf(IInterval);
                        takeTimeLapse(f);
                        time_count_down = CameraTool.getTotleTime(MobileTimeDelayMessige.getInstance().getList());
                        // A total of 0 arms no end timer.
                        if (time_count_down > 0) {
                            RxTimerUtil.timer(time_count_down, 8);
                        }
                        isRecording = true;
                        hideControls(false);
                        return;
                    }
                    case 1: {
                        time_count_down = 0;
                        // message.obj must be the text to show; the whole moving-time-lapse dialog
                        // state is then cleared.
                        String text = (String) message.obj;
                        ToastAnim.toastAnimate(tvToast, text);
                        moveTimeLapseList.clear();
                        moveTimeLapseUIShow.set(false);
                        rlContainer.removeView(timelapseView);
                        timelapseView = null;
                        return;
                    }
                    case 2:
                        // End of a moving time lapse: controls come back, restoration runs the
                        // thread with no points, and the track row returns.
                        time_count_down = 0;
                        hideControls(true);
                        restoration();
                        rl_track.setVisibility(View.VISIBLE);
                        return;
                    case 3:
                        // Shows the motor-stall text; a running capture is stopped through
                        // handleTake, otherwise a pending start (message 0) is dropped and the
                        // reset below runs.
                        ToastAnim.toastAnimate(tvToast, getString(R.string.locked_rotor));
                        if (isRecording) {
                            handleTake();
                            return;
                        }
                        hand.removeMessages(0);
                        break;
                    case 4:
                        // Bluetooth loss ends a moving time lapse that is recording; other modes
                        // are left alone.
                        if (mode == 2 && videoMode == 3 && isRecording) {
                            time_count_down = 0;
                            handleTake();
                            ToastAnim.toastAnimate(tvToast, "\u84dd\u7259\u65ad\u5f00\u8fde\u63a5\uff0c\u6444\u5f71\u7ec8\u6b62");
                        }
                        return;
                    case 5:
                        // Sent on every orientation callback: being in portrait in moving time
                        // lapse with nothing recording closes that dialog, hides the track row
                        // and, through the reset below, returns to plain video.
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
                        // Passes this Handler to the connection singleton's start.
                        MobileTimeDelayConnection.getInstance().start(hand);
                        return;
                    case 7:
                        // On device disconnect the BLE link is dropped if a device is still held,
                        // and any time-lapse dialog closes.
                        if (DeviceManageService.device != null) {
                            DeviceManageService.getService().disconnectBleDevice();
                        }
                        timeLapseDialogClose();
                        return;
                    case 8:
                        return;
                    case 9:
                        // Closes one open overlay on the main thread; posted from onMagicView for
                        // event type 4.
                        settingVisible();
                        return;
                    default:
                        return;
                }
                videoMode = 0;
                ivTrack.setVisibility(View.VISIBLE);
            }
        };
    }

    /**
     * Resets the track button to its idle state and shows why the chosen tracking mode was
     * refused.
     */
    private void TrackingUnsupportTips(String msg) {
        ivTrack.setRotation(0);
        ivTrack.setImageResource(R.drawable.following);
        ivTrack.setVisibility(View.VISIBLE);
        ToastAnim.toastAnimate(tvToast, msg);
    }

    /**
     * Computes landscape offsets for the status bars, setting panel, shutter, track and zoom rows
     * and appends them to rotateViews, marking rlShot, rlTrack and rlZoom in rotationViews. It
     * reads measured heights and is called only from the OrientationDetector. E.g. for the shutter
     * with screenWidth 1080, screenHeight 2160, rlShot height 200 and 3 px per dp: x = -(1080 −
     * 200 − 36) / 2 = −422 and y = -(2160 − 200 − 432) / 2 = −764.
     */
    private void addRotationViews() {
        int gimbalHeight = (screenWidth + rlPhoneStatus.getHeight()) / 2;
        int cameraHeight = rlPhoneStatus.getHeight() / 2;
        int cameraTV = ivReturnHome.getHeight() / 2;
        int camerabutton = cameraHeight - cameraTV;

        int zoom = DensityUtil.dp2px(this, 184);
        int setting = DensityUtil.dp2px(this, 56);

        // With a navigation bar, its height is added to screenHeight only when that height is not
        // a multiple of ten and hasstatebar() is false; on a notched screen half the navigation
        // bar height is then taken off. Both change the field itself, so every offset below uses
        // the adjusted value.
        if (ScreenUtil.navigationBarExist2(this)) {
            int height = ScreenUtil.getNavBarHeight(this);
            if ((screenHeight % 10) != 0 && !Bangjudge.hasstatebar()) {
                screenHeight += height;
            }
        }
        if (Bangjudge.isbang(this)) {
            screenHeight -= ScreenUtil.getNavBarHeight(this) / 2;
        }
        // 云台电量
        rotateViews.add(new RotationView(rlGimbalStatus, screenWidth - DensityUtil.dp2px(this, 50), 0, 90));
        rotateViews.add(new RotationView(rlPhoneStatus, screenWidth / 2 - cameraHeight - DensityUtil.dp2px(this, 16) + camerabutton, screenHeight
                - DensityUtil.dp2px(this, 116) - gimbalHeight, 90));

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
     * Stops the countdown interval and removes the countdown text from animateViews and the
     * container; the list is walked backwards so removals do not shift indices still to be
     * visited.
     */
    private void cancelCountDown() {
        RxTimerUtil.cancelInterval();
        for (int i = animateViews.size() - 1; i >= 0; i--) {
            if (animateViews.get(i).getView() == tvCountDown) {
                animateViews.remove(i);
            }
        }
        cameraViewContainer.removeView(tvCountDown);
        isCountDown = false;
        Log.i("countdown", "canceled");
    }


    private boolean zoomDownStart;
    private boolean zoomUpStart;

    private boolean pano = false;

    /**
     * Ends a panorama on refusal or failure: controls return, the AE/AF lock is released, and temp
     * pictures are deleted only if at least one step was sent.
     */
    private void cancelPano() {
        hideControls(true);
        pano = false;
        separationAPI.cancelLock();
        if (index_pano_pics != 0) {
            CameraConstants.deletePanoTempFiles(CameraActivity.this, CameraConstants.getPanoTempFiles());
            index_pano_pics = 0;
        }
    }

    private OrientationDetector detector;

    /**
     * Opens the camera or gimbal settings panel, chosen by isCameraSetting, only when the panel is
     * hidden. The other panel's lists hide; check says whether an item sub-list was open, in which
     * case it and the back button return, else the top list does. E.g. isCameraSetting true with
     * check true shows rvCameraItem and ivBack.
     */
    private void changeSettingStatus(boolean check, String title) {
        Log.i(TAG, ": ivBattery");
        RecyclerView veiw = isCameraSetting ? rvGimbal : rvCamera;
        RecyclerView items = isCameraSetting ? rvGimbalItem : rvCameraItem;
        RecyclerView veiw_close = isCameraSetting ? rvCamera : rvGimbal;
        RecyclerView item_close = isCameraSetting ? rvCameraItem : rvGimbalItem;
        ImageView setting = isCameraSetting ? ivCameraSetting : ivGimbalSetting;
        int res01 = isCameraSetting ? R.drawable.icon_sleceted_camerseting : R.drawable.icon_sleceted_gimbal;

        if (rlDeviceSetting.getVisibility() == View.INVISIBLE) {
            // Refreshes the gimbal list and icon for the current working mode before the panel is
            // shown.
            setWorkingMode();
            veiw.setVisibility(View.INVISIBLE);
            items.setVisibility(View.INVISIBLE);
            if (check) {
                ivBack.setVisibility(View.VISIBLE);
                item_close.setVisibility(View.VISIBLE);
            } else {
                ivBack.setVisibility(View.INVISIBLE);
                veiw_close.setVisibility(View.VISIBLE);
            }
            llSetting.setBackgroundColor(Color.parseColor("#b3000000"));
            rlDeviceSetting.setVisibility(View.VISIBLE);
            tvSettingTitle.setText(title);
            ivBattery.setVisibility(View.INVISIBLE);
            rlPhoneStatus.setVisibility(View.INVISIBLE);
            setting.setImageResource(res01);
        }
    }

    /**
     * 相机模式切换，直出和后期
     *
     * @param mode
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void checkMode(int mode) {
        // Called before videoMode is updated, so videoMode is still the old sub-mode: leaving slow
        // motion (1) removes the Camera2 fragment and hides its container; entering it hides the
        // Camera1 preview and puts a new Camera2VideoFragment in the container. Staying on either
        // side changes nothing.
        if (videoMode == 1 && mode != 1) {
            Fragment camera2Fragment = getSupportFragmentManager().findFragmentById(camera2View.getId());
            if (camera2Fragment != null) {
                getSupportFragmentManager().beginTransaction().remove(camera2Fragment).commit();
            }
            camera2View.setVisibility(View.GONE);
        } else if (videoMode != 1 && mode == 1) {
            separationAPI.setVisibility(View.GONE);
            camera2View.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(camera2View.getId(), Camera2VideoFragment.newInstance()).commit();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void checkMode1() {
        if (videoMode == 1) {
            separationAPI.setVisibility(View.GONE);
            camera2View.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(camera2View.getId(), Camera2VideoFragment.newInstance()).commit();
        }
    }


    /**
     * Only a visible panel is removed; manualstates is cleared so onSettingChange can open it
     * again.
     */
    private void closeManualDialog() {
        if (manualview != null && manualview.getVisibility() == View.VISIBLE) {
            manualstates = false;
            manual.removeView(manualview);
            manualview = null;
        }
    }

    /**
     * 创建速度选择器
     *
     * @param decorView
     */
    private OptionsPickerView createSpeedPicker(ViewGroup decorView) {
        // Builds a picker attached to decorView whose first column lists 0 to 359 and second
        // column 0.0 to 0.9, with a fresh ten-item list per first entry; the select listener is
        // empty, so choices are not read back here.
        OptionsPickerView pickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

            }
        })
                .setLayoutRes(R.layout.pickerview_custom_speed, new CustomListener() {
                    @Override
                    public void customLayout(View v) {

                    }
                })
                .setDecorView(decorView)
                .setTextColorCenter(0xFFFFFFFF)
                .setTextColorOut(0xFF565656)
                .setBgColor(0x7D000000)
                .setContentTextSize(10)
                .isDialog(false)
                .build();
        List<CardBean> data1 = new ArrayList<>();
        List<List<String>> data2 = new ArrayList<>();
        for (int i = 0; i < 360; i++) {
            CardBean bean = new CardBean(String.valueOf(i));
            List<String> second = new ArrayList<>();
            for (int j = 0; j < 10; j++) {
                second.add("0." + j);
            }
            data2.add(second);
            data1.add(bean);
        }
        pickerView.setPicker(data1, data2);
        pickerView.setKeyBackCancelable(false);//系统返回键监听屏蔽掉
        pickerView.show();
        return pickerView;
    }

    /**
     * 轨迹记录功能时间设置
     *
     * @param decorView
     */
    private TimePickerView createTimePicker(ViewGroup decorView) {
        // Builds an hour, minute and second picker attached to decorView, starting at zero. Its
        // change listener writes the picked time into the Location at moveposiyion and marks it
        // advanced, but only for a non-zero time and an index inside the list; e.g. 0 h 1 m 30 s
        // stores H=0, M=1, S=30, while 0:00:00 is ignored and the advanced toggle clears the flag
        // instead.
        Calendar selectedDate = Calendar.getInstance();
        selectedDate.set(0, 0, 0, 0, 0, 0);
        TimePickerBuilder timePickerBuilder = new TimePickerBuilder(this, new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {

            }
        });
        timePickerBuilder.setTimeSelectChangeListener(new OnTimeSelectChangeListener() {
            @Override
            public void onTimeSelectChanged(Date date) {
                int h = date.getHours();
                int m = date.getMinutes();
                int s = date.getSeconds();
                if (h != 0 || m != 0 || s != 0) {
                    List<Location> current = MobileTimeDelayMessige.getInstance().getList();
                    if (current != null) {
                        if (current.size() > moveposiyion) {
                            Location location = current.get(moveposiyion);
                            location.setAdvanced_setup(true);
                            location.setH(h);
                            location.setM(m);
                            location.setS(s);
                        }
                    }
                }
            }
        });
        timePickerBuilder
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                    @Override
                    public void customLayout(View v) {

                    }
                })
                .setType(new boolean[]{false, false, false, true, true, true})
                .setLabel("", "", "", "h", "m", "s")
                .setDate(selectedDate)
                .setDecorView(decorView)
                .isCyclic(true)
                .setTextColorCenter(0xFFFFFFFF)
                .setTextColorOut(0xFF565656)
                .setBgColor(0x7D000000)
                .setContentTextSize(10);

        TimePickerView pickerView = timePickerBuilder.build();
        pickerView.setKeyBackCancelable(false);//系统返回键监听屏蔽掉
        pickerView.show();

        return pickerView;
    }


    /**
     * 设备设置显示
     *
     * @return
     */
    private boolean deviceSettingVisible() {
        // Closes the device settings panel and restores the status row and icons; returns true
        // only if it was open, which lets settingVisible treat the call as consuming a tap.
        if (rlDeviceSetting.getVisibility() == View.VISIBLE) {
            llSetting.setBackgroundResource(R.drawable.bg_gradient_1);
            rlDeviceSetting.setVisibility(View.INVISIBLE);
            rlPhoneStatus.setVisibility(View.VISIBLE);
            ivBattery.setVisibility(View.VISIBLE);
            ivCameraSetting.setImageResource(R.drawable.icon_camerasetting);
            ivGimbalSetting.setImageResource(R.drawable.camera_gimbal_normal);
            hideIvBack();
            return true;
        }
        return false;
    }

    /**
     * 取消连接框
     */
    private void dismissConnectDialog() {
        // Does nothing before the dialog has been created.
        if (tips != null) {
            tips.dismiss();
        }
    }

    /**
     * 获取中间位置
     *
     * @param recyclerView
     * @return position
     */
    private int getMiddlePosition(RecyclerView recyclerView) {
        // The item under the centre is two items past the first visible one; e.g. an offset of 250
        // px with 100 px items gives scroll position 2 and middle position 4.
        int position = getScrollPosition(recyclerView) + 2;
        return position;
    }

    /**
     * 获取滑动位置
     *
     * @param recyclerView
     * @return position
     */
    private int getScrollPosition(RecyclerView recyclerView) {
        // Index of the first visible item: horizontal scroll offset divided by the fixed item
        // width, truncated.
        int position = (int) ((double) recyclerView.computeHorizontalScrollOffset() / HorizontalPickerAdapter.getItemStdWidth());
        return position;
    }

    /**
     * Routes a shutter press (button, gimbal push, motor stall or pause) by mode and item;
     * handleClick first locks the shutter for 1.5 seconds.
     */
    private void handleTake() {
        Log.i("CameraActivity", "handleTake: ");
        handleClick();
        if (mode == 1) {
            // Items 0 to 9 are plain photos: 0 shoots at once, the others run the self-timer from
            // delayTime.
            if (cameraItem < 10) {//拍照
                if (delayTime == 0) {
                    //不是延时
                    takePhoto(1);
                } else {
                    takePhotoDelay();
                }
            } else if (cameraItem < 20) {//全景
                if (isFront()) {
                    ToastAnim.toastAnimate(tvToast, getString(R.string.front_not_support_tip));
                    return;
                }
                pano_yaw_degrees = null;
                pano_pitch_degrees = null;
                if (dialog1 != null) {
                    dialog1.dismiss();
                    dialog1 = null;
                }
                switch (cameraItem) {
                    case 10:
                        pano_yaw_degrees = CameraConstants.PANO_ROTATE_180_DEGREE;
                        index_pano_mode = 0;
                        break;
                    case 11:
                        pano_yaw_degrees = CameraConstants.PANO_ROTATE_330_DEGREE;
                        index_pano_mode = 1;
                        break;
                    case 12:
                        pano_yaw_degrees = CameraConstants.PANO_ROTATE_GRID_YAW_DEGREE;
                        pano_pitch_degrees = CameraConstants.PANO_ROTATE_GRID_PITCH_DEGREE;
                        index_pano_mode = 2;
                        break;
                }
                CameraConstants.deletePanoTempFiles(this, CameraConstants.getPanoTempFiles());
                separationAPI.setAEAFLock();
            } else if (cameraItem < 30) {
                switch (cameraItem) {
                    case 20:
                    case 21:
                        ToastAnim.toastAnimate(tvToast, "暂未实现");
                        break;
                }
            }
        } else if (mode == 2) {
            // Plain video and slow motion toggle here; the two time lapses only stop here, since
            // starting goes through their dialogs.
            switch (videoMode) {
                case 0:
                    takeVideo();
                    break;
                case 1:
                    takeSlowMotion();
                    break;
                case 2:
                    // The stop, which restores the controls, happens only while recording. The
                    // shot button is hidden in every case.
                    if (isRecording) {
                        stopTimeLapse();
                    }
                    rlShot.setVisibility(View.INVISIBLE);
                    break;
                // Moving time lapse also posts message 2, after dropping any queued one, so hand
                // restores the track row and runs the closing thread.
                case 3:
                    if (isRecording) {
                        stopTimeLapse();
                        hand.removeMessages(2);
                        hand.sendEmptyMessage(2);
                    }
                    rlShot.setVisibility(View.INVISIBLE);
                    hideControls(true);
                    break;
            }
        }
    }

    /**
     * 显示或隐藏拍照，录像的控制条
     *
     * @param visible
     */
    private void hideControls(final boolean visible) {
        // Posts to the UI thread so takePano's worker thread and other non-UI callers can use it;
        // true shows the mode, item, camera-switch and album controls, false hides them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                rlCameraMode.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                rlPictureMode.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                rlCameraSwitch.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
                rlAlbumPreview.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        });
    }

    /**
     * 隐藏关注状态
     */
    private void hideFaceTracking() {
        // Collapses the tracking menu and returns the track button to its idle icon and angle.
        ivFaceClose.setVisibility(View.INVISIBLE);
        ivObjectClose.setVisibility(View.INVISIBLE);
        ivTrackBg.setVisibility(View.INVISIBLE);
        ivTrackSelectBg.setVisibility(View.INVISIBLE);
        ivTrackSelectBanyuan.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.INVISIBLE);
        ivFace.setVisibility(View.INVISIBLE);
        ivObject.setVisibility(View.INVISIBLE);
        ivTrack.setRotation(0);
        ivTrack.setImageResource(R.drawable.following);
        ivTrack.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏设置返回按钮
     */
    private void hideIvBack() {
        // Slides the open item list out to the right by its parent list's width and the main list
        // back to 0, then marks no item list open for the current panel.
        ivBack.setVisibility(View.INVISIBLE);
        if (isCameraSetting) {
            rvCamera.setVisibility(View.VISIBLE);
            rvCameraItem.animate().translationX(rvCamera.getWidth());
            rvCamera.animate().translationX(0);
            isCameraItem = false;
        } else {
            rvGimbal.setVisibility(View.VISIBLE);
            rvGimbalItem.animate().translationX(rvGimbal.getWidth());
            rvGimbal.animate().translationX(0);
            isGimbalItem = false;
        }
    }

    private void hidemanualview() {
        rvmanualae.setVisibility(View.INVISIBLE);
        rvmanualce.setVisibility(View.INVISIBLE);
        rvmanualsm.setVisibility(View.INVISIBLE);
        rvmanualab.setVisibility(View.INVISIBLE);
        rvmanualwb.setVisibility(View.INVISIBLE);
    }

    /**
     * Wires the zoom bar and the photo/video switch and fills every list adapter; it reads views
     * cached by initView and ends by creating separationAPI from cameraView, so it must run after
     * initView and before anything that uses separationAPI.
     */
    private void initData() {
        sbZoom.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Only a visible bar changes zoom; each change also restarts timer id 4, the id
                // onTimerDelay hides the zoom row on, 2 seconds out.
                if (sbZoom.getVisibility() == View.VISIBLE) {
                    separationAPI.setZoom((int) leftValue);
                    RxTimerUtil.timer(2000L, 4);
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });

        // Photo and video mode lists are built once; the switch and the mode panel swap which one
        // modeAdapter shows.
        cameraModes = CameraConstants.getCameraModes(this, 0);
        videoModes = CameraConstants.getCameraModes(this, 1);
        itemAdapter = new ModeItemAdapter(CameraActivity.this, CameraConstants.getCameraItems(this, 0));
        initRV(rvModeItem, LinearLayoutManager.HORIZONTAL, itemAdapter);
        cameraAdapter = new CameraAdapter(this, CameraConstants.getCameraSettings(this));
        initRV(rvCamera, LinearLayoutManager.VERTICAL, cameraAdapter);
        gimbalAdapter = new CameraAdapter(this, CameraConstants.getGimbalSettings(this, -1));
        initRV(rvGimbal, LinearLayoutManager.VERTICAL, gimbalAdapter);
        modeAdapter = new ModeAdapter(this, cameraModes);
        initRV(rvMode, LinearLayoutManager.HORIZONTAL, modeAdapter);

        // Item list for the current camera setting group: beauty level for group 0, white balance
        // otherwise.
        int position = cameraSettingPosition == 0 ? beautyLevel : balanceType;
        cameraItemAdapter = new CameraAdapter(this, CameraConstants.getCameraItemSettings(this, cameraSettingPosition, position, beauty));
        initRV(rvCameraItem, LinearLayoutManager.VERTICAL, cameraItemAdapter);
        gimbalItemAdapter = new CameraAdapter(this, CameraConstants.getGimbalItemSettings(this));
        initRV(rvGimbalItem, LinearLayoutManager.VERTICAL, gimbalItemAdapter);

        swCameraMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A tap while an overlay is open only closes it: settingVisible closes one and the
                // switch is set back. That setChecked calls this listener again, which, if nothing
                // else is open, re-applies the current mode's setup.
                if (settingVisible()) {
                    swCameraMode.setChecked(!isChecked);
                    return;
                }
                // Video: the video shutter and sub-mode list replace the photo ones and the item
                // row hides; the thumb image follows the current layout angle.
                if (isChecked) {//录像模式
                    mode = 2;
                    ivPicTake.setImageResource(R.drawable.video_camerakey);
                    ivPicMode.setImageResource(CameraConstants.getVideoPic(videoMode));
                    modeAdapter.setMyItems(videoModes);
                    rvModeItem.setVisibility(View.INVISIBLE);
                    if (currentAngle == 0) {
                        swCameraMode.setThumbResource(R.drawable.qiehuan_video);
                    } else {
                        swCameraMode.setThumbResource(R.drawable.qiehuan_video_shu);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // Re-enters slow motion if it is still the selected sub-mode.
                        checkMode1();

                    }
                } else {//照相模式
                    // Photo: leaving slow motion through checkMode(0) happens before videoMode is
                    // reset to 0, because checkMode compares against the old value.
                    mode = 1;
                    ivPicTake.setImageResource(R.drawable.camerakey);
                    ivPicMode.setImageResource(CameraConstants.getCameraPic(cameraItem));
                    modeAdapter.setMyItems(cameraModes);
                    rvModeItem.setVisibility(View.VISIBLE);
                    if (currentAngle == 0) {
                        swCameraMode.setThumbResource(R.drawable.qiehuan_camera);
                    } else {
                        swCameraMode.setThumbResource(R.drawable.qiehuan_camera_shu);
                    }
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        checkMode(0);
                    }
                    videoMode = 0;
                    ivTrack.setVisibility(View.VISIBLE);
                }
            }
        });
        // Created last; the listeners above only use it when they fire.
        separationAPI = new Camera1_api(this, cameraView);
    }

    /**
     * Creates, at most once, the handler for command 23 pushes used by panorama steps and
     * time-lapse runs. Each push reports time left while recording, posts success events on state
     * 2 and removes the handler, posts failure events on state 3, and always answers with an empty
     * reply frame.
     */
    private void initHandler() {
        if (handler == null) {
            handler = new ProtocolService.cmdHandler(23, 0) {
                @Override
                public int handler(CommProtocol.cmdFrame frame) {
                    CommProtocolCmd.RotatePointPush push = new CommProtocolCmd.RotatePointPush(frame.body);
                    // time_left is divided by 1000 into seconds for getLapseMovingState's type 1;
                    // e.g. 42000 becomes 42.
                    if (isRecording) {
                        int time_left = push.time_left;
                        EventBus.getDefault().post(new TimeLapseEvent(1, time_left / 1000));
                    }
                    switch (push.state) {
                        // In photo mode the result goes to getPanoMovingState, in video mode to
                        // getLapseMovingState.
                        case 2:
                            if (mode == 1) {
                                EventBus.getDefault().post(new PanoramaEvent(true));
                            } else if (mode == 2) {
                                EventBus.getDefault().post(new TimeLapseEvent(0, true));
                            }
                            // Unregistering on state 2 is what lets the TimeDelayed id 5 timeout
                            // tell that the step completed.
                            ProtocolService.getService().removeCmdHandler(handler);
                            CTAG.showLog("removeCmdHandler1");
                            break;
                        case 3:
                            if (mode == 1) {
                                EventBus.getDefault().post(new PanoramaEvent(false));
                            } else if (mode == 2) {
                                EventBus.getDefault().post(new TimeLapseEvent(0, false));
                            }
                            CTAG.showLog("removeCmdHandler2");
                            break;
                    }
                    // 回复应答帧
                    CommProtocol.cmdFrame proto = new CommProtocol.cmdFrame();
                    proto.body = null;
                    proto.cmd_type = 1;
                    proto.cmd_id = 23;
                    proto.id_receiver = frame.id_sender;
                    proto.id_sender = frame.id_receiver;
                    ProtocolService.getService().sendCmd(proto);
                    return 0;
                }
            };
        }
    }


    /**
     * Turns a horizontal list into a value picker whose selection snaps when scrolling stops. The
     * field it writes depends on the list: mRvInterval sets mInterval, mRvTime sets mTime, and any
     * other list (the moving-time-lapse interval) sets IInterval and updates the expected video
     * length. It starts scrolled to position 2 with item 4, the first real entry, highlighted.
     */
    private void initTimeLapseRV(final RecyclerView recyclerView, final List<String> datas) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        final HorizontalPickerAdapter adapter = new HorizontalPickerAdapter(datas, this);
        recyclerView.setAdapter(adapter);
        recyclerView.scrollToPosition(2);
        adapter.highlightItem(4);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView1, int newState) {
                super.onScrollStateChanged(recyclerView1, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    int middlePosition = getMiddlePosition(recyclerView);
                    int position = getScrollPosition(recyclerView);
                    int i = 0;
                    // the list is padded by four items, so clamp the selection to the real entries
                    if (middlePosition < 4) {
                        i = 0;
                        adapter.highlightItem(4);
                        recyclerView.scrollToPosition(6);
                    } else if (middlePosition > datas.size() + 3) {
                        i = datas.size() - 1;
                        adapter.highlightItem(datas.size() + 3);
                        recyclerView.scrollToPosition(datas.size() - 1 + 2);
                    } else {
                        adapter.highlightItem(middlePosition);
                        recyclerView.scrollToPosition(position);
                        i = middlePosition - 4;
                    }
                    if (recyclerView.equals(mRvInterval)) {
                        mInterval = datas.get(i);
                    } else if (recyclerView.equals(mRvTime)) {
                        mTime = datas.get(i);
                    } else {
                        IInterval = datas.get(i);
                        // Expected video length = total capture time / frame interval / 30; e.g. a
                        // total of 60000 with interval 2 gives 1000, passed to getTimeTex.
                        double u_totleTime = (double) CameraTool.getTotleTime(MobileTimeDelayMessige.getInstance().getList()) / Float.valueOf(IInterval) / 30;
                        String texTime = CameraTool.getTimeTex(u_totleTime);
                        tv_u_time.setText(texTime);

                    }
                    // interval is rebuilt on every stop: no choice yet, or "1/2", means 0.5 s,
                    // otherwise the number itself.
                    interval = mInterval == null || mInterval.equals("1/2") ? 0.5f : Float.parseFloat(mInterval);
                    // For a limited total, non-digits are stripped and the summary shows time * 2
                    // / interval through secondsToHour, at least 1. E.g. total "10" with interval
                    // 2 gives 10, with interval 0.5 gives 40.
                    if (mTime != null && !mTime.equals(getString(R.string.free))) {
                        String timeText = "[^0-9]";
                        Pattern p = Pattern.compile(timeText);
                        Matcher m = p.matcher(mTime);
                        timeText = m.replaceAll("").trim();
                        int time = Integer.parseInt(timeText);
                        BigDecimal bigDecimal = new BigDecimal(time * 2 / interval);
                        int btime = bigDecimal.intValue();
                        if (recyclerView.equals(mRvInterval) || recyclerView.equals(mRvTime)) {
                            String unitTime = DateUtil.secondsToHour(btime <= 0 ? 1 : btime);
                            tv_time.setText(unitTime);
                        }
                    } else {
                        // A free total shows the unlimited text instead; the summary is only
                        // written for the two time-lapse dialog lists.
                        if (recyclerView.equals(mRvInterval) || recyclerView.equals(mRvTime)) {
                            tv_time.setText(R.string.time_unlimit);
                        }
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });

    }

    /**
     * Fills one manual-panel carousel and preselects the camera's current value by
     * case-insensitive match, coloured blue; e.g. an exposure of 0 is matched as the string "0".
     * The listener colours every item white and the picked one blue, then writes the picked entry
     * to the parameter chosen by type.
     */
    private void initManual(final List<String> datas, final CarouselPicker pickerView, final int type){
        Log.i("CameraActivity", "initManual: "+ datas);
        List<CarouselPicker.TextItem> mDataList = new ArrayList<>();
        for (String s : datas) {
            mDataList.add(new CarouselPicker.TextItem(s,5));
        }
        final CarouselPicker.CarouselViewAdapter adapter = new CarouselPicker.CarouselViewAdapter(this, mDataList, 0);
        pickerView.setAdapter(adapter);
        final List<CarouselPicker.TextItem> views = adapter.getList();
        String selectItem = "";
        switch (type) {
            case 2:
                int iso = CameraEngine.getCurrentExpo();
                selectItem = iso+"";
                break;
            case 3:
                selectItem =  CameraEngine.getCurrentISO();
                break;
            case 4:
                selectItem = CameraEngine.getSceneMode();
                break;
            case 5:
                selectItem = CameraEngine.getAntibanding();
                break;
            case 6:
                selectItem = CameraEngine.getCurrentWB();
                break;
        }
        for (int i = 0; i < datas.size(); i++) {
            if (datas.get(i).equalsIgnoreCase(selectItem)){
                pickerView.setCurrentItem(i);
                CarouselPicker.TextItem textItem = views.get(i);
                TextView textView = textItem.getTextView();
                if (textView != null){
                    textView.setTextColor(getResources().getColor(R.color.blue));
                }
            }
        }
        // Earlier listeners are cleared so reopening the panel does not stack handlers on the same
        // carousel.
        pickerView.clearOnPageChangeListeners();
        pickerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i("CameraActivity", "onPageSelected: " + position);
                for (int i=0; i < views.size(); i++){
                    TextView textView = views.get(i).getTextView();
                    textView.setTextColor(getResources().getColor(R.color.white));
                    if (i == position){
                        views.get(position).getTextView().setTextColor(getResources().getColor(R.color.blue));
                    }
                }
                // Positions at or beyond the data size are only recoloured, never applied.
                if (position >= datas.size()){
                    return;
                }
                switch (type) {
                    case 2:
                        // Exposure entries are integers and go through separationAPI.handleExpo;
                        // the other four are strings passed to CameraEngine.
                        separationAPI.handleExpo(Integer.parseInt(datas.get(position)));
                        break;
                    case 3:
                        CameraEngine.setISO(datas.get(position));
                        break;
                    case 4:
                        CameraEngine.setSceneMode(datas.get(position));
                        break;
                    case 5:
                        CameraEngine.setAntibanding(datas.get(position));
                        break;
                    case 6:
                        CameraEngine.setWB(datas.get(position));
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Like initManual but for the moving-time-lapse stop-time (mode 0) and angle (mode 1)
     * carousels: stop time starts on entry 2 and angle on entry 5. Picking writes the entry index,
     * not its text, to the selected point and to MobileTimeDelayMessige; e.g. choosing "0.5°"
     * stores speed 2.
     */
    private void initMoveTimeLapseRV(final List<String> datas, final CarouselPicker pickerView, final int mode){
        List<CarouselPicker.TextItem> mDataList = new ArrayList<>();
        for (String s : datas) {
            mDataList.add(new CarouselPicker.TextItem(s,4));
        }
        final CarouselPicker.CarouselViewAdapter adapter = new CarouselPicker.CarouselViewAdapter(this, mDataList, 0);
        pickerView.setAdapter(adapter);
        final List<CarouselPicker.TextItem> views = adapter.getList();
        if (mode == 0){
            pickerView.setCurrentItem(2);
            views.get(2).getTextView().setTextColor(getResources().getColor(R.color.blue));
        }else if (mode == 1){
            pickerView.setCurrentItem(5);
            views.get(5).getTextView().setTextColor(getResources().getColor(R.color.blue));
        }
        pickerView.clearOnPageChangeListeners();
        pickerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                Log.i("CameraActivity", "onPageSelected: " + position);
                for (int i=0; i < views.size(); i++){
                    TextView textView = views.get(i).getTextView();
                    textView.setTextColor(getResources().getColor(R.color.gray_line));
                    if (i == position){
                        views.get(position).getTextView().setTextColor(getResources().getColor(R.color.blue));
                    }
                }
                if (mode == 0 || mode == 1){
                    // apply the value to the first selected time-lapse point only
                    for (int i = 0; i < moveTimeLapseList.size(); i++) {
                        if (moveTimeLapseList.get(i).getSelect()) {
                            switch (mode) {
                                case 0:
                                    moveTimeLapseList.get(i).setTime(position);
                                    MobileTimeDelayMessige.getInstance().setTime(i, position);
                                    break;
                                case 1:
                                    moveTimeLapseList.get(i).setSpeed(position);
                                    MobileTimeDelayMessige.getInstance().setSpeed(i, position);
                                    break;
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }


    private void initRV(RecyclerView rv, int orientation, RecyclerView.Adapter adapter) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(orientation);
        rv.setLayoutManager(linearLayoutManager);
        rv.setAdapter(adapter);
    }

    /**
     * Caches views from the binding and a few by id, then registers rotation entries and overlays.
     * The focus and tracking views are added to the preview container here; the grid view is only
     * created, and is added when a grid is chosen. Setting the frame callback last connects
     * preview frames to the tracker.
     */
    private void initView() {

        rvMode = binding.rvMode;
        rvModeItem = binding.rvModeItem;
        rvCamera = binding.rvCamera;
        rvCameraItem = binding.rvCameraItem;
        rvGimbal = binding.rvGimbal;
        rvGimbalItem = binding.rvGimbalItem;

        ivFlash = binding.ivFlash;

        // Only the UA2 style gets a click handler on the flash icon; the FlashEvent it posts comes
        // back to setFlashMode here, updating flashMode and the icon.
        if (Style.style == Style.styles.UA2) {
            ivFlash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cycle the flash mode 0 -> 1 -> 2 -> 0
                    flash_mode = flash_mode == 0 ? 1 : (flash_mode == 1 ? 2 : 0);
                    CameraEngine.setFlash(0);
                    CameraEngine.setFlash(flash_mode);
                    EventBus.getDefault().post(new FlashEvent(flash_mode));
                }
            });
        }

        ivBatteryPhone = binding.ivBatteryPhone;

        ivBattery = binding.ivBattery;
        ivReturnHome = binding.ivReturnHome;
        ivFace = binding.ivFace;
        ivObject = binding.ivObject;
        ivClose = binding.ivClose;
        ivTrack = binding.ivTrack;
        ivTrackBg = binding.ivTrackBg;
        ivTrackSelectBg = binding.ivTrackSelectBg;
        ivTrackSelectBanyuan = binding.ivTrackSelectBanyuan;
        ivFaceClose = binding.ivFaceClose;
        ivObjectClose = binding.ivObjectClose;
        ivGimbalSetting = binding.ivGimbalSetting;
        ivCameraSetting = binding.ivCameraSetting;
        ivPicTake = binding.ivTakePicture;
        ivPicMode = binding.ivPictureMode;
        ivModeTip = binding.ivCameraModeTip;
        ivBack = binding.ivBack;
        ivShutter = binding.ivShutter;
        ivSetting = binding.ivSetting;
        ivCameraSwitch = binding.ivCameraSwitch;
        ivAlbumPreview = binding.ivAlbumPreview;
        ivModeCamera = binding.ivModeCamera;
        ivModeVideo = binding.ivModeVideo;
        ivPictureMode = binding.ivPictureMode;


        rlBack = binding.rlBack;
        rlShot = binding.rlShot;
        rlTrack = binding.rlTrack;
        rlZoom = binding.rlSeekbar;
        rlContainer = binding.rlContainer;
        rlPhoneStatus = binding.rlPhoneStatus;
        rlGimbalStatus = binding.rlGimbalStatus;
        rlCameraHandle = binding.rlCameraHandle;
        rlDeviceSetting = binding.rlDeviceSetting;
        rlModeSetting = binding.rlModeSetting;
        rlCameraMode = binding.rlCameraMode;
        rlPictureMode = binding.rlPictureMode;
        rlCameraSwitch = binding.rlCameraSwitch;
        rlAlbumPreview = binding.rlAlbumPreview;
        tvToast = binding.tvToast;
        tvWarning = binding.tvWarning;
        tvSettingTitle = binding.tvSettingTitle;

        tvShotTime = binding.tvShotTime;
        tvMemAvailable = binding.tvMemAvailable;
        tvReso = binding.tvReso;
        tv_count_down = (TextView) findViewById(R.id.tv_count_down);

        manual = (AbsoluteLayout) findViewById(R.id.manual_relativelayout);
        llSetting = binding.llSetting;
        cameraView = binding.glsurfaceviewCamera;
        camera2View = binding.camera2Container;
        cameraViewContainer = binding.container;
        sbZoom = binding.sbZoom;
        swCameraMode = binding.swCameraMode;



        // Landscape offsets for the toast and warning text; e.g. screenWidth 1080, screenHeight
        // 2160 and 3 px per dp move tvToast by (−540 + 144, −1080 + 264) = (−396, −816).
        rotateViews.add(new RotationView(tvToast, -screenWidth / 2 + DensityUtil.dp2px(this, 48), -screenHeight / 2 + DensityUtil.dp2px(this, 88), 90));
        rotateViews.add(new RotationView(tvWarning, screenWidth / 2 - DensityUtil.dp2px(this, 48), screenHeight / 2 - DensityUtil.dp2px(this, 98), 90));
        // These icons are animated to 270 in landscape and back to 0 in portrait.
        animateViews.add(new RotationView(ivReturnHome, 270));
        animateViews.add(new RotationView(ivCameraSetting, 270));
        animateViews.add(new RotationView(ivGimbalSetting, 270));
        animateViews.add(new RotationView(ivSetting, 270));
        animateViews.add(new RotationView(ivCameraSwitch, 270));
        animateViews.add(new RotationView(ivAlbumPreview, 270));
        animateViews.add(new RotationView(ivModeCamera, 270));
        animateViews.add(new RotationView(ivModeVideo, 270));
        animateViews.add(new RotationView(ivPicMode, 270));
        // The device settings panel only rotates; rotate90 also gives it new layout params.
        rotateViews.add(new RotationView(rlDeviceSetting,90));

        // Focus then tracking overlay are stacked above the preview in this order.
        focusView = new FocusView(this);
        cameraViewContainer.addView(focusView);
        trackingView = new TrackingView(this);
        cameraViewContainer.addView(trackingView);
        griddingView = new GriddingView(this);

        rl_track = (RelativeLayout) findViewById(R.id.rl_track);
        statusbar = (LinearLayout) findViewById(R.id.status_bar);

        iv_battery2 = (ImageView) findViewById(R.id.iv_battery2);
        iv_yticon = (ImageView) findViewById(R.id.iv_flash2);
        battery_status = (LinearLayout) findViewById(R.id.battery_status);

        cameraView.setFrameback(frameBack);
    }

    private boolean isFront() {
        return separationAPI.isFront();
    }

    /**
     * Opens the manual camera panel, placed absolutely for the current angle. Portrait puts a
     * full-width strip a quarter of the width high at y = 3/4 screenHeight + 10; landscape moves
     * it to x = width / 3, y = screenHeight / 2 − 50 dp. E.g. 1080 x 2160 gives a 1080 x 270 strip
     * at (0, 1630) in portrait. Five carousels are filled, only exposure shows, and the radio
     * group switches which one is visible.
     */
    private void manualMode() {
        manualstates=true;
        manualview= getLayoutInflater().inflate(R.layout.manual_mode,null);
        int manualWidth = ScreenUtil.getScreenWidth();
        int manualHeight = ScreenUtil.getScreenWidth()/4;
        AbsoluteLayout.LayoutParams params = null;
        if(currentAngle==0){
             params = new AbsoluteLayout.LayoutParams(
                    manualWidth,              //控件宽度
                    manualHeight,             //控件高度
                    0,   //控件x坐标位置
                           ScreenUtil.getScreenHeight()/4*3+10); //控件y坐标位置
        }else {
             params = new AbsoluteLayout.LayoutParams(
                    manualWidth,              //控件宽度
                    manualHeight,             //控件高度
                    manualWidth/3,   //控件x坐标位置
                    ScreenUtil.getScreenHeight()/2-DensityUtil.dp2px(this, 50));//控件y坐标位置


        }

        manualview.setLayoutParams(params);
        manualview.setRotation(currentAngle);
        // Registered at 90 so later turns animate it; rotate0 and rotate90 also reposition it
        // while it is visible.
        animateViews.add(new RotationView(manualview, 90));
        manual.addView(manualview);
        rvmanualae=manualview.findViewById(R.id.rv_manual_AE);
        rvmanualce=manualview.findViewById(R.id.rv_manual_CE);
        rvmanualsm=manualview.findViewById(R.id.rv_manual_SM);
        rvmanualab=manualview.findViewById(R.id.rv_manual_AB);
        rvmanualwb=manualview.findViewById(R.id.rv_manual_WB);
        
        final List<String> exposcompensationList = VedioSizeTool.getExpoArray();
        List<String> isoList = VedioSizeTool.getISOArray(CameraEngine.getISOList());
        List<String> sceneModesList=CameraEngine.getSupportedSceneModes();//场景
        List<String> antibandingList=CameraEngine.getSupportedAntibanding();//抗频闪
        List<String> wbList=CameraEngine.getWBList();//白平衡

        initManual(exposcompensationList,rvmanualae,2);
        initManual(isoList,rvmanualce,3);
        initManual(sceneModesList,rvmanualsm,4);
        initManual(antibandingList,rvmanualab,5);
        initManual(wbList,rvmanualwb,6);

        rvmanualae.setVisibility(View.VISIBLE);

        ((ImageView)(manualview.findViewById(R.id.tv_close))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeManualDialog();
            }
        });
        RadioGroup tableGroup = ((RadioGroup)(manualview.findViewById(R.id.manual_radiogroup)));
        tableGroup.check(R.id.manual_btn_AE); //默认选中曝光补偿
        tableGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.manual_btn_AE:
                        hidemanualview();
                        rvmanualae.setVisibility(View.VISIBLE);
                        break;
                    case R.id.manual_btn_CE:
                        hidemanualview();
                        rvmanualce.setVisibility(View.VISIBLE);
                        break;
                    case R.id.manual_btn_SM:
                        hidemanualview();
                        rvmanualsm.setVisibility(View.VISIBLE);
                        break;
                    case R.id.manual_btn_AB:
                        hidemanualview();
                        rvmanualab.setVisibility(View.VISIBLE);
                        break;
                    case R.id.manual_btn_WB:
                        hidemanualview();
                        rvmanualwb.setVisibility(View.VISIBLE);
                        break;
                }
            }
        });
    }


    // Mode change control
    private boolean modeSettingVisible() {
        if (rlModeSetting.getVisibility() == View.VISIBLE) {
            rlModeSetting.setVisibility(View.INVISIBLE);

            ivModeTip.setRotation(0);
            rlCameraHandle.setBackgroundColor(Color.TRANSPARENT);
            rlTrack.setVisibility(View.VISIBLE);
            ivBattery.setVisibility(View.VISIBLE);

            if (mode == 1 && cameraItem > 9&&cameraItem < 20) {
                showPanoDialog(0);
            }
            // Moving time lapse returns early after resetting the shared point list, so the track
            // button stays hidden.
            if (mode == 2 &&videoMode >1) {
                    if(videoMode == 3){
                        if (DeviceManageService.isConnected()){
                            if(currentAngle==90){
                                showMoveTimeLapseDialog();
                                MobileTimeDelayMessige.getInstance().resetlist();
                                return true;
                            }else {
                                ToastAnim.toastAnimate(tvToast, getString(R.string.phone_horizontally));
                                videoMode=0;
                            }
                        }else {
                            ToastAnim.toastAnimate(tvToast, getString(R.string.connect_to_bluetooth_first));
                            videoMode=0;
                            modeAdapter.setMyItems(videoModes);
                            modeAdapter.setSelect(videoMode);
                        }
                        //延时拍摄
                        ivTrack.setVisibility(View.VISIBLE);


                    }else  if(videoMode == 2){
                        showTimeLapseDialog();

                    }

            }
            return true;
        }
        return false;
    }


    /**
     * Asks the media scanner to index filePath; returns false without sending when no activity
     * instance has set context yet.
     */
    public static boolean notifySystemToScan(String filePath) {
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        File file = new File(filePath);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        if(context!=null) {
            context.sendBroadcast(intent);
            return true;
        }else return false;
    }

    // Open the intelligent tracking options, such as face detection, tracking objects
    private void openTrackingMenu() {
        if(mode == 2 && videoMode == 1){
            ToastAnim.toastAnimate(tvToast, getString(R.string.not_support_tip));
            return;
        }
        if (ivTrackBg.getVisibility() == View.INVISIBLE) {

            ivTrackSelectBg.setVisibility(View.VISIBLE);
            ivTrackSelectBanyuan.setVisibility(View.VISIBLE);
            ivTrack.setImageResource(R.drawable.foloow);
            ivTrack.animate().rotation(45);
            ivTrackSelectBg.setPivotX(0.0f);

            ivTrackSelectBg.animate().scaleX(1f).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ivTrackSelectBg.setVisibility(View.INVISIBLE);
                    ivTrackSelectBanyuan.setVisibility(View.INVISIBLE);
                    ivTrackBg.setVisibility(View.VISIBLE);
                    ivTrack.setVisibility(View.INVISIBLE);

                    ivClose.setRotation(0);
                    ivClose.setVisibility(View.VISIBLE);
                    ivFace.setVisibility(View.VISIBLE);
                    ivObject.setVisibility(View.VISIBLE);

                }
            });
        }
    }


    // Start the time-lapse thread without data, reporting to the handler
    private void restoration() {
        Thread releaseThread = new Mobile_Time_Lapse_Photography(null,
                hand);
        releaseThread.start();
    }

    // Back to the home page, you cannot back to the home page during video recording
    private void returnHome() {

        if (isRecording) {
            ToastAnim.toastAnimate(tvToast, getString(R.string.recording_tip));
            return;
        }
        exitCamera = true;
        separationAPI.releaseCamera(true);
        finish();
    }


    /**
     * Portrait layout: animated views go back to 0, instantly placed views lose rotation and
     * offsets, and the device settings panel is re-laid under ll_setting at full width. Item
     * sub-lists are restored for the current panel, the switch thumb follows the mode, and the
     * mode lists and manual panel follow.
     */
    private void rotate0() {
        statusbar.setOrientation(LinearLayout.VERTICAL);

        if (rlModeSetting.getVisibility() == View.VISIBLE) {
            ivModeTip.setRotation(180);

        }
        for (RotationView rotationView : animateViews) {
            rotationView.getView().animate().rotation(0);
        }
        for (RotationView rotationView : rotateViews) {
            rotationView.getView().setRotation(0);
            rotationView.getView().setTranslationX(0);
            rotationView.getView().setTranslationY(0);

        }
        // rotate90 gave the panel a width equal to its old height, so reading its width recovers
        // the portrait height.
        int height = rlDeviceSetting.getWidth();
        RelativeLayout.LayoutParams newspara =
                new RelativeLayout.LayoutParams(screenWidth, height);
        newspara.addRule(RelativeLayout.BELOW, R.id.ll_setting);
        newspara.topMargin = DensityUtil.dp2px(this, 0.6f);
        rlDeviceSetting.setLayoutParams(newspara);


        RelativeLayout.LayoutParams layoutParams;
        if (isCameraSetting) {
            ivBack.setVisibility(isCameraItem ? View.VISIBLE : View.INVISIBLE);
            rvCameraItem.setVisibility(isCameraItem ? View.VISIBLE : View.INVISIBLE);
            rvCamera.setVisibility(isCameraItem ? View.INVISIBLE : View.VISIBLE);
            if (isCameraItem) {
                height = rvCamera.getHeight();
                layoutParams = new RelativeLayout.LayoutParams(screenWidth, height);
                rvCameraItem.setLayoutParams(layoutParams);
            }
        } else {
            ivBack.setVisibility(isGimbalItem ? View.VISIBLE : View.INVISIBLE);
            rvGimbalItem.setVisibility(isGimbalItem ? View.VISIBLE : View.INVISIBLE);
            rvGimbal.setVisibility(isGimbalItem ? View.INVISIBLE : View.VISIBLE);
            if (isGimbalItem) {
                height = rvGimbal.getHeight();
                layoutParams = new RelativeLayout.LayoutParams(screenWidth, height);
                rvGimbalItem.setLayoutParams(layoutParams);
            }
        }



        switch (mode) {

            case 1:
                swCameraMode.setThumbResource(R.drawable.qiehuan_camera);
                break;
            case 2:
                swCameraMode.setThumbResource(R.drawable.qiehuan_video);
                break;
        }
        // updateAngle runs on the single worker thread rather than the UI thread.
        service.execute(new Runnable() {
            @Override
            public void run() {
                focusView.updateAngle(true);
            }
        });



        rotateList(0);
        if(manualview!=null&&manualview.getVisibility()==View.VISIBLE){
            int manualWidth = ScreenUtil.getScreenWidth();
            int manualHeight = ScreenUtil.getScreenWidth()/4;
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                    manualWidth,              //控件宽度
                    manualHeight,             //控件高度
                    0,   //控件x坐标位置
                    //计算控件x,y坐标
                    ScreenUtil.getScreenHeight()/4*3+10); //控件y坐标位置
            manualview.setLayoutParams(params);
        }
    }

    /**
     * Landscape counterpart of rotate0. Entries in rotateViews apply only non-zero fields, so a
     * zero offset keeps whatever the view already had. The settings panel becomes old height wide
     * and screenWidth high, pinned bottom-right with rightMargin = (screenWidth − 250 dp) / 2 and
     * a bottom margin of its negative plus 56 dp and 0.6 dp; e.g. width 1080 at 3 px per dp gives
     * 165 on the right.
     */
    private void rotate90() {

        statusbar.setOrientation(LinearLayout.HORIZONTAL);
        int navHeight = DensityUtil.dp2px(this, 56);
        if (rlModeSetting.getVisibility() == View.VISIBLE) {
            ivModeTip.setRotation(180);
        }
        for (RotationView rotationView : animateViews) {
            rotationView.getView().animate().rotation(rotationView.getRotation());
        }
        for (RotationView rotationView : rotateViews) {
            if (rotationView.getRotation() != 0)
                rotationView.getView().setRotation(rotationView.getRotation());
            if (rotationView.getxMove() != 0)
                rotationView.getView().setTranslationX(rotationView.getxMove());
            if (rotationView.getyMove() != 0)
                rotationView.getView().setTranslationY(rotationView.getyMove());
        }

        int height = rlDeviceSetting.getHeight();
        RelativeLayout.LayoutParams newspara =
                new RelativeLayout.LayoutParams(height, screenWidth);
        newspara.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        newspara.addRule(RelativeLayout.ALIGN_PARENT_END);
        height = (screenWidth - DensityUtil.dp2px(this, 250)) / 2;
        newspara.rightMargin = height;
        newspara.bottomMargin = -height + navHeight + DensityUtil.dp2px(this, 0.6f);
        rlDeviceSetting.setLayoutParams(newspara);

        switch (mode) {

            case 1:
                swCameraMode.setThumbResource(R.drawable.qiehuan_camera_shu);
                break;
            case 2:
                swCameraMode.setThumbResource(R.drawable.qiehuan_video_shu);
                break;
        }
        service.execute(new Runnable() {
            @Override
            public void run() {
                focusView.updateAngle(false);
            }
        });

        // Mode list rows turn to 270, while the animated icons use each entry's own angle.
        rotateList(270);
        if(manualview!=null&&manualview.getVisibility()==View.VISIBLE){
            int manualWidth = ScreenUtil.getScreenWidth();
            int manualHeight = ScreenUtil.getScreenWidth()/4;
            AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                    manualWidth,              //控件宽度
                    manualHeight,             //控件高度
                    manualWidth/3,   //控件x坐标位置
                    ScreenUtil.getScreenHeight()/2-DensityUtil.dp2px(this, 50));//控件y坐标位置
            manualview.setLayoutParams(params);
        }
    }

    /**
     * Rotates only the rows currently laid out in the two mode lists.
     */
    private void rotateList(int a) {
        int size = rvMode.getChildCount();
        for (int j = 0; j < size; j++) {
            View holder = rvMode.getChildAt(j);
            holder.setRotation(a);
        }
        size = rvModeItem.getChildCount();
        for (int j = 0; j < size; j++) {
            View holder = rvModeItem.getChildAt(j);
            holder.setRotation(a);
        }

    }

    /**
     * Acts only when the tracking menu is open: collapses it and, when the animation ends, applies
     * type 0 (close, back to idle), 1 (face, needs API 21 and landscape) or 2 (object, needs
     * landscape). Object mode clears stopTracking, which turns preview drags in onMagicView from
     * exposure changes into target selection; face mode sets faceTracking so faceDetect picks the
     * first face.
     */
    private void selectTrackingMode(final int type) {

        if (ivTrackBg.getVisibility() != View.INVISIBLE) {
            ivClose.animate().rotation(-45);
            ivTrackBg.setVisibility(View.INVISIBLE);
            ivFace.setVisibility(View.INVISIBLE);
            ivObject.setVisibility(View.INVISIBLE);

            ivTrackSelectBg.setVisibility(View.VISIBLE);
            ivTrackSelectBanyuan.setVisibility(View.VISIBLE);
            ivTrackSelectBg.animate().scaleX(0).setListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    ivClose.setVisibility(View.INVISIBLE);
                    ivTrackSelectBg.setVisibility(View.INVISIBLE);
                    ivTrackSelectBanyuan.setVisibility(View.INVISIBLE);

                    if (type == 0) {
                        ivTrack.setRotation(0);
                        ivTrack.setImageResource(R.drawable.following);

                        ivTrack.setVisibility(View.VISIBLE);
                        faceTracking = false;

                    } else if (type == 1) {
                        if (Build.VERSION.SDK_INT >= 21) {
                           if(currentAngle==90){
                               ivFaceClose.setVisibility(View.VISIBLE);
                               ToastAnim.toastAnimate(tvToast, getString(R.string.face_lock_open));
                               faceTracking = true;
                           }else {
                               TrackingUnsupportTips(getString(R.string.face_lock_tip));
                           }

                        } else {
                            TrackingUnsupportTips(getString(R.string.not_support_version));
                        }
                    } else if (type == 2) {
                        if(currentAngle==90){
                            ivObjectClose.setVisibility(View.VISIBLE);
                            stopTracking = false;
                            ToastAnim.toastAnimate(tvToast, getString(R.string.object_lock_open));

                        }else {
                            TrackingUnsupportTips(getString(R.string.object_track_tip));
                        }
                    }
                }
            });
        }

    }

    // 設置預览控件宽高
    private void setLayoutParams(Size size) {
        if (size == null) {
            return;
        }

        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);

        final int screenWidth;
        final int screenHeight;

        Point point = new Point();
        defaultDisplay.getRealSize(point);
        screenWidth = point.x;

        screenHeight = screenWidth * size.getWidth() / size.getHeight();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        layoutParams.gravity = Gravity.CENTER;
        separationAPI.setLayoutParams(layoutParams);
    }

    // Reset the window display
    private void setPreviewSize(Size size, boolean isUIThread) {
        separationAPI.setPreviewSize(size, onstop);
        if (isUIThread) {
            setLayoutParams(size);
        }
    }

    // Set the working mode of the gimbal
    private void setWorkingMode() {
        if (!isCameraSetting && DeviceManageService.isConnected()) {
            gimbalAdapter.setMyItems(CameraConstants.getGimbalSettings(this, working_mode));
            switch (working_mode) {
                case 0:
                    iv_yticon.setImageResource(R.drawable.icon_state_sunding);
                    break;
                case 1:
                    iv_yticon.setImageResource(R.drawable.icon_state_bangensui);
                    break;
                case 2:
                    iv_yticon.setImageResource(R.drawable.icon_state_quangensui);
                    break;
            }

        }
    }
    /**
     * Applies saved camera state after opening or switching: front or back setup, HDR (back camera
     * only), grid overlay, white balance, beauty through BeautyEvents handled by onBeauty, and
     * finally the preview size on the UI thread. Always returns true.
     */
    private boolean settingCamera() {


        if(isFront()){
            orientation = separationAPI.cameraFrontSetting(preference);
            trackingView.setOrientation(orientation);
        }else {
            separationAPI.cameraBackSetting(flashMode,preference);
        }
        separationAPI.loadHDR(hdr&&!isFront()? "hdr":"auto");
        // The grid view is removed first so it is never added twice; it is added again only for a
        // grid type above 0.
        cameraViewContainer.removeView(griddingView);
        if (gridType > 0) {
            griddingView.setShape(gridType);
            cameraViewContainer.addView(griddingView);
        }

        if (balanceType > 0)
            separationAPI.loadWhiteBalance(((MyItem) CameraConstants.getCameraItemSettings(this, 1, balanceType, beauty).get(balanceType)).getValue());

        if (beauty) {
            EventBus.getDefault().post(new BeautyEvent(1, 1));
            EventBus.getDefault().post(new BeautyEvent(2, beautyLevel));
        } else {
            EventBus.getDefault().post(new BeautyEvent(1, 0));
        }

         runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The size is chosen on the UI thread so setPreviewSize can also set layout
                // params.
                size = separationAPI.choosePreviewSize();
                setPreviewSize(size, true);
            }
        });

        return true;
    }

    /**
     * Closes at most one overlay per call and reports whether one was open, trying device
     * settings, then the mode panel; an open time-lapse dialog is only reported, not closed.
     * Callers use true to swallow the tap that reached them.
     */
    private boolean settingVisible() {
        return deviceSettingVisible() || modeSettingVisible() || timelapseVisible();
    }

    /**
     * Shows the connecting dialog rotated to the current angle and, one second later, arms timer
     * id 2 for 5 s; onTimerDelay case 2 then disconnects if the dialog is still showing, while the
     * connected event in onResume dismisses it.
     */
    private void showConnectDialog() {
        if (tips == null) {
            tips = new LoadingDialog().builder(this);
        }
        tips.getView().setRotation(currentAngle);
        animateViews.add(new RotationView(tips.getView(), 90));
        tips.show();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RxTimerUtil.timer(5000L, 2);
            }
        }, 1000);
    }

    /**
     * A 200 x 200 dp dialog; confirming disconnects the device and resets the Bluetooth icon and
     * battery row at once.
     */
    private void showDisconnectDialog() {
        View view = getLayoutInflater().inflate(R.layout.layout_disconnect_tip, null);
        view.setRotation(currentAngle);
        animateViews.add(new RotationView(view, 90));
        AlertDialog dialog = new AlertDialog.Builder(this)
                .create();
        dialog.setView(view);
        dialog.show();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtil.dp2px(this, 200);
        lp.height = DensityUtil.dp2px(this, 200);
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv = (TextView) view.findViewById(R.id.tv_disconnect);
        tv.setText(R.string.disconnect_device_tip);
        TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("CameraActivity", "onClick -- tv_confirm -- 1");
                ivBattery.setImageResource(R.drawable.blueoothdisconnection);
                battery_status.setVisibility(View.GONE);
                DeviceManageService.getService().disconnectBleDevice();
                dialog.dismiss();
            }
        });
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Builds the moving-time-lapse dialog from a data-bound layout that reads this activity's
     * observables. It is half the screen width wide and 7/8 high (1080 gives 540 x 945) and holds
     * stop-time and angle carousels, an interval list, a time picker, a speed picker and the point
     * list whose footer adds the current gimbal position. Next needs at least two points; confirm
     * hands the point list to a Mobile_Time_Lapse_Photography thread.
     */
    private void showMoveTimeLapseDialog() {
        //这个是movetimelapse
        // The interval picker starts on its first entry ("0.5"), so the interval starts there too.
        IInterval = "0.5";
        LayoutMovetimelapseTipBinding bl = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_movetimelapse_tip, null, false);
        bl.setView(this);
        timelapseView = bl.getRoot();
        int w = ScreenUtil.getScreenWidth() / 2;
        int h = ScreenUtil.getScreenWidth() * 7 / 8;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        timelapseView.setLayoutParams(lp);
        timelapseView.setRotation(currentAngle);
        animateViews.add(new RotationView(timelapseView, 90));
        rlContainer.addView(timelapseView);
        tv_time = bl.tvSustainTime;
        // tv_u_time is looked up on the activity because the dialog was just added to rlContainer.
        tv_u_time = (TextView) findViewById(R.id.tv_ultimately_time);
        //定义添加页面的适配器
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(CameraActivity.this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bl.rvAddPhoto.setLayoutManager(mLayoutManager);
        // mlist1 is stop time, mlist2 the angle step and mlist3 the frame interval; carousel
        // selections are stored as indexes into these lists.
        List<String> mlist1 = Arrays.asList("3", "4", "5", "6", "7", "8", "9", "10");
        List<String> mlist2 = Arrays.asList("0.1°", "0.2°", "0.5°", "1°", "2°", "5°", "10°");
        List<String> mlist3 = Arrays.asList("0.5", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "20", "30", "45", "60");
        initMoveTimeLapseRV(mlist1, bl.rvStopTime, 0);
        initMoveTimeLapseRV(mlist2, bl.rvAngle, 1);
        initTimeLapseRV(bl.rvInterval, mlist3);
        TimePickerView timePicker = createTimePicker(bl.rlTimepicker);
        // Selecting a point makes it the edit target and loads its advanced time into the picker,
        // or zero with the advanced section off.
        MoveTimeLapseAddAdapter mAddPictureAdapter = new MoveTimeLapseAddAdapter(moveTimeLapseList, new MoveTimeLapseAddAdapter.PictureSerlectCallback() {
            @Override
            public void onserlect(int position, Location l) {
                Calendar calendar = Calendar.getInstance();
                moveposiyion = position;
                if (l.isAdvanced_setup()) {
                    moveTimeLapseTimeSetting.set(true);
                    calendar.set(0, 0, 0, l.getH(), l.getM(), l.getS());
                    timePicker.setDate(calendar);
                } else {
                    calendar.set(0, 0, 0, 0, 0, 0);
                    timePicker.setDate(calendar);
                    moveTimeLapseTimeSetting.set(false);
                }
            }
        });

        View footView = addMoveTimeLapsePhoto(moveTimeLapseList, mAddPictureAdapter, bl.rvAddPhoto, bl.rvStopTime, bl.rvAngle, timePicker);
        mAddPictureAdapter.addFooterView(footView);
        bl.rvAddPhoto.setAdapter(mAddPictureAdapter);

        createSpeedPicker(bl.rlTimepicker2);
        bl.tvClose.setOnClickListener(view -> timeLapseDialogClose());
        bl.tvClose2.setOnClickListener(view -> timeLapseDialogClose());
        bl.tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A move needs at least two points. The summary shows capture time and video
                // length = capture time / interval / 30; e.g. 60000 with interval 0.5 gives 4000
                // for getTimeTex.
                if (MobileTimeDelayMessige.getInstance().getList().size() < 2) {
                    ToastAnim.toastAnimate(tvToast, getString(R.string.scenic_spot_number_min));
                    return;
                }
                moveTimeLapseUIShow.set(true);
                List<Location> list = MobileTimeDelayMessige.getInstance().getList();
                double temp = CameraTool.getTotleTime(list);
                String time = CameraTool.getTimeTex(temp);
                tv_time.setText(time); //这个是客户拍摄时间
                float i = Float.valueOf(IInterval).floatValue();
                time = CameraTool.getTimeTex(temp / i / 30.0);
                tv_u_time.setText(time);    //这个是视频时常
            }
        });
        bl.tvPrevious.setOnClickListener(view -> moveTimeLapseUIShow.set(false));
        bl.timeAdvancedSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Turning advanced time off clears the flag on the edited point; turning it on
                // starts the picker at zero.
                if (moveTimeLapseTimeSetting.get() == true) {
                    List<Location> lists = MobileTimeDelayMessige.getInstance().getList();
                    if (lists != null && lists.size() > moveposiyion) {
                        lists.get(moveposiyion).setAdvanced_setup(false);
                    }
                } else {
                    Calendar calendar = Calendar.getInstance();
                    calendar.set(0, 0, 0, 0, 0, 0);
                    timePicker.setDate(calendar);
                }
                moveTimeLapseTimeSetting.set(!moveTimeLapseTimeSetting.get());
            }
        });
        bl.speedAdvancedSetting.setOnClickListener(view -> moveTimeLapseSpeedSetting.set(!moveTimeLapseSpeedSetting.get()));
        bl.tvConfirm2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The thread receives the point list and hand; the dialog then closes and the
                // track row hides.
                new Mobile_Time_Lapse_Photography(MobileTimeDelayMessige.getInstance().getList(), hand).start();
                moveTimeLapseList.clear();
                moveTimeLapseUIShow.set(false);
                rlContainer.removeView(timelapseView);
                timelapseView = null;
                rl_track.setVisibility(View.INVISIBLE);
            }
        });

        // Only one list callback is attached at a time, so reopening does not stack listeners.
        if (moveTimeLapseCallback != null) {
            moveTimeLapseList.removeOnListChangedCallback(moveTimeLapseCallback);
        }
        moveTimeLapseCallback = new SimpleOnListChangedCallback<ObservableList<MoveTimeLapseInfo>>() {
            @Override
            public void onChanged(ObservableList<MoveTimeLapseInfo> sender) {
                // Any change to the point list moves the two carousels to the stored indexes of
                // the selected point.
                for (int i = 0; i < sender.size(); i++) {
                    if (sender.get(i).getSelect()) {
                        //就更新 时间和速度显示
                        bl.rvStopTime.setCurrentItem(sender.get(i).getTime());
                        bl.rvAngle.setCurrentItem(sender.get(i).getSpeed());
                    }
                }
            }
        };
        moveTimeLapseList.addOnListChangedCallback(moveTimeLapseCallback);
    }

    /**
     * Shows the panorama tip dialog, 240 x 240 dp and rotated to the current angle; type 1 also
     * shows the tv_pano text, which showStitchPic uses for a failed stitch, and type 0 hides it.
     */
    private void showPanoDialog(int type) {
        View view = getLayoutInflater().inflate(R.layout.layout_stitch_fail_tip, null);
        view.setRotation(currentAngle);
        animateViews.add(new RotationView(view, 90));
        dialog1 = new AlertDialog.Builder(this)
                .create();
        dialog1.setView(view);
        dialog1.show();
        Window window = dialog1.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = DensityUtil.dp2px(this, 240);
        lp.height = DensityUtil.dp2px(this, 240);
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        TextView tv = (TextView) view.findViewById(R.id.tv_pano);
        tv.setVisibility(type == 1 ? View.VISIBLE : View.INVISIBLE);
        TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("CameraActivity", "onClick -- tv_confirm -- 2");
                if (dialog1 != null) {
                    dialog1.dismiss();
                }
                dialog1 = null;
            }
        });
    }

    /**
     * Resolves through the static context, skips empty text and posts the toast to the UI thread,
     * so worker threads can call it.
     */
    private void showText(int id) {
        String msg = context.getString(id);
        if (msg == null || msg.equals("")) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastAnim.toastAnimate(tvToast, msg);
            }
        });

    }

    private void showText(String msg) {
        if (msg == null || msg.equals("")) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastAnim.toastAnimate(tvToast, msg);
            }
        });

    }

    /**
     * Builds the time-lapse dialog with a frame-interval list and a total-time list, both fed
     * through initTimeLapseRV. Confirm in time lapse (2) starts recording at interval and, for a
     * limited total, arms timer id 8, which onTimerDelay ends the time lapse on, for mTime
     * minutes: "10" gives 600000 ms. The dialog then closes and isRecording is set.
     */
    private void showTimeLapseDialog() {
        // The pickers start on their first entries ("1/2", free), so the choices start there too.
        mTime = mInterval = null;
        interval = 0;
        timelapseView = getLayoutInflater().inflate(R.layout.layout_timelapse_tip, null);
        int w = ScreenUtil.getScreenWidth() / 2;
        int h = ScreenUtil.getScreenWidth() * 7 / 8;//在这里自适应设配屏幕专门使用
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        timelapseView.setLayoutParams(lp);
        timelapseView.setRotation(currentAngle);
        animateViews.add(new RotationView(timelapseView, 90));
        rlContainer.addView(timelapseView);
        tv_time = (TextView) timelapseView.findViewById(R.id.tv_total);
        mRvInterval = (RecyclerView) timelapseView.findViewById(R.id.rv_speed);
        mRvTime = (RecyclerView) timelapseView.findViewById(R.id.rv_time);
        List<String> mlist2 = Arrays.asList("1/2", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "20", "30", "45", "60");
        List<String> mlist1 = Arrays.asList(getString(R.string.free), "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "20", "30", "40", "50", "120", "180", "240", "300");
        //设置间隔时间
        initTimeLapseRV(mRvInterval, mlist2);
        //设置总时长
        initTimeLapseRV(mRvTime, mlist1);
        //设置关闭按钮点击事件
        ImageView iv = (ImageView) timelapseView.findViewById(R.id.tv_close);
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timeLapseDialogClose();
            }
        });
        TextView tv = (TextView) timelapseView.findViewById(R.id.tv_confirm);
        tv.setOnClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                switch (videoMode) {
                    case 2:
                        takeTimeLapse(interval);
                        if (mTime != null && !mTime.equals(getString(R.string.free))) {
                            RxTimerUtil.timer(Integer.parseInt(mTime) * 1000 * 60, 8);
                        }

                        break;
                    case 3:
                        // A device connection is required in moving time lapse; without one the
                        // dialog stays open.
                        if (!DeviceManageService.isConnected()) {
                            ToastAnim.toastAnimate(tvToast, getString(R.string.device_not_connect));
                            return;
                        }
                        break;
                }
                rlContainer.removeView(timelapseView);
                timelapseView = null;
                isRecording = true;
            }
        });
    }

    private void stopTimeLapse() {
        // Leaving time lapse puts videoMode back to 0 (HD), stops recording, releases all
        // timers and shows the controls again.
        videoMode = 0;
        ivTrack.setVisibility(View.VISIBLE);
        ivPicMode.setImageResource(R.drawable.video_icon_select_normal);
        separationAPI.stopRecord();
        RxTimerUtil.cancelInterval();
        TimerManager.releaseTimers();
        ivPicTake.setImageResource(R.drawable.video_camerakey);
        isRecording = false;
        hideControls(true);
    }

    /**
     * Clears all tracking state and the tracker; resId above 1, a string id, shows a toast and 0
     * stays silent. The drawn rectangle is cleared 200 ms later.
     */
    private void stopTracking(int resId) {
        rectrecord = null;
        stopTracking = true;
        trackingInit = true;
        trackingStart = false;
        faceTracking = false;
        hideFaceTracking();
        if (resId > 1)
            ToastAnim.toastAnimate(tvToast, getString(resId));
        ObjectTrackingManager.getManager().disable();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                trackingView.setDrawPosition(new ObjectTracking.TrackingRect(0, 0, 0, 0), false);
            }
        }, 200);
    }

    /**
     * The front camera never reports 4K here.
     */
    private boolean support4K() {
        if (isFront()) return false;
        return Camera1_api.getSupport4k();
    }

    /**
     * Returns false when refused (recording or slow motion), which onRemoteAction uses to decide
     * whether to echo. Tracking stops silently before the switch, and settingCamera re-applies the
     * saved state.
     */
    private boolean switchCamera() {
        handleClick();
        if (isRecording) {
            ToastAnim.toastAnimate(tvToast, getString(R.string.recording_tip));
            return false;
        }
        if (mode == 2 && videoMode == 1) {
            ToastAnim.toastAnimate(tvToast, getString(R.string.tips_slow_motion_not_support));
            return false;
        }
        stopTracking(0);
        separationAPI.switchCamera();
        settingCamera();
        return true;
    }

    /**
     * Starts a gimbal time lapse and registers the command-23 handler only when the start
     * acknowledgement has status 0; a missing or failed ack shows the communication failure.
     */
    private void takeMovingTimeLapse() {

        initHandler();
        CommProtocolCmd.RotatePointAck rotatePointAck = DeviceControl.timelpaseStart();
        if (rotatePointAck == null || rotatePointAck.status != 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.i("panotest", "start fail");
                    ToastAnim.toastAnimate(tvToast, getString(R.string.communication_failure));
                }
            });
        } else {
            Log.i("panotest", "start ok");
            ProtocolService.getService().addCmdHandler(handler);
        }
    }

    /**
     * One panorama step. Requires a connection, landscape and no overcurrent in the last gimbal
     * push, else cancels. A worker thread sends the next pitch/yaw pair, moving index_pano_pics
     * on, and on a status-0 ack either waits for the arrival push with a 5 s id 5 timeout or, past
     * the kind's count, ends and opens PanoramaActivity. A failed ack cancels the panorama.
     */
    private void takePano() {
        if (!DeviceManageService.isConnected()) {
            ToastAnim.toastAnimate(tvToast, getString(R.string.device_not_connect));
            cancelPano();
            return;
        }
        if (currentAngle != 90) {
            ToastAnim.toastAnimate(tvToast, getString(R.string.take_pano_tip));
            cancelPano();
            return;
        }
        // appPush must have been received before this runs.
        if (appPush.current_overload) {
            ToastAnim.toastAnimate(tvWarning, getString(R.string.tip_current_overload));
            cancelPano();
            return;
        }
        pano = true;
        Thread t = new Thread(new Runnable() {


            @Override
            public void run() {
                initHandler();
                // index_pano_pics is read for pitch and incremented by the yaw lookup, so both use
                // the same step; 600 is passed as is.
                CommProtocolCmd.RotatePointAck ack = DeviceControl.panoramaStart(pano_pitch_degrees == null ? 0 : pano_pitch_degrees[index_pano_pics], pano_yaw_degrees[index_pano_pics++], 600);
                if (ack != null && ack.status == 0) {
                    if (index_pano_pics <= panoModes[index_pano_mode]) {
                        // Removing before adding keeps a single registration when the handler is
                        // still present from the previous step.
                        ProtocolService.getService().removeCmdHandler(handler);
                        ProtocolService.getService().addCmdHandler(handler);
                        try {
                            // Any earlier timeout is cancelled before a fresh 5-second one;
                            // timeBack case 5 fails the panorama if the handler is still
                            // registered when it fires.
                            TimeDelayed.cancelTimer(5);
                            TimeDelayed.timer(5 * 1000, 0, 0, 5);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }


                    } else {
                        // Past the last step the panorama ends on this worker thread; hideControls
                        // posts to the UI thread, so it can be called from here.
                        pano = false;
                        separationAPI.cancelLock();
                        hideControls(true);
                        index_pano_pics = 0;
                        Intent i = new Intent(CameraActivity.this, PanoramaActivity.class);
                        startActivity(i);
                    }
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastAnim.toastAnimate(tvToast, getString(R.string.communication_failure));
                        }
                    });
                    cancelPano();
                }
            }

        });
        t.start();


    }


    /**
     * Saves one picture unless the previous save is pending; getPicture is restored by savePicture
     * and canPreview by the MagicViewEvent of type 6. Returns whether a save started. rotation
     * goes to savePicture: 1 for normal shots, 5 for panorama steps.
     */
    private boolean takePhoto(int rotation) {
        Log.i("CameraActivity", "takePhoto getPicture= " + getPicture);
        if (!getPicture) return false;
        separationAPI.savePicture(orientation, currentAngle, rotation);
        getPicture = false;
        canPreview = false;
        return true;
    }

    /**
     * Starts the self-timer or, if already counting, cancels it. The countdown text is added
     * centred and rotated, and interval id 2 ticks every second; onTimerInterval case 2 counts
     * down and shoots at 0. E.g. delayTime 5 shows 5s, 4s, 3s, 2s, 1s and takes the photo on the
     * fifth tick.
     */
    private void takePhotoDelay() {
        if (!isCountDown) {
            hideControls(false);
            settingVisible();
            currentTime = delayTime;
            isCountDown = true;
            tvCountDown = new TextView(this);
            tvCountDown.setTextColor(getResources().getColor(R.color.primary));
            tvCountDown.setTextSize(68);
            tvCountDown.setText(String.format(Locale.CHINA, "%ds", currentTime));
            tvCountDown.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            tvCountDown.setRotation(currentAngle);
            animateViews.add(new RotationView(tvCountDown, 270));
            cameraViewContainer.addView(tvCountDown);
            RxTimerUtil.interval(1000, 2);
        } else {
            hideControls(true);
            cancelCountDown();
        }
    }

    /**
     * Toggles slow motion. Start passes |currentAngle − 90| (90 in portrait, 0 in landscape) and
     * only marks recording, arms the 1 s interval and shows the recording row when the start
     * reports success. The controls are hidden exactly while recording.
     */
    private void takeSlowMotion() {
        Log.i("CameraActivity", "takeSlowMotion: ");
        if (isRecording) {
            rl_track.setVisibility(View.VISIBLE);
            separationAPI.stopSlowMotion();
            ivPicTake.setImageResource(R.drawable.video_camerakey);
            RxTimerUtil.cancelInterval();
            isRecording = false;
        } else {
            rl_track.setVisibility(View.INVISIBLE);
            // One device model flips currentAngle to 360 − currentAngle, and the field keeps that
            // value.
            if (Build.MODEL.equalsIgnoreCase("Nexus 5X")) {
                currentAngle = 360 - currentAngle;
            }
            if(separationAPI.startSlowMotion(Math.abs(currentAngle - 90))) {
                RxTimerUtil.interval(1000, 1);
                ivPicTake.setImageResource(R.drawable.ic_leftbar_video_release);
                rlShot.setVisibility(View.VISIBLE);
                tvReso.setText(CameraConstants.loadSlowSize());
                tvMemAvailable.setText(SDCardUtil.getSDCardAllSize() + "GB");
                tvShotTime.setText(StringUtil.getStringTime(0));
                isRecording = true;
            }

        }
        hideControls(!isRecording);
    }

    /**
     * Starts a time-lapse recording without touching isRecording, which callers set. An interval
     * of 0 becomes 0.5 s. Portrait passes height first; e.g. a 1920 x 1080 size goes in as 1080,
     * 1920 when currentAngle is 0.
     */
    private void takeTimeLapse(float sampleinterval_) {
        hideControls(false);
        Log.i("CameraActivity", "takeTimeLapse: ");
        RxTimerUtil.interval(1000, 1);
        ivPicTake.setImageResource(R.drawable.ic_leftbar_video_release);
        rlShot.setVisibility(View.VISIBLE);
        tvReso.setText(CameraConstants.loadSize(this, isFront()));
        tvMemAvailable.setText(SDCardUtil.getSDCardAllSize() + "GB");
        tvShotTime.setText(StringUtil.getStringTime(0));
        final Size size = CameraConstants.loadSize(mode, this, isFront());
        Log.i("CameraActivity", "takeTimeLapse: " + size.getWidth() + "/" + size.getHeight() + "/" + currentAngle + "/" + (sampleinterval_ == 0 ? 0.5f : sampleinterval_));
        if (currentAngle != 0) {
            // 2 as the fourth argument marks this a time lapse here, where plain video passes 0
            // and the beauty path 1.
            separationAPI.startRecord(size.getWidth(), size.getHeight(), currentAngle, 2, sampleinterval_ == 0 ? 0.5f : sampleinterval_, 0);
        } else {
            Log.i("CameraActivity", "takeTimeLapse: " + currentAngle);
            separationAPI.startRecord(size.getHeight(), size.getWidth(), currentAngle, 2, sampleinterval_ == 0 ? 0.5f : sampleinterval_, 0);
        }
    }

    /**
     * Toggles plain video and always returns true. Starting shows the recording row and starts the
     * recorder 20 ms later: beauty records a fixed 1280 x 720, otherwise the chosen size with a
     * rotation from the table below. hideControls reads isRecording before the flip, so starting
     * hides controls and stopping shows them.
     */
    private boolean takeVideo() {
        settingVisible();
        if (isRecording) {
            ivPicTake.setImageResource(R.drawable.video_camerakey);
            separationAPI.stopRecord();
            RxTimerUtil.cancelInterval();
        } else {
            currentBeauty = beauty;
            ivPicTake.setImageResource(R.drawable.ic_leftbar_video_release);
            rlShot.setVisibility(View.VISIBLE);
            final Size videoSize = CameraConstants.loadSize(mode, this, isFront());
            if (currentBeauty) {
                tvReso.setText("1280x720 30fps");
            } else {
                tvReso.setText(String.format(Locale.ENGLISH, "%dx%d 30fps", videoSize.getHeight(), videoSize.getWidth()));
            }
            tvShotTime.setText(StringUtil.getStringTime(0));
            tvMemAvailable.setText(SDCardUtil.getSDCardAllSize() + "GB");
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RxTimerUtil.interval(1000, 1);
                    if (currentBeauty) {
                        if (Build.MODEL.equalsIgnoreCase("Nexus 5X")) {
                            currentAngle = 270;
                        }
                        separationAPI.startRecord(1280, 720, currentAngle, 1, 0.5f, 0);
                    } else {
                        // 根据前后置摄像头及机型确定录像旋转角度
                        int angle0 = 0;
                        // Front: 270 in portrait, 0 in landscape. Back: 90 and 0, or 270 and 180
                        // on one device model.
                        if (isFront()) {
                            angle0 = (currentAngle == 0) ? 270 : 0;

                        } else {
                            if (Build.MODEL.equalsIgnoreCase("Nexus 5X")) {
                                angle0 = (currentAngle == 0) ? 270 : 180;
                            } else {
                                angle0 = (currentAngle == 0) ? 90 : 0;
                            }
                        }

                        separationAPI.startRecord(videoSize.getWidth(), videoSize.getHeight(), currentAngle, 0, 0, angle0);
                    }
                }
            }, 20);
        }
        hideControls(isRecording);
        isRecording = !isRecording;
        return true;
    }
    /**
     * Closes either time-lapse dialog and returns to plain video with the point list emptied.
     */
    private void timeLapseDialogClose() {
        videoMode = 0;
        ivPicMode.setImageResource(R.drawable.video_icon_select_normal);
        rlContainer.removeView(timelapseView);
        timelapseView = null;
        moveTimeLapseList.clear();
        moveTimeLapseUIShow.set(false);//控制移动延时摄影ui是否显示
        ivTrack.setVisibility(View.VISIBLE);

    }
    /**
     * 判断延时摄影dialog是否可见
     */
    private boolean timelapseVisible() {
        return null != timelapseView;
    }
    /**
     * Builds the add-point header for the point list. A tap refuses when 10 points exist, or when
     * the current gimbal pitch and yaw are both within 50 of the last stored point; e.g. last
     * 100/300 and current 120/330 is refused. Otherwise the preview is captured into a new point,
     * it becomes the edit target, the list scrolls to it, and the time picker resets to zero with
     * advanced time off.
     */
    public View addMoveTimeLapsePhoto(List<MoveTimeLapseInfo> moveTimeLapseInfos_,
                                      MoveTimeLapseAddAdapter movetimelapseAdapter_,
                                      RecyclerView rvmovetime_,
                                      CarouselPicker pickerfov_,
                                      CarouselPicker pickerAngle_,
                                      TimePickerView pickerview_) {
        View recyclerHeadView = getLayoutInflater().inflate(R.layout.recycle_item_moveshow_addphoto_head, null);
        recyclerHeadView.setOnClickListener((view ) ->  {
            if (moveTimeLapseInfos_.size() == 10) {
                ToastAnim.toastAnimate(tvToast, getString(R.string.most_five_location));
                return;
            }
            // 如果当前的角度跟上次点击保存的角度一样,提示相同角度位置请重新调整
            if (appPush != null && moveTimeLapseInfos_.size() != 0) {
                // The latest gimbal push is attached to the last point if it has none yet.
                if (moveTimeLapseInfos_.get(moveTimeLapseInfos_.size() - 1).getAppPush() == null) {
                    moveTimeLapseInfos_.get(moveTimeLapseInfos_.size() - 1).setAppPush(appPush);
                }
                double currentPitch = MobileTimeDelayMessige.getInstance().getPitch();
                double currentYall = MobileTimeDelayMessige.getInstance().getYall();
                Location temp_location = (Location) MobileTimeDelayMessige.getInstance().getList().get(MobileTimeDelayMessige.getInstance().getList().size() - 1);
                if (Math.abs(temp_location.getPitch() - currentPitch) < 50 && Math.abs(temp_location.getYall() - currentYall) < 50) {
                    ToastAnim.toastAnimate(tvToast, getString(R.string.scenic_spot_angle));
                    return;
                }
            }
            // 添加预览图
            separationAPI.addpreviewimages(movetimelapseAdapter_, moveTimeLapseInfos_);
            // moveposiyion takes the list size as read once addpreviewimages has returned.
            moveposiyion = moveTimeLapseInfos_.size();
            if (moveTimeLapseInfos_.size() > 0)
            {
                rvmovetime_.smoothScrollToPosition(moveTimeLapseInfos_.size());
            }

            // 重置时间选择器并关闭时间设置
            Calendar calendar = Calendar.getInstance();
            calendar.set(0, 0, 0, 0, 0, 0);
            pickerview_.setDate(calendar);
            moveTimeLapseTimeSetting.set(false);
        });
        return recyclerHeadView;
    }

    /**
     * Tracker result callback. It does nothing unless some tracking is active or trackingInit has
     * been cleared. An all-zero rectangle hides the overlay; a width or height jump beyond 1.5
     * times the recorded selection stops tracking as lost. Results are drawn for a few frames
     * after trackingStart clears, and when connected the target centre is sent to the gimbal.
     */
    @Override
    public void avilable(ObjectTracking.TrackingRect r) {
        if (!(!stopTracking || !trackingInit ||
                trackingStart || faceTracking)) {
            return;
        }
        if (r.width == 0 && r.hight == 0 && r.x == 0 && r.y == 0) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    trackingView.setVisibility(View.INVISIBLE);
                }
            });
            return;
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    trackingView.setVisibility(View.VISIBLE);
                }
            });
            // 目标尺寸突然超过上次记录的1.5倍时, 显示追踪失败
            if (rectrecord != null && ((r.width > r.hight && r.width > 1.5 * rectrecord.width)
                    || (r.hight > r.width && r.hight > 1.5 * rectrecord.hight))) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        stopTracking(0);
                        showText(R.string.object_loss);
                    }
                });
            }
            // trackingStart holds the counter at 10; once it clears, nine more frames are drawn
            // and the tenth returns before drawing.
            if (trackingStart) {
                tracking_finish_cnt = 10;
            } else if (tracking_finish_cnt > 0) {
                tracking_finish_cnt--;
            }
            if (tracking_finish_cnt == 0) {
                return;
            }
            previewwidth = CameraEngine.getCameraInfo().previewWidth;
            previewheight = CameraEngine.getCameraInfo().previewHeight;
            boolean front = isFront();
            //根据预览界面和trackingview的尺寸转换跟踪数据与本界面的数据
            ObjectTracking.TrackingRect r1 = TrackingUtil.convertRectangle(r, previewwidth, previewheight, front);
            //将转换后的数据绘制到本界面上
            trackingView.setDrawPosition2(r1, true);
            if (DeviceManageService.isConnected()) {
                if (r.hight != 0 || r.width != 0 || r.x != 0 || r.y != 0) {
                    if (r.x < 0) {
                        return;
                    }
                    if (r.y < 0) {
                        return;
                    }
                    // 将目标中心换算到云台坐标, 高度方向范围为 -1000 ~ 1000
                    float centerX = (float) r.x + r.width / 2;
                    float centerY = (float) r.y + r.hight / 2;
                    float scaledWidth = (float) size.getWidth() / size.getHeight() * 2000.0f;
                    float trackX;
                    float trackY;
                    if (isFront() && orientation == 90) {
                        trackX = -(centerX / size.getWidth() * scaledWidth - scaledWidth / 2.0f);
                        trackY = centerY / size.getHeight() * 2000.0f - 1000.0f;
                    } else if (isFront() && orientation == 270) {
                        trackX = centerX / size.getWidth() * scaledWidth - scaledWidth / 2.0f;
                        trackY = -(centerY / size.getHeight() * 2000.0f - 1000.0f);
                    } else {
                        trackX = centerX / size.getWidth() * scaledWidth - scaledWidth / 2.0f;
                        trackY = centerY / size.getHeight() * 2000.0f - 1000.0f;
                    }
                    // Landscape (90) sends (x, y), 180 swaps them, 0 falls through to a centred
                    // (0, 0), and any other angle sends nothing.
                    if (currentAngle == 90) {
                        DeviceControl.gimbalTracking(trackX, trackY);
                        return;
                    } else if (currentAngle == 180) {
                        DeviceControl.gimbalTracking(trackY, trackX);// 倒转了
                        return;
                    } else if (currentAngle != 0) {
                        return;
                    }
                }
                DeviceControl.gimbalTracking(0.0f, 0.0f);
            } else {
                // Without a device trackingInit clears, so results keep passing the gate at the
                // top.
                trackingInit = false;
            }
        }
    }
    /**
     * Connects to the address from a BleEvent; success shows the connecting dialog with its
     * timeout, failure a toast.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectBle(BleEvent event) {
        String mDeviceAddress = event.getAddress();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mDeviceAddress);
        Log.d("CameraActivity", "device.address=" + device + ",name=" + device.getName()+",mserviceValue"+device);
        boolean ret = DeviceManageService.getService()
                .connectBLEDevice(mDeviceAddress);
        if (!ret) {
            ToastAnim.toastAnimate(tvToast, this.getString(R.string.connect_fail));
        } else {
            showConnectDialog();
        }

    }

    /**
     * While waiting for a face, every detected face is drawn and the first becomes the tracking
     * target, switching to trackingStart; otherwise the face overlay is cleared.
     */
    @Override
    public void faceDetect(List<Rect> rects) {
        if (faceTracking) {
            trackingView.setDrawPosition(rects);
            if (rects.size() > 0) {
                ObjectTrackingManager.getManager().setTargetFace(new Rect(rects.get(0)));
                faceTracking = false;
                trackingStart = true;
            }
        } else {
            trackingView.setDrawPosition(null);
        }

    }

    /**
     * Handles a gimbal status push, ignored after returnHome or when null. While the screen is in
     * front it updates the working-mode and battery icons, maps gimbal buttons to shutter, camera
     * switch and photo/video toggle (not during a panorama), and starts or stops the zoom
     * interval. Zoom dial values are smoothed and applied through TimeDelayed id 3 even when the
     * screen is not in front.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGimInfo(CommProtocolCmd.appPush app_push) {
        if (exitCamera || null == app_push) {
            Log.i("CameraActivity", "getGimInfo: null == app_push");
            return;
        }
        appPush=app_push;
        roll = (int) app_push.roll;
        pitch = (int) app_push.pitch;
        if (inActivity) {
            if (working_mode != app_push.working_mode) {
                working_mode = app_push.working_mode;
                switch (working_mode) {
                    case 0:
                        iv_yticon.setImageResource(R.drawable.icon_state_sunding);
                        break;
                    case 1:
                        iv_yticon.setImageResource(R.drawable.icon_state_bangensui);
                        break;
                    case 2:
                        iv_yticon.setImageResource(R.drawable.icon_state_quangensui);
                        break;
                }
                if (rlDeviceSetting.getVisibility() == View.VISIBLE) {
                    setWorkingMode();
                }
            }
            // Battery icon bands: e.g. level 75 falls in 70 to 89 and shows the 80 icon; below 10
            // shows the empty icon.
            if (app_push.battery_charging == 1) {
                iv_battery2.setImageDrawable(getResources().getDrawable(R.drawable.icon_yuntai_battery_charging));
            } else {
                int battery_level = app_push.battery_level;
                if (battery_level >= 90) {
                    iv_battery2.setImageDrawable(getResources().getDrawable(R.drawable.icon_yuntai_battery_100));
                } else if (battery_level >= 70) {
                    iv_battery2.setImageDrawable(getResources().getDrawable(R.drawable.icon_yuntai_battery_80));
                } else if (battery_level >= 50) {
                    iv_battery2.setImageDrawable(getResources().getDrawable(R.drawable.icon_yuntai_battery_60));
                } else if (battery_level >= 30) {
                    iv_battery2.setImageDrawable(getResources().getDrawable(R.drawable.icon_yuntai_battery_40));
                } else if (battery_level >= 10) {
                    iv_battery2.setImageDrawable(getResources().getDrawable(R.drawable.icon_yuntai_battery_20));
                } else {
                    iv_battery2.setImageDrawable(getResources().getDrawable(R.drawable.icon_yuntai_battery_off));
                }
            }

            // Buttons are ignored while a panorama step is in progress.
            if (index_pano_pics != 0) {
                return;
            }
            // The photo button is debounced like the on-screen shutter; other buttons are only
            // read when it is not pressed.
            if (app_push.photo_pressed) {
                if (clickable) {
                    handleTake();
                }
            } else {
                if (app_push.change_cam_pressed) {
                    switchCamera();
                }
                boolean long_pressed = app_push.long_pressed;

                // Toggling mode here also flips the switch, whose listener repeats the mode setup.
                if (app_push.change_mode_pressed) {
                    if (isRecording) {
                        ToastAnim.toastAnimate(tvToast, getString(R.string.recording_tip));
                    } else if (mode == 1) {
                        mode = 2;
                        ivPicTake.setImageResource(R.drawable.video_camerakey);
                        swCameraMode.setChecked(true);
                    } else if (mode == 2) {
                        mode = 1;
                        closeManualDialog();
                        ivPicTake.setImageResource(R.drawable.camerakey);
                        swCameraMode.setChecked(false);
                    } else {
                        ToastAnim.toastAnimate(tvToast, getString(R.string.tip_mode_not_support));
                    }
                }
            }
            // A held zoom button starts one 40 ms interval on press (id 4 zooms out, id 3 in, per
            // onTimerInterval) and cancels it on release; the start flags keep repeated pushes
            // from restarting it.
            if (app_push.zoom_down_pressed) {
                if (!zoomDownStart) {
                    RxTimerUtil.interval(40, 4);
                    zoomDownStart = true;
                }
            } else {
                if (zoomDownStart) {
                    RxTimerUtil.cancelInterval();
                    zoomDownStart = false;
                }
            }
            if (app_push.zoom_up_pressed) {
                if (!zoomUpStart) {
                    RxTimerUtil.interval(40, 3);
                    zoomUpStart = true;
                }
            } else {
                if (zoomUpStart) {
                    RxTimerUtil.cancelInterval();
                    zoomUpStart = false;
                }
            }

            // mode_changeing is only read from pushes longer than 7.
            if (app_push.length > 7) {
                if (app_push.mode_changeing) {
                    ToastAnim.toastAnimate(tvWarning, getString(R.string.tip_mode_changing));
                }
            }
        }
        // ctool is seeded once with the first zoom value and 30. Pushes repeating zoomtype are
        // ignored; if the smoothed result already equals the camera's zoom and the value is
        // unchanged, stepping stops. Otherwise the new raw value feeds ctool and a TimeDelayed id
        // 3 timer (30, 20, value) drives timeBack case 3.
        if (app_push.option_zoom != 0) {
            if (ctool == null) {
                ctool = new CalculateTool(app_push.zoom_value, 30);
            }
            if (zoomtype == app_push.zoom_value) {
                return;
            }
            Log.i("CameraActivity", "ctool.getResult() " + ctool.getResult() + "::" + app_push.zoom_value);
            if (ctool.getResult() == CameraEngine.getParameters().getZoom() && zoom_value == app_push.zoom_value) {
                TimeDelayed.cancelTimer(3);
                return;
            }
            ctool.setRawValue(app_push.zoom_value);
            zoom_value = app_push.zoom_value;
            try {
                TimeDelayed.timer(30, 20, zoom_value, 3);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Type 1 updates the elapsed-time and storage text from the seconds sent by the command-23
     * handler; type 0 ends a recording if one runs and hides the recording row, whether the run
     * succeeded or not.
     */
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
                    isRecording = !isRecording;
                }
                rlShot.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Runs on whichever thread posted the event. Failure cancels the panorama and re-applies the
     * camera settings. Success sets the picture size from the pano_picture_size preference
     * ("1280x720" when unset, giving 1280 and 720) and takes the step photo; savePicture then
     * calls takePano for the next step. The toast reads e.g. "2/5" for the second of five.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void getPanoMovingState(PanoramaEvent state) {
        if (!state.getSuccess()) {
            cancelPano();
            ToastAnim.toastAnimate(tvToast, getString(R.string.communication_failure));
            settingCamera();
            return;
        }
        Log.i("panotest", String.valueOf(index_pano_pics));
        String size = preference.getString("pano_picture_size", "1280x720");
        String[] sizes = size.split("x");
        separationAPI.setParameters(Integer.parseInt(sizes[0]), Integer.parseInt(sizes[1]));
        takePhoto(5);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ToastAnim.toastAnimate(tvToast, "Taking picture now:" + (index_pano_pics) + "/" + panoModes[index_pano_mode]);
            }
        });

    }

    /**
     * Clears clickable and sets it back 1500 ms later.
     */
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

    /**
     * Back behaves like the home button and is refused while recording.
     */
    @Override
    public void onBackPressed() {
        returnHome();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes match REQUEST_SELECT_DEVICE, REQUEST_ENABLE_BT and REQUEST_ENABLE_GPS; a
        // resultCode of -1 is Activity.RESULT_OK.
        switch (requestCode) {
            case 1:
                break;
            case 2:
                if (resultCode == -1) {
                    //bt已打开
                } else {
                    Log.d("CameraActivity", "BT not enabled");
                    ToastAnim.toastAnimate(tvToast, getString(R.string.bluetooth_request));
                }
                break;
            case 3:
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

    /**
     * Applies a mode-list choice. In photo mode picking the current group does nothing; in video
     * mode picking the current sub-mode just closes the panel, which still opens that sub-mode's
     * dialog. Leaving or entering slow motion is handled before videoMode changes. E.g. video with
     * position 2 sets videoMode 2, stops tracking, hides the track button, and the closing panel
     * opens the time-lapse dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraModeChange(CameraModeEvent event) {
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
                    cameraItem = 10;
                    itemAdapter.setMyItems(CameraConstants.getCameraItems(this, 1));
                    ivPicMode.setImageResource(R.drawable.icon_select_180);
                } else {
                    // Slow motion and time lapse close the manual panel, stop tracking and hide
                    // the track button.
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
            // Position 3 sets moving time lapse whatever the mode.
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
            // In photo mode the item selection resets to the first row.
            itemPosition = 0;
        }
    }

    /**
     * Type 1 registers a calibration view to rotate at 270; types 2 to 4 report calibration start,
     * success and failure.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onCalibrationEvent(CalibrationEvent event) {
        switch (event.getType()) {
            case 1:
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

    /**
     * Type 1 turns beauty on (value 1) with a fixed 1280 x 720 preview, or off, restoring exposure
     * and the chosen preview size. Type 2 maps the level to an exposure shift, 2 to 0, 3 to 1,
     * others to −1, applied as shift × 6 + expoValue; e.g. level 3 with expoValue 2 gives 8, level
     * 1 gives −4. Type 3 only records expoValue.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onBeauty(BeautyEvent event) {
        switch (event.getType()) {
            case 1:
                separationAPI.setBeautyLevel(event.getValue());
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
                    separationAPI.handleExpo(beautyValue * 6 + expoValue);
                }
                break;
            case 3:
                expoValue = event.getValue();
                break;
        }
    }


    /**
     * Setup order matters: views before data, since initData reads cached views and creates
     * separationAPI, and the 4K check after, since support4K asks separationAPI about the front
     * camera. The sensor, EventBus and battery receiver registrations made here are undone in
     * onDestroy.
     */
    @Override
    @SuppressLint("WrongConstant")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen is requested only when the screen has no notch.
        if (!Bangjudge.isbang(this))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_camera);
        binding.setCameraActivity(this);
        DeviceControl.setDeviceCallBack(call_back);
        context = this;
        // A connection drop reported by the time-lapse link posts message 7 to hand.
        MobileTimeDelayConnection.getInstance().addCallBack(new MobileTimeDelayConnection.bledisconnect() {
            @Override
            public void ondisconnect() {
                hand.sendEmptyMessage(7);
            }
        });

        service = Executors.newSingleThreadExecutor();
        initView();
        initData();
        ActivityManager config_am = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);
        // 4K is flagged when the memory class is at least 128 or the large memory class at least
        // 512, and support4K agrees.
        if ((config_am.getMemoryClass() >= 128 || config_am.getLargeMemoryClass() >= 512) && support4K()) {
            supports_force_video_4k = true;
        }
        // initDebug loads the bundled library; if that fails the asynchronous loader reports to
        // mLoaderCallback, otherwise the callback is told of success at once.
        if (!OpenCVLoader.initDebug()) {
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_1_0, this, mLoaderCallback);
        } else {
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                loaded = true;
            }
        }, 500);
        titlebarheight = VedioSizeTool.getTitleBarHeight(this);
        preference = PreferenceManager.getDefaultSharedPreferences(this);
        // The beauty preference is reset to off on every creation.
        preference.edit().putString("face_beauty", "off").apply();
        detector = new OrientationDetector(this);
        detector.enable();
        sm = (SensorManager) getSystemService(SENSOR_SERVICE);
        sm.registerListener(this, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
        EventBus.getDefault().register(this);
        // A remote phone's picker finds this screen, and its actions come, through the receiver.
        RemoteConnection.getInstance().clientReceiver();
        // Launching with horizontal_adjust opens the manual roll panel 500 ms later through
        // SettingGimbalEvent 3.
        if (getIntent().getBooleanExtra("horizontal_adjust", false)) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    EventBus.getDefault().post(new SettingGimbalEvent(3));
                }
            }, 500);
        }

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

    /**
     * Tears down what onCreate set up; hand's pending messages are dropped so none run after
     * destruction.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        cameraView.onDestory();
        detector.disable();
        service.shutdown();
        sm.unregisterListener(this);
        unregisterReceiver(receiver);
        hand.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        // A connected remote is told, and the receiver closes once that is sent; without one it closes now.
        if (!RemoteConnection.getInstance().clientSend("action_exit".getBytes())) RemoteConnection.getInstance().clientClose();
    }

    /**
     * An action from a remote phone's RemoteControlActivity runs what this screen's own controls
     * run; each one carried out is echoed back, as the remote waits for it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRemoteAction(DataClientEvent event) {
        // action0 switches camera, action1 takes a photo, action2 toggles plain video, action3
        // toggles a time lapse at the current interval, action4 toggles slow motion. action4
        // counts as done only if the recording state actually changed.
        String action = new String(event.getData());
        boolean done = true;
        switch (action) {
            case "action0":
                done = switchCamera();
                break;
            case "action1":
                done = takePhoto(1);
                break;
            case "action2":
                done = takeVideo();
                break;
            case "action3":
                if (isRecording) {
                    stopTimeLapse();
                    rlShot.setVisibility(View.INVISIBLE);
                } else {
                    takeTimeLapse(interval);
                    isRecording = true;
                }
                break;
            case "action4":
                boolean recording = isRecording;
                takeSlowMotion();
                done = recording != isRecording;
                break;
            default:
                // Unknown actions return without an echo.
                if (!action.startsWith("action_camera_api_check")) return;
                // The remote's list: photo, video, time-lapse, slow motion.
                int position = Integer.parseInt(action.substring(23));
                swCameraMode.setChecked(position > 0);
                if (position > 0 && mode == 2) onCameraModeChange(new CameraModeEvent(new int[]{0, 0, 2, 1}[position]));
                break;
        }
        if (done) RemoteConnection.getInstance().clientSend(event.getData());
    }

    /**
     * Type 0 shows the AE/AF locked toast through timer id 3 at once; type 1 follows handleTake's
     * AE/AF lock for a panorama, hiding both panels and starting the first step.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFocusEvent(FocusEvent action) {
        switch (action.getFocusLockType()) {
            case 0:
                RxTimerUtil.timer(0, 3);
                break;
            case 1:
                rlModeSetting.setVisibility(View.INVISIBLE);
                rlDeviceSetting.setVisibility(View.INVISIBLE);
                takePano();
                break;
        }
    }


    /**
     * Maps a photo-item choice to cameraItem and delayTime by group: group 0 positions 0 to 3 give
     * items 0 to 3 with delays 0, 2, 5 and 10 s; group 1 gives 10 to 12 with no delay; group 2
     * gives 20 and 21. Position 3 always sets item 3 with a 10 s delay. The mode panel then
     * closes, which for panoramas shows the tip.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCameraItemChange(CameraItemEvent event) {
        itemPosition = event.getPosition();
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

    /**
     * Entry point for the layout's click bindings. Taps are ignored while a photo is saving, and
     * during a countdown for anything but the shutter; otherwise an open overlay is closed and the
     * tap consumed. While recording only the shutter, tracking controls and Bluetooth icon
     * respond.
     */
    public void onClick(View v) {
        if (getPicture && !(isCountDown && v.getId() != R.id.rl_take_picture)) {
            if (settingVisible()) return;
        }else{
            return;
        }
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
                // The mode panel opens only when no photo is being saved, listing photo groups
                // with the current item, or video sub-modes with the current one selected.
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
                // The Bluetooth icon walks the setup chain: enable Bluetooth (request code 2),
                // then location, then the device list, and once connected it offers to disconnect.
                if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                    Intent requestBT = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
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
                if (canPreview) {
                    // The album opens only when CameraConstants reports files.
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

    /**
     * Re-applies camera settings and shows the Camera1 preview, except in video slow motion, where
     * the Camera2 fragment is shown instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCamera2(Camera2Event event) {
        if (!(mode != 2 || videoMode != 1)) return;
        settingCamera();
        separationAPI.setVisibility(View.VISIBLE);
    }


    /**
     * Gimbal settings actions. Roll levelling (types 2 and 3) needs roll 0, |pitch| at most 100
     * and landscape. Type 2 reads the roll parameter and, on confirm, writes (currentRoll / 10 −
     * morientation) × 10 as one byte; e.g. currentRoll 15 and tilt 0.8 write 7. Type 3 steps the
     * parameter by one tenth of a degree per press. Type 4 opens calibration; 6 and 7 are error
     * toasts.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGimbalEvent(SettingGimbalEvent event) {
        switch (event.getType()) {
            case 1:
                animateViews.add(new RotationView(event.getView(), 90));
                break;
            case 2:
                if (roll == 0 && Math.abs(pitch) <= 100) {
                    if (currentAngle == 90) {
                        device_roll_auto_view = getLayoutInflater().inflate(R.layout.device_roll_auto, null);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                ScreenUtil.getScreenHeight(), ScreenUtil.getScreenHeight() / 3);
                        lp.addRule(RelativeLayout.CENTER_VERTICAL);
                        device_roll_auto_view.setLayoutParams(lp);
                        // 设置view 中心为屏幕中心
                        device_roll_auto_view.setRotation(90);
                        rlContainer.addView(device_roll_auto_view);
                        CommProtocolCmd.userParamAck userparam = DeviceControl.getUserParam(1, 4);
                        if (userparam != null && userparam.status == 0) {
                            currentRoll = userparam.data[0];
                        } else {
                            ToastAnim.toastAnimate(tvToast, getString(R.string.tip_read_fail));
                        }
                        ((TextView) device_roll_auto_view.findViewById(R.id.tv_current)).setText(String.valueOf(morientation));
                        ((Button) device_roll_auto_view.findViewById(R.id.bt_confirm)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                DeviceControl.setUserParam(1, 4,
                                        new byte[]{(byte) (int) ((currentRoll / 10.0 - morientation) * 10.0)});
                                rlContainer.removeView(device_roll_auto_view);
                            }
                        });
                        ((Button) device_roll_auto_view.findViewById(R.id.bt_cancel)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rlContainer.removeView(device_roll_auto_view);
                            }
                        });
                    } else {
                        ToastAnim.toastAnimate(tvToast, getString(R.string.device_orientation_tip));
                    }
                } else {
                    ToastAnim.toastAnimate(tvToast, getString(R.string.tip_double_click));
                }
                break;
            case 3:
                if (roll == 0 && Math.abs(pitch) <= 100) {
                    if (currentAngle == 90) {
                        device_roll_manual_view = getLayoutInflater().inflate(R.layout.device_roll_manual1, null);
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                                ScreenUtil.getScreenHeight(), ScreenUtil.getScreenHeight() / 3);
                        lp.addRule(RelativeLayout.CENTER_VERTICAL);
                        device_roll_manual_view.setLayoutParams(lp);
                        // 设置view 中心为屏幕中心
                        device_roll_manual_view.setRotation(90);
                        rlContainer.addView(device_roll_manual_view);
                        ((RelativeLayout) device_roll_manual_view.findViewById(R.id.rl_close)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                rlContainer.removeView(device_roll_manual_view);
                            }
                        });
                        CommProtocolCmd.userParamAck userparam = DeviceControl.getUserParam(1, 4);
                        if (userparam != null && userparam.status == 0) {
                            currentRoll = userparam.data[0];
                        } else {
                            ToastAnim.toastAnimate(tvToast, getString(R.string.tip_read_fail));
                        }
                        TextView degreeView = (TextView) device_roll_manual_view.findViewById(R.id.tv_degree);
                        degreeView.setText(String.format("%s°", currentRoll / 10.0));
                        ((ImageView) device_roll_manual_view.findViewById(R.id.iv_left)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (DeviceManageService.isConnected()) {
                                    // The value written is clamped to −125, and currentRoll only
                                    // moves when the write is acknowledged with status 0.
                                    byte[] data = {(byte) (int) (currentRoll - 1.0 < -125.0 ? -125.0 : currentRoll - 1.0)};
                                    CommProtocolCmd.userParamAck userParamAck = DeviceControl.setUserParam(1, 4, data);
                                    if (userParamAck != null && userParamAck.status == 0) {
                                        currentRoll = currentRoll - 1.0;
                                        DecimalFormat decimalFormat = new DecimalFormat("0.0");
                                        degreeView.setText(String.format("%s°", decimalFormat.format(currentRoll / 10.0)));
                                    } else {
                                        ToastAnim.toastAnimate(tvToast, getString(R.string.tip_write_fail));
                                    }
                                }
                            }
                        });
                        ((ImageView) device_roll_manual_view.findViewById(R.id.iv_right)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (DeviceManageService.isConnected()) {
                                    // Clamped to 125; e.g. currentRoll 124 writes 125 and shows
                                    // "12.5°".
                                    byte[] data = {(byte) (int) (currentRoll + 1.0 > 125.0 ? 125.0 : currentRoll + 1.0)};
                                    CommProtocolCmd.userParamAck userParamAck = DeviceControl.setUserParam(1, 4, data);
                                    if (userParamAck != null && userParamAck.status == 0) {
                                        currentRoll = currentRoll + 1.0;
                                        DecimalFormat decimalFormat = new DecimalFormat("0.0");
                                        degreeView.setText(String.format("%s°", decimalFormat.format(currentRoll / 10.0)));
                                    } else {
                                        ToastAnim.toastAnimate(tvToast, getString(R.string.tip_write_fail));
                                    }
                                }
                            }
                        });

                    } else {
                        ToastAnim.toastAnimate(tvToast, getString(R.string.device_orientation_tip));
                    }
                } else {
                    ToastAnim.toastAnimate(tvToast, getString(R.string.tip_double_click));
                }
                break;
            case 4:
                if (DeviceManageService.isConnected()) {
                    GimbalCalibrationFragment gimbalCalibrationFragment = (GimbalCalibrationFragment) GimbalCalibrationFragment.getGimbalDialog(currentAngle);
                    gimbalCalibrationFragment.show(getSupportFragmentManager(), "gimbal calibration");
                } else {
                    ToastAnim.toastAnimate(tvToast, getString(R.string.device_not_connect));
                }
                break;
            case 6:
                ToastAnim.toastAnimate(tvToast, getString(R.string.device_not_connect));
                break;
            case 7:
                ToastAnim.toastAnimate(tvToast, getString(R.string.tip_write_fail));
                break;
            default:
                break;
        }
    }


    /**
     * Volume keys never reach the system: in video mode the first press takes a photo and arms the
     * 2 s id 5 check that re-enables the keys once saving ends, and both keys fall through into
     * the mute case's return true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                if (!actionDown && mode == 2) {
                    actionDown = true;
                    takePhoto(1);
                    RxTimerUtil.timer(2000L, 5);
                }
            case KeyEvent.KEYCODE_VOLUME_MUTE:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Preview gestures, on the posting thread. Any open overlay closes first and the gesture is
     * dropped. Type 3 is a tap: the focus view jumps there and fades after 2 s (id 0). Type 1 is a
     * drag: with tracking off it adjusts exposure by the drag distance, otherwise it draws the
     * selection. Type 2 ends the drag: save exposure, or start tracking when both extents exceed
     * 50 px.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMagicView(MagicViewEvent event) {

        if (settingVisible()) return;
        if (event.getType() == 4) {
            hand.sendEmptyMessage(9);
        }
        if (event.getType() == 5) {
            Log.i("CameraActivity", "onMagicView: SURFACE_CHANGED");
            return;
        }

        switch (event.getType()) {
            case 6:
                canPreview = true;
                break;
            case 3:
                focusView.setVisibility(View.VISIBLE);
                focusView.resetExpo();
                focusView.updateExpo(0, currentAngle == 0, beautyValue);
                focusView.updatePos(event.getEvent1().getX(), event.getEvent1().getY(), currentAngle == 0);
                RxTimerUtil.timer(2000L, 0);
                break;
            case 1:

                if (stopTracking) {
                    int dis = 0;
                    // Portrait uses vertical distance, landscape horizontal; e.g. a portrait drag
                    // from y 500 to y 300 gives dis 200 and passes −200 to updateExpo.
                    if (currentAngle == 0) {
                        dis = (int) (event.getEvent1().getY() - event.getEvent2().getY());
                    } else {
                        dis = (int) (event.getEvent1().getX() - event.getEvent2().getX());
                    }
                    focusView.updateExpo(-dis, currentAngle == 0, beautyValue);
                    RxTimerUtil.timer(2000L, 0);
                    Log.i("CameraActivity", "onMagicView " + dis);
                } else {
                    Log.i("CameraActivity", "onMagicView: ");
                    ObjectTrackingManager.getManager().disable();
                    height = event.getEvent2().getX() - event.getEvent1().getX();
                    width = event.getEvent2().getY() - event.getEvent1().getY();
                    rect = TrackingUtil.getTrackingRect(height, width, event, false, 0);
                    trackingView.setDrawPosition(rect, false);
                    // For a front camera at orientation 90 or 270 the selection is recomputed with
                    // that rotation before being handed on, while the drawn rectangle keeps the
                    // unrotated one.
                    if (isFront() && !isRecording) {
                        if (orientation == 90 || orientation == 270) {
                            rect = TrackingUtil.getTrackingRect(height, width, event, true, orientation == 90 ? 90 : 270);
                        }
                    }
                }
                break;
            case 2:
                if (stopTracking) {
                    focusView.saveExpo();
                } else {
                    if (Math.abs(width) > 50.0F && Math.abs(height) > 50.0F) {
                        previewwidth = CameraEngine.getCameraInfo().previewWidth;
                        previewheight = CameraEngine.getCameraInfo().previewHeight;
                        rectrecord = TrackingUtil.getTrackingRect(rect, previewwidth, previewheight, isFront());
                        ObjectTrackingManager.getManager().setTrackingRect(rectrecord);

                        trackingStart = true;

                    } else {
                        ToastAnim.toastAnimate(tvToast, getString(R.string.selected_area_tip));
                        trackingView.setDrawPosition(new ObjectTracking.TrackingRect(0, 0, 0, 0), false);
                    }

                }
                break;
        }
    }

    /**
     * Leaving the screen stops any recording through handleTake, hides focus, stops tracking
     * silently, and cancels intervals and any countdown.
     */
    @Override
    protected void onPause() {
        super.onPause();
        inActivity = false;
        // The camera is released when the screen stops: its preview is served only while in front.
        PreviewServer.stop();
        if (isRecording) {
            handleTake();
        }

        focusView.setVisibility(View.INVISIBLE);
        focusView.resetExpo();
        stopTracking(0);
        RxTimerUtil.cancelInterval();
        if (isCountDown) {
            cancelCountDown();
            hideControls(true);
        }

    }

    /**
     * Reads the HDR and grid preferences, configures the camera unless slow motion is active, and
     * syncs the Bluetooth icon. A device event handler is registered on each resume; connection
     * starts the time-lapse link thread and dismisses the connecting dialog, and loss posts
     * message 4 to end a moving time lapse.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("CameraTest", "onResume start");
        inActivity = true;
        PreviewServer.start();
        hdr = preference.getString("scene_mode", "auto").equals("hdr");
        gridType = preference.getInt("gridding_status", 0);
        if (!(mode == 2 && videoMode == 1)) {
            settingCamera();
        }
        // onstop clears after settingCamera, so that call still passes true to setPreviewSize when
        // returning from onStop.
        onstop = false;

        if (DeviceManageService.isConnected()) {
            ivBattery.setImageResource(R.drawable.bluetooth);
            battery_status.setVisibility(View.VISIBLE);
            StateInformation.sendMessigeToFtp(this);
        } else {
            ivBattery.setImageResource(R.drawable.blueoothdisconnection);
            battery_status.setVisibility(View.GONE);
        }
        DeviceManageService.registerEventHandler(new DeviceManageService.eventHandler() {
            @Override
            public void eventReport(String event) {
                super.eventReport(event);
                switch (event) {
                    case "Ble device connecting.":
                        break;
                    case "Ble device connected.":
                        VersionManager.getInstance().update(CameraActivity.this);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                StateInformation.sendMessigeToFtp(CameraActivity.this);
                                MobileTimeDelayConnection mobileTimeDelayConnection = MobileTimeDelayConnection.getInstance();
                                mobileTimeDelayConnection.startThread();
                                ivBattery.setImageResource(R.drawable.bluetooth);
                                battery_status.setVisibility(View.VISIBLE);
                                ivBattery.setVisibility(View.VISIBLE);
                                dismissConnectDialog();
                            }
                        });
                        break;
                    case "Ble device disconnecting.":
                        break;
                    case "Ble device disconnected.":
                    case "Ble device lost.":
                        hand.sendEmptyMessage(4);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MobileTimeDelayConnection mobileTimeDelayConnection = MobileTimeDelayConnection.getInstance();
                                mobileTimeDelayConnection.finishcheck();
                                ivBattery.setImageResource(R.drawable.blueoothdisconnection);
                                battery_status.setVisibility(View.GONE);
                                hideControls(true);
                            }
                        });
                        break;
                }
            }
        });
    }

    /**
     * super writes into a new local bundle rather than outState, so outState keeps only what the
     * system put there.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Bundle bundle = new Bundle();
        super.onSaveInstanceState(bundle);
    }

    /**
     * Type 2 records white balance; type 5 sets the working-mode icon, where 1, 2 and 3 map to the
     * icons getGimInfo uses for 2, 1 and 0; type 3 swaps the grid overlay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectItemChange(SelectEvent event) {
        switch (event.getType()) {
            case 2:
                balanceType = event.getPosition();
                break;
            case 5:
                switch (event.getPosition()) {
                    case 1:
                        iv_yticon.setImageResource(R.drawable.icon_state_quangensui);
                        break;
                    case 2:
                        iv_yticon.setImageResource(R.drawable.icon_state_bangensui);
                        break;
                    case 3:
                        iv_yticon.setImageResource(R.drawable.icon_state_sunding);
                        break;
                }
                break;
            case 3:
                cameraViewContainer.removeView(griddingView);
                gridType = event.getPosition();
                if (event.getPosition() > 0) {
                    griddingView.setShape(gridType);
                    cameraViewContainer.addView(griddingView);
                }
                break;

        }
    }


    /**
     * Converts gravity to the tilt used by auto roll levelling. The angle from x / |(x, y)| is
     * made positive in the lower half, reduced by 90° per display rotation step, shifted by −270,
     * and by +180 when negative. E.g. x 9.8, y 0 at rotation 0 gives 90 − 270 + 180 = 0.0; x = y
     * gives 45 − 270 + 180 = −45.0.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            double sr = x / Math.sqrt(x * x + y * y);
            // 保证不溢出
            if (sr > 1) sr = 1;
            if (sr < -1) sr = -1;

            double tr = Math.asin(sr);
            // 将3,4象限的角转为正角
            if (y < 0) {
                tr = (Math.PI * 2) - tr;
            }
            // gimbal 需要的角
            double gr = tr - (getWindowManager().getDefaultDisplay().getRotation()) * (Math.PI / 2);

            double degree = gr * 180 / Math.PI;

            degree = degree - 270;
            if (degree < 0) {
                degree += 180;
            }
            // 保留一位小数位
            morientation = Math.round(degree * 10) / 10.0;
        }


    }

    /**
     * Opens a settings sub-list or the manual panel. Type 1 slides the camera list out and shows
     * the item list, selected at beautyLevel (0 without beauty) for group 0 and at balanceType for
     * other groups. Type 2 does the same for the gimbal list. Type 3 opens the manual panel only
     * in photo or plain video, and not twice. The back button is then bound to hideIvBack.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingChange(SettingEvent event) {
        ivBack.setVisibility(View.VISIBLE);
        switch (event.getType()) {
            case 1:
                isCameraItem = true;
                cameraSettingPosition = event.getPositon();
                int position;
                if (beauty) {
                    position = beautyLevel;
                } else {
                    position = 0;
                }
                if (cameraSettingPosition != 0) {
                    position = balanceType;
                }
                Log.i("CameraActivity", "onSettingChange: " + cameraSettingPosition);
                cameraItemAdapter.setMyItems(CameraConstants.getCameraItemSettings(this, cameraSettingPosition, position, beauty));
                rvCamera.animate().translationX(-rvCamera.getWidth()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        rvCameraItem.setVisibility(View.VISIBLE);
                    }
                });
                rvCameraItem.animate().translationX(0);
                isCameraSetting = true;
                break;
            case 2:
                isGimbalItem = true;
                gimbalItemAdapter.setMyItems(CameraConstants.getGimbalItemSettings(this));
                rvGimbal.animate().translationX(-rvGimbal.getWidth()).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        rvGimbalItem.setVisibility(View.VISIBLE);
                    }
                });
                rvGimbalItem.animate().translationX(0);
                isCameraSetting = false;
                break;
            case 3:
                if (manualstates) break;
                if ((mode == 2) && (videoMode == 0) || mode == 1) {
                    settingVisible();
                    manualMode();
                } else {
                    showText(R.string.manual_mode_efficacious);
                }


                break;

        }
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideIvBack();
            }
        });
    }

    /**
     * onstop feeds setPreviewSize on the next resume; the camera is released with false here,
     * unlike returnHome's true, and media files are scanned.
     */
    @Override
    protected void onStop() {
        super.onStop();
        onstop = true;
        if (ctool != null) {
            ctool.stop();
        }
        separationAPI.releaseCamera(false);
        FileOpration.scanFile(CameraActivity.this);
        Log.i("onstop", "life cycle on stop");

    }

    /**
     * RxTimerUtil one-shot results by id: 2 connect timeout, 3 AE/AF toast, 1 and 0 hide or fade
     * the focus view, 4 hide zoom, 5 volume-key re-arm, 8 end of a time-lapse total.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerDelay(final TimerDelayEvent event) {
        Log.i("CameraActivity", "onTimerDelay: " + event.getMode());
        switch (event.getMode()) {
            case 2:
                // tips exists here because only showConnectDialog arms id 2.
                if (tips.isShowing()) {
                    dismissConnectDialog();
                    ToastAnim.toastAnimate(tvToast, getString(R.string.tip_retry_connect));
                    DeviceManageService.getService().disconnectBleDevice();
                }
                break;
            case 3:
                ToastAnim.toastAnimate(tvToast, "AE/AF LOCKED");
                break;
            case 1:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        focusView.setVisibility(View.INVISIBLE);
                    }
                });
                break;
            case 0:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        focusView.setAlpha();
                    }
                });
                break;
            case 4:
                rlZoom.setVisibility(View.INVISIBLE);
                break;
            case 5:
                // Re-arms every 2 s until the picture is saved, then lets the volume keys shoot
                // again.
                if (getPicture) {
                    actionDown = false;
                } else {
                    RxTimerUtil.timer(2000L, 5);
                }
                break;
            case 6:
                break;
            case 8:
                if (isRecording) {
                    stopTimeLapse();
                }
                rlShot.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Repeating-interval ticks by id, delivered on a background thread, so views are touched only
     * through runOnUiThread: 0 hides the recording row, 1 updates the recording time, 2 counts the
     * self-timer down, 3 and 4 zoom in and out by a step.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onTimerInterval(TimerIntervalEvent event) {
        switch (event.getMode()) {
            case 0:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        rlShot.setVisibility(View.INVISIBLE);
                    }
                });
                break;
            case 1:
                // The shown time is tick + 1; in moving time lapse the countdown is
                // time_count_down / 1000 minus it, e.g. 60000 ms at tick 9 shows 50, and the
                // countdown hides at 0 or below.
                final long time = event.getTime();
                final long temp2 = time + 1;
                final String shotTime = StringUtil.getStringTime(time + 1);

                final String sdCardSize = SDCardUtil.getSDCardAllSize();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvShotTime.setText(shotTime);
                        tvMemAvailable.setText(String.valueOf(sdCardSize + "GB"));
                        if (mode == 2) {
                            if (videoMode == 3) {
                                long temp = time_count_down/1000 -temp2;
                                if(View.GONE == tv_count_down.getVisibility()) {
                                    tv_count_down.setVisibility(View.VISIBLE);
                                }
                                tv_count_down.setText(StringUtil.getStringTime(temp));
                                if(temp<=0){
                                    tv_count_down.setVisibility(View.GONE);
                                }
                            }
                        }

                    }
                });
                break;
            case 2:
                // Decremented here on the background thread and read in the UI runnable; at 0 the
                // photo is taken and the countdown removed.
                currentTime--;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (currentTime > 0) {
                            // update countdown TextView
                            tvCountDown.setText(String.format(Locale.CHINA, "%ds", currentTime));
                        } else {
                            // hide controls
                            hideControls(true);
                            takePhoto(1);
                            // stop countdown and release timer
                            cancelCountDown();
                            TimerManager.releaseTimers();
                        }
                    }
                });
                break;
            case 3:{
                separationAPI.handleZoom(true);
                break;
            }
            case 4:{
                separationAPI.handleZoom(false);
                break;
            }
        }
    }

    /**
     * Notification state change,automatically calling when activity has been
     * focused or un focused,used for hiding/showing system navigation bar
     *
     * @param hasFocus has focused or not
     */

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Re-applies the system UI visibility flags on each focus gain, with a different flag set
        // on notched screens, where the status bar is also painted black from API 21.
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            getWindow().getDecorView().setSystemUiVisibility(Bangjudge.isbang(CameraActivity.this) ? 4354 : 5894);
            if (Bangjudge.isbang(CameraActivity.this)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    getWindow().setStatusBarColor(Color.BLACK);
                }
            }
        }
    }

    /**
     * Change timer of hiding zoom
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onZoom(ZoomEvent event) {
        // Shows the zoom bar at the reported zoom with range 0 to max and restarts timer id 4 to
        // hide it 2 s later.
        rlZoom.setVisibility(View.VISIBLE);
        Log.i("CameraActivity", "onZoom: " + event.getCurrentZoom() + "??" + event.getMaxZoom());
        sbZoom.setValue(event.getCurrentZoom(), event.getMaxZoom());
        sbZoom.setRange(0, event.getMaxZoom());
        RxTimerUtil.timer(2000L, 4);

    }

    /**
     * Reset shutter button
     *
     * @param picture saved picture
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void savePicture(SavePicture picture) {
        // Called when a picture has been saved, possibly off the UI thread. Closes one overlay,
        // fades the shutter back and re-enables takePhoto. In the panorama group the next step
        // starts through takePano; other groups stop here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                settingVisible();
                ObjectAnimator pictake = ObjectAnimator.ofFloat(ivPicTake, "alpha", 0, 1);
                pictake.setDuration(80);
                pictake.start();
                ObjectAnimator shutterApha = ObjectAnimator.ofFloat(ivShutter, "alpha", 1, 0);
                shutterApha.setDuration(80);
                shutterApha.start();
                getPicture = true;
                if (mode == 1) {
                    if (cameraMode == 0) {
                        return;
                    }
                    if (cameraMode == 1) {
                        takePano();
                    }
                }
            }
        });
    }

    /**
     * Maps device orientation to the two layouts. Each callback first posts message 5 to hand.
     * Unknown orientation (-1) and callbacks while not in front are ignored. Readings over 330 or
     * up to 30 give 0, over 240 up to 300 give 90, and any other reading keeps the previous angle;
     * e.g. 280 turns to landscape, 100 changes nothing. Only a change re-lays the screen, and the
     * first landscape layout waits 500 ms if loading has not finished.
     */
    public class OrientationDetector extends OrientationEventListener {

        public OrientationDetector(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            hand.sendEmptyMessage(5);
            if (orientation != -1) {
                if (!inActivity) {
                    return;
                }
                if ((orientation > 330) || (orientation <= 30)) {
                    currentAngle = 0;
                } else {
                    if ((orientation > 240) && (orientation <= 300)) {
                        currentAngle = 90;
                    }
                }
                if (savedAngle != currentAngle) {
                    savedAngle = currentAngle;
                    if (savedAngle == 0) {
                        rotate0();
                    } else {
                        if (!loaded) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    addRotationViews();
                                    rotate90();
                                }
                            }, 500);
                        } else {
                            if (!rotationViews.contains(rlShot)) {
                                addRotationViews();
                            }
                            rotate90();
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setFlashMode(FlashEvent event) {
        // Stores the mode for settingCamera and shows its icon: 0 off, 1 automatic, 2 on, 3
        // always.
        flashMode = event.getFlashMode();
        switch (event.getFlashMode()) {
            case 1:
                ivFlash.setImageResource(R.drawable.flashlampautomatic);
                break;
            case 0:
                ivFlash.setImageResource(R.drawable.closeflashlamp);
                break;
            case 2:
                ivFlash.setImageResource(R.drawable.openflashlamp);
                break;
            case 3:
                ivFlash.setImageResource(R.drawable.alwaysflashlamp);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showStitchPic(StitchEvent event) {
        // A failed stitch shows the panorama tip with its extra text.
        if (!event.isStitch()) {
            showPanoDialog(1);
        }
    }

    /**
     * Phone battery icon from ACTION_BATTERY_CHANGED: percent = level × 100 / scale, in bands
     * above 80, 60, 40, 20 and 5; e.g. level 45 of 100 shows the 60 icon.
     */
    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getExtras().getInt("level");
            int scale = intent.getExtras().getInt("scale");

            int powerPercent = level * 100 / scale;
            if (powerPercent > 80) {
                ivBatteryPhone.setImageResource(R.drawable.icon_battery_100);
            } else if (powerPercent > 60) {
                ivBatteryPhone.setImageResource(R.drawable.icon_battery_80);
            } else if (powerPercent > 40) {
                ivBatteryPhone.setImageResource(R.drawable.icon_battery_60);
            } else if (powerPercent > 20) {
                ivBatteryPhone.setImageResource(R.drawable.icon_battery_40);
            } else if (powerPercent > 5) {
                ivBatteryPhone.setImageResource(R.drawable.icon_battery_20);
            } else {
                ivBatteryPhone.setImageResource(R.drawable.icon_battery_0);
            }
        }
    }
}

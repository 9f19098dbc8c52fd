package com.alnovel.android.smoothcam.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.CameraAdapter;
import com.alnovel.android.smoothcam.anim.ToastAnim;
import com.alnovel.android.smoothcam.bean.RotationView;
import com.alnovel.android.smoothcam.cameraapichange.SeparationAPI;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.config.VersionManager;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayConnection;
import com.alnovel.android.smoothcam.event.SelectEvent;
import com.alnovel.android.smoothcam.event.SettingEvent;
import com.alnovel.android.smoothcam.event.SettingGimbalEvent;
import com.alnovel.android.smoothcam.fragment.device.GimbalCalibrationFragment;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.tool.CalculateTool;
import com.alnovel.android.smoothcam.tool.FileOpration;
import com.alnovel.android.smoothcam.tool.StateInformation;
import com.alnovel.android.smoothcam.util.RxTimerUtil;
import com.alnovel.android.smoothcam.util.TrackingUtil;
import com.alnovel.android.smoothcam.view.FocusView;
import com.alnovel.android.smoothcam.view.GriddingView;
import com.alnovel.android.smoothcam.view.TrackingView;
import com.alnovel.objecttracking.ObjectTracking;
import com.alnovel.objecttracking.ObjectTrackingManager;
import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.event.MagicViewEvent;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import utils.sys.ScreenUtil;

@SuppressLint("WrongConstant")
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraActivity extends AppCompatActivity implements SensorEventListener, ObjectTrackingManager.TrackingDataAvilable {

    private int mode = 1;
    private int videoMode;
    private int currentAngle = 0;
    private FrameLayout cameraViewContainer;
    private GriddingView griddingView;
    private TrackingView trackingView;
    private double currentRoll;
    private TextView tvToast;
    private float height;
    private float width;

    private View device_roll_manual_view;
    private View device_roll_auto_view;

    private boolean inActivity = false;

    /**
     * true means tracking is off, and drags adjust exposure instead.
     */
    private boolean stopTracking = true;
    private SeparationAPI separationAPI;
    private int roll;
    private int pitch;
    private ObjectTracking.TrackingRect rect;
    private ObjectTracking.TrackingRect rectrecord;
    private int previewwidth;
    private int previewheight;

    private double morientation;
    private int orientation;
    private boolean actionDown;

    private boolean trackingStart;

    private List<RotationView> animateViews = new ArrayList<>();

    private LinearLayout battery_status;
    private FocusView focusView;
    private CameraAdapter gimbalItemAdapter;
    private boolean isCountDown;
    private boolean isRecording;
    private ImageView ivBack;
    private ImageView ivBattery;
    private ImageView iv_yticon;
    private boolean onstop;
    private RelativeLayout rlBack;
    private RelativeLayout rlContainer;
    private boolean manualstates;
    private CalculateTool ctool;


    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGimbalEvent(SettingGimbalEvent event) {
        switch (event.getType()) {
            case 1:
                // Views collected here are stored with a 90° rotation.
                animateViews.add(new RotationView(event.getView(), 90));
                break;
            case 2:
                // The roll dialogs open only when roll is 0, |pitch| is at most 100 and the screen
                // angle is 90. Otherwise a toast is shown instead.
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
                        // User parameter (1, 4) is read as one raw value in tenths of a degree,
                        // and the dialogs divide it by 10 for display. If the read fails,
                        // currentRoll keeps its last value, which starts at 0, and the dialog
                        // still opens.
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
                                // The value written is the gimbal roll in degrees minus the phone
                                // angle, scaled back to tenths. Example: currentRoll 15 (1.5°) and
                                // morientation 0.3 give (1.5 - 0.3) * 10 = 12. The (byte) cast
                                // wraps anything outside -128..127.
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
                        // This first text uses the plain double format, for example 15 / 10.0
                        // shows "1.5°". Later updates use DecimalFormat "0.0".
                        degreeView.setText(String.format("%s°", currentRoll / 10.0));
                        ((ImageView) device_roll_manual_view.findViewById(R.id.iv_left)).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (DeviceManageService.isConnected()) {
                                    // Each tap moves one unit (0.1°). The value sent is clamped to
                                    // -125, which is -12.5°. currentRoll changes only when the
                                    // device acknowledges with status 0, and a tap does nothing
                                    // while disconnected.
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
                                    // This mirrors the left button, with the value sent clamped to
                                    // 125, which is +12.5°.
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
                    GimbalCalibrationFragment gimbalCalibrationFragment = GimbalCalibrationFragment.getGimbalDialog(currentAngle);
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


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Volume up and down fall through to the mute case, so all three keys are consumed
            // here and the system volume never changes on this screen. Only up and down can take a
            // photo.
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // A shot is taken only in mode 2, and only if actionDown is clear, so a held key
                // that repeats key-down events fires just once. actionDown is not cleared in this
                // method.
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

    @SuppressLint("HandlerLeak")
    private Handler hand;

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMagicView(MagicViewEvent event) {

        // Gestures and surface events are all ignored while the settings panel is visible.
        if (settingVisible()) return;
        // Type 4 only posts message 9. No switch case matches it afterwards.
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

                // When stopTracking is set, a drag adjusts exposure. Otherwise it draws a tracking
                // selection.
                if (stopTracking) {
                    int dis = 0;
                    // The drag axis follows the screen angle: Y at angle 0, X otherwise. The
                    // distance is negated before being passed to updateExpo.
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
                    // Tracking is disabled while a new box is being dragged. Case 2 hands the box
                    // back on release.
                    ObjectTrackingManager.getManager().disable();
                    // height takes the X span and width takes the Y span. Case 2 tests both spans.
                    height = event.getEvent2().getX() - event.getEvent1().getX();
                    width = event.getEvent2().getY() - event.getEvent1().getY();
                    rect = TrackingUtil.getTrackingRect(height, width, event, false, 0);
                    // The on-screen box is drawn from the unrotated rect. Only the rect later sent
                    // to tracking is recomputed for a front camera at 90 or 270 when not
                    // recording.
                    trackingView.setDrawPosition(rect, false);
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
                    // Both spans must exceed 50 in magnitude. A smaller selection is rejected and
                    // the drawn box is cleared.
                    if (Math.abs(width) > 50.0F && Math.abs(height) > 50.0F) {
                        // The preview size is read at release time, so the rect is mapped to the
                        // current preview resolution.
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


    private boolean canPreview = true;

    @Override
    protected void onPause() {
        super.onPause();
        inActivity = false;
        // A recording in progress is passed to handleTake before the activity leaves the
        // foreground.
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

    private SharedPreferences preference;
    private int gridType;
    private boolean beauty;
    private int beautyLevel;
    private int beautyValue;
    private boolean hdr;
    private int balanceType;

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("CameraTest", "onResume start");
        inActivity = true;
        if (preference.getString("scene_mode", "auto").equals("hdr")) {
            hdr = true;
        }
        gridType = preference.getInt("gridding_status", 0);
        // settingCamera runs on every resume except when mode is 2 and videoMode is 1.
        if (!(mode == 2 && videoMode == 1)) {
            settingCamera();
        }
        onstop = false;

        if (DeviceManageService.isConnected()) {
            ivBattery.setImageResource(R.drawable.bluetooth);
            battery_status.setVisibility(View.VISIBLE);
            StateInformation.sendMessigeToFtp(this);
        } else {
            ivBattery.setImageResource(R.drawable.blueoothdisconnection);
            battery_status.setVisibility(View.GONE);
        }
        // A new handler is registered on every resume. The callbacks may arrive off the UI thread,
        // so view changes are posted with runOnUiThread.
        DeviceManageService.registerEventHandler(new DeviceManageService.eventHandler() {
            @Override
            public void eventReport(String event) {
                super.eventReport(event);
                // The cases match the exact event strings. Any other string is ignored.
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

    private int cameraSettingPosition;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // super writes into a throwaway bundle, so outState stays empty and no view or fragment
        // state is carried into a recreated activity.
        Bundle bundle = new Bundle();
        super.onSaveInstanceState(bundle);
    }

    private CameraAdapter cameraItemAdapter;
    private boolean isCameraSetting = false;
    private boolean isCameraItem = false;
    private boolean isGimbalItem = false;
    private RecyclerView rvCamera;
    private RecyclerView rvGimbal;
    private RecyclerView rvCameraItem;
    private RecyclerView rvGimbalItem;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelectItemChange(SelectEvent event) {
        switch (event.getType()) {
            case 2:
                balanceType = event.getPosition();
                break;
            case 5:
                // Positions 1 to 3 pick the status icon. Any other position leaves it unchanged.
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
                // The grid is removed first so it is never added twice, because addView rejects a
                // child that already has a parent. Position 0 means no grid.
                cameraViewContainer.removeView(griddingView);
                gridType = event.getPosition();
                if (event.getPosition() > 0) {
                    griddingView.setShape(gridType);
                    cameraViewContainer.addView(griddingView);
                }
                break;

        }
    }


    @Override
    public void onSensorChanged(SensorEvent event) {
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            float x = event.values[0];
            float y = event.values[1];
            // sr is the sine of the gravity angle in the screen plane, found from the x and y
            // accelerometer axes.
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

            // Example: x = 9.8, y = 0 and rotation 0 give tr = π/2, so 90°, then 90 - 270 = -180,
            // then +180 gives 0. With rotation 1 the result is -90, because 180 is added only
            // once.
            double degree = gr * 180 / Math.PI;

            degree = degree - 270;
            if (degree < 0) {
                degree += 180;
            }
            // 保留一位小数位
            morientation = Math.round(degree * 10) / 10.0;
        }


    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSettingChange(SettingEvent event) {
        ivBack.setVisibility(View.VISIBLE);
        switch (event.getType()) {
            case 1:
                isCameraItem = true;
                cameraSettingPosition = event.getPositon();
                int position;
                // Setting 0 preselects the beauty level, or 0 when beauty is off. Every other
                // setting preselects balanceType.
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
                // The list slides left by its own width, and the item list becomes visible only
                // when that animation ends.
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
                // Nothing happens while manual state is already on.
                if (manualstates) break;
                // && binds tighter than ||, so manual mode is allowed in mode 1, or in mode 2 when
                // videoMode is 0.
                if ((mode == 2) && (videoMode == 0) || mode == 1) {
                    settingVisible();
                    manualMode();
                } else {
                    showText(R.string.manual_mode_efficacious);
                }


                break;

        }
        // The back listener is set again on every settings event.
        rlBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideIvBack();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        onstop = true;
        // ctool may be null here, so it is stopped only if present.
        if (ctool != null) {
            ctool.stop();
        }
        separationAPI.releaseCamera(false);
        FileOpration.scanFile(CameraActivity.this);
        Log.i("onstop", "life cycle on stop");

    }
}

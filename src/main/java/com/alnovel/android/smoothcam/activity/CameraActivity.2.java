package com.alnovel.android.smoothcam.activity;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.jaygoo.widget.RangeSeekBar;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.CameraAdapter;
import com.alnovel.android.smoothcam.adapter.HorizontalPickerAdapter;
import com.alnovel.android.smoothcam.adapter.ModeAdapter;
import com.alnovel.android.smoothcam.adapter.ModeItemAdapter;
import com.alnovel.android.smoothcam.anim.ToastAnim;
import com.alnovel.android.smoothcam.bean.CardBean;
import com.alnovel.android.smoothcam.bean.Location;
import com.alnovel.android.smoothcam.bean.MyItem;
import com.alnovel.android.smoothcam.cameraapichange.Camera1_api;
import com.alnovel.android.smoothcam.cameraapichange.SeparationAPI;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayMessige;
import com.alnovel.android.smoothcam.event.PanoramaEvent;
import com.alnovel.android.smoothcam.event.TimeLapseEvent;
import com.alnovel.android.smoothcam.fragment.camera.Camera2VideoFragment;
import com.alnovel.android.smoothcam.protocol.CommProtocol;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.ProtocolService;
import com.alnovel.android.smoothcam.tool.CTAG;
import com.alnovel.android.smoothcam.util.RxTimerUtil;
import com.alnovel.android.smoothcam.view.CarouselPicker;
import com.alnovel.android.smoothcam.view.LoadingDialog;
import com.alnovel.objecttracking.ObjectTrackingManager;
import com.seu.magicfilter.utils.Size;
import com.seu.magicfilter.widget.MagicCameraView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressLint("WrongConstant")
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraActivity extends AppCompatActivity implements SensorEventListener, ObjectTrackingManager.TrackingDataAvilable {
    /*************************************************** view ******************************************************/
    public static MagicCameraView cameraView;
    /*************************************************** handler ****************************************************/
    private ProtocolService.cmdHandler handler;
    private LoadingDialog tips;
    private LinearLayout llSetting;
    private RecyclerView rvCamera;
    private RecyclerView rvCameraItem;
    private RecyclerView rvModeItem;
    private RelativeLayout rlShot;
    private RelativeLayout rlCameraMode;
    private RelativeLayout rlPictureMode;
    private SwitchCompat swCameraMode;
    private RelativeLayout rlCameraSwitch;
    private RelativeLayout rlAlbumPreview;
    private ImageView ivPicMode;
    private ImageView ivPicTake;
    private ImageView ivBattery;
    private ImageView ivTrack;
    private ImageView ivBack;
    private ImageView ivCameraSetting;
    private ImageView ivGimbalSetting;
    private RelativeLayout rlPhoneStatus;
    private RecyclerView rvMode;
    private RecyclerView rvGimbal;
    private RecyclerView rvGimbalItem;
    private RelativeLayout rlDeviceSetting;
    private FrameLayout camera2View;

    /*************************************************** adapter ****************************************************/
    private CameraAdapter cameraAdapter;
    private CameraAdapter cameraItemAdapter;
    private CameraAdapter gimbalAdapter;
    private CameraAdapter gimbalItemAdapter;
    private ModeAdapter modeAdapter;
    private ModeItemAdapter itemAdapter;
    /**
     * 1 is photo mode and 2 is video mode, as set by the switch.
     */
    private int mode = 1;
    /**
     * 0 is normal video and 1 is slow motion, which uses the Camera2 fragment. 2 and 3 are the
     * timed recording modes.
     */
    private int videoMode;
    private int cameraItem;
    private int[] pano_yaw_degrees;
    private int[] pano_pitch_degrees;
    private int index_pano_mode;
    private int beautyLevel;
    private boolean beauty;
    private int balanceType;
    private int delayTime;
    private List<MyItem> cameraModes;
    private List<MyItem> videoModes;
    private int currentAngle;

    /*************************************************** other ****************************************************/

    private boolean isRecording;//延时录像lock
    private boolean isCameraItem;
    private boolean isCameraSetting;
    private boolean isGimbalItem;

    private SeparationAPI separationAPI;
    @SuppressLint("HandlerLeak")
    private Handler hand;
    private ImageView ivClose;
    private ImageView ivFace;
    private ImageView ivObject;
    private RangeSeekBar sbZoom;
    private Size size;
    private ImageView ivFaceClose;
    private ImageView ivObjectClose;
    private ImageView ivTrackBg;
    private TextView tvToast;
    private AbsoluteLayout manual;
    private View manualview;
    private ImageView ivTrackSelectBg;
    private ImageView ivTrackSelectBanyuan;
    /**
     * Index of the point in MobileTimeDelayMessige's list that the time picker edits.
     */
    private int moveposiyion = 0;
    private boolean manualstates;
    private AlertDialog dialog1;
    private int cameraSettingPosition;
    private CarouselPicker rvmanualae;
    private CarouselPicker rvmanualce;
    private CarouselPicker rvmanualwb;
    private CarouselPicker rvmanualsm;
    private CarouselPicker rvmanualab;

    /**
     * 相机模式切换，直出和后期
     *
     * @param mode
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void checkMode(int mode) {
        // Only a switch across the 1 / not-1 boundary touches the Camera2 fragment. Switching
        // between two non-1 modes, or from 1 to 1, changes nothing here.
        if (videoMode == 1 && mode != 1) {
            getSupportFragmentManager().beginTransaction().remove(Camera2VideoFragment.newInstance()).commit();
            camera2View.setVisibility(View.GONE);
        } else if (videoMode != 1 && mode == 1) {
            separationAPI.setVisibility(View.GONE);
            camera2View.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(camera2View.getId(), Camera2VideoFragment.newInstance()).commit();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void checkMode1() {
        // This only acts when the kept videoMode is 1. Any other value leaves the Camera2
        // container and the separationAPI view as they are.
        if (videoMode == 1) {
            separationAPI.setVisibility(View.GONE);
            camera2View.setVisibility(View.VISIBLE);
            getSupportFragmentManager().beginTransaction().replace(camera2View.getId(), Camera2VideoFragment.newInstance()).commit();
        }
    }


    private void closeManualDialog() {
        // The overlay is removed only when it is attached and visible. The reference is then
        // cleared, so the next open builds a new one.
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
        // There are 360 whole-number entries from 0 to 359. Each has the same ten fractional
        // entries, "0.0" to "0.9".
        for (int i = 0; i < 360; i++) {
            CardBean bean = new CardBean(String.valueOf(i));
            List<String> second = new ArrayList<>();
            for (int j = 0; j < 10; j++) {
                second.add("0." + j);
            }
            data2.add(second);
            data1.add(bean);
        }
        // The second list must have one sub-list per entry of the first, which is why both are
        // filled in the same loop.
        pickerView.setPicker(data1, data2);
        // Shown non-dismissable by the back key, and already displayed on return.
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
        Calendar selectedDate = Calendar.getInstance();
        // Every wheel starts at 0 h 0 m 0 s.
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
                // An all-zero time is ignored, so the Location keeps its previous advanced
                // setting.
                if (h != 0 || m != 0 || s != 0) {
                    List<Location> current = MobileTimeDelayMessige.getInstance().getList();
                    if (current != null) {
                        // The point is edited only if moveposiyion is inside the list. A null list
                        // or an index out of range leaves everything unchanged.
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
        // This returns true only when it has just closed the device panel, and it restores the
        // status bar, battery and setting icons at the same time.
        if (rlDeviceSetting.getVisibility() == View.VISIBLE) {
            llSetting.setBackgroundResource(R.drawable.bg_gradient_1);
            rlDeviceSetting.setVisibility(View.INVISIBLE);
            rlPhoneStatus.setVisibility(View.VISIBLE);
            ivBattery.setVisibility(View.VISIBLE);
            ivCameraSetting.setImageResource(R.drawable.icon_camerasetting);
            ivGimbalSetting.setImageResource(R.drawable.camera_gimbal_normal);
            // This also slides the item list out and the top list back in for whichever panel was
            // active.
            hideIvBack();
            return true;
        }
        return false;
    }

    /**
     * 取消连接框
     */
    private void dismissConnectDialog() {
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
        // The middle item is taken as two positions past the first scrolled item. For example,
        // scroll position 3 gives 5.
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
        // The offset is divided by the fixed item width and truncated. For example, an offset of
        // 350 with a width of 100 gives 3.
        int position = (int) ((double) recyclerView.computeHorizontalScrollOffset() / HorizontalPickerAdapter.getItemStdWidth());
        return position;
    }

    private void handleTake() {
        Log.i("CameraActivity", "handleTake: ");
        handleClick();
        if (mode == 1) {
            // cameraItem is split into bands of ten: below 10 is a still photo, 10 to 19 is a
            // panorama, and 20 to 29 are the other modes.
            if (cameraItem < 10) {//拍照
                if (delayTime == 0) {
                    //不是延时
                    takePhoto(1);
                } else {
                    takePhotoDelay();
                }
            } else if (cameraItem < 20) {//全景
                // The front camera is rejected before any panorama state is reset, so an earlier
                // setup stays untouched.
                if (isFront()) {
                    ToastAnim.toastAnimate(tvToast, getString(R.string.front_not_support_tip));
                    return;
                }
                // Both angle arrays are cleared first, so the 180 and 330 modes run with no pitch
                // steps. Only the grid mode, 12, sets pitch.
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
                // Temp files from a previous panorama are deleted before the exposure and focus
                // lock is set for the new run.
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
            switch (videoMode) {
                case 0:
                    takeVideo();
                    break;
                case 1:
                    takeSlowMotion();
                    break;
                case 2:
                    // The stop and the control restore happen only while recording. The shot
                    // button is hidden in every case.
                    if (isRecording) {
                        stopTimeLapse();
                        hideControls(true);
                    }
                    rlShot.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    if (isRecording) {
                        stopTimeLapse();
                        // Clearing pending message 2 before sending it keeps at most one copy
                        // queued, however often the shutter is pressed.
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
        // Posted to the UI thread so that callers off the main thread can use it. Passing true
        // shows the controls and false hides them.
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
        ivFaceClose.setVisibility(View.INVISIBLE);
        ivObjectClose.setVisibility(View.INVISIBLE);
        ivTrackBg.setVisibility(View.INVISIBLE);
        ivTrackSelectBg.setVisibility(View.INVISIBLE);
        ivTrackSelectBanyuan.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.INVISIBLE);
        ivFace.setVisibility(View.INVISIBLE);
        ivObject.setVisibility(View.INVISIBLE);
        // Rotation and the icon are reset, and the tracking button stays visible so tracking can
        // be started again.
        ivTrack.setRotation(0);
        ivTrack.setImageResource(R.drawable.following);
        ivTrack.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏设置返回按钮
     */
    private void hideIvBack() {
        ivBack.setVisibility(View.INVISIBLE);
        if (isCameraSetting) {
            rvCamera.setVisibility(View.VISIBLE);
            // The item list is moved off by the width of its parent list, and the parent returns
            // to 0.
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

    private void initData() {
        sbZoom.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar view, float leftValue, float rightValue, boolean isFromUser) {
                // Range changes while the zoom bar is hidden are not applied to the camera.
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

        // Setting position 0 uses beautyLevel as the selected row. Any other position uses
        // balanceType.
        int position = cameraSettingPosition == 0 ? beautyLevel : balanceType;
        cameraItemAdapter = new CameraAdapter(this, CameraConstants.getCameraItemSettings(this, cameraSettingPosition, position, beauty));
        initRV(rvCameraItem, LinearLayoutManager.VERTICAL, cameraItemAdapter);
        gimbalItemAdapter = new CameraAdapter(this, CameraConstants.getGimbalItemSettings(this));
        initRV(rvGimbalItem, LinearLayoutManager.VERTICAL, gimbalItemAdapter);

        swCameraMode.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // While a settings panel is open, the toggle does not change the mode and the
                // switch is set back to its previous state.
                if (settingVisible()) {
                    swCameraMode.setChecked(!isChecked);
                    return;
                }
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
                        checkMode1();

                    }
                } else {//照相模式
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
                        // checkMode compares the new mode with the old videoMode to decide whether
                        // to tear down the Camera2 fragment, so this call has to come before
                        // videoMode is reset to 0 on the next line.
                        checkMode(0);
                    }
                    videoMode = 0;
                    ivTrack.setVisibility(View.VISIBLE);
                }
            }
        });
        // separationAPI is created last, so the listeners set up above reach it only once they
        // fire.
        separationAPI = new Camera1_api(this, cameraView);
    }

    private void initHandler() {
        if (handler == null) {
            // Built once and reused. Later calls keep the existing instance, so it can be removed
            // by reference when state 2 arrives.
            handler = new ProtocolService.cmdHandler(23, 0) {
                @Override
                public int handler(CommProtocol.cmdFrame frame) {
                    CommProtocolCmd.RotatePointPush push = new CommProtocolCmd.RotatePointPush(frame.body);
                    // Progress is forwarded only while a timed recording is running. The state
                    // switch below still runs either way.
                    if (isRecording) {
                        int time_left = push.time_left;
                        // time_left arrives in milliseconds and is passed on in whole seconds. For
                        // example, 12500 becomes 12.
                        EventBus.getDefault().post(new TimeLapseEvent(1, time_left / 1000));
                    }
                    switch (push.state) {
                        case 2:
                            if (mode == 1) {
                                EventBus.getDefault().post(new PanoramaEvent(true));
                            } else if (mode == 2) {
                                EventBus.getDefault().post(new TimeLapseEvent(0, true));
                            }
                            // The handler unregisters itself only on state 2. State 3 posts the
                            // failure event but stays registered for further pushes.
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
                    // Every push is acknowledged, whatever its state: an empty body, cmd_type 1
                    // and the same cmd_id 23, with sender and receiver swapped so the reply goes
                    // back to the pusher.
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


}

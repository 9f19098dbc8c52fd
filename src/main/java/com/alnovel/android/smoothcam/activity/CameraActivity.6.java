package com.alnovel.android.smoothcam.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableList;
import android.graphics.Rect;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.MoveTimeLapseAddAdapter;
import com.alnovel.android.smoothcam.anim.ToastAnim;
import com.alnovel.android.smoothcam.bean.Location;
import com.alnovel.android.smoothcam.bean.MoveTimeLapseInfo;
import com.alnovel.android.smoothcam.bean.RotationView;
import com.alnovel.android.smoothcam.cameraapichange.SeparationAPI;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayMessige;
import com.alnovel.android.smoothcam.event.BleEvent;
import com.alnovel.android.smoothcam.function.publictool.TimeDelayed;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.tool.CalculateTool;
import com.alnovel.android.smoothcam.util.RxTimerUtil;
import com.alnovel.android.smoothcam.util.StringUtil;
import com.alnovel.android.smoothcam.util.TrackingUtil;
import com.alnovel.android.smoothcam.view.CarouselPicker;
import com.alnovel.android.smoothcam.view.TrackingView;
import com.alnovel.objecttracking.ObjectTracking;
import com.alnovel.objecttracking.ObjectTrackingManager;
import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.utils.Size;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.io.SDCardUtil;

@SuppressLint("WrongConstant")
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraActivity extends AppCompatActivity implements SensorEventListener, ObjectTrackingManager.TrackingDataAvilable {
    private TrackingView trackingView;
    private TextView tvReso;
    private ImageView ivPicMode;
    private ImageView ivPicTake;
    private ImageView ivTrack;
    private TextView tvMemAvailable;
    private TextView tvShotTime;
    private RelativeLayout rlShot;
    private CommProtocolCmd.appPush appPush;
    private boolean trackingStart;
    private RelativeLayout rlContainer;
    private RelativeLayout rlDeviceSetting;
    private ImageView iv_yticon;
    private ImageView iv_battery2;
    private RelativeLayout rl_track;
    private TextView tvToast;
    private TextView tvWarning;
    private FrameLayout cameraViewContainer;
    private TextView tvCountDown;
    private Size size;
    private int currentTime;
    private boolean isCountDown;
    private int currentAngle;
    private int delayTime;
    private float interval;
    private boolean isRecording;
    private boolean beauty;
    private boolean currentBeauty;
    private View timelapseView;
    private boolean zoomDownStart;
    private boolean zoomUpStart;
    private SeparationAPI separationAPI;
    private boolean clickable = true;
    private int orientation;
    private boolean faceTracking;// 是否面部跟踪
    private int previewwidth;
    private int previewheight;
    private ObjectTracking.TrackingRect rectrecord;
    /**
     * Both flags start true, so tracker frames are dropped until tracking or face tracking begins.
     */
    private boolean stopTracking = true;
    private boolean trackingInit = true;
    private List<RotationView> animateViews = new ArrayList<>();
    private int moveposiyion = 0;
    public ObservableBoolean moveTimeLapseUIShow = new ObservableBoolean(false);// 控制延时摄影UI
    public ObservableBoolean moveTimeLapseTimeSetting = new ObservableBoolean(false);// 延时摄影时间设置的lisview
    public ObservableList<MoveTimeLapseInfo> moveTimeLapseList = new ObservableArrayList<>();//延时摄影数据集合
    private int videoMode;
    private int tracking_finish_cnt;
    private boolean exitCamera;
    private boolean inActivity;
    private int index_pano_pics;
    /**
     * 1 shows the photo shutter and 2 the video shutter. The mode button refuses other values.
     */
    private int mode = 1;
    private int pitch;
    private int roll;
    private SwitchCompat swCameraMode;
    private float width;
    private int working_mode;
    private CalculateTool ctool;
    private int zoom_value;
    private int zoomtype;

    private void takePhotoDelay() {
        // A second call while counting down cancels the countdown instead of starting another.
        if (!isCountDown) {
            hideControls(false);
            settingVisible();
            currentTime = delayTime;
            isCountDown = true;
            tvCountDown = new TextView(this);
            tvCountDown.setTextColor(getResources().getColor(R.color.primary));
            tvCountDown.setTextSize(68);
            // The countdown starts from delayTime and the label follows the current rotation.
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
            if (Build.MODEL.equalsIgnoreCase("Nexus 5X")) {
                currentAngle = 360 - currentAngle;
            }
            // On Nexus 5X the stored angle is mirrored before the offset is taken, and the
            // mirrored value is kept. So 90 becomes 270 and then 90 again on the next start. The
            // offset maps 0→90, 90→0, 180→90 and 270→180.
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
        // isRecording only becomes true if startSlowMotion reported success, so controls stay
        // visible when the start fails.
        hideControls(!isRecording);
    }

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
        // Width and height are swapped only at angle 0. A zero sample interval is replaced by 0.5
        // in both calls.
        if (currentAngle != 0) {
            // The fourth argument is 2 here, 1 in beauty recording and 0 in normal recording.
            separationAPI.startRecord(size.getWidth(), size.getHeight(), currentAngle, 2, sampleinterval_ == 0 ? 0.5f : sampleinterval_, 0);
        } else {
            Log.i("CameraActivity", "takeTimeLapse: " + currentAngle);
            separationAPI.startRecord(size.getHeight(), size.getWidth(), currentAngle, 2, sampleinterval_ == 0 ? 0.5f : sampleinterval_, 0);
        }
    }

    private boolean takeVideo() {
        settingVisible();
        if (isRecording) {
            ivPicTake.setImageResource(R.drawable.video_camerakey);
            separationAPI.stopRecord();
            RxTimerUtil.cancelInterval();
        } else {
            // Snapshot of beauty, so the label and the delayed start agree even if beauty changes
            // in between.
            currentBeauty = beauty;
            ivPicTake.setImageResource(R.drawable.ic_leftbar_video_release);
            rlShot.setVisibility(View.VISIBLE);
            final Size videoSize = CameraConstants.loadSize(mode, this, isFront());
            if (currentBeauty) {
                tvReso.setText("1280x720 30fps");
            } else {
                // Height comes before width in the label, matching the portrait orientation of the
                // loaded size.
                tvReso.setText(String.format(Locale.ENGLISH, "%dx%d 30fps", videoSize.getHeight(), videoSize.getWidth()));
            }
            tvShotTime.setText(StringUtil.getStringTime(0));
            tvMemAvailable.setText(SDCardUtil.getSDCardAllSize() + "GB");
            // Recording starts 20 ms later, but isRecording flips right away below. The Runnable
            // also reads currentAngle at run time, not at click time.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RxTimerUtil.interval(1000, 1);
                    if (currentBeauty) {
                        if (Build.MODEL.equalsIgnoreCase("Nexus 5X")) {
                            // The forced 270 overwrites currentAngle and persists after this
                            // recording.
                            currentAngle = 270;
                        }
                        separationAPI.startRecord(1280, 720, currentAngle, 1, 0.5f, 0);
                    } else {
                        // 根据前后置摄像头及机型确定录像旋转角度
                        int angle0 = 0;
                        if (isFront()) {
                            // Extra rotation is 270 for the front camera at angle 0 and 0
                            // otherwise. The back camera on Nexus 5X gets 270 or 180, and other
                            // back cameras get 90 or 0.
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
        // The value before the flip is used, so starting passes false and stopping passes true.
        hideControls(isRecording);
        isRecording = !isRecording;
        return true;
    }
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
        // timeLapseDialogClose nulls timelapseView, so this turns false once the dialog is closed.
        return null != timelapseView;
    }
    public View addMoveTimeLapsePhoto(List<MoveTimeLapseInfo> moveTimeLapseInfos_,
                                      MoveTimeLapseAddAdapter movetimelapseAdapter_,
                                      RecyclerView rvmovetime_,
                                      CarouselPicker pickerfov_,
                                      CarouselPicker pickerAngle_,
                                      TimePickerView pickerview_) {
        View recyclerHeadView = getLayoutInflater().inflate(R.layout.recycle_item_moveshow_addphoto_head, null);
        recyclerHeadView.setOnClickListener((view ) ->  {
            // At most 10 positions can be added.
            if (moveTimeLapseInfos_.size() == 10) {
                ToastAnim.toastAnimate(tvToast, getString(R.string.most_five_location));
                return;
            }
            // 如果当前的角度跟上次点击保存的角度一样,提示相同角度位置请重新调整
            if (appPush != null && moveTimeLapseInfos_.size() != 0) {
                // The gimbal status is filled into the last entry before a new one is added, if
                // that entry has none.
                if (moveTimeLapseInfos_.get(moveTimeLapseInfos_.size() - 1).getAppPush() == null) {
                    moveTimeLapseInfos_.get(moveTimeLapseInfos_.size() - 1).setAppPush(appPush);
                }
                double currentPitch = MobileTimeDelayMessige.getInstance().getPitch();
                double currentYall = MobileTimeDelayMessige.getInstance().getYall();
                // Assumes the location list is non-empty whenever entries exist, because get(size
                // - 1) throws on an empty list.
                Location temp_location = (Location) MobileTimeDelayMessige.getInstance().getList().get(MobileTimeDelayMessige.getInstance().getList().size() - 1);
                // A position is rejected when both pitch and yaw are within 50 of the last
                // recorded location. A change on either axis alone is enough to accept it.
                if (Math.abs(temp_location.getPitch() - currentPitch) < 50 && Math.abs(temp_location.getYall() - currentYall) < 50) {
                    ToastAnim.toastAnimate(tvToast, getString(R.string.scenic_spot_angle));
                    return;
                }
            }
            // 添加预览图
            separationAPI.addpreviewimages(movetimelapseAdapter_, moveTimeLapseInfos_);
            moveposiyion = moveTimeLapseInfos_.size();
            if (moveTimeLapseInfos_.size() > 0)
            {
                rvmovetime_.smoothScrollToPosition(moveTimeLapseInfos_.size());
            }

            // 重置时间选择器并关闭时间设置
            Calendar calendar = Calendar.getInstance();
            // Only the zeroed hour, minute and second matter. The lenient Calendar rolls day 0
            // into the previous month.
            calendar.set(0, 0, 0, 0, 0, 0);
            pickerview_.setDate(calendar);
            moveTimeLapseTimeSetting.set(false);
        });
        return recyclerHeadView;
    }

    @Override
    public void avilable(ObjectTracking.TrackingRect r) {
        // Frames are dropped only while stopTracking and trackingInit are both true and neither
        // trackingStart nor faceTracking is set. Clearing trackingInit, as done below when no
        // device is connected, lets every later frame through.
        if (!(!stopTracking || !trackingInit ||
                trackingStart || faceTracking)) {
            return;
        }
        // An all-zero rectangle means the tracker lost the target. This callback does not run on
        // the UI thread, so view changes are posted.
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
            // While tracking runs, the counter is held at 10. After trackingStart clears, about
            // ten more frames are drawn and sent before output stops. If tracking never started,
            // the counter stays 0 and nothing is drawn.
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
                    // Targets with a negative corner send no gimbal command for this frame.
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
                    // The front camera at orientation 90 mirrors X, and at 270 it flips Y.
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
                    // At 90 the offset is sent as is, and at 180 the axes are swapped. At 0
                    // control falls through and sends a (0,0) command. Any other angle sends
                    // nothing.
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
                // With no device connected, clearing trackingInit keeps later frames from being
                // dropped by the guard above.
                trackingInit = false;
            }
        }
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void connectBle(BleEvent event) {
        String mDeviceAddress = event.getAddress();
        // getRemoteDevice throws IllegalArgumentException for a malformed address.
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

    @Override
    public void faceDetect(List<Rect> rects) {
        if (faceTracking) {
            trackingView.setDrawPosition(rects);
            if (rects.size() > 0) {
                // The first detected face becomes the tracking target. Clearing faceTracking makes
                // this a single handoff, and trackingStart keeps frames flowing in avilable.
                ObjectTrackingManager.getManager().setTargetFace(rects.get(0));
                faceTracking = false;
                trackingStart = true;
            }
        } else {
            trackingView.setDrawPosition(null);
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getGimInfo(CommProtocolCmd.appPush app_push) {
        // Status is ignored once exitCamera is set. Before the inActivity check, appPush, roll and
        // pitch are stored even when the activity is not in front.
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
                // The icon is updated only when the mode changes. Values other than 0 to 2 are
                // stored but leave the icon as it was.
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
            // Charging overrides the level icon. Levels map 90+ → 100, 70+ → 80, 50+ → 60, 30+ →
            // 40, 10+ → 20 and below 10 → off; for example, 75 shows 80.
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

            // While panorama pictures are counting, this returns early. That skips the buttons,
            // the hardware zoom and the zoom sync at the end of the method.
            if (index_pano_pics != 0) {
                return;
            }
            // The photo button takes priority, so camera switch and mode change in the same packet
            // are ignored.
            if (app_push.photo_pressed) {
                if (clickable) {
                    handleTake();
                }
            } else {
                if (app_push.change_cam_pressed) {
                    switchCamera();
                }
                boolean long_pressed = app_push.long_pressed;

                if (app_push.change_mode_pressed) {
                    // Mode toggles between 1 and 2 only when not recording. Any other mode value
                    // is refused with a tip.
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
            // The repeating 40 ms zoom timer starts once on the press edge and is cancelled on
            // release.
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

            // The mode-changing flag is honoured only when the packet length exceeds 7.
            if (app_push.length > 7) {
                if (app_push.mode_changeing) {
                    ToastAnim.toastAnimate(tvWarning, getString(R.string.tip_mode_changing));
                }
            }
        }
        // Zoom sync runs even when the activity is not in the foreground. ctool is created once
        // from the first zoom value received.
        if (app_push.option_zoom != 0) {
            if (ctool == null) {
                ctool = new CalculateTool(app_push.zoom_value, 30);
            }
            if (zoomtype == app_push.zoom_value) {
                return;
            }
            Log.i("CameraActivity", "ctool.getResult() " + ctool.getResult() + "::" + app_push.zoom_value);
            // When the computed zoom already equals the camera zoom and the value is unchanged,
            // the pending timer 3 is cancelled instead of restarted.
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

}

package com.alnovel.android.smoothcam.activity;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableList;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.MoveTimeLapseAddAdapter;
import com.alnovel.android.smoothcam.anim.ToastAnim;
import com.alnovel.android.smoothcam.bean.Location;
import com.alnovel.android.smoothcam.bean.MoveTimeLapseInfo;
import com.alnovel.android.smoothcam.bean.RotationView;
import com.alnovel.android.smoothcam.cameraapichange.Camera1_api;
import com.alnovel.android.smoothcam.cameraapichange.SeparationAPI;
import com.alnovel.android.smoothcam.config.TimerManager;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayMessige;
import com.alnovel.android.smoothcam.databinding.LayoutMovetimelapseTipBinding;
import com.alnovel.android.smoothcam.databinding.SimpleOnListChangedCallback;
import com.alnovel.android.smoothcam.function.publictool.TimeDelayed;
import com.alnovel.android.smoothcam.protocol.CameraTool;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.ProtocolService;
import com.alnovel.android.smoothcam.thread.Mobile_Time_Lapse_Photography;
import com.alnovel.android.smoothcam.util.RxTimerUtil;
import com.alnovel.android.smoothcam.view.LoadingDialog;
import com.alnovel.android.smoothcam.view.TrackingView;
import com.alnovel.objecttracking.ObjectTracking;
import com.alnovel.objecttracking.ObjectTrackingManager;
import com.seu.magicfilter.utils.Size;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import utils.sys.DensityUtil;
import utils.sys.ScreenUtil;

@SuppressLint("WrongConstant")
@TargetApi(21)
public class CameraActivity extends AppCompatActivity implements SensorEventListener, ObjectTrackingManager.TrackingDataAvilable {
    private static Context context;
    private SeparationAPI separationAPI;
    private Size size;
    private int currentAngle;
    private int mode = 1;   //camera mode 默认是照片模式
    private int videoMode; //1-SlowMotion,2-Fast-Motion,0-HD
    private int orientation;
    private RelativeLayout rlContainer;
    private RelativeLayout rl_track;
    private float interval;
    /**
     * The values are shot-count limits chosen by index_pano_mode, and takePano compares them
     * against index_pano_pics.
     */
    private int[] panoModes = new int[]{5, 8, 9};
    private int[] pano_yaw_degrees, pano_pitch_degrees;
    private float height;
    private float width;
    private boolean getPicture = true;  //可以照相
    private boolean trackingInit = true;
    private boolean trackingStart;
    private boolean stopTracking = true;    //是否停止tracking
    private boolean canPreview = true;
    private boolean faceTracking;
    private CommProtocolCmd.appPush appPush;
    private ObjectTracking.TrackingRect rectrecord;
    private boolean isRecording;
    private RecyclerView mRvInterval, mRvTime;
    private TextView tv_time;
    private TextView tv_u_time;
    private String mTime;
    private View timelapseView;
    private List<RotationView> animateViews = new ArrayList<>();
    private String IInterval = "0.5";
    private boolean pano;
    private AlertDialog dialog1;
    private int index_pano_pics;
    private int index_pano_mode;
    private LoadingDialog tips;
    private int moveposiyion = 0;
    private LinearLayout battery_status;
    private ProtocolService.cmdHandler handler;
    private ImageView ivBattery;
    private ImageView ivPicMode;
    private ImageView ivPicTake;
    private ImageView ivTrack;
    private TrackingView trackingView;
    private TextView tvToast;
    private TextView tvWarning;
    @SuppressLint("HandlerLeak")
    private Handler hand;

    public ObservableBoolean moveTimeLapseUIShow = new ObservableBoolean(false);
    public ObservableBoolean moveTimeLapseTimeSetting = new ObservableBoolean(false);
    public ObservableBoolean moveTimeLapseSpeedSetting = new ObservableBoolean(false);
    public ObservableList<MoveTimeLapseInfo> moveTimeLapseList = new ObservableArrayList<>();

    private boolean settingVisible() {
        return deviceSettingVisible() || modeSettingVisible() || timelapseVisible();
    }

    private void showConnectDialog() {
        if (tips == null) {
            tips = new LoadingDialog().builder(this);
        }
        // The dialog takes the current rotation and joins animateViews along with the other
        // rotated views.
        tips.getView().setRotation(currentAngle);
        animateViews.add(new RotationView(tips.getView(), 90));
        tips.show();
        // The RxTimerUtil timer with id 2 and 5000 ms starts one second after the dialog is shown.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                RxTimerUtil.timer(5000L, 2);
            }
        }, 1000);
    }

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
                // Confirming resets the battery icon and hides the status, then disconnects the
                // BLE device before the dialog closes.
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

    private void showMoveTimeLapseDialog() {
        //这个是movetimelapse
        LayoutMovetimelapseTipBinding bl = DataBindingUtil.inflate(getLayoutInflater(), R.layout.layout_movetimelapse_tip, null, false);
        bl.setView(this);
        timelapseView = bl.getRoot();
        // Both sizes come from the screen width so the panel still fits when it is rotated 90
        // degrees. On a 1080 px wide screen it is 540 x 945, using integer division.
        int w = ScreenUtil.getScreenWidth() / 2;
        int h = ScreenUtil.getScreenWidth() * 7 / 8;

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w, h);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        timelapseView.setLayoutParams(lp);
        timelapseView.setRotation(currentAngle);
        animateViews.add(new RotationView(timelapseView, 90));
        rlContainer.addView(timelapseView);
        tv_time = bl.tvSustainTime;
        tv_u_time = (TextView) findViewById(R.id.tv_ultimately_time);
        //定义添加页面的适配器
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(CameraActivity.this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        bl.rvAddPhoto.setLayoutManager(mLayoutManager);
        List<String> mlist1 = Arrays.asList("3", "4", "5", "6", "7", "8", "9", "10");
        List<String> mlist2 = Arrays.asList("0.1°", "0.2°", "0.5°", "1°", "2°", "5°", "10°");
        List<String> mlist3 = Arrays.asList("0.5", "1", "", "3", "4", "5", "6", "7", "8", "9", "10", "20", "30", "45", "60");
        initMoveTimeLapseRV(mlist1, bl.rvStopTime, 0);
        initMoveTimeLapseRV(mlist2, bl.rvAngle, 1);
        initTimeLapseRV(bl.rvInterval, mlist3);
        TimePickerView timePicker = createTimePicker(bl.rlTimepicker);
        MoveTimeLapseAddAdapter mAddPictureAdapter = new MoveTimeLapseAddAdapter(moveTimeLapseList, new MoveTimeLapseAddAdapter.PictureSerlectCallback() {
            @Override
            public void onserlect(int position, Location l) {
                Calendar calendar = Calendar.getInstance();
                moveposiyion = position;
                if (l.isAdvanced_setup()) {
                    moveTimeLapseTimeSetting.set(true);
                    // Only hours, minutes and seconds carry meaning here. Year, month and day are
                    // zeroed so the picker shows only the stored time.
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
                // A moving time lapse needs at least two locations, so the next page stays closed
                // until there are two.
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
                // Shoot time divided by the interval gives the frame count, and dividing by 30
                // gives the playback length at 30 frames per unit. For example, 600 with interval
                // 2 gives 300 frames, which is 10.
                time = CameraTool.getTimeTex(temp / i / 30.0);
                tv_u_time.setText(time);    //这个是视频时常
            }
        });
        bl.tvPrevious.setOnClickListener(view -> moveTimeLapseUIShow.set(false));
        bl.timeAdvancedSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching advanced setup off clears the flag on the selected location, guarded
                // against an out-of-range position. Switching it on starts the picker from
                // 00:00:00.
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
                // The capture thread gets the shared location list and hand. The panel's own list
                // is cleared afterwards, and the panel is removed from the container.
                new Mobile_Time_Lapse_Photography(MobileTimeDelayMessige.getInstance().getList(), hand).start();
                moveTimeLapseList.clear();
                moveTimeLapseUIShow.set(false);
                rlContainer.removeView(timelapseView);
                timelapseView = null;
                rl_track.setVisibility(View.INVISIBLE);
            }
        });

        moveTimeLapseList.addOnListChangedCallback(new SimpleOnListChangedCallback<ObservableList<MoveTimeLapseInfo>>() {
            @Override
            public void onChanged(ObservableList<MoveTimeLapseInfo> sender) {
                // If several items are marked selected, the last one wins, because each match
                // overwrites the pickers.
                for (int i = 0; i < sender.size(); i++) {
                    if (sender.get(i).getSelect()) {
                        //就更新 时间和速度显示
                        bl.rvStopTime.setCurrentItem(sender.get(i).getTime());
                        bl.rvAngle.setCurrentItem(sender.get(i).getSpeed());
                    }
                }
            }
        });
    }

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
        // Only type 1 shows the panorama text. Any other type keeps its space but hides it.
        tv.setVisibility(type == 1 ? View.VISIBLE : View.INVISIBLE);
        TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.v("CameraActivity", "onClick -- tv_confirm -- 2");
                if (dialog1 != null) {
                    dialog1.dismiss();
                }
                // dialog1 is cleared so a later showPanoDialog call starts from a new dialog.
                dialog1 = null;
            }
        });
    }

    private void showText(int id) {
        String msg = context.getString(id);
        // Empty messages are dropped. The toast is posted to the UI thread, so this can be called
        // from worker threads.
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

    private void showTimeLapseDialog() {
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
        List<String> mlist2 = Arrays.asList("1/2", "1", "", "3", "4", "5", "6", "7", "8", "9", "10", "20", "30", "45", "60");
        List<String> mlist1 = Arrays.asList(getString(R.string.free), "1", "", "3", "4", "5", "6", "7", "8", "9", "10", "20", "30", "40", "50", "120", "180", "240", "300");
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
                // Only mode 2 starts the capture here. Mode 3 returns early when no device is
                // connected, which leaves the panel open. All other modes just close the panel.
                switch (videoMode) {
                    case 2:
                        takeTimeLapse(interval);
                        if (mTime != null && !mTime.equals(getString(R.string.free))) {
                            // mTime is in minutes and becomes milliseconds. For example, "5" gives
                            // 5 * 1000 * 60 = 300000. Choosing "free" starts no stop timer, so
                            // recording runs until stopped by hand. The largest entry, 300, gives
                            // 18000000, well inside int range.
                            RxTimerUtil.timer(Integer.parseInt(mTime) * 1000 * 60, 8);
                        }

                        break;
                    case 3:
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
        // Leaving time lapse puts videoMode back to 0 (HD), stops recording and releases all
        // timers.
        videoMode = 0;
        ivTrack.setVisibility(View.VISIBLE);
        ivPicMode.setImageResource(R.drawable.video_icon_select_normal);
        separationAPI.stopRecord();
        RxTimerUtil.cancelInterval();
        TimerManager.releaseTimers();
        ivPicTake.setImageResource(R.drawable.video_camerakey);
        isRecording = false;
    }

    private void stopTracking(int resId) {
        rectrecord = null;
        stopTracking = true;
        trackingInit = true;
        trackingStart = false;
        faceTracking = false;
        hideFaceTracking();
        // Resource ids are far above 1, so a real id shows its toast. Passing 0, as switchCamera
        // does, stops tracking without a message.
        if (resId > 1)
            ToastAnim.toastAnimate(tvToast, getString(resId));
        ObjectTrackingManager.getManager().disable();
        // The drawn rectangle is cleared to an empty rect after 200 ms rather than immediately.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                trackingView.setDrawPosition(new ObjectTracking.TrackingRect(0, 0, 0, 0), false);
            }
        }, 200);
    }

    private boolean support4K() {
        // The front camera never reports 4K support, whatever Camera1_api says.
        if (isFront()) return false;
        return Camera1_api.getSupport4k();
    }

    private void switchCamera() {
        handleClick();
        if (isRecording) {
            ToastAnim.toastAnimate(tvToast, getString(R.string.recording_tip));
            return;
        }
        // Slow motion in video mode refuses the camera switch, and so does an active recording.
        // Tracking is stopped before the camera changes.
        if (mode == 2 && videoMode == 1) {
            ToastAnim.toastAnimate(tvToast, getString(R.string.tips_slow_motion_not_support));
            return;
        }
        stopTracking(0);
        separationAPI.switchCamera();
        settingCamera();
    }

    private void takeMovingTimeLapse() {

        initHandler();
        CommProtocolCmd.RotatePointAck rotatePointAck = DeviceControl.timelpaseStart();
        // A null ack and a nonzero status both count as failure. The command handler is registered
        // only after a successful start.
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

    private void takePano() {
        if (!DeviceManageService.isConnected()) {
            ToastAnim.toastAnimate(tvToast, getString(R.string.device_not_connect));
            cancelPano();
            return;
        }
        // A panorama starts only at a current angle of 90, with a connected device and no current
        // overload. Each refusal also calls cancelPano.
        if (currentAngle != 90) {
            ToastAnim.toastAnimate(tvToast, getString(R.string.take_pano_tip));
            cancelPano();
            return;
        }
        if (appPush.current_overload) {
            ToastAnim.toastAnimate(tvWarning, getString(R.string.tip_current_overload));
            cancelPano();
            return;
        }
        // pano is set before the worker thread starts, and it is cleared only when the last shot
        // completes.
        pano = true;
        Thread t = new Thread(new Runnable() {


            @Override
            public void run() {
                initHandler();
                // Java evaluates arguments left to right, so pitch and yaw are both read at the
                // same index before index_pano_pics advances. Pitch falls back to 0 when no pitch
                // table is set. The yaw table must hold an entry for every index reached.
                CommProtocolCmd.RotatePointAck ack = DeviceControl.panoramaStart(pano_pitch_degrees == null ? 0 : pano_pitch_degrees[index_pano_pics], pano_yaw_degrees[index_pano_pics++], 600);
                if (ack != null && ack.status == 0) {
                    // The check runs after the increment. For a panoModes value of 5, calls go out
                    // at indices 0 through 5, six in all. The sixth successful ack makes 6 <= 5
                    // false and ends the sequence. The yaw table therefore needs at least value +
                    // 1 entries.
                    if (index_pano_pics <= panoModes[index_pano_mode]) {
                        // The handler is removed and then added again, so it stays registered once
                        // across repeated shots instead of piling up.
                        ProtocolService.getService().removeCmdHandler(handler);
                        ProtocolService.getService().addCmdHandler(handler);
                        try {
                            // Cancelling timer 5 before restarting it gives every shot a fresh 5 *
                            // 1000 = 5000 ms window, rather than one left over from the previous
                            // step.
                            TimeDelayed.cancelTimer(5);
                            TimeDelayed.timer(5 * 1000, 0, 0, 5);
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        }


                    } else {
                        pano = false;
                        separationAPI.cancelLock();
                        hideControls(true);
                        // The shot index goes back to 0 so the next panorama starts again from the
                        // first angle.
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
                    // Any failed or missing ack aborts the whole panorama through cancelPano, not
                    // just this step.
                    cancelPano();
                }
            }

        });
        t.start();


    }


    private boolean takePhoto(int rotation) {
        Log.i("CameraActivity", "takePhoto getPicture= " + getPicture);
        // getPicture blocks a second capture. Once it is false, every call returns false without
        // saving until something sets it back to true.
        if (!getPicture) return false;
        separationAPI.savePicture(orientation, currentAngle, rotation);
        getPicture = false;
        // Preview is held off together with capture, starting from the moment the picture is
        // requested.
        canPreview = false;
        return true;
    }

}

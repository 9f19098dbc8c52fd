package com.alnovel.android.smoothcam.activity;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.OrientationEventListener;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.jaygoo.widget.RangeSeekBar;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.anim.ToastAnim;
import com.alnovel.android.smoothcam.cameraapichange.SeparationAPI;
import com.alnovel.android.smoothcam.config.TimerManager;
import com.alnovel.android.smoothcam.event.FlashEvent;
import com.alnovel.android.smoothcam.event.StitchEvent;
import com.alnovel.android.smoothcam.event.TimerDelayEvent;
import com.alnovel.android.smoothcam.event.TimerIntervalEvent;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.util.RxTimerUtil;
import com.alnovel.android.smoothcam.util.StringUtil;
import com.alnovel.android.smoothcam.view.FocusView;
import com.alnovel.android.smoothcam.view.LoadingDialog;
import com.alnovel.objecttracking.ObjectTrackingManager;
import com.seu.magicfilter.event.SavePicture;
import com.seu.magicfilter.event.ZoomEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import utils.io.SDCardUtil;

/**
 * Our camera activity
 *
 */
@SuppressLint("WrongConstant")
@TargetApi(21)
public class CameraActivity extends AppCompatActivity implements SensorEventListener
        , ObjectTrackingManager.TrackingDataAvilable {

    // info about camera
    private int cameraMode;
    private int videoMode;
    //记录闪光灯
    private int flashMode;
    // photo / video mode(1代表拍照 2代表视频)
    private int mode = 1;
    //记录拍照是否完成
    private boolean getPicture = true;
    // views
    private FocusView focusView;
    private ImageView ivPicTake;
    private ImageView ivShutter;
    private RelativeLayout rlZoom;
    private RangeSeekBar sbZoom;
    private RelativeLayout rlShot;
    private TextView tvShotTime;
    private TextView tvMemAvailable;
    private ImageView ivBatteryPhone;
    private TextView tvCountDown;
    private ImageView ivFlash;
    private TextView tvToast;
    private LoadingDialog tips;
    // timer
    private int currentTime;
    // load status / rotate status
    private boolean loaded;
    private double savedAngle;
    private int currentAngle;
    private boolean inActivity;
    private List<View> rotationViews = new ArrayList<>();

    private TextView tv_count_down;

    private int time_count_down = 0;//延时摄影时长
    private boolean actionDown;

    private SeparationAPI separationAPI;

    private static Context context;

    private boolean isRecording;

    @SuppressLint("HandlerLeak")
    private Handler hand;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTimerDelay(final TimerDelayEvent event) {
        Log.i("CameraActivity", "onTimerDelay: " + event.getMode());
        switch (event.getMode()) {
            case 2:
                // Acts only while the connect dialog is still showing; otherwise the event does
                // nothing.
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
                // This handler already runs on MAIN, so runOnUiThread executes the runnable
                // immediately.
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
                // While a picture is still pending, the same 2-second mode 5 timer is re-armed.
                // Polling continues until savePicture sets getPicture to true.
                if (getPicture) {
                    actionDown = false;
                } else {
                    RxTimerUtil.timer(2000L, 5);
                }
                break;
            case 6:
                break;
            case 8:
                // The time-lapse is stopped only while recording, but the shot panel is hidden
                // either way.
                if (isRecording) {
                    stopTimeLapse();
                }
                rlShot.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * BACKGROUND delivery means view updates must be posted with runOnUiThread. The zoom cases
     * call separationAPI directly on the event thread.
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
                final long time = event.getTime();
                // The displayed time is one ahead of the event time, so event time 0 shows the
                // first second as 1.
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
                                // time_count_down is in milliseconds and temp2 in seconds. For
                                // example, 60000 ms at event time 9 gives 60 - 10 = 50 seconds
                                // left. The label hides once this reaches 0 or below.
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
                // Decremented before posting. Starting from 3, the ticks show 2s and 1s, and the
                // third tick takes the photo and releases the timers.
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
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Reapplied every time focus returns. Bangjudge.isbang chooses between the two flag
            // sets, and only the isbang case also paints the status bar black.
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
        rlZoom.setVisibility(View.VISIBLE);
        Log.i("CameraActivity", "onZoom: " + event.getCurrentZoom() + "??" + event.getMaxZoom());
        sbZoom.setValue(event.getCurrentZoom(), event.getMaxZoom());
        sbZoom.setRange(0, event.getMaxZoom());
        // Mode 4 matches the onTimerDelay case that hides rlZoom again.
        RxTimerUtil.timer(2000L, 4);

    }

    /**
     * Reset shutter button
     *
     * @param picture saved picture
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void savePicture(SavePicture picture) {
        // POSTING delivers on the poster's thread, so all view work is posted to the UI thread.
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
                // Clearing this ends the mode 5 polling in onTimerDelay.
                getPicture = true;
                // In photo mode, cameraMode 1 chains straight into the next panorama shot, and
                // cameraMode 0 stops here.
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

    public class OrientationDetector extends OrientationEventListener {

        public OrientationDetector(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // This message is sent on every callback, before the unknown-orientation and
            // inActivity checks.
            hand.sendEmptyMessage(5);
            if (orientation != -1) {
                if (!inActivity) {
                    return;
                }
                // Only readings above 330 or up to 30 map to 0, and only 241 to 300 map to 90. Any
                // other reading leaves currentAngle unchanged, so no rotation happens in between.
                if ((orientation > 330) || (orientation <= 30)) {
                    currentAngle = 0;
                } else {
                    if ((orientation > 240) && (orientation <= 300)) {
                        currentAngle = 90;
                    }
                }
                // Rotation runs only when the band changes, not on every sensor reading.
                if (savedAngle != currentAngle) {
                    savedAngle = currentAngle;
                    if (savedAngle == 0) {
                        rotate0();
                    } else {
                        // Until loaded is set, the rotation list is filled and rotated after a 500
                        // ms delay. This branch calls addRotationViews without the duplicate check
                        // used below.
                        if (!loaded) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    addRotationViews();
                                    rotate90();
                                }
                            }, 500);
                        } else {
                            // rlShot serves as the marker that addRotationViews has already run,
                            // so views are not added twice.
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
        // The value is stored even when it matches no case; in that case the icon is left
        // unchanged.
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
        // The pano dialog is shown only when the event reports isStitch as false.
        if (!event.isStitch()) {
            showPanoDialog(1);
        }
    }

    private class BatteryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getExtras().getInt("level");
            int scale = intent.getExtras().getInt("scale");

            // Multiplying before dividing keeps integer precision. For example, level 45 and scale
            // 50 give 4500 / 50 = 90, while 45 / 50 alone would be 0.
            int powerPercent = level * 100 / scale;
            // The thresholds are strict, so exactly 80 percent shows the 80 icon and exactly 5
            // percent shows the empty icon.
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

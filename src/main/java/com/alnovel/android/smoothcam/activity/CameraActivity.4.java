package com.alnovel.android.smoothcam.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.CameraAdapter;
import com.alnovel.android.smoothcam.adapter.ModeAdapter;
import com.alnovel.android.smoothcam.anim.ToastAnim;
import com.alnovel.android.smoothcam.bean.MyItem;
import com.alnovel.android.smoothcam.bean.RotationView;
import com.alnovel.android.smoothcam.cameraapichange.SeparationAPI;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayMessige;
import com.alnovel.android.smoothcam.event.BeautyEvent;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.thread.Mobile_Time_Lapse_Photography;
import com.alnovel.android.smoothcam.tool.VedioSizeTool;
import com.alnovel.android.smoothcam.view.CarouselPicker;
import com.alnovel.android.smoothcam.view.FocusView;
import com.alnovel.android.smoothcam.view.GriddingView;
import com.alnovel.android.smoothcam.view.TrackingView;
import com.alnovel.objecttracking.ObjectTrackingManager;
import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.utils.Size;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;
import utils.sys.DensityUtil;
import utils.sys.ScreenUtil;

@SuppressLint("WrongConstant")
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class CameraActivity extends AppCompatActivity implements SensorEventListener, ObjectTrackingManager.TrackingDataAvilable {

    /**
     * Static so notifySystemToScan can send broadcasts without an instance. It stays null until
     * assigned.
     */
    private static Context context;

    // UI Object(View includes image, text, button, layout , etc.)
    private ImageView ivTrackBg,iv_yticon,ivTrackSelectBanyuan, ivClose, ivFace, ivFaceClose, ivObject, ivObjectClose,
            ivTrack, ivModeTip, ivTrackSelectBg, ivBattery, ivBack;
    private TextView tvToast;
    private RelativeLayout rlModeSetting, rlCameraHandle, rlDeviceSetting, rlTrack;

    private LinearLayout statusbar;
    private FrameLayout cameraViewContainer;
    private View manualview;
    private AbsoluteLayout manual;
    private FocusView focusView;
    private GriddingView griddingView;
    private CarouselPicker rvmanualae,rvmanualce,rvmanualsm,rvmanualab,rvmanualwb;

    private SwitchCompat swCameraMode;
    private RecyclerView rvMode, rvCamera, rvGimbal, rvCameraItem, rvGimbalItem, rvModeItem;
    private boolean isGimbalItem, isCameraItem, isCameraSetting, isRecording, onstop, faceTracking;
    private TrackingView trackingView;
    private List<MyItem> videoModes;

    // Widget
    private ExecutorService service;
    private SeparationAPI separationAPI;
    private ModeAdapter modeAdapter;
    private CameraAdapter gimbalAdapter;
    private SharedPreferences preference;
    @SuppressLint("HandlerLeak")
    private Handler hand;

    private boolean beauty, hdr;
    private int gridType, flashMode, beautyLevel, cameraItem, videoMode, balanceType, orientation, working_mode;

    private Size size;
    private boolean stopTracking = true,exitCamera;
    private float height;
    private List<RotationView> animateViews = new ArrayList<>();
    private List<RotationView> rotateViews = new ArrayList<>();
    private int screenWidth = ScreenUtil.getScreenWidth();
    /**
     * 1 selects the camera switch thumb and 2 the video one.
     */
    private int  mode = 1;
    private int currentAngle;
    private boolean manualstates;

    private void manualMode() {
        manualstates=true;
        manualview= getLayoutInflater().inflate(R.layout.manual_mode,null);
        int manualWidth = ScreenUtil.getScreenWidth();
        int manualHeight = ScreenUtil.getScreenWidth()/4;
        AbsoluteLayout.LayoutParams params = null;
        if(currentAngle==0){
             // Integer division happens before the multiply. A 1920 px high screen gives
             // 1920/4*3+10 = 1450, placing the panel in the bottom quarter. The panel height is a
             // quarter of the width (1080 -> 270).
             params = new AbsoluteLayout.LayoutParams(
                    manualWidth,              //控件宽度
                    manualHeight,             //控件高度
                    0,   //控件x坐标位置
                           ScreenUtil.getScreenHeight()/4*3+10); //控件y坐标位置
        }else {
             // When rotated, the panel turns about its centre, so this offset places it along the
             // side of the screen.
             params = new AbsoluteLayout.LayoutParams(
                    manualWidth,              //控件宽度
                    manualHeight,             //控件高度
                    manualWidth/3,   //控件x坐标位置
                    ScreenUtil.getScreenHeight()/2-DensityUtil.dp2px(this, 50));//控件y坐标位置


        }

        manualview.setLayoutParams(params);
        // Matches the current orientation when the panel is created while already rotated.
        manualview.setRotation(currentAngle);
        // Registered with 90 so rotate90 animates this panel to 90 and rotate0 animates it back to
        // 0.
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

        // Only the exposure picker starts visible, matching the default tab. Tab changes call
        // hidemanualview before showing the chosen picker.
        rvmanualae.setVisibility(View.VISIBLE);

        ((ImageView)(manualview.findViewById(R.id.tv_close))).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeManualDialog();
            }
        });
        RadioGroup tableGroup = ((RadioGroup)(manualview.findViewById(R.id.manual_radiogroup)));
        // The default tab is checked before the listener is attached, so this check does not
        // trigger onCheckedChanged.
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

            // A cameraItem from 10 to 19 in photo mode (mode 1) closes into the panorama dialog.
            if (mode == 1 && cameraItem > 9&&cameraItem < 20) {
                showPanoDialog(0);
            }
            if (mode == 2 &&videoMode >1) {
                    // Mode 3 needs a connected gimbal and a phone held at 90. When either is
                    // missing, a toast is shown and videoMode falls back to 0.
                    if(videoMode == 3){
                        if (DeviceManageService.isConnected()){
                            if(currentAngle==90){
                                showMoveTimeLapseDialog();
                                MobileTimeDelayMessige.getInstance().resetlist();
                                // On success this returns before ivTrack is shown again. The delay
                                // message list is emptied so the new session starts without old
                                // entries.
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
            // True means the open panel was just closed; false means it was already hidden and
            // nothing changed.
            return true;
        }
        return false;
    }


    /**
     * Asks the media scanner to index the file so it shows up in the gallery. Returns false
     * without sending anything while the static context is unset.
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
        // Tracking is not offered when mode is 2 and videoMode is 1.
        if(mode == 2 && videoMode == 1){
            ToastAnim.toastAnimate(tvToast, getString(R.string.not_support_tip));
            return;
        }
        if (ivTrackBg.getVisibility() == View.INVISIBLE) {

            ivTrackSelectBg.setVisibility(View.VISIBLE);
            ivTrackSelectBanyuan.setVisibility(View.VISIBLE);
            ivTrack.setImageResource(R.drawable.foloow);
            ivTrack.animate().rotation(45);
            // With the pivot at the left edge, the background grows rightwards from the button.
            ivTrackSelectBg.setPivotX(0.0f);

            // setListener replaces any listener left on this view's animator, so each open or
            // close path installs its own.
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
        // Passes no data; the thread reports back through hand.
        Thread releaseThread = new Mobile_Time_Lapse_Photography(null,
                hand);
        releaseThread.start();
    }

    // Back to the home page, you cannot back to the home page during video recording
    private void returnHome() {

        // Leaving is refused while recording.
        if (isRecording) {
            ToastAnim.toastAnimate(tvToast, getString(R.string.recording_tip));
            return;
        }
        // Set before release and finish, so it is already true when the lifecycle callbacks
        // triggered by finish run.
        exitCamera = true;
        separationAPI.releaseCamera(true);
        finish();
    }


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
        // In the 90 layout this panel is given LayoutParams(height, screenWidth), so its current
        // width is the height that has to be restored here.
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
        // Runs on the executor; true means the portrait angle, false (in rotate90) the landscape
        // angle.
        service.execute(new Runnable() {
            @Override
            public void run() {
                focusView.updateAngle(true);
            }
        });



        rotateList(0);
        // The panel is repositioned only once it exists and is visible. The coordinates match the
        // angle-0 branch of manualMode.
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
            // Only non-zero values are applied here, so a view keeps any rotation or offset it
            // already has for zero entries. rotate0 resets all three to 0 for every view.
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
        // The variable is reused as a margin that centres a 250dp-wide band within screenWidth. At
        // 1080 px and density 3 that is (1080-750)/2 = 165. The bottom margin then becomes -165 +
        // 168 + ~2, about 5 px.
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

        // Landscape rotates the list items to 270, the opposite turn to the 90 used for
        // animateViews.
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
     * This touches only the children currently attached to each RecyclerView. Items bound after
     * this call keep their default rotation.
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

    private void selectTrackingMode(final int type) {

        // Acts only while the tracking menu is open. The shrink animation runs first, and the
        // chosen mode is applied when it ends.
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

                    // Type 0 restores the plain follow button. Types 1 (face) and 2 (object) need
                    // the phone at 90; face tracking also needs SDK 21 or higher.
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
                            // stopTracking starts true, so object tracking stays off until this
                            // point.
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
        // A null size leaves the current layout unchanged.
        if (size == null) {
            return;
        }

        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(displayMetrics);

        final int screenWidth;
        final int screenHeight;

        Point point = new Point();
        // getRealSize includes the system bars. This local screenWidth hides the field of the same
        // name.
        defaultDisplay.getRealSize(point);
        screenWidth = point.x;

        // Camera preview sizes are given landscape (long side first), so width/height scales the
        // real screen width to a portrait height. For example, a 1080 px wide screen and a
        // 1920x1080 preview give 1080*1920/1080 = 1920. The multiply happens before the integer
        // divide, so little precision is lost.
        screenHeight = screenWidth * size.getWidth() / size.getHeight();

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(screenWidth, screenHeight);
        layoutParams.gravity = Gravity.CENTER;
        separationAPI.setLayoutParams(layoutParams);
    }

    // Reset the window display
    private void setPreviewSize(Size size, boolean isUIThread) {
        separationAPI.setPreviewSize(size, onstop);
        // Layout params are applied only when the caller is on the UI thread. The preview size
        // itself is always passed on together with onstop.
        if (isUIThread) {
            setLayoutParams(size);
        }
    }

    // Set the working mode of the gimbal
    private void setWorkingMode() {
        // Applies only while the gimbal list is shown and a device is connected. A working_mode
        // outside 0 to 2 leaves the icon unchanged.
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
    private boolean settingCamera() {


        // The front camera returns an orientation that trackingView needs. The back camera uses
        // the flash mode instead.
        if(isFront()){
            orientation = separationAPI.cameraFrontSetting(preference);
            trackingView.setOrientation(orientation);
        }else {
            separationAPI.cameraBackSetting(flashMode,preference);
        }
        // HDR is requested only for the back camera; otherwise "auto" is used.
        separationAPI.loadHDR(hdr&&!isFront()? "hdr":"auto");
        // The grid view is always detached first, so it is never added twice; addView rejects a
        // child that already has a parent. It is re-added only when a grid type is set (gridType >
        // 0).
        cameraViewContainer.removeView(griddingView);
        if (gridType > 0) {
            griddingView.setShape(gridType);
            cameraViewContainer.addView(griddingView);
        }

        // A balanceType of 0 leaves the white balance untouched. Any other value is used as the
        // index into the settings list.
        if (balanceType > 0)
            separationAPI.loadWhiteBalance(((MyItem) CameraConstants.getCameraItemSettings(this, 1, balanceType, beauty).get(balanceType)).getValue());

        // The enable event is posted before the level.
        if (beauty) {
            EventBus.getDefault().post(new BeautyEvent(1, 1));
            EventBus.getDefault().post(new BeautyEvent(2, beautyLevel));
        } else {
            EventBus.getDefault().post(new BeautyEvent(1, 0));
        }

         // The preview size is chosen on the UI thread so setLayoutParams can resize the view in
         // the same step.
         runOnUiThread(new Runnable() {
            @Override
            public void run() {
                size = separationAPI.choosePreviewSize();
                setPreviewSize(size, true);
            }
        });

        return true;
    }



}

package com.alnovel.android.smoothcam.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.hardware.SensorEventListener;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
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
import com.jaygoo.widget.RangeSeekBar;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.HorizontalPickerAdapter;
import com.alnovel.android.smoothcam.bean.MoveTimeLapseInfo;
import com.alnovel.android.smoothcam.bean.RotationView;
import com.alnovel.android.smoothcam.cameraapichange.SeparationAPI;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayMessige;
import com.alnovel.android.smoothcam.databinding.ActivityCameraBinding;
import com.alnovel.android.smoothcam.event.FlashEvent;
import com.alnovel.android.smoothcam.function.publictool.Style;
import com.alnovel.android.smoothcam.protocol.CameraTool;
import com.alnovel.android.smoothcam.view.CarouselPicker;
import com.alnovel.android.smoothcam.view.FocusView;
import com.alnovel.android.smoothcam.view.GriddingView;
import com.alnovel.android.smoothcam.view.TrackingView;
import com.alnovel.objecttracking.ObjectTrackingManager;
import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.utils.Size;
import com.seu.magicfilter.widget.MagicCameraView;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import utils.sys.DateUtil;
import utils.sys.DensityUtil;
import utils.sys.ScreenUtil;

/**
 * Camera screen. It wires the binding's views, the time-lapse pickers and the manual-setting
 * carousels to CameraEngine and SeparationAPI.
 */
@SuppressLint("WrongConstant")
@TargetApi(21)
public class CameraActivity extends AppCompatActivity implements SensorEventListener, ObjectTrackingManager.TrackingDataAvilable {

    /**
     * Static and reassigned in initView, so it always refers to the view of the most recently
     * initialised instance.
     */
    public static MagicCameraView cameraView;
    private RecyclerView mRvInterval;
    private RecyclerView mRvTime;
    private String mInterval;
    private String mTime;
    private float interval;
    private ImageView ivReturnHome;
    private ImageView ivCameraSetting;
    private ImageView ivGimbalSetting;
    private ImageView ivSetting;
    private ImageView ivFlash;
    private ImageView ivCameraSwitch;
    private ImageView ivAlbumPreview;
    private ImageView ivModeCamera;
    private ImageView ivModeVideo;
    private ImageView ivPictureMode;
    private ImageView ivShutter;
    private ImageView ivPicTake;
    private ImageView ivBattery;
    private ImageView ivBatteryPhone;
    private ImageView iv_battery2;
    private ImageView iv_yticon;
    private LinearLayout battery_status;
    private List<RotationView> animateViews = new ArrayList<>();
    private List<RotationView> rotateViews = new ArrayList<>();
    private RelativeLayout rlCameraMode;
    private RelativeLayout rlPictureMode;
    private RelativeLayout rlCameraSwitch;
    private RelativeLayout rlAlbumPreview;
    private LinearLayout llSetting;
    private RelativeLayout rlShot;
    private RelativeLayout rlZoom;
    private RelativeLayout rlTrack;
    private RelativeLayout rl_track;
    private TextView tvShotTime;
    private TextView tvMemAvailable;
    private TextView tvReso;
    /**
     * Default for the third picker's interval, used to estimate the output time until a selection
     * is made.
     */
    private String IInterval = "0.5";
    private TextView tv_u_time;
    private TextView tv_time;
    private int screenWidth = ScreenUtil.getScreenWidth();
    private int screenHeight = ScreenUtil.getScreenHeight();
    private RecyclerView rvCamera;
    private RecyclerView rvGimbal;
    private ImageView ivBack;
    private Size size;
    private SeparationAPI separationAPI;
    private RecyclerView rvCameraItem;
    private RecyclerView rvGimbalItem;
    private ImageView ivObject;
    private ImageView ivFace;
    private RelativeLayout rlBack;
    public ObservableList<MoveTimeLapseInfo> moveTimeLapseList = new ObservableArrayList<>();
    private TextView tvToast;
    private ImageView ivClose;
    private ImageView ivFaceClose;
    private ImageView ivObjectClose;
    private TextView tv_count_down;
    private ImageView ivTrack;
    private ActivityCameraBinding binding;
    private TrackingView trackingView;
    private RecyclerView rvMode;
    private FocusView focusView;
    private GriddingView griddingView;
    private AbsoluteLayout manual;
    private TextView tvWarning;
    private FrameLayout cameraViewContainer;
    private LinearLayout statusbar;
    private TextView tvSettingTitle;
    private RecyclerView rvModeItem;
    private FrameLayout camera2View;
    private RangeSeekBar sbZoom;
    private RelativeLayout rlContainer;
    private RelativeLayout rlPhoneStatus;
    private RelativeLayout rlGimbalStatus;
    private RelativeLayout rlCameraHandle;
    private RelativeLayout rlDeviceSetting;
    private RelativeLayout rlModeSetting;
    private ImageView ivModeTip;
    private ImageView ivPicMode;
    private ImageView ivTrackBg;
    private ImageView ivTrackSelectBg;
    private ImageView ivTrackSelectBanyuan;
    private SwitchCompat swCameraMode;
    /**
     * Cycles through 0, 1 and 2 on each flash click. It starts at 0.
     */
    private int flash_mode = 0;


    /**
     * Horizontal picker whose adapter positions 4 to datas.size()+3 map to data indexes 0 to
     * size-1. The selected value goes into mInterval, mTime or IInterval depending on which
     * RecyclerView this is.
     */
    private void initTimeLapseRV(final RecyclerView recyclerView, final List<String> datas) {
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        final HorizontalPickerAdapter adapter = new HorizontalPickerAdapter(datas, this);
        recyclerView.setAdapter(adapter);
        // Position 4 is the first real entry, so it starts highlighted.
        recyclerView.scrollToPosition(2);
        adapter.highlightItem(4);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView1, int newState) {
                super.onScrollStateChanged(recyclerView1, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The selection is only settled once scrolling stops, not on every onScrolled
                    // callback.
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
                        // Remove the padding offset. For example, middle position 7 selects data
                        // entry 3.
                        i = middlePosition - 4;
                    }
                    // Identity of the captured view decides which value is updated. Any
                    // RecyclerView other than the two fields is treated as the interval picker for
                    // the output-time estimate.
                    if (recyclerView.equals(mRvInterval)) {
                        mInterval = datas.get(i);
                    } else if (recyclerView.equals(mRvTime)) {
                        mTime = datas.get(i);
                    } else {
                        IInterval = datas.get(i);
                        // Total time divided by the interval, then by 30. For example, a total of
                        // 600 with IInterval "0.5" gives 600 / 0.5 / 30 = 40. Entries of this list
                        // must parse as decimal numbers.
                        double u_totleTime = (double) CameraTool.getTotleTime(MobileTimeDelayMessige.getInstance().getList()) / Float.valueOf(IInterval) / 30;
                        String texTime = CameraTool.getTimeTex(u_totleTime);
                        tv_u_time.setText(texTime);

                    }
                    // A null time, or the "free" entry, shows the unlimited label instead of a
                    // duration.
                    if (mTime != null && !mTime.equals(getString(R.string.free))) {
                        // A null interval and the "1/2" entry both count as 0.5. Every other
                        // interval entry must parse as a float.
                        interval = mInterval == null || mInterval.equals("1/2") ? 0.5f : Float.parseFloat(mInterval);
                        String timeText = "[^0-9]";
                        Pattern p = Pattern.compile(timeText);
                        Matcher m = p.matcher(mTime);
                        // All non-digits are stripped, so only the digits in a time entry matter.
                        // A time entry other than "free" needs at least one digit for parseInt.
                        timeText = m.replaceAll("").trim();
                        int time = Integer.parseInt(timeText);
                        // Two times the time divided by the interval, truncated toward zero by
                        // intValue(). For example, 10 with interval 0.5 gives 40, and 10 with
                        // interval 3 gives 6.66, which becomes 6.
                        BigDecimal bigDecimal = new BigDecimal(time * 2 / interval);
                        int btime = bigDecimal.intValue();
                        // The third picker also reaches this block, but only the interval and time
                        // pickers update tv_time.
                        if (recyclerView.equals(mRvInterval) || recyclerView.equals(mRvTime)) {
                            // A result of 0 or less is shown as one second.
                            String unitTime = DateUtil.secondsToHour(btime <= 0 ? 1 : btime);
                            tv_time.setText(unitTime);
                        }
                    } else {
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
     * Carousel for one manual camera setting. Type 2 is exposure, 3 is ISO, 4 is scene mode, 5 is
     * antibanding and 6 is white balance. Other types get no initial selection, and selecting an
     * item does nothing.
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
        // Matching ignores case. If several entries match the current engine value, the last one
        // becomes the current item.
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
        // Clears listeners left from an earlier call, so a reused picker never applies a setting
        // twice or with stale data.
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
                // Positions beyond the data are recoloured but apply no setting.
                if (position >= datas.size()){
                    return;
                }
                switch (type) {
                    case 2:
                        // Exposure entries must be integers. They go through SeparationAPI, while
                        // the other types go straight to CameraEngine.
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
     * Carousel for the time (mode 0) or speed (mode 1) of a move time-lapse point. Mode 0 needs at
     * least 3 entries and mode 1 at least 6, because of the initial selection.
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
                                    // Stores the picker position, not the entry text. The same
                                    // index i is written to both moveTimeLapseList and
                                    // MobileTimeDelayMessige, so the two lists must stay in the
                                    // same order.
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

    private void initView() {

        rvMode = binding.rvMode;
        rvModeItem = binding.rvModeItem;
        rvCamera = binding.rvCamera;
        rvCameraItem = binding.rvCameraItem;
        rvGimbal = binding.rvGimbal;
        rvGimbalItem = binding.rvGimbalItem;

        ivFlash = binding.ivFlash;

        // Flash clicks are handled only for the UA2 style.
        if (Style.style == Style.styles.UA2) {
            ivFlash.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cycle the flash mode 0 -> 1 -> 2 -> 0
                    flash_mode = flash_mode == 0 ? 1 : (flash_mode == 1 ? 2 : 0);
                    // The engine is set to mode 0 before the new mode. The new mode is then posted
                    // as a FlashEvent so that subscribers see the same value.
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



        // Offsets are built from half the screen size plus a dp margin. For example, on a
        // 1080-pixel-wide screen at density 3, -540 + 144 = -396.
        rotateViews.add(new RotationView(tvToast, -screenWidth / 2 + DensityUtil.dp2px(this, 48), -screenHeight / 2 + DensityUtil.dp2px(this, 88), 90));
        rotateViews.add(new RotationView(tvWarning, screenWidth / 2 - DensityUtil.dp2px(this, 48), screenHeight / 2 - DensityUtil.dp2px(this, 98), 90));
        // Views in animateViews use 270 degrees and views in rotateViews use 90, so the two lists
        // are kept separate.
        animateViews.add(new RotationView(ivReturnHome, 270));
        animateViews.add(new RotationView(ivCameraSetting, 270));
        animateViews.add(new RotationView(ivGimbalSetting, 270));
        animateViews.add(new RotationView(ivSetting, 270));
        animateViews.add(new RotationView(ivCameraSwitch, 270));
        animateViews.add(new RotationView(ivAlbumPreview, 270));
        animateViews.add(new RotationView(ivModeCamera, 270));
        animateViews.add(new RotationView(ivModeVideo, 270));
        animateViews.add(new RotationView(ivPicMode, 270));
        rotateViews.add(new RotationView(rlDeviceSetting,90));

        focusView = new FocusView(this);
        // Focus and tracking overlays are added after the camera container is bound, in this
        // order, so the tracking view lies above the focus view.
        cameraViewContainer.addView(focusView);
        trackingView = new TrackingView(this);
        cameraViewContainer.addView(trackingView);
        griddingView = new GriddingView(this);

        rl_track = (RelativeLayout) findViewById(R.id.rl_track);
        statusbar = (LinearLayout) findViewById(R.id.status_bar);

        iv_battery2 = (ImageView) findViewById(R.id.iv_battery2);
        iv_yticon = (ImageView) findViewById(R.id.iv_flash2);
        battery_status = (LinearLayout) findViewById(R.id.battery_status);

        // Must stay after cameraView is taken from the binding, since it is called on that view.
        cameraView.setFrameback(frameBack);
    }

    private boolean isFront() {
        return separationAPI.isFront();
    }
}

/*
 * Hosts the app's main screen: at creation it starts DeviceManageService and loads OpenCV and
 * ShareSDK, then builds four tab fragments behind a pager. It keeps the title bar, tab icons and
 * bar colours in step with whichever tab is tapped. Colour changes go out as ColorEvent on
 * EventBus and come back to onSkinOpen in this same activity, so the toolbar and bottom bar must
 * be found before any post. MediaEvent carries the library's manage and delete mode between this
 * screen and other subscribers. The device tab's status text comes from onStatusChanged.
 */
package com.alnovel.android.smoothcam.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.config.VersionManager;
import com.alnovel.android.smoothcam.connection.HeartBeatConnection;
import com.alnovel.android.smoothcam.connection.RemoteConnection;
import com.alnovel.android.smoothcam.databinding.ActivityMainBinding;
import com.alnovel.android.smoothcam.event.BackChangeEvent;
import com.alnovel.android.smoothcam.event.ColorEvent;
import com.alnovel.android.smoothcam.event.MediaEvent;
import com.alnovel.android.smoothcam.event.WindowEvent;
import com.alnovel.android.smoothcam.fragment.DeviceConnectFragment;
import com.alnovel.android.smoothcam.fragment.LibraryFragment;
import com.alnovel.android.smoothcam.fragment.MyFragment;
import com.alnovel.android.smoothcam.fragment.setting.SettingFragment;
import com.alnovel.android.smoothcam.function.publictool.Style;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.view.ChangeColorIconWithTextView;
import com.alnovel.android.smoothcam.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

import permissions.dispatcher.NeedsPermission;

import utils.sys.StatusBarUtil;
import utils.sys.SysInfoUtil;
import utils.sys.ToastUtil;

/**
 * Main screen with four fixed tabs (device, library, setting, my) in a pager that cannot be
 * swiped. It recolours its bars through ColorEvent and shows the device search status reported by
 * DeviceConnectFragment.
 */
@SuppressLint("WrongConstant")
public class MainActivity extends AppCompatActivity implements ActivityCompat.OnRequestPermissionsResultCallback, DeviceConnectFragment.OnStatusChangeListener {

    private static final String TAG = "MainActivity";
    private static final String[] INITIAL_PERMS = {"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.READ_CONTACTS"};

    /**
     * Tab icons in pager order, indices 0 to 3, matching the fragments in list; onClick selects a
     * tab by these indices.
     */
    private List<ChangeColorIconWithTextView> mTabIndicator = new ArrayList<ChangeColorIconWithTextView>();
    private NoScrollViewPager viewPager;
    private ActivityMainBinding binding;
    private Fragment deviceFragment;
    private Fragment libraryFragment;
    private Fragment settingFragment;
    private Fragment myFragment;
    private ArrayList<Fragment> list;
    private TextView tvTitle, tvStatus, tvManager;
    /**
     * True while the library's manage mode is on. The manager button toggles it, and onResume and
     * MediaEvent code 5 clear it. Other tabs hide the delete icon but leave this flag, so going
     * back to tab two shows the icon again.
     */
    private boolean select;
    private ImageView ivDelete;
    private TextView mManger;
    CoordinatorLayout mainContent;
    /**
     * Status texts indexed by the code from onStatusChanged: 0 searching, 1 device list, 2 search
     * failed, 3 empty.
     */
    private String[] deviceStatus;
    /**
     * Last reported device status, 0 by default, so tab one shows the searching text until
     * DeviceConnectFragment reports. It is kept so tab one can restore the text after other tabs
     * hid it.
     */
    private int status;
    /**
     * Looked up lazily on the first BackChangeEvent.
     */
    private LinearLayout ua2_iback_shade;
    private LinearLayout layout;
    private Toolbar toolbar;

    /**
     * Startup work that onCreate runs before the layout is set, so nothing here may touch the
     * views.
     */
    private void creat()
    {
        Intent service = new Intent(MainActivity.this, DeviceManageService.class);
        startService(service);
        //拒绝Intel架构设备使用本软件
        if(SysInfoUtil.IsIntelArchitecture())
        {
            ToastUtil.show(MainActivity.this, getString(R.string.support_tip));
            MainActivity.this.finish();
        }

        // load OpenCV engine and init OpenCV library
        if(!OpenCVLoader.initDebug()) {
            Log.e(TAG, "OpenCVLoader.initDebug() != true");
            OpenCVLoader.initAsync(OpenCVLoader.OPENCV_VERSION_3_1_0, this, mLoaderCallback);
        } else {
            mLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }

        // 初始化ShareSDK
        ShareSDK.initSDK(this);
        VersionManager.getInstance().start(this);
    }

    /**
     * Built as a field initialiser, so it exists before onCreate calls creat(). SUCCESS only logs;
     * any other status goes to BaseLoaderCallback's own handling.
     */
    private BaseLoaderCallback mLoaderCallback = new BaseLoaderCallback(MainActivity.this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                {
                    Log.i(TAG, "OpenCV loaded successfully");
                } break;
                default:
                {
                    super.onManagerConnected(status);
                } break;
            }
        }
    };

    /**
     * The order must match the codes DeviceConnectFragment passes to onStatusChanged; a code
     * outside 0 to 3 would throw ArrayIndexOutOfBoundsException.
     */
    private void initData() {
        deviceStatus = new String[]{getString(R.string.tv_searching), getString(R.string.device_list), getString(R.string.tv_search_fail), ""};
    }

    private void initView() {
        // mManger and tvManager, set below, both hold binding.tvManager, the same view.
        mManger = binding.tvManager;
        mManger.setTextColor(Style.textColor_Manger);
        mainContent = binding.mainContent;
        mainContent.setBackgroundColor(Style.main_activity_line_color1);
        tvTitle = binding.tvTitle;
        tvStatus = binding.tvSearch;
        ivDelete = binding.ivDelete;
        tvManager = binding.tvManager;
        tvTitle.setText(R.string.device_connect);
        mTabIndicator.add(binding.idIndicatorOne);
        mTabIndicator.add(binding.idIndicatorTwo);
        mTabIndicator.add(binding.idIndicatorThree);
        mTabIndicator.add(binding.idIndicatorFour);
        deviceFragment = new DeviceConnectFragment();
        libraryFragment = new LibraryFragment();
        settingFragment = new SettingFragment();
        myFragment = new MyFragment();
        list = new ArrayList<>();
        list.add(deviceFragment);
        list.add(libraryFragment);
        list.add(settingFragment);
        list.add(myFragment);
        // Tabs change only through onClick, keeping indicator, title and colours in step. A limit
        // of 3 keeps all four fragments alive.
        viewPager = findViewById(R.id.view_container);
        viewPager.setNoScroll(true);
        viewPager.setOffscreenPageLimit(3);
        viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
        mTabIndicator.get(0).setIconSelect(true);
        layout = findViewById(R.id.home_bottom_hurdle);
        toolbar = findViewById(R.id.toolbar);

        tvTitle.setTextColor(Style.title_text_color_01);
        tvStatus.setTextColor(Style.hint_text_color);
        // Delivered at once to onSkinOpen in this activity (POSTING mode, registered in onCreate),
        // so it must come after toolbar and layout are found above. The two zero drawable ids mean
        // only the three colours are applied.
        EventBus.getDefault().post(new ColorEvent(Style.main_state_background_01,Style.main_mid_background_01,Style.main_bottom_background_01,0,0));
    }

    /**
     * Clears every indicator, the current one included; each tab case in onClick then selects just
     * its own.
     */
    private void resetOtherTabs() {
        for (int i = 0; i < mTabIndicator.size(); i++) {
            mTabIndicator.get(i).setIconSelect(false);
        }
    }

    @Override
    public void onBackPressed() {
        // A confirmed quit ends the heartbeat and remote connections, then tries a BLE disconnect.
        // Any exception from the disconnect is logged and the activity still finishes. Cancel only
        // dismisses the dialog.
        new AlertDialog.Builder(MainActivity.this).setTitle(R.string.quit_tip)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        HeartBeatConnection.getInstance().finish();
                        RemoteConnection.getInstance().finish();
                        try {
                            DeviceManageService.getService().disconnectBleDevice();
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage());
                        }
                        MainActivity.this.finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                }).show();
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @NeedsPermission({Manifest.permission.ACCESS_FINE_LOCATION})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registering with EventBus before initView lets the ColorEvent posted there reach
        // onSkinOpen, and initView needs the binding created by setContentView.
        super.onCreate(savedInstanceState);
        StatusBarUtil.StatusBarLightMode(this);
        EventBus.getDefault().register(this);
        creat();
        binding = DataBindingUtil.setContentView(MainActivity.this, R.layout.activity_main);
        binding.setMain(this);
        initData();
        initView();
    }

    /**
     * Handles taps bound from the layout through setMain. Each tab case clears the indicators,
     * selects its own, moves the pager and posts that tab's ColorEvent. Only tab one shows the
     * status text and only tab two shows the manager button.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_indicator_one:
                resetOtherTabs();
                ivDelete.setVisibility(View.INVISIBLE);
                tvManager.setVisibility(View.INVISIBLE);
                tvStatus.setVisibility(View.VISIBLE);
                mTabIndicator.get(0).setIconSelect(true);
                viewPager.setCurrentItem(0);
                tvTitle.setText(R.string.device_connect);
                // Restores the last status from onStatusChanged, because the other tabs hid this
                // text.
                tvStatus.setText(deviceStatus[status]);
                EventBus.getDefault().post(new ColorEvent(Style.main_state_background_01,Style.main_mid_background_01,Style.main_bottom_background_01
                        ,Style.main_mid_background_drawable_01,Style.main_bottom_background_drawable_01));
                tvTitle.setTextColor(Style.title_text_color_01);
                if(mainContent!=null)
                {
                    mainContent.setBackgroundColor(Style.main_activity_line_color1);
                }

                break;
            case R.id.id_indicator_two:
                // Without storage permission the tap is refused with a toast and nothing else
                // changes, so the pager stays on its current page.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    ToastUtil.show(MainActivity.this, R.string.request_storage_permission);
                    return;
                }
                resetOtherTabs();
                // The delete icon reappears only if manage mode was still on when this tab was
                // left.
                if (select) {
                    ivDelete.setVisibility(View.VISIBLE);
                }
                tvManager.setVisibility(View.VISIBLE);
                tvStatus.setVisibility(View.INVISIBLE);
                mTabIndicator.get(1).setIconSelect(true);
                viewPager.setCurrentItem(1);
                tvTitle.setText(R.string.moments);
                EventBus.getDefault().post(new ColorEvent(Style.main_state_background_02,Style.main_mid_background_02,Style.main_bottom_background_02
                        ,Style.main_mid_background_drawable_02,Style.main_bottom_background_drawable_02));
                tvTitle.setTextColor(Style.title_text_color_02);
                if(mainContent!=null)
                {
                    mainContent.setBackgroundColor(Style.main_activity_line_color2);
                }
                break;
            case R.id.id_indicator_three:
                resetOtherTabs();
                ivDelete.setVisibility(View.INVISIBLE);
                tvManager.setVisibility(View.INVISIBLE);
                tvStatus.setVisibility(View.INVISIBLE);
                mTabIndicator.get(2).setIconSelect(true);
                viewPager.setCurrentItem(2);
                tvTitle.setText(R.string.setting);
                EventBus.getDefault().post(new ColorEvent(Style.main_state_background_03, Style.main_mid_background_03,Style.main_bottom_background_03
                        ,Style.main_mid_background_drawable_03,Style.main_bottom_background_drawable_03));
                tvTitle.setTextColor(Style.title_text_color_03);
                if(mainContent!=null)
                {
                    mainContent.setBackgroundColor(Style.main_activity_line_color3);
                }
                break;
            case R.id.id_indicator_four:
                resetOtherTabs();
                ivDelete.setVisibility(View.INVISIBLE);
                tvManager.setVisibility(View.INVISIBLE);
                tvStatus.setVisibility(View.INVISIBLE);
                mTabIndicator.get(3).setIconSelect(true);
                viewPager.setCurrentItem(3);
                // Tab four reuses tab three's colour set.
                EventBus.getDefault().post(new ColorEvent(Style.main_state_background_03, Style.main_mid_background_03,Style.main_bottom_background_03
                        ,Style.main_mid_background_drawable_03,Style.main_bottom_background_drawable_03));
                tvTitle.setTextColor(Style.title_text_color_03);
                if(mainContent!=null)
                {
                    mainContent.setBackgroundColor(Style.main_activity_line_color3);
                }
                // Under the UA2 style this tab gets the settings title; any other style gets the
                // personal centre title.
                if(Style.style==Style.styles.UA2)
                {
                tvTitle.setText(R.string.setting);
                }
                else {
                    tvTitle.setText(R.string.my_center);
                }
                break;
            // Posts MediaEvent(1) to subscribers; this activity changes nothing itself.
            case R.id.iv_delete:
                EventBus.getDefault().post(new MediaEvent(1));
                break;
            case R.id.tv_manager:
                // Leaving manage mode restores the plain delete icon, hides it and posts
                // MediaEvent(false). Entering shows the icon and posts MediaEvent(true). The label
                // flips between manager and cancel.
                if (select) {
                    select =false;
                    tvManager.setText(R.string.manager);
                    ivDelete.setImageResource(R.drawable.icon_quedingshan);
                    ivDelete.setVisibility(View.INVISIBLE);
                    EventBus.getDefault().post(new MediaEvent(false));
                }
                else {
                    select =true;
                    tvManager.setText(R.string.cancel);
                    ivDelete.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new MediaEvent(true));
                }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate; without it EventBus would keep this destroyed
        // activity and its views as a subscriber.
        EventBus.getDefault().unregister(this);
        ShareSDK.stopSDK(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onManagerOpen(MediaEvent s) {
        // Codes other than 13, 5, 6 and 17 are ignored. Code 5 leaves manage mode like the manager
        // button's off branch, but posts nothing.
        if (s.getDelete() == 13) {
            ivDelete.setImageResource(R.drawable.icon_quedingshan_selelcted);
        }
        else if(s.getDelete() == 5)
        {
            ivDelete.setImageResource(R.drawable.icon_quedingshan);
            tvManager.setText(R.string.manager);
            ivDelete.setVisibility(View.INVISIBLE);
            select = false;
        }
        else if(s.getDelete()==6)
        {
            ivDelete.setVisibility(View.VISIBLE);
        }
        else if(s.getDelete() == 17)
        {
            ivDelete.setImageResource(R.drawable.icon_quedingshan);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        select = false;
        tvManager.setText(R.string.manager);
        ivDelete.setImageResource(R.drawable.icon_quedingshan);
        ivDelete.setVisibility(View.INVISIBLE);
        EventBus.getDefault().post(new MediaEvent(false));
    }
    /**
     * Serves the four fragments built in initView; the count follows list's size, so there are
     * four pages.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }
    }
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onSkinOpen(ColorEvent ev) {
        // The status bar colour is set on Lollipop and later even when getTop() is 0. A zero mid
        // or bot colour leaves that bar as it was.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ev.getTop());
        }
        if(ev.getMid()!=0) {
            toolbar.setBackgroundColor(ev.getMid());
        }
        if(ev.getBot()!=0)
        {
            layout.setBackgroundColor(ev.getBot());
        }
        // A non-zero drawable id is applied after the colour and replaces it. The event from
        // initView, with drawables 0, leaves the colours in place; tab one's event ends with its
        // drawables.
        if(ev.getDrawable_mid()!=0)
        {
            toolbar.setBackgroundResource(ev.getDrawable_mid());

        }
        if(ev.getDrawable_bot()!=0)
        {
            layout.setBackgroundResource(ev.getDrawable_bot());
        }

    }
    /**
     * Delivered on the main thread, so events posted from other threads can still change views.
     * Type 1 shows the shade with a fixed status bar colour, and type 2 hides it and restores tab
     * one's status bar colour. Other types do nothing, and below Lollipop only the visibility
     * changes.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStatschange(BackChangeEvent ev) {
        if(ua2_iback_shade==null)
        {
            ua2_iback_shade = findViewById(R.id.ua2_back_shade);
        }
        if (ev.getType() == 1)
        {
            ua2_iback_shade.setVisibility(View.VISIBLE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            getWindow().setStatusBarColor(Color.parseColor("#654901"));
        }
        else if(ev.getType()==2)
        {
            ua2_iback_shade.setVisibility(View.GONE);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                return;
            }
            getWindow().setStatusBarColor(Style.main_state_background_01);
        }
    }
    @Override
    public void onStatusChanged(int deviceStatus) {
        tvStatus.setText(this.deviceStatus[deviceStatus]);
        status = deviceStatus;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        EventBus.getDefault().post(new WindowEvent(hasFocus));
    }
}

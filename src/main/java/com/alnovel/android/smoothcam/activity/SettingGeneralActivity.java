/*
 * Shows the general settings screen, whose rows open device name editing or the upgrade screen.
 * Both rows work only while DeviceManageService.isConnected() returns true; otherwise they show a
 * not-connected toast. onCreate styles the window the same way as the camera settings screen,
 * loads the layout and registers this activity as the click listener for every row. onClick then
 * dispatches by view id.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.services.DeviceManageService;

import utils.sys.ToastUtil;

public class SettingGeneralActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout rlBack;
    private LinearLayout llDeviceVersion;
    private LinearLayout llDeviceName;
    private TextView tvFinish;

    /**
     * Must follow setContentView, because each view is looked up in the loaded layout and gets
     * this activity as its listener.
     */
    private void initView() {
        llDeviceVersion = (LinearLayout)findViewById(R.id.ll_device_version);
        llDeviceVersion.setOnClickListener(this);
        llDeviceName = (LinearLayout)findViewById(R.id.ll_device_name);
        llDeviceName.setOnClickListener(this);
        tvFinish = (TextView)findViewById(R.id.tv_finish);
        tvFinish.setOnClickListener(this);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_device_name:
                // Connection is checked at tap time, not when the screen opens, so a disconnect
                // after opening still blocks navigation.
                if (DeviceManageService.isConnected()) {
                    intent = new Intent(SettingGeneralActivity.this, SettingNameActivity.class);
                    // Started with request code 1, which marks results coming back from
                    // SettingNameActivity.
                    startActivityForResult(intent, 1);
                } else {
                    ToastUtil.show(SettingGeneralActivity.this, R.string.device_not_connect);
                }
                break;
            case R.id.ll_device_version:
                // Same connection check as the name row, so the upgrade screen never opens without
                // a device.
                if (DeviceManageService.isConnected()) {
                    intent = new Intent(SettingGeneralActivity.this, UpgradeActivity.class);
                    startActivity(intent);
                } else {
                    ToastUtil.show(SettingGeneralActivity.this, R.string.device_not_connect);
                }
                break;
            case R.id.tv_finish:
                {
                    // With CLEAR_TOP, the activities above an existing CameraActivity are
                    // finished, including this one, and it returns to the front.
                    intent = new Intent(this, CameraActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.BLACK);
        }
        // Goes fullscreen only when Bangjudge.isbang returns false.
        if(!Bangjudge.isbang(this))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting_general);
        initView();
    }
}

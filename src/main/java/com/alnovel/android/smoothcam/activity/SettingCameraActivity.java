/*
 * Shows the camera settings screen and acts on taps on its rows: it opens the resolution or
 * panorama settings, returns to the camera, or resets stored capture sizes after the user
 * confirms. onCreate styles the window, loads the layout and the default SharedPreferences, and
 * then calls initView to route every click to onClick. The reset dialog writes into those
 * preferences, so preference has to be set before any click can reach resetCamera.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.protocol.Bangjudge;

import utils.sys.ScreenUtil;

public class SettingCameraActivity extends AppCompatActivity implements View.OnClickListener {
    private RelativeLayout rlBack;
    private LinearLayout llVidReso;
    private LinearLayout llPanoQuality;
    private LinearLayout llResetParams;
    private TextView tvFinish;
    /**
     * Default shared preferences, assigned in onCreate before the listeners exist; only the reset
     * confirm handler writes to them.
     */
    private SharedPreferences preference;

    /**
     * Finds each clickable row and button and sends all of them to onClick, which tells them apart
     * by view id. It must run after setContentView, because findViewById looks in the loaded
     * layout.
     */
    private void initView() {
        llVidReso = (LinearLayout)findViewById(R.id.ll_vid_reso);
        llVidReso.setOnClickListener(this);
        llPanoQuality = (LinearLayout)findViewById(R.id.ll_pano_quality);
        llPanoQuality.setOnClickListener(this);
        llResetParams = (LinearLayout)findViewById(R.id.ll_camera_reset);
        llResetParams.setOnClickListener(this);
        tvFinish = (TextView)findViewById(R.id.tv_finish);
        tvFinish.setOnClickListener(this);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);
    }

    /**
     * Builds a custom confirm dialog. Confirming overwrites three stored size strings with fixed
     * values; cancelling only closes the dialog.
     */
    private void resetCamera() {
        View v = getLayoutInflater().inflate(R.layout.layout_reset_tip, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final AlertDialog dialog = builder.create();
        dialog.setView(v);
        // The window is styled after show(), so the animation, width and background are set on the
        // dialog's live window.
        dialog.show();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams params = window.getAttributes();
        int width = ScreenUtil.getScreenWidth();
        int height = ScreenUtil.getScreenHeight();
        // The width is three quarters of the shorter screen side, so the dialog fits in either
        // orientation: 1080x1920 gives 1080*3/4 = 810, and 1920x1080 also gives 810.
        if(width>height){
            params.width = height*3/4;
        }else{
            params.width = width*3/4;
        }
        window.setAttributes(params);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) v.findViewById(R.id.tv_reset)).setText(R.string.camera_reset_confirm);
        ((TextView) v.findViewById(R.id.tv_confirm)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sizes are stored as WIDTHxHEIGHT strings through one editor. The dialog
                // closes only after all three keys have been put.
                SharedPreferences.Editor edit = preference.edit();
                edit.putString("pano_picture_size", "1280x720");
                edit.apply();
                edit.putString("front_video_size", "1280x720");
                edit.apply();
                edit.putString("back_video_size", "1920x1080");
                edit.apply();
                dialog.dismiss();
            }
        });
        ((TextView) v.findViewById(R.id.tv_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks whose ids have no case are ignored.
        Intent intent=null;
        switch (v.getId()) {
            case R.id.rl_back:
                finish();
                break;
            case R.id.ll_vid_reso:
                intent = new Intent(SettingCameraActivity.this, ResolutionActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_pano_quality:
                intent = new Intent(SettingCameraActivity.this, SettingPanoActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_camera_reset:
                resetCamera();
                break;
            // With CLEAR_TOP, if CameraActivity is already in the task, the activities above it,
            // including this one, are finished and it comes back to the front.
            case R.id.tv_finish:
                intent = new Intent(this, CameraActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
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
        // Goes fullscreen only when Bangjudge.isbang returns false; otherwise the black status bar
        // stays visible.
        if(!Bangjudge.isbang(this))
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_setting_camera);
        // Loaded before initView, so the field is not null by the time a click can open the reset
        // dialog.
        preference = PreferenceManager.getDefaultSharedPreferences(this);
        initView();
    }

}

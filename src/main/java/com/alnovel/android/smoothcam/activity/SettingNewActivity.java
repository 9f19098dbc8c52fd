/*
 * Settings hub that opens the camera, gimbal and general settings screens. Camera settings open at
 * any time. The gimbal and general screens require DeviceManageService.isConnected(); otherwise a
 * device-not-connected toast appears. The back row finishes this screen, which otherwise stays on
 * the back stack under each screen it opens.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.services.DeviceManageService;

import utils.sys.ToastUtil;

public class SettingNewActivity extends AppCompatActivity implements View.OnClickListener{
	private LinearLayout mLlCamera;
	private LinearLayout mLlGimbalHandler;
	private LinearLayout mLlGeneral;
	private RelativeLayout rlBack;


	@Override
	@RequiresApi(api = 21)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //状态栏设为黑色
			getWindow().setStatusBarColor(Color.BLACK);
		}
		// Full screen is applied only when Bangjudge.isbang returns false, so the black status bar
		// set above stays visible otherwise.
		if (!Bangjudge.isbang(SettingNewActivity.this)) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView( R.layout.activity_setting_new );
		initView();
	}

	private void initView() {
		mLlCamera=findViewById( R.id.ll_camera );
		mLlCamera.setOnClickListener( this );
		mLlGimbalHandler=findViewById( R.id.ll_gimbal_handler );
		mLlGimbalHandler.setOnClickListener( this );
		mLlGeneral=findViewById( R.id.ll_general );
		mLlGeneral.setOnClickListener( this );

		rlBack=findViewById( R.id.rl_back );
		rlBack.setOnClickListener( this );
	}

	@Override
	public void onClick(View view) {
		// One Intent variable is shared by the branches, and each branch assigns it before use.
		Intent intent;
		switch (view.getId()){
			case R.id.ll_camera:
				intent=new Intent( SettingNewActivity.this,SettingCameraActivity.class );
				startActivity( intent );
				break;
			case R.id.ll_gimbal_handler:
				// The connection is checked at tap time, so a device that disconnects after this
				// screen opened is caught here rather than in the target screen.
				if(DeviceManageService.isConnected()) {
					intent = new Intent( SettingNewActivity.this, SettingGimbalActivity.class );
					startActivity( intent );
				}else {
					ToastUtil.show( SettingNewActivity.this, R.string.device_not_connect );
				}
				break;
			case R.id.ll_general:
				if(DeviceManageService.isConnected()) {
					intent = new Intent( SettingNewActivity.this, SettingGeneralActivity.class );
					startActivity( intent );
				}else {
					ToastUtil.show( SettingNewActivity.this, R.string.device_not_connect );
				}
				break;
			case R.id.rl_back:
				finish();
				break;
		}
	}
}

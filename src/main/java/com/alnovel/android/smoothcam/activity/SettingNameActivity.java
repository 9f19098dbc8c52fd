/*
 * Lets the user view and rename the connected device. On start it shows the name held by Device,
 * but only when DeviceManageService reports a connection. Tapping the name opens a dialog whose
 * confirm button sends the typed text through DeviceControl.setUserParam as a length-prefixed byte
 * array, then shows a toast chosen by the reply. The back row closes the screen, and the finish
 * button returns to CameraActivity.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.Device;
import com.alnovel.android.smoothcam.connection.DeviceControl;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.protocol.CommProtocolCmd;
import com.alnovel.android.smoothcam.services.DeviceManageService;

import utils.sys.ScreenUtil;
import utils.sys.ToastUtil;

public class SettingNameActivity extends AppCompatActivity implements View.OnClickListener{
	private RelativeLayout rlBack;
	private RelativeLayout rlDeviceName;
	private TextView mTvFinish;
	private TextView mTvName;

	@Override
	@RequiresApi(api = 21)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //状态栏设为黑色
			getWindow().setStatusBarColor(Color.BLACK);
		}
		// The window goes full screen only when Bangjudge.isbang returns false; otherwise the
		// status bar stays visible with the black colour set above.
		if (!Bangjudge.isbang(SettingNameActivity.this)) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView( R.layout.activity_device_name );

		initView();
	}

	private void initView() {
		mTvName=findViewById( R.id.tv_name );
		// When no device is connected, the label keeps whatever text the layout defines.
		if(DeviceManageService.isConnected()){
			mTvName.setText( Device.getDevice().getName() );
		}
		mTvFinish=findViewById( R.id.tv_finish );
		mTvFinish.setOnClickListener( this );
		mTvName.setOnClickListener( this );

		rlBack=findViewById( R.id.rl_back );
		rlBack.setOnClickListener( this );

	}

	/**
	 * Builds and shows the rename dialog; each tap on the name creates a new dialog with its own
	 * listeners.
	 */
	private void resetName() {
		final View viewName = getLayoutInflater().inflate( R.layout.layout_reset_name, null );
		final AlertDialog dialogName = new AlertDialog.Builder( this ).create();
		dialogName.setView( viewName );
		dialogName.show();

		//设置弹窗大小的方法
		Window window = dialogName.getWindow();
		window.setWindowAnimations( R.style.dialogWindowAnim );
		WindowManager.LayoutParams layoutParams = window.getAttributes();

		// The width is three quarters of the shorter screen side. A 1920x1080 landscape screen
		// gives 1080 * 3 / 4 = 810, the same as a 1080x1920 portrait screen.
		int screenWidth = ScreenUtil.getScreenWidth();
		int screenHeight = ScreenUtil.getScreenHeight();

		if (screenWidth > screenHeight) {     //判断屏幕是否横屏
			layoutParams.width = screenHeight * 3 / 4;
		} else {
			layoutParams.width = screenWidth * 3 / 4;
		}

		window.setAttributes( layoutParams );
		// A transparent window background leaves only the inflated layout drawn.
		window.setBackgroundDrawableResource( android.R.color.transparent );

		final EditText etName=viewName.findViewById( R.id.et_name );

		TextView tv_cancel=viewName.findViewById( R.id.tv_confirm );
		tv_cancel.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(!etName.getText().toString().equals( "" )) {
					if(DeviceManageService.isConnected()) {
						// The payload is one length byte followed by the name bytes in the
						// platform default charset, so "Cam" becomes {3, 'C', 'a', 'm'}. The
						// (byte) cast keeps only the low 8 bits of the length.
						byte[] sendData = etName.getText().toString().getBytes();
						byte[] by = new byte[sendData.length + 1];
						by[0] = (byte) sendData.length;
						System.arraycopy( sendData, 0, by, 1, sendData.length );
						// A null reply, or a reply with a non-zero status, is reported as a write
						// failure.
						CommProtocolCmd.userParamAck ua = DeviceControl.setUserParam( 6, 0xd, by );

						if (ua != null && ua.status==0) {    //有回复
							// The label is reloaded from Device, and the toast asks the user to
							// reconnect.
							mTvName.setText( Device.getDevice().getName() );
							ToastUtil.show( SettingNameActivity.this, R.string.reconnect_to_reset );

						} else {
							ToastUtil.show( SettingNameActivity.this, R.string.tip_write_fail );
						}
					}
				}else {
					// While disconnected, the confirm button only closes the dialog, whatever was
					// typed. The dialog is dismissed in every branch.
					if(DeviceManageService.isConnected()) {
						ToastUtil.show( SettingNameActivity.this, R.string.not_null );
					}
				}
				dialogName.dismiss();
			}
		} );
		TextView tv_cancel2=viewName.findViewById( R.id.tv_cancel );
		tv_cancel2.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogName.dismiss();
			}
		} );

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.rl_back:
				finish();
				break;
			case R.id.tv_name:
				resetName();
				break;
			case R.id.tv_finish:
				// If CameraActivity is already in the task, FLAG_ACTIVITY_CLEAR_TOP brings it to
				// the front and finishes the activities above it, including this one.
				Intent intent = new Intent( SettingNameActivity.this, CameraActivity.class );
				intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
				startActivity( intent );
				break;
		}
	}
}

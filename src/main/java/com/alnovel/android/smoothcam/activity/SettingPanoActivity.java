/*
 * Lets the user choose the panorama picture size from three presets and stores the choice under
 * the default shared preference key "pano_picture_size". On start, loadSize marks the current
 * choice by showing one of three check images. A tap on a preset hides all three images, shows the
 * tapped one and saves its size string. Every tap, including back and finish, closes the screen
 * afterwards.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.protocol.Bangjudge;

public class SettingPanoActivity extends AppCompatActivity implements View.OnClickListener{
	private LinearLayout llPanoHigh;
	private LinearLayout llPanoMiddle;
	private LinearLayout llPanoLow;
	private ImageView ivHigh;
	private ImageView ivMiddle;
	private ImageView ivLow;
	private RelativeLayout rlBack;
	private TextView tvFinish;

	private SharedPreferences mPreference;
	private String picvalue;

	@Override
	@RequiresApi(api = 21)
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate( savedInstanceState );

		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //状态栏设为黑色
			getWindow().setStatusBarColor(Color.BLACK);
		}
		if (!Bangjudge.isbang(SettingPanoActivity.this)) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView( R.layout.activity_setting_pano );
		// The preferences must be loaded before initView runs, because loadSize reads them during
		// view setup.
		mPreference = PreferenceManager.getDefaultSharedPreferences( this );

		initView();
	}

	private void initView() {
		llPanoHigh=findViewById( R.id.ll_pano_high );
		llPanoHigh.setOnClickListener( this );
		ivHigh=findViewById( R.id.iv_high );
		llPanoMiddle=findViewById( R.id.ll_pano_middle );
		llPanoMiddle.setOnClickListener( this );
		ivMiddle=findViewById( R.id.iv_middle );
		llPanoLow=findViewById( R.id.ll_pano_low );
		llPanoLow.setOnClickListener( this );
		ivLow=findViewById( R.id.iv_low );
		loadSize();
		rlBack = (RelativeLayout) findViewById( R.id.rl_back );
		rlBack.setOnClickListener( this );
		tvFinish = findViewById( R.id.tv_finish );
		tvFinish.setOnClickListener( this );
	}

	/**
	 * Only the part before "x" is parsed, so "1280x720" gives 1280 and shows ivMiddle. A width
	 * other than 800, 1280 or 1920 leaves every check image hidden. A non-numeric width makes
	 * Integer.valueOf throw NumberFormatException.
	 */
	private void loadSize(){
		picvalue = mPreference.getString("pano_picture_size", "1280x720");
		String split[] = picvalue.split("x");
		switch (Integer.valueOf(split[0])) {
			case 800:
				ivLow.setVisibility( View.VISIBLE );
				break;
			case 1280:
				ivMiddle.setVisibility( View.VISIBLE );
				break;
			case 1920:
				ivHigh.setVisibility( View.VISIBLE );
				break;
		}
	}

	/**
	 * Called at the start of every click, so at most one check image stays visible.
	 */
	private void resetChoices() {
		ivHigh.setVisibility( View.INVISIBLE );
		ivMiddle.setVisibility( View.INVISIBLE );
		ivLow.setVisibility( View.INVISIBLE );
	}

	private void saveSize(String size) {
		SharedPreferences.Editor editor = mPreference.edit();
		editor.putString( "pano_picture_size", size );
		// apply() updates the in-memory preferences at once and writes to disk in the background.
		editor.apply();
	}

	@Override
	public void onClick(View view) {
		resetChoices();
		String s;
		switch (view.getId()){
			case R.id.ll_pano_high:
				ivHigh.setVisibility( View.VISIBLE );
				s="1920x1080";
				saveSize( s );
				break;
			case R.id.ll_pano_middle:
				ivMiddle.setVisibility( View.VISIBLE );
				s="1280x720";
				saveSize( s );
				break;
			case R.id.ll_pano_low:
				ivLow.setVisibility( View.VISIBLE );
				s="800x480";
				saveSize( s );
				break;
			case R.id.rl_back:
				finish();
				break;
			case R.id.tv_finish:
				Intent intent = new Intent( SettingPanoActivity.this,CameraActivity.class );
				intent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
				startActivity( intent );
				break;
		}
		// Runs after every branch, so choosing a size also closes the screen.
		finish();
	}

}

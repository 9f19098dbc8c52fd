/*
 * Shows a dialog asking the user to turn on location. Confirming dismisses it and opens the system
 * location settings through startActivityForResult; cancelling only dismisses it. The context must
 * be an Activity, because the confirm handler casts it.
 */
package com.alnovel.android.smoothcam.config;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

import com.alnovel.android.smoothcam.R;

public class LocationManager {

	/**
	 * Request code the calling Activity receives in onActivityResult when the settings screen
	 * returns.
	 */
	private static final int REQUEST_ENABLE_GPS = 3;

	public static void showLocationDialog(final Context context) {

		final AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(R.string.tips);
		builder.setMessage(R.string.location_tip);
		builder.setIcon(R.drawable.icon);
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						Intent intent1 = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						((Activity) context).startActivityForResult(intent1,
								REQUEST_ENABLE_GPS);

					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				});
		builder.create().show();
	}
}

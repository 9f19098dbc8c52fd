/*
 * Lists the video sizes reported by CameraEngine, labelling each with its size text plus "30fps",
 * a badge chosen by width, and a check mark on the row set by setCheckedIndex.
 */
package com.alnovel.android.smoothcam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.utils.Size;

import java.util.List;

public class ResolutionAdapter extends BaseAdapter {

	private Context context;
	private List<Size> sizes;
	/**
	 * Starts at 0, so the first row shows the check mark until setCheckedIndex is called.
	 */
	private int current;

	public ResolutionAdapter(Context context) {
		this.context = context;
		// The size list is fetched once, in the constructor.
		sizes = CameraEngine.getSupportedVidSizes();
	}

	@Override
	public int getCount() {
		return sizes.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the Size.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_resolution, null);

		}
		TextView tv = convertView.findViewById(R.id.tv_reso);
		tv.setText(String.format("%s 30fps", sizes.get(position).toString()));

		ImageView iv_reso = convertView.findViewById(R.id.iv_reso);
		// Widths 1280, 1920 and 3840 get the 720p, 1080p and 4K badges; any other width clears the
		// image, so a reused view loses its old badge.
		switch (sizes.get(position).getWidth()) {
			case 1280:
				iv_reso.setImageResource(R.drawable.icon_720p30);
				break;
			case 1920:
				iv_reso.setImageResource(R.drawable.icon_1080p30);
				break;
			case 3840:
				iv_reso.setImageResource(R.drawable.icon_4k30);
				break;
			default:
				iv_reso.setImageDrawable(null);
				break;
		}

		ImageView iv_select = convertView.findViewById(R.id.iv_select);
		if (current == position) {
			iv_select.setVisibility(View.VISIBLE);
		} else {
			iv_select.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	/**
	 * Does not redraw; the caller must call notifyDataSetChanged for the check mark to move.
	 */
	public void setCheckedIndex(int index) {
		this.current = index;
	}
}

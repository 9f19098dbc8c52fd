/*
 * Supplies the shooting modes shown in a list or grid, one row per mode with an icon and a title.
 * The constructor fills two parallel lists, and getView reads both at the same position. Type 1
 * adds time-lapse, slow motion (API 21 and later only) and panorama to photo and video; any other
 * type shows only photo and video.
 */
package com.alnovel.android.smoothcam.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 拍摄模式适配器
 */
public class ModeNewAdapter extends BaseAdapter {

	public  Context context;

	/**
	 * titles and icons are parallel lists, where index i of each describes the same mode, so every
	 * add must be paired.
	 */
	List<String> titles=new ArrayList<>();
	List<Integer> icons=new ArrayList<>();


	public ModeNewAdapter(Context context,int type) {
		this.context=context;
		titles.add(context.getString(R.string.take_photo));
		icons.add(R.drawable.icon_xiangji);
		titles.add(context.getString(R.string.take_video));
		icons.add(R.drawable.icon_shexiang);
		// Positions are not fixed mode ids. With type 1 there are 5 rows on API 21 or later, but
		// only 4 rows below it, where panorama moves from index 4 to index 3.
		if(type==1) {
			titles.add(context.getString(R.string.time_lapse));
			icons.add(R.drawable.icon_yanshipaizhao);
			if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.LOLLIPOP){
				titles.add(context.getString(R.string.slow_motion));
				icons.add(R.drawable.icon_mandongzuo);
			}
			titles.add(context.getString(R.string.panorama));
			icons.add(R.drawable.icon_quanjing);
		}

	}

	@Override
	public int getCount() {
		return titles.size();
	}

	/**
	 * Returns the position itself, not the title, so callers map the position to a mode.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row and inflates camera_mode only when none is given, without
		// attaching it to the parent.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.camera_mode, null);
		}

		ImageView iconIv = (ImageView) convertView
				.findViewById(R.id.iv_mode);
		TextView modeTitle = (TextView) convertView.findViewById(R.id.tv_mode);
		iconIv.setImageResource(icons.get(position));
		modeTitle.setText(titles.get(position));

		return convertView;
	}

}

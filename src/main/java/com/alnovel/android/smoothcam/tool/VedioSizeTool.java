/*
 * Provides camera UI value lists and remembers the chosen video size separately for each camera
 * facing. Exposure steps come from CameraEngine's range and are cached in static fields, and ISO
 * choices come from a comma list. loadSize and saveSize share a "WxH" string stored under a front
 * or back preference key, selected by CameraEngine.cameraID.
 */
package com.alnovel.android.smoothcam.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.utils.Size;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VedioSizeTool {
	private String vidvalue = "";

	private static List<String> expolist;

	private static int minexpo = 0,maxexpo = 0;
	private static String TAG = "VedioSizeTool" ;
	public VedioSizeTool(Context context) {
		this.preference = PreferenceManager.getDefaultSharedPreferences(context);
	}
	private SharedPreferences preference;
	public static List<String> getExpoArray() {

		// Equal bounds, both 0 at first, trigger a fresh range read and rebuild; otherwise a
		// cached list is reused.
		if (minexpo == maxexpo){
			minexpo = CameraEngine.getMinExpo();
			maxexpo = CameraEngine.getMaxExpo();
		}else {
			if (expolist!=null){
				return expolist;
			}
		}
		// Adds 0 plus ten evenly spaced truncated steps; a -9 to 9 range has step 2 and yields
		// "-9", "-7" through "-1", "0", "1" through "9".
		List<Integer> data = new ArrayList<>();
		data.add(0);
		for (int i = 0;i < 10;i++){
			data.add((int) (minexpo + (maxexpo - minexpo)/ 9.0f*i));
		}
		return expolist = removeDuplicateWithOrder(data);
	}
	public static List<String> getISOArray(String iso) {
		List<String> data = new ArrayList<>();
		if (iso == null || iso.equals("null") || iso.equals("")) {
			data.add("none");
			return data;
		}
		final String[] array = iso.split(",");
		// A lone value such as "auto" gives the same "none" list as empty input.
		if (array.length == 1) {
			data.add("none");
			return data;
		}
		for (String anArray : array) {
			data.add(anArray);
		}
		return data;
	}

	public static int getTitleBarHeight(Context ct) {
		int statusBarHeight = -1;
		int resourceId = ct.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			statusBarHeight = ct.getResources().getDimensionPixelSize(resourceId);
		}
		return statusBarHeight;
	}
	private boolean isFront() {
		return (CameraEngine.cameraID != 0);
	}

	public static List removeDuplicateWithOrder(List list) {
		// 去重并排序后转换为字符串列表，传入的列表会被清空
		Set set = new HashSet();
		List newList = new ArrayList();
		for (Object aList : list) {
			if (set.add(aList)) {
				newList.add(aList);
			}
		}
		list.clear();
		list.addAll(newList);
		// Sorting runs before the string conversion, so -9 orders before 0 numerically, not as
		// text.
		Collections.sort(list);
		List strings = new ArrayList<>();
		for (int i = 0;i<list.size();i++){
			strings.add(""+list.get(i));
		}

		list.clear();
		return strings;
	}
	/**
	 * 加载上一次视频大小
	 */
	public Size loadSize() {


		// vidvalue persists on this object, so with no stored size for the current camera an
		// earlier call's value is reused.
		if (isFront()) {
			if (preference.getString("front_video_size", null) != null) {
				vidvalue = preference.getString("front_video_size", null);
			}
		} else {
			if (preference.getString("back_video_size", null) != null) {
				vidvalue = preference.getString("back_video_size", null);
			}
		}
		if (vidvalue == null || vidvalue.equals("")) {
			vidvalue = "1920x1080";
		}
		String[] paramString = vidvalue.split("x");
		// "1280x720" gives Size(1280, 720); a value lacking "x" or holding non-digits throws.
		return new Size(Integer.valueOf(paramString[0]),Integer.valueOf(paramString[1]));
	}

	/**
	 * 保存视频大小
	 */
	public void saveSize(Size size) {
		SharedPreferences.Editor editor = preference.edit();
		String sizestr = "" + size.getWidth() + "x" + size.getHeight();
		String key = isFront() ? "front_video_size" : "back_video_size";
		editor.putString(key, sizestr);
		editor.apply();
	}
}

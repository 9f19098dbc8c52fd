/*
 * Loads stored camera settings into the shared CameraEngine parameters and pushes them to the
 * device. On first use for each lens, checkBackInit and checkFrontInit seed defaults.
 * setBackDeafult and setFrontDeafult write the picture size, video size and focus mode, derived
 * from what the camera reports. setBack and setFront then read the stored values, apply them to
 * CameraEngine.getParameters(), and finish with onConfigChanged, which commits them. The setters
 * only edit the parameter object, so nothing reaches the camera until onConfigChanged runs.
 */
package com.alnovel.android.smoothcam.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.util.Log;

import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.camera.utils.CameraUtils;
import com.seu.magicfilter.utils.Size;

import java.util.List;

import utils.sys.PreferencesUtil;

public class CameraManager {

	/**
	 * Holds the preferences most recently passed to setBack, setFront or a set...Deafult method;
	 * the code reads through it right after assigning it.
	 */
	private static SharedPreferences sharedPref;

	/**
	 * Seeds back-camera defaults once, gated on the back_default flag read from sharedPref. Scene
	 * mode, white balance, exposure, JPEG quality and GPS are stored through PreferencesUtil,
	 * while sizes and focus mode come from setBackDeafult.
	 */
	public static void checkBackInit(Context context,
                                     SharedPreferences sharedPref) {
		boolean hasInited = sharedPref.getBoolean(
				"back_default", false);
		Log.d("setOrder", "BackCameraInited " + hasInited);
		if (!hasInited) {
			PreferencesUtil.put(context, "scene_mode",
					"auto");
			PreferencesUtil.put(context, "white_balance",
					"auto");
			PreferencesUtil.put(context,
					"exposure_compensation", String.valueOf(0));
			PreferencesUtil.put(context, "jpeg_quality",
					"100");
			PreferencesUtil
					.put(context, "gps_data", true);
			PreferencesUtil.put(context, "back_default", true);
			Log.d("setOrder", "set back default ");
			setBackDeafult(sharedPref);
		}
	}

	public static void checkFrontInit(Context context,
                                      SharedPreferences sharedPref) {
		// Any exception during the front seeding is swallowed, so setFront goes on with whatever
		// values are already stored.
		try {
			boolean hasInited = sharedPref.getBoolean(
					"front_default", false);
			Log.d("setOrder", "FrontCameraInited " + hasInited);
			if (!hasInited) {
				PreferencesUtil.put(context, "front_default",
						true);
				setFrontDeafult(sharedPref);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Returns the widest supported preview size; ties keep the first one listed because the
	 * comparison is strict, e.g. widths 640, 1920, 1280 give the 1920 entry. When the list is
	 * empty a camera is fetched and the list is read again, and null comes back if it is still
	 * empty.
	 */
	public static Size choosePreviewSize() {
		List<Size> size = CameraEngine.getSupportedPreSizes();
		if (size.size() == 0) {
			CameraEngine.getCamera(" CameraManager choosePreviewSize");
			size = CameraEngine.getSupportedPreSizes();

		}
		// pick the supported preview size with the largest width
		Size tempSize = null;
		for (Size s : size) {
			if (tempSize == null || s.getWidth() > tempSize.getWidth()) {
				tempSize = s;
			}
		}
		return tempSize;
	}

	/**
	 * Prefers continuous-picture when the camera lists it; otherwise it returns continuous-video
	 * without checking that it is listed.
	 */
	private static String getDefaultFocusMode() {
		String value = null;
		List<String> list = CameraEngine.getParameters()
				.getSupportedFocusModes();
		if (list.contains("continuous-picture")) {
			value = "continuous-picture";
		} else {
			value = "continuous-video";
		}
		return value;

	}

	/**
	 * Formats the size from CameraUtils.getLargePictureSize as WIDTHxHEIGHT, e.g. 4000 by 3000
	 * gives "4000x3000", and falls back to "1920x1080" when that size is null.
	 */
	private static String getDefaultPictureSize() {
		String value = null;
		Camera.Size size = CameraUtils.getLargePictureSize(CameraEngine
				.getCamera(" CameraManager getDefaultPictureSize"));
		if (size == null) {
			value = "1920x1080";
		} else {
			value = size.width + "x" + size.height;
		}

		return value;

	}

	/**
	 * Same format and fallback, using the preview size the parameters prefer for video.
	 */
	private static String getDefaultVideoSize() {
		String value = null;
		Camera.Size size = CameraEngine.getParameters()
				.getPreferredPreviewSizeForVideo();
		if (size == null) {
			value = "1920x1080";
		} else {
			value = size.width + "x" + size.height;
		}

		return value;

	}

	/**
	 * Sets the value as the scene mode and commits it; unlike loadWhiteBalance, an exception from
	 * setSceneMode is not caught here.
	 */
	public static void loadHDR(String value) {
		setSceneMode(value);
		onConfigChanged("load HDR");

	}

	public static void loadWhiteBalance(String value) {
		try {
			setWhiteBalance(value);
			onConfigChanged("load White Balance");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Parameter changes reach the device only through setParameters, and preview is stopped around
	 * that call. It starts again when the camera rejects them, and the failure is printed.
	 */
	private static void onConfigChanged(String method) {
		try {
			Camera camera = CameraEngine.getCamera(" CameraManager onConfigChanged:"
					+ method);
			if (camera != null) {
				camera.stopPreview();
				try {
					camera.setParameters(CameraEngine.getParameters());
				} finally {
					camera.startPreview();
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Order matters: the init check may store defaults first, then each stored value is read back,
	 * parsed and written into the parameters, and onConfigChanged commits them. A malformed value
	 * stops the remaining setters, but the commit still runs with whatever was already applied.
	 */
	public static void setBack(Context context, SharedPreferences sharedPref) {

		checkBackInit(context, sharedPref);
		CameraManager.sharedPref = sharedPref;

		Log.d("setOrder", "setBackParameters");

		try {
			setBackPictureSize(CameraManager.sharedPref.getString(
					"back_picture_size",
					"1920x1080"));
			setBackVideoSize(CameraManager.sharedPref.getString(
					"back_video_size",
					"1920x1080"));
			setJpegQuality(CameraManager.sharedPref.getString(
					"jpeg_quality",
					"100"));
			setGpsData(CameraManager.sharedPref.getBoolean(
					"gps_data", false));

		} catch (Exception e) {
			Log.d("setOrder", e.getMessage());
		}

		onConfigChanged("setBack");

	}

	/**
	 * Writes picture size, video size and focus mode only when no back picture size is stored, so
	 * existing values are kept. focus_mode is a single key shared with the front camera. apply()
	 * saves asynchronously.
	 */
	public static void setBackDeafult(SharedPreferences sharedPref) {

		CameraManager.sharedPref = sharedPref;

		String pictureSize = CameraManager.sharedPref.getString(
				"back_picture_size", null);
		if (pictureSize == null) {

			SharedPreferences.Editor editor = CameraManager.sharedPref.edit();
			editor.putString("back_picture_size",
					getDefaultPictureSize());
			editor.putString("back_video_size",
					getDefaultVideoSize());
			editor.putString("focus_mode",
					getDefaultFocusMode());
			editor.apply();
		}

	}

	/**
	 * Expects WIDTHxHEIGHT: "1920x1080" splits into "1920" and "1080". A value with no x, or with
	 * non-digits, throws, and setBack catches it.
	 */
	private static void setBackPictureSize(String sizeStr) {
		String[] strings = sizeStr.split("x");

		Log.d("pictureSize", "back size:" + sizeStr);
		CameraEngine.getParameters().setPictureSize(
				Integer.parseInt(strings[0]), Integer.parseInt(strings[1]));

	}

	private static void setBackVideoSize(String sizeStr) {
		String[] strings = sizeStr.split("x");
	}

	private static void setExposComp(String str) {
		CameraEngine.getParameters().setExposureCompensation(
				Integer.parseInt(str));

	}

	private static void setFlashMode(String str) {
		CameraEngine.getParameters().setFlashMode(str);
	}

	private static void setFocusMode(String str) {
		CameraEngine.getParameters().setFocusMode(str);
	}

	/**
	 * Front counterpart of setBack, in the same order: init check, read stored values, apply them,
	 * then commit.
	 */
	public static void setFront(Context context, SharedPreferences sharedPref) {
		checkFrontInit(context, sharedPref);
		CameraManager.sharedPref = sharedPref;

		Log.d("setOrder", "setFrontParameters");

		try {
			setFrontPictureSize(CameraManager.sharedPref.getString(
					"front_picture_size",
					"1920x1080"));
			setFrontVideoSize(CameraManager.sharedPref.getString(
					"front_video_size",
					"1920x1080"));
			setJpegQuality(CameraManager.sharedPref.getString(
					"jpeg_quality",
					"100"));
			setGpsData(CameraManager.sharedPref.getBoolean(
					"gps_data", false));
		} catch (Exception e) {
			Log.d("setOrder", e.getMessage());
		}

		onConfigChanged("setFront");

	}

	/**
	 * Same as setBackDeafult, but keyed on front_picture_size. It also writes the shared
	 * focus_mode key, so the lens seeded last decides that value.
	 */
	public static void setFrontDeafult(SharedPreferences sharedPref) {

		CameraManager.sharedPref = sharedPref;
		String pictureSize = CameraManager.sharedPref.getString(
				"front_picture_size", null);

		if (pictureSize == null) {

			SharedPreferences.Editor editor = CameraManager.sharedPref.edit();
			editor.putString("front_picture_size",
					getDefaultPictureSize());
			editor.putString("front_video_size",
					getDefaultVideoSize());
			editor.putString("focus_mode",
					getDefaultFocusMode());
			editor.apply();
		}

	}

	private static void setFrontPictureSize(String sizeStr) {
		String[] strings = sizeStr.split("x");
		Log.d("pictureSize", "front size:" + sizeStr);
		CameraEngine.getParameters().setPictureSize(
				Integer.parseInt(strings[0]), Integer.parseInt(strings[1]));

	}

	private static void setFrontVideoSize(String sizeStr) {
		String[] strings = sizeStr.split("x");
	}

	/**
	 * Only false changes anything: GPS data is removed from the parameters. True leaves whatever
	 * is already set.
	 */
	private static void setGpsData(Boolean GpsData) {
		if (GpsData.equals(false)) {
			CameraEngine.getParameters().removeGpsData();
		}
	}

	/**
	 * Parses the stored quality string, e.g. "100" becomes 100.
	 */
	private static void setJpegQuality(String str) {
		CameraEngine.getParameters().setJpegQuality(Integer.parseInt(str));
	}

	public static void setSceneMode(String str) {
		CameraEngine.getParameters().setSceneMode(str);
	}

	private static void setWhiteBalance(String str) {
		CameraEngine.getParameters().setWhiteBalance(str);
	}

}

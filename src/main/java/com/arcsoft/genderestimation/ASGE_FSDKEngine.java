/*
 * Drives a native gender estimator through an integer handle. Init stores the handle, and the
 * version, estimation and uninit calls each require it to be nonzero, else they set code 5. Every
 * public method returns one shared error object, which the next call overwrites. Both estimation
 * calls size a pooled result array to the face list and pass it with the faces to the native
 * process call. On code 0 they append the first face_list.size() results to gender_list.
 */
package com.arcsoft.genderestimation;

import java.util.Arrays;
import java.util.List;

public class ASGE_FSDKEngine {
	public final static int CP_PAF_NV21 = 2050;

	public final static int ASGE_FOC_0 = 0x1;
	public final static int ASGE_FOC_90 = 0x2;
	/**
	 * Orientation codes are not in angle order: 270 is 0x3 and 180 is 0x4.
	 */
	public final static int ASGE_FOC_270 = 0x3;
	public final static int ASGE_FOC_180 = 0x4;
	public final static int ASGE_FOC_30 = 0x5;
	public final static int ASGE_FOC_60 = 0x6;
	public final static int ASGE_FOC_120 = 0x7;
	public final static int ASGE_FOC_150 = 0x8;
	public final static int ASGE_FOC_210 = 0x9;
	public final static int ASGE_FOC_240 = 0xA;
	public final static int ASGE_FOC_300 = 0xB;
	public final static int ASGE_FOC_330 = 0xC;

	private final String TAG = this.getClass().toString();
	private Integer handle = 0;
	private ASGE_FSDKError error = new ASGE_FSDKError();
	/**
	 * These are pooled results: objects appended to gender_list are the same ones given to the
	 * next process call, so clone them to keep them.
	 */
	private ASGE_FSDKGender[] mGenders = new ASGE_FSDKGender[16];
	private int mFaceCount = 0;

	private native int GE_Init(String appid, String fsdkkey, ASGE_FSDKError err);

	private native int GE_UnInit(int k);

	private native String GE_Version(int k);

	private native int GE_Process(int handle, byte[] b8Data,
			int nWidth, int nHeight, int nFormat, ASGE_FSDKFace[] faceData,
			ASGE_FSDKGender[] result, int nMode);

	/**
	 * Grows the pool but never shrinks it, so its length can exceed nCount. For example, from
	 * count 0, nCount 20 copies to (20/16+1)*16 = 32 slots and fills 0..19, and a later nCount 5
	 * returns it as is.
	 */
	private ASGE_FSDKGender[] obtainAgeArray(int nCount) {
		if (this.mFaceCount < nCount) {
			if (mGenders.length < nCount) {
				// grow in blocks of 16, keeping the entries already created
				mGenders = Arrays.copyOf(mGenders, (nCount / 16 + 1) * 16);
			}
			for (int i = this.mFaceCount; i < nCount; i++) {
				mGenders[i] = new ASGE_FSDKGender();
			}
			this.mFaceCount = nCount;
		}
		return mGenders;
	}

	public ASGE_FSDKError ASGE_FSDK_InitgGenderEngine(String appid, String fsdkkey) {
		handle = GE_Init(appid, fsdkkey, error);
		return error;
	}

	/**
	 * Resets handle to 0, so a second uninit yields code 5.
	 */
	public ASGE_FSDKError ASGE_FSDK_UninitGenderEngine() {
		if (handle != 0) {
			error.code = GE_UnInit(handle);
			handle = 0;
		} else {
			error.code = 5;
		}
		return error;
	}

	public ASGE_FSDKError ASGE_FSDK_GetVersion(ASGE_FSDKVersion version) {
		if (version == null) {
			error.code = 2;
		} else {
			if (handle != 0) {
				error.code = 0;
				version.version = GE_Version(handle);
			} else {
				error.code = 5;
			}
		}
		return error;
	}

	public ASGE_FSDKError ASGE_FSDK_GenderEstimation_Image(byte[] data,
			int width, int height, int format, List<ASGE_FSDKFace> face_list,
			List<ASGE_FSDKGender> gender_list) {
		// An empty face list passes this check, reaches the native call and adds nothing.
		if (face_list == null || data == null) {
			error.code = 2;
		} else {
			if (handle != 0) {
				ASGE_FSDKGender[] ageDatas = obtainAgeArray(face_list.size());
				error.code = GE_Process(handle, data, width, height, format,
						face_list.toArray(new ASGE_FSDKFace[0]), ageDatas, 0);
				if (error.code == 0) {
					for (int i = 0; i < face_list.size(); i++) {
						gender_list.add(ageDatas[i]);
					}
				}
			} else {
				error.code = 5;
			}
		}
		return error;
	}

	/**
	 * Differs from the image path only in passing mode 1 instead of 0; format is passed through as
	 * given.
	 */
	public ASGE_FSDKError ASGE_FSDK_GenderEstimation_Video(byte[] nv21Data,
			int width, int height, int format, List<ASGE_FSDKFace> face_list,
			List<ASGE_FSDKGender> gender_list) {
		if (face_list == null || nv21Data == null) {
			error.code = 2;
		} else {
			if (handle != 0) {
				ASGE_FSDKGender[] ageDatas = obtainAgeArray(face_list.size());
				error.code = GE_Process(handle, nv21Data, width, height, format,
						face_list.toArray(new ASGE_FSDKFace[0]), ageDatas, 1);
				if (error.code == 0) {
					for (int i = 0; i < face_list.size(); i++) {
						gender_list.add(ageDatas[i]);
					}
				}
			} else {
				error.code = 5;
			}
		}
		return error;
	}

	static {
		System.loadLibrary("mpbase");
		System.loadLibrary("ArcSoft_GEEngine");
	}
}

/*
 * Drives a native age estimator through an integer handle. Init stores the handle, and the
 * version, estimation and uninit calls each require it to be nonzero, else they set code 5. Every
 * public method returns one shared error object, which the next call overwrites. Both estimation
 * calls size a pooled result array to the face list and pass it with the faces to the native
 * process call. On code 0 they append the first face_list.size() results to age_list.
 */
package com.arcsoft.ageestimation;

import java.util.Arrays;
import java.util.List;

public class ASAE_FSDKEngine {
	public final static int CP_PAF_NV21 = 2050;

	public final static int ASAE_FOC_0 = 0x1;
	public final static int ASAE_FOC_90 = 0x2;
	/**
	 * Orientation codes are not in angle order: 270 is 0x3 and 180 is 0x4.
	 */
	public final static int ASAE_FOC_270 = 0x3;
	public final static int ASAE_FOC_180 = 0x4;
	public final static int ASAE_FOC_30 = 0x5;
	public final static int ASAE_FOC_60 = 0x6;
	public final static int ASAE_FOC_120 = 0x7;
	public final static int ASAE_FOC_150 = 0x8;
	public final static int ASAE_FOC_210 = 0x9;
	public final static int ASAE_FOC_240 = 0xA;
	public final static int ASAE_FOC_300 = 0xB;
	public final static int ASAE_FOC_330 = 0xC;

	private final String TAG = this.getClass().toString();
	private Integer handle = 0;
	private ASAE_FSDKError error = new ASAE_FSDKError();
	/**
	 * These are pooled results: objects appended to age_list are the same ones given to the next
	 * process call, so clone them to keep them.
	 */
	private ASAE_FSDKAge[] mAges = new ASAE_FSDKAge[16];
	private int mFaceCount = 0;

	private native int AE_Init(String appid, String fsdkkey, ASAE_FSDKError err);

	private native int AE_UnInit(int k);

	private native String AE_Version(int k);

	private native int AE_Process(int handle, byte[] b8Data,
			int nWidth, int nHeight, int nFormat, ASAE_FSDKFace[] faceData,
			ASAE_FSDKAge[] result, int nMode);

	/**
	 * Grows the pool but never shrinks it, so its length can exceed nCount. For example, from
	 * count 0, nCount 20 copies to (20/16+1)*16 = 32 slots and fills 0..19, and a later nCount 5
	 * returns it as is.
	 */
	private ASAE_FSDKAge[] obtainAgeArray(int nCount) {
		if (this.mFaceCount < nCount) {
			if (mAges.length < nCount) {
				// grow in blocks of 16, keeping the entries already created
				mAges = Arrays.copyOf(mAges, (nCount / 16 + 1) * 16);
			}
			for (int i = this.mFaceCount; i < nCount; i++) {
				mAges[i] = new ASAE_FSDKAge();
			}
			this.mFaceCount = nCount;
		}
		return mAges;
	}

	public ASAE_FSDKError ASAE_FSDK_InitAgeEngine(String appid, String fsdkkey) {
		handle = AE_Init(appid, fsdkkey, error);
		return error;
	}

	/**
	 * Resets handle to 0, so a second uninit yields code 5.
	 */
	public ASAE_FSDKError ASAE_FSDK_UninitAgeEngine() {
		if (handle != 0) {
			error.code = AE_UnInit(handle);
			handle = 0;
		} else {
			error.code = 5;
		}
		return error;
	}

	public ASAE_FSDKError ASAE_FSDK_GetVersion(ASAE_FSDKVersion version) {
		if (version == null) {
			error.code = 2;
		} else {
			if (handle != 0) {
				error.code = 0;
				version.version = AE_Version(handle);
			} else {
				error.code = 5;
			}
		}
		return error;
	}

	public ASAE_FSDKError ASAE_FSDK_AgeEstimation_Image(byte[] data,
			int width, int height, int format, List<ASAE_FSDKFace> face_list,
			List<ASAE_FSDKAge> age_list) {
		if (face_list == null || data == null) {
			error.code = 2;
		} else {
			if (handle != 0) {
				ASAE_FSDKAge[] ageDatas = obtainAgeArray(face_list.size());
				error.code = AE_Process(handle, data, width, height, format,
						face_list.toArray(new ASAE_FSDKFace[0]), ageDatas, 0);
				if (error.code == 0) {
					for (int i = 0; i < face_list.size(); i++) {
						age_list.add(ageDatas[i]);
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
	public ASAE_FSDKError ASAE_FSDK_AgeEstimation_Video(byte[] nv21Data,
			int width, int height, int format, List<ASAE_FSDKFace> face_list,
			List<ASAE_FSDKAge> age_list) {
		if (face_list == null || nv21Data == null) {
			error.code = 2;
		} else {
			if (handle != 0) {
				ASAE_FSDKAge[] ageDatas = obtainAgeArray(face_list.size());
				error.code = AE_Process(handle, nv21Data, width, height, format,
						face_list.toArray(new ASAE_FSDKFace[0]), ageDatas, 1);
				if (error.code == 0) {
					for (int i = 0; i < face_list.size(); i++) {
						age_list.add(ageDatas[i]);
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
		System.loadLibrary("ArcSoft_AEEngine");
	}
}

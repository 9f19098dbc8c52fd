/*
 * Holds a face feature byte array. The default constructor allocates FEATURE_SIZE bytes and the
 * copy constructor clones, while the byte[] constructor and setter keep the caller's array.
 */
package com.arcsoft.facerecognition;

public class AFR_FSDKFace {
	public static final int FEATURE_SIZE = 22020;
	byte[] featureData;

	public AFR_FSDKFace() {
		featureData = new byte[FEATURE_SIZE];
	}

	public AFR_FSDKFace(AFR_FSDKFace source) {
		this.featureData = source.getFeatureData().clone();
	}
	
	public AFR_FSDKFace(byte[] featureData) {
		this.featureData = featureData;
	}

	@Override
	public AFR_FSDKFace clone() {
		return new AFR_FSDKFace(this);
	}

	public byte[] getFeatureData() {
		return featureData;
	}
	
	public void setFeatureData(byte[] config) {
		this.featureData = config;
	}
}

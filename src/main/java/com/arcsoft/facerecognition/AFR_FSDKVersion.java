/*
 * Holds a version string and feature level, null and 0 until set within the package.
 */
package com.arcsoft.facerecognition;

public class AFR_FSDKVersion {
	
	String version;
	long featureLevel;
	
	public AFR_FSDKVersion() {
		this.version = null;
		this.featureLevel = 0;
	}
	
	public long getFeatureLevel() {
		return featureLevel;
	}
	
	@Override
	public String toString() {
		return version;
	}
}

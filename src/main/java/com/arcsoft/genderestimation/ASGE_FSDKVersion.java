/*
 * Holds a version string that GetVersion sets; toString returns null before that.
 */
package com.arcsoft.genderestimation;

public class ASGE_FSDKVersion {
	
	String version;
	
	public ASGE_FSDKVersion() {
		this.version = null;
	}
	
	@Override
	public String toString() {
		return version;
	}
}

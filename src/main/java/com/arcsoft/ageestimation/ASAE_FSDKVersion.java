/*
 * Holds a version string that GetVersion sets; toString returns null before that.
 */
package com.arcsoft.ageestimation;

public class ASAE_FSDKVersion {
	
	String version = null;
	
	public ASAE_FSDKVersion() {
		this.version = null;
	}
	
	@Override
	public String toString() {
		return version;
	}
}

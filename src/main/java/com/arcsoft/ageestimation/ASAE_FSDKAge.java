/*
 * Holds one estimated age per face: a new instance starts at UNKNOWN_AGE (0), and copies carry the
 * age over.
 */
package com.arcsoft.ageestimation;

public class ASAE_FSDKAge {
	public final static int UNKNOWN_AGE = 0;
	int age;

	public ASAE_FSDKAge() {
		this.age = UNKNOWN_AGE;
	}
	
	public ASAE_FSDKAge(ASAE_FSDKAge source) {
		this.age = source.getAge();
	}

	@Override
	public ASAE_FSDKAge clone() {
		return new ASAE_FSDKAge(this);
	}

	public int getAge() {
		return age;
	}
}

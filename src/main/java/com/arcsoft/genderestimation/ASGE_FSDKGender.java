/*
 * Holds one estimated gender per face: UNKNOWN (-1) on creation, otherwise MALE (0) or FEMALE (1).
 * Copies carry the value over.
 */
package com.arcsoft.genderestimation;

public class ASGE_FSDKGender {
	public final static int UNKNOWN = -1;
	public final static int MALE = 0;
	public final static int FEMALE = 1;
	int gender;

	public ASGE_FSDKGender() {
		this.gender = UNKNOWN;
	}
	
	public ASGE_FSDKGender(ASGE_FSDKGender source) {
		this.gender = source.getGender();
	}

	@Override
	public ASGE_FSDKGender clone() {
		return new ASGE_FSDKGender(this);
	}

	public int getGender() {
		return gender;
	}
}

/*
 * Holds a match score, 0.0 until set within the package.
 */
package com.arcsoft.facerecognition;

public class AFR_FSDKMatching {

	float score;

	public AFR_FSDKMatching() {
		score = 0.0f;
	}

	public float getScore() {
		return score;
	}
}

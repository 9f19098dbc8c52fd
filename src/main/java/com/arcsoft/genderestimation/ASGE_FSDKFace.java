/*
 * Holds one face rectangle and orientation for estimation. The constructors and setRect copy the
 * given Rect, so later edits to the caller's Rect do not reach the face.
 */
package com.arcsoft.genderestimation;

import android.graphics.Rect;

public class ASGE_FSDKFace {

	// 人脸矩形框
	Rect rect;
	// 人脸方向
	int degree;

	public ASGE_FSDKFace() {
		this.rect = new Rect();
		this.degree = 0;
	}

	public ASGE_FSDKFace(Rect rect, int degree) {
		this.rect = new Rect(rect);
		this.degree = degree;
	}

	public ASGE_FSDKFace(ASGE_FSDKFace source) {
		this.rect = new Rect(source.getRect());
		this.degree = source.getDegree();
	}

	@Override
	public ASGE_FSDKFace clone() {
		return new ASGE_FSDKFace(this);
	}

	public int getDegree() {
		return degree;
	}

	/**
	 * Returns the stored Rect itself, so changes to it alter this face.
	 */
	public Rect getRect() {
		return rect;
	}

	public void setDegree(int degree) {
		this.degree = degree;
	}

	public void setRect(Rect rect) {
		this.rect = new Rect(rect);
	}

	@Override
	public String toString() {
		return rect.toString() + "," + degree;
	}
}

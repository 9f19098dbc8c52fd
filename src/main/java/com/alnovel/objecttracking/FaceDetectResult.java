/*
 * Holds one detected face: its bounding rectangle and an integer angle, both set by the
 * constructor and publicly mutable.
 */
package com.alnovel.objecttracking;

import android.graphics.Rect;

/**
 * 描述：人脸检测结果
 * ============================
 */

public class FaceDetectResult {
    public Rect rect;
    public int angle;

    public FaceDetectResult(Rect rect, int angle) {
        this.rect = rect;
        this.angle = angle;
    }
}

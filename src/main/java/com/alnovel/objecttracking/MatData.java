/*
 * Mutable holder pairing an OpenCV Mat with rectangles found in it, a refresh flag that starts
 * true, and a link to another MatData.
 */
package com.alnovel.objecttracking;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Mat;

/**
 * 描述：Mat 数据
 * ============================
 */

public class MatData {
    List<Rect> rects = new ArrayList<>();

    public Mat pic_mat = new Mat();

    public boolean need_refresh = true;

    public MatData another;
}

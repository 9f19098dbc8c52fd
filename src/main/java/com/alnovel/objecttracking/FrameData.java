/*
 * Mutable holder for one frame's raw bytes and dimensions, its detected faces, a link to another
 * frame, and a refresh flag that starts true.
 */
package com.alnovel.objecttracking;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：帧数据
 * ============================
 */

public class FrameData {
    public byte[] data;

    public int width;

    public int height;

    List<FaceDetectResult> faces = new ArrayList<>();

    public FrameData another = null;

    public boolean need_refresh = true;
}

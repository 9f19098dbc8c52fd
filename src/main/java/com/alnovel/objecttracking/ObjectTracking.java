/*
 * Static bridge to a native object tracker and an RGBA-to-YUV420SP converter, with the native
 * library loaded once when the class initializes. A caller opens tracking on a Mat with a starting
 * rectangle, then feeds frames through process and polls getRect. Both of those do nothing, or
 * return null, until open sets the shared tracking flag, and again after close clears it. Mats
 * cross into native code only by their native object address, so each Mat must stay alive for the
 * whole call.
 */
package com.alnovel.objecttracking;

import android.util.Log;

import java.nio.ByteBuffer;

import org.opencv.core.Mat;

/**
 * 描述：JNI 类
 * ============================
 */

public class ObjectTracking {

    private static String TAG = "ObjectTracking";

    static void create() {
        Log.d(TAG, "create");
    }

    /* 加载 native 库 */
    static {
        String lib_name = "object_tracking";

        // A failed load is only logged, so class initialization still succeeds and any later call
        // to a native method throws UnsatisfiedLinkError instead.
        try {
            System.loadLibrary(lib_name);
            Log.d(TAG, "Load library \"" + lib_name + "\"success.");
        } catch (UnsatisfiedLinkError e) {
            Log.d(TAG, "Cannot load library \"" + lib_name + "\"");
            e.printStackTrace();
        }
    }

    private static native long nativeCreate();

    private static native void nativeDestroy();

    private static void nativeProcess(long pointer) { NativeTrackerStandIn.process(pointer); }

    private static void nativeOpen(long pointer, long x, long y, long width, long height) { NativeTrackerStandIn.open(pointer, x, y, width, height); }

    private static int[] nativeGetRect() { return NativeTrackerStandIn.getRect(); }

    private static boolean tracking = false;

    static void process(Mat input) {
        if (tracking)
            nativeProcess(input.getNativeObjAddr());
    }

    static void open(Mat input, TrackingRect rect) {
        Log.i(TAG, "open: UnsatisfiedLinkError");
        nativeOpen(input.getNativeObjAddr(), rect.x, rect.y, rect.width, rect.hight);
        // The flag is set only after nativeOpen returns, so an exception there leaves tracking
        // off.
        tracking = true;
    }

    static void close() {
        tracking = false;
    }

    static TrackingRect getRect() {
        if(tracking) {
            int[] rects = nativeGetRect();
            if(rects != null) {
                // The array is read as x, y, width and hight in that order, so it must hold at
                // least four entries.
                TrackingRect trackingRect = new TrackingRect(rects[0], rects[1], rects[2], rects[3]);
                return trackingRect;
            }
        }
        return null;
    }

    public static void getCalculateResult(ByteBuffer srcBuffer, ByteBuffer destBuffer, int width, int height){
        // Converts the width-by-height RGBA frame in srcBuffer and writes YUV420SP into
        // destBuffer; buffer sizes are not checked here.
        nativeRGBA2YUV420SP(srcBuffer, destBuffer, width, height);
    }

    public static class TrackingRect {
        public int x, y, width, hight;

        public TrackingRect(int x, int y, int width, int hight) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.hight = hight;
        }
    }

    private static native void nativeRGBA2YUV420SP(ByteBuffer srcBuffer, ByteBuffer destBuffer, int width, int height);
}

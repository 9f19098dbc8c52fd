/*
 * Small stand-in for this project: the native object tracker (libobject_tracking) that
 * ObjectTracking's native methods call, which can't be had. It keeps the rectangle it was opened
 * with, as a tracker does while the object stands still; move() stands for the object moving in
 * front of the camera. Coordinates are those of the tracker's frames (ObjectTrackingManager's mat).
 */
package com.alnovel.objecttracking;

public class NativeTrackerStandIn {
    private static volatile int[] rect;

    static void open(long mat, long x, long y, long width, long height) {
        rect = new int[]{(int) x, (int) y, (int) width, (int) height};
    }

    /** The frames change nothing: the object is where it was last seen. */
    static void process(long mat) {
    }

    static int[] getRect() {
        int[] r = rect;
        return r == null ? null : r.clone();
    }

    /** The tracked object moves by dx, dy in the tracker's frames. */
    public static void move(int dx, int dy) {
        int[] r = rect;
        if (r != null) rect = new int[]{r[0] + dx, r[1] + dy, r[2], r[3]};
    }
}

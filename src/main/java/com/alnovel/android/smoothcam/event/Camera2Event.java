package com.alnovel.android.smoothcam.event;

/**
 * Posted by Camera2VideoFragment once it has closed its camera device, so the preview of the
 * ordinary camera can be opened again.
 */
public class Camera2Event {
}

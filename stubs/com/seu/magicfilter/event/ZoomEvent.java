// A small stand-in for MagicCamera's magicfilter library (com.seu.magicfilter) written for this
// project, only the members the project calls.
package com.seu.magicfilter.event;

/**
 * Posted on EventBus by CameraEngine.handleZoom with the new zoom index and the camera's maximum.
 */
public class ZoomEvent {
    private final int currentZoom;
    private final int maxZoom;

    public ZoomEvent(int currentZoom, int maxZoom) {
        this.currentZoom = currentZoom;
        this.maxZoom = maxZoom;
    }

    public int getCurrentZoom() {
        return currentZoom;
    }

    public int getMaxZoom() {
        return maxZoom;
    }
}

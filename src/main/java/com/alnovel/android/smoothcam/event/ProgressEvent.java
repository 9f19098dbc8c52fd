package com.alnovel.android.smoothcam.event;

/**
 * Progress of HandlerService's picture processing, in percent (0..100).
 */
public class ProgressEvent {
    private int progress;

    public ProgressEvent(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}

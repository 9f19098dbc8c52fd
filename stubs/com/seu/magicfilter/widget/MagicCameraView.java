// A small stand-in for MagicCamera's magicfilter library (com.seu.magicfilter) written for this
// project, only the members the project calls.
package com.seu.magicfilter.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.camera.utils.CameraInfo;
import com.seu.magicfilter.event.FocusEvent;
import com.seu.magicfilter.event.MagicViewEvent;

import org.greenrobot.eventbus.EventBus;

import java.nio.ByteBuffer;

/**
 * Plain stand-in for the GL camera view: a SurfaceView showing CameraEngine's preview unfiltered.
 * Touches and surface changes are posted as MagicViewEvents, and each preview frame is handed to
 * the OnFrameBack listener.
 */
public class MagicCameraView extends SurfaceView implements SurfaceHolder.Callback {
    private static final String TAG = "MagicCameraView";

    /**
     * Gets every preview frame as width x height RGBA pixels, 4 bytes each, rows top to bottom.
     * The stand-in fills R, G and B with the frame's luminance.
     */
    public interface OnFrameBack {
        void onframebyte(ByteBuffer buffer, int frameWidth, int frameHeight);
    }

    private final GestureDetector gestureDetector;
    private OnFrameBack frameBack;
    private ByteBuffer frameBuffer;
    private MotionEvent downEvent;
    private boolean dragging;

    public MagicCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                EventBus.getDefault().post(new MagicViewEvent(3, e, e));
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                dragging = true;
                EventBus.getDefault().post(new MagicViewEvent(1, downEvent, e2));
                return true;
            }
        });
    }

    public void setFrameback(OnFrameBack frameBack) {
        this.frameBack = frameBack;
    }

    /**
     * Stops the preview on this view and drops the frame listener.
     */
    public void onDestory() {
        frameBack = null;
        getHolder().removeCallback(this);
        CameraEngine.setPreviewTarget(null, null);
    }

    /**
     * Focuses once, then locks exposure and white balance where the camera supports it and posts
     * FocusEvent 0 (locked) and FocusEvent 1 (ready).
     */
    public void setAEAFLock() {
        Camera camera = CameraEngine.getCamera(" MagicCameraView setAEAFLock");
        try {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera c) {
                    lock(true);
                }
            });
        } catch (RuntimeException e) {
            Log.e(TAG, "autoFocus: " + e);
            lock(true);
        }
    }

    /**
     * Releases the exposure and white balance lock and the focus.
     */
    public void cancelLock() {
        lock(false);
        CameraEngine.getCamera(" MagicCameraView cancelLock").cancelAutoFocus();
    }

    private void lock(boolean locked) {
        Camera.Parameters p = CameraEngine.getParameters();
        if (p.isAutoExposureLockSupported()) {
            p.setAutoExposureLock(locked);
        }
        if (p.isAutoWhiteBalanceLockSupported()) {
            p.setAutoWhiteBalanceLock(locked);
        }
        try {
            CameraEngine.getCamera(" MagicCameraView lock").setParameters(p);
        } catch (RuntimeException e) {
            Log.e(TAG, "lock: " + e);
        }
        if (locked) {
            EventBus.getDefault().post(new FocusEvent(0));
            EventBus.getDefault().post(new FocusEvent(1));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (downEvent != null) {
                    downEvent.recycle();
                }
                downEvent = MotionEvent.obtain(event);
                dragging = false;
                EventBus.getDefault().post(new MagicViewEvent(4, event, event));
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    dragging = false;
                    EventBus.getDefault().post(new MagicViewEvent(2, downEvent, event));
                }
                break;
            default:
                break;
        }
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        CameraEngine.setPreviewTarget(holder, new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                deliverFrame(data);
            }
        });
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        EventBus.getDefault().post(new MagicViewEvent(5, null, null));
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        CameraEngine.setPreviewTarget(null, null);
    }

    /**
     * NV21 frame to RGBA: the first width x height bytes are the luminance plane.
     */
    private void deliverFrame(byte[] data) {
        OnFrameBack listener = frameBack;
        if (listener == null || data == null) {
            return;
        }
        CameraInfo size = CameraEngine.getCameraInfo();
        int pixels = size.previewWidth * size.previewHeight;
        if (pixels <= 0 || data.length < pixels) {
            return;
        }
        if (frameBuffer == null || frameBuffer.capacity() != pixels * 4) {
            frameBuffer = ByteBuffer.allocate(pixels * 4);
        }
        frameBuffer.clear();
        for (int i = 0; i < pixels; i++) {
            byte y = data[i];
            frameBuffer.put(y).put(y).put(y).put((byte) 0xff);
        }
        frameBuffer.flip();
        listener.onframebyte(frameBuffer, size.previewWidth, size.previewHeight);
    }
}

package com.alnovel.android.smoothcam.anim;

import android.view.View;
import android.widget.TextView;

/**
 * Shows a short message in a TextView that already sits in the layout: it fades in, stays for a
 * moment and fades out again, and is then hidden.
 */
public class ToastAnim {
    private static final long FADE_DURATION = 300;
    private static final long SHOW_DURATION = 1500;

    /**
     * A new message replaces one that is still showing in the same view and restarts the timing.
     * A null view is ignored.
     */
    public static void toastAnimate(final TextView view, String msg) {
        if (view == null) {
            return;
        }
        view.animate().cancel();
        view.setText(msg);
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        // An end action runs only when its fade ends normally, so a cancelled message stops here.
        view.animate().alpha(1f).setDuration(FADE_DURATION).setStartDelay(0)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        view.animate().alpha(0f).setDuration(FADE_DURATION).setStartDelay(SHOW_DURATION)
                                .withEndAction(new Runnable() {
                                    @Override
                                    public void run() {
                                        view.setVisibility(View.INVISIBLE);
                                    }
                                });
                    }
                });
    }
}

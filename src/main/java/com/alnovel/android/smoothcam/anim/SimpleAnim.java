package com.alnovel.android.smoothcam.anim;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Small ready-made view animations.
 */
public class SimpleAnim {
    private static final long ALPHA_DURATION = 2000;

    /**
     * A fade-in from transparent to opaque over two seconds that keeps the final state, used for
     * the logo on the welcome screen. A new animation is returned on every call.
     */
    public static Animation getAlphaAnim(Context context) {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(ALPHA_DURATION);
        animation.setFillAfter(true);
        animation.setInterpolator(context, android.R.anim.decelerate_interpolator);
        return animation;
    }
}

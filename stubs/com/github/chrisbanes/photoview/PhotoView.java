// A small stand-in for PhotoView (com.github.chrisbanes.photoview) written for this project,
// only the members the project calls.
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with a zoom scale bounded by the minimum and maximum of three levels (minimum,
 * medium, maximum). The scale is applied to the whole view; the stand-in has no gestures, so the
 * medium level is only checked.
 */
public class PhotoView extends ImageView {
    private float minScale = 1.0f;
    private float maxScale = 3.0f;

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Throws IllegalArgumentException unless scale lies within the minimum and maximum levels.
     */
    public void setScale(float scale) {
        if (scale < minScale || scale > maxScale) {
            throw new IllegalArgumentException("Scale must be within the range of minScale and maxScale");
        }
        setScaleX(scale);
        setScaleY(scale);
    }

    /**
     * The levels must rise strictly: minimum &lt; medium &lt; maximum.
     */
    public void setScaleLevels(float minimumScale, float mediumScale, float maximumScale) {
        if (minimumScale >= mediumScale || mediumScale >= maximumScale) {
            throw new IllegalArgumentException("Scale levels must rise: minimum < medium < maximum");
        }
        this.minScale = minimumScale;
        this.maxScale = maximumScale;
    }
}

/*
 * Holds a photo's four rectangles, centre point, scale, alpha and scale type. The constructor
 * copies the rectangles and point into its own RectF and PointF instances with set, so later
 * changes to the arguments do not alter it.
 */
package com.alnovel.android.smoothcam.view;

import android.graphics.PointF;
import android.graphics.RectF;
import android.widget.ImageView;

public class PhotoInfo {
    ImageView.ScaleType scaleType;
    PointF center = new PointF();
    RectF firstRect = new RectF();
    RectF secondRect = new RectF();
    RectF thirdRect = new RectF();
    RectF fourthRect = new RectF();
    float alpha;
    float scale;

    public PhotoInfo(RectF rect1, RectF rect2, RectF rect3, RectF rect4, PointF center, float min_scale,
                     float alpha, ImageView.ScaleType scaleType) {
        firstRect.set(rect1);
        secondRect.set(rect2);
        thirdRect.set(rect3);
        // The scale field starts at the given minimum scale.
        scale = min_scale;
        this.scaleType = scaleType;
        this.alpha = alpha;
        fourthRect.set(rect4);
        this.center.set(center);
    }
}

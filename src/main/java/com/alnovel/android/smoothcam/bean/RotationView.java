/*
 * Pairs a View with integer x and y move offsets, a rotation value and an animate flag, which
 * callers read back to position or rotate that view. Three constructors set the view alone, the
 * view with a rotation, or the view with both offsets and a rotation. Fields that a constructor
 * does not set stay at zero. The animate flag is false after every constructor until setAnimate is
 * called.
 */
package com.alnovel.android.smoothcam.bean;

import android.view.View;

public class RotationView {
    private View view;
    private int xMove;
    private int yMove;
    private int rotation;
    private boolean isAnimate;

    public RotationView(View view) {
        this.view = view;
    }

    public RotationView(View view, int rotation) {
        this.view = view;
        this.rotation = rotation;
        isAnimate = isAnimate;

    }

    public RotationView(View view, int xMove, int yMove, int rotation) {
        this.view = view;
        this.xMove = xMove;
        this.yMove = yMove;
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public View getView() {
        return view;
    }

    /**
     * The accessor names keep the lower-case x and y from the field names (getxMove, setxMove), so
     * code calling them must use that exact spelling.
     */
    public int getxMove() {
        return xMove;
    }

    public int getyMove() {
        return yMove;
    }

    public boolean isAnimate() {
        return isAnimate;
    }

    public void setAnimate(boolean animate) {
        isAnimate = animate;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setxMove(int xMove) {
        this.xMove = xMove;
    }

    public void setyMove(int yMove) {
        this.yMove = yMove;
    }
}

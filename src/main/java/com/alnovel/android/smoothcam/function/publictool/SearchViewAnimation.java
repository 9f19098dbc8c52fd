/*
 * A View subclass whose three constructors hand their arguments straight to View. It adds four int
 * state constants and two public methods whose bodies do nothing, so calling start_search_sucess
 * or onPause leaves the view unchanged.
 */
package com.alnovel.android.smoothcam.function.publictool;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

public class SearchViewAnimation extends View {
    public SearchViewAnimation(Context context) {
        super(context);
    }

    public SearchViewAnimation(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchViewAnimation(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final static int ANIMATION_RIGHT = 0;
    public final static int ANIMATION_WRONG = 1;
    public final static int ANIMATION_CONNECT = 2;
    public final static int ANIMATION_SEARCH = 3;

    public void start_search_sucess(int state){};
    public void onPause(){};
}

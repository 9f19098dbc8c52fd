/*
 * Draws a white composition overlay picked by `shape`. Values below 3 draw a border with
 * rule-of-thirds lines, value 1 also adds both diagonals, and 3 or more draw a centred icon bitmap
 * instead. All coordinates are computed once in the constructor from the screen size, so they do
 * not follow later size changes. setShape stores the choice and triggers a redraw.
 */
package com.alnovel.android.smoothcam.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.alnovel.android.smoothcam.R;

import utils.sys.ScreenUtil;

public class GriddingView extends View {

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Line endpoints as x0,y0,x1,y1 groups for drawLines: four border edges plus two horizontal
     * and two vertical third lines.
     */
    private float[] pts;
    private float[] pts1;
    private int shape;//隐藏：0，米字：1，井字：2，中心：3，4，5
    private Bitmap center_icon ;
    private int screenWidth ;
    private int screenHeight;
    private int left;
    private int top;
    private boolean isFullScreen;
    /**
     * Vertical inset that confines the grid to a 16:9 band centred on the screen.
     */
    private int missdistance;

    public GriddingView(Activity context) {
        this(context, null);
    }

    public GriddingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        pts1 = new float[]{0, 0, screenWidth, screenHeight,
                screenWidth, 0, 0, screenHeight}; // 两条对角线的起终点坐标
        center_icon = BitmapFactory.decodeResource(getResources(), R.drawable.grid_center_icon);
        screenWidth = ScreenUtil.getScreenWidth();
        screenHeight = ScreenUtil.getScreenHeight();
        // The navigation bar height is added only when a bar exists and the reported height is not
        // a multiple of 10.
        if (ScreenUtil.navigationBarExist2(context)) {
            int navBarHeight = ScreenUtil.getNavBarHeight(context);
            if (screenHeight % 10 != 0) {
                screenHeight += navBarHeight;
            }
            Log.i("screenInfo", screenWidth + "  " + screenHeight + "  " + isFullScreen + " " + navBarHeight);
        }


        int mul = screenHeight / screenWidth;
        isFullScreen = mul != 16f / 9f;
        // Uses integer math. Example: 1080 wide and 2340 high gives 1920 and an inset of 210.
        missdistance = (isFullScreen ? (screenHeight - screenWidth * 16 / 9) / 2 : 0);

        // Example with height 2340 and inset 210: the band is 1920 tall, so the horizontal thirds
        // fall at y 850 and 1490.
        pts = new float[]{0, missdistance + 0, screenWidth, missdistance + 0, screenWidth, missdistance + 0,
                screenWidth, screenHeight - missdistance, screenWidth, screenHeight - missdistance, 0, screenHeight - missdistance,
                0, screenHeight - missdistance, 0, missdistance + 0, 0, missdistance + (screenHeight - missdistance * 2) / 3,
                screenWidth, missdistance + (screenHeight - missdistance * 2) / 3, 0, missdistance + (screenHeight - missdistance * 2) * 2 / 3,
                screenWidth, missdistance + (screenHeight - missdistance * 2) * 2 / 3, screenWidth / 3, missdistance,
                screenWidth / 3, screenHeight - missdistance, screenWidth * 2 / 3, missdistance,
                screenWidth * 2 / 3, screenHeight - missdistance, // 边框与四条九宫格线的起终点坐标
        };
        // The diagonals run corner to corner inside the inset band.
        pts1 = new float[]{0, missdistance + 0, screenWidth, screenHeight - missdistance,
                screenWidth, missdistance + 0, 0, screenHeight - missdistance};
        left = (screenWidth - center_icon.getWidth())/2;
        // The icon is centred on the whole screen height, with no inset applied.
        top = (screenHeight - center_icon.getHeight()) / 2;
    }

    public int getShape() {
        return shape;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Colour and width are reset on every draw, and the same paint is reused for the bitmap.
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1);
        if (shape == 1) {
            canvas.drawLines(pts1, paint);
        }
       if (shape < 3) {
            canvas.drawLines(pts, paint);
        }  else {
            canvas.drawBitmap(center_icon, left, top, paint);
        }
    }

    public void setShape(int shape) {
        // invalidate schedules onDraw so the new shape appears.
        this.shape = shape;
        invalidate();
    }
}

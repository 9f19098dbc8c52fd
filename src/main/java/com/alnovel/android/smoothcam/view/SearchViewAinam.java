/*
 * Draws one of four status animations scaled to the view's height. Type 0 is an arc that sweeps
 * closed and is followed by a growing three-point polyline. Type 1 is the same arc followed by a
 * growing cross, and type 2 is a scaled bitmap. Type 3, the default, is a row of four translucent
 * dots with one opaque dot stepping along them. onMeasure derives every coordinate from the
 * measured size, onDraw paints the current type and advances the shared angle, persent and
 * position counters, and start_search_sucess switches type and resets them. Types 0 and 1 drive
 * themselves by calling invalidate from onDraw, while type 3 is paced through animHandler
 * messages.
 */
package com.alnovel.android.smoothcam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.function.publictool.SearchViewAnimation;

import java.util.Timer;

public class SearchViewAinam extends SearchViewAnimation {
    static String logTag = "SearchView";
    private int width, height;
    private Paint paint_white, paint_white_lucency, paint_white_fill;
    private RectF oval;
    private int search_radius, search_width;
    /**
     * Stroke width and text size for paint_white, set to 5% of the height.
     */
    private float strokewidth;

    private Bitmap bitmap;
    private Rect bitmaprect;
    private RectF bitmaprectf;
    private int animi_type = 3;//0:连接  1:断开  2:成功  3:搜索
    private Timer timer;
    /**
     * angle is the arc sweep in degrees (0 to 360 in steps of 10). persent is line progress in
     * percent (0 to 100 in steps of 4). Both are shared by types 0 and 1.
     */
    private int angle = 0;
    private float persent = 0.0f;
    /**
     * Centre of the view, and the arc's diameter measured inside the stroke.
     */
    private float originalx, originaly, originalw;
    private point arcStart = new point(), arcMid = new point(), arcEnd = new point();
    /**
     * wingPointX holds the cross's left and right x in coordX and coordY, and wingPointY holds its
     * top and bottom y.
     */
    private point wingPointX = new point(), wingPointY = new point();
    /**
     * Index 0 to 3 of the dot drawn opaque in the searching animation.
     */
    private int position = 0;

    /*
    * 搜索动画时定时触发重绘。
    * */
    @SuppressLint("HandlerLeak")
    Handler animHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                default:
                    break;
                case 0:
                    switch (animi_type) {
                        default:
                            break;
                        case 3:
                            // In the searching state, message 0 repaints and immediately posts
                            // another message 0. Removing first keeps at most one pending, and
                            // onDraw then swaps any pending message for one delayed 500 ms.
                            animHandler.removeMessages(0);
                            invalidate();
                            animHandler.sendEmptyMessage(0);
                            break;
                    }
                    break;
            }
        }
    };

    /*测量view,获取view应该绘制的大小，并储存在width,height。
    测量模式决定view的大小设置：
    MeasureSpec.EXACTLY 精确：长宽为match_parent或者具体数值
    MeasureSpec.AT_MOST 最大值，长宽为wrap_parent
    MeasureSpec.UNSPECIFIED
        父控件没限制这儿的尺寸	系统内部，通常是 listview 的item 的测量模式
    */
    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // Example: 400 x 200 px gives stroke 10, oval (105, 5, 295, 195), centre (200, 100) and
        // originalw 190. The arc, centred on its stroke line, therefore stays within the view's
        // height.
        strokewidth = (float) (height * 0.05);

        paint_white.setTextSize(strokewidth);
        paint_white.setStrokeWidth(strokewidth);

        oval = new RectF(width / 2 - height / 2 + strokewidth / 2, strokewidth / 2,
                width / 2 + height / 2 - strokewidth / 2, height - strokewidth / 2);
        originalx = width / 2;
        originaly = height / 2;
        originalw = height - strokewidth;
        // The polyline runs from arcStart down to arcMid, then up to arcEnd. x offsets scale with
        // originalw and y offsets with originaly. With the example above: start (128.75, 93.75),
        // mid (176.25, 143.75), end (271.25, 56.25).
        arcStart.coordX = originalx - originalw / 4 - originalw / 8;
        arcStart.coordY = originaly - originaly / 16;
        arcMid.coordX = originalx - originalw / 8;
        arcMid.coordY = originaly + originaly / 4 + originaly / 8 + originaly / 16;
        arcEnd.coordX = originalx + originalw / 4 + originalw / 8;
        arcEnd.coordY = originaly - originaly / 4 - originaly / 8 - originaly / 16;

        wingPointX.coordX = originalx - originalw / 4;
        wingPointX.coordY = originalx + originalw / 4;
        wingPointY.coordX = originaly - originalw / 4;
        wingPointY.coordY = originaly + originalw / 4;
        // With width 400, search_width is 50 and search_radius 12 (integer division).
        search_width = width / 8;
        search_radius = search_width / 4;
        // bitmap must already be decoded, which the constructor does. The target spans the middle
        // half of the height, and the width minus half the bitmap's width on each side.
        bitmaprectf = new RectF(bitmap.getWidth() / 2, height / 4, width - bitmap.getWidth() / 2, height / 4 * 3);
        Log.i(logTag, "onMeasure: " + width + ":" + height);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void drawcircle(Canvas canvas) {
        float centerx;
        switch (position) {
            default:
                break;
            case 0:
                // These centres match the four translucent dots in onDraw. With width 400 they sit
                // at x = 107, 169, 231 and 293.
                centerx = originalx - search_width / 2 - search_width - search_radius - search_radius / 2;
                canvas.drawCircle(centerx, originaly, search_radius, paint_white_fill);
                break;
            case 1:
                centerx = originalx - search_width / 2 - search_radius / 2;
                canvas.drawCircle(centerx, originaly, search_radius, paint_white_fill);
                break;
            case 2:
                centerx = originalx + search_width / 2 + search_radius / 2;
                canvas.drawCircle(centerx, originaly, search_radius, paint_white_fill);
                break;
            case 3:
                centerx = originalx + search_width / 2 + search_width + search_radius + search_radius / 2;
                canvas.drawCircle(centerx, originaly, search_radius, paint_white_fill);
                break;
        }
    }

    /*采用canvas对象进行绘图操作。*/
    @Override
    protected void onDraw(Canvas canvas) {
        float sweepangle;
        float toppointx, toppointy, lowpointx, lowpointy;
        switch (animi_type) {
            case 0:
                // As persent grows, toppoint moves from arcStart to arcMid and lowpoint from
                // arcMid to arcEnd. At 50 each is halfway.
                toppointx = arcStart.coordX + (arcMid.coordX - arcStart.coordX) * persent / 100;
                toppointy = arcStart.coordY + (arcMid.coordY - arcStart.coordY) * persent / 100;
                lowpointx = arcMid.coordX + (arcEnd.coordX - arcMid.coordX) * persent / 100;
                lowpointy = arcMid.coordY + (arcEnd.coordY - arcMid.coordY) * persent / 100;
                sweepangle = angle;
                canvas.drawArc(oval, 0, sweepangle, false, paint_white);

                canvas.drawLine(arcStart.coordX, arcStart.coordY, toppointx, toppointy, paint_white);
                canvas.drawLine(arcMid.coordX, arcMid.coordY, lowpointx, lowpointy, paint_white);

                // The arc first sweeps in 36 frames of 10°, then the lines grow in 25 frames of
                // 4%. 25 × 4 is exactly 100, so the equality test ends the run. That frame draws
                // the complete figure, skips invalidate and leaves both counters at 0.
                if (angle != 360) {
                    angle += 10;
                } else {
                    if (persent == 100) {
                        angle = 0;
                        persent = 0;
                        return;
                    } else {
                        persent += 4;
                    }
                }
                invalidate();
                break;
            case 1:
                // toppoint moves from top-left toward bottom-right and lowpoint from bottom-left
                // toward top-right. The two drawn segments grow into a cross.
                toppointx = wingPointX.coordX + (wingPointX.coordY - wingPointX.coordX) * persent / 100;
                toppointy = wingPointY.coordX + (wingPointY.coordY - wingPointY.coordX) * persent / 100;
                lowpointx = wingPointX.coordX + (wingPointX.coordY - wingPointX.coordX) * persent / 100;
                lowpointy = wingPointY.coordY + (wingPointY.coordX - wingPointY.coordY) * persent / 100;
                sweepangle = angle;
                canvas.drawArc(oval, 0, sweepangle, false, paint_white);

                canvas.drawLine(wingPointX.coordX, wingPointY.coordX, toppointx, toppointy, paint_white);
                canvas.drawLine(lowpointx, lowpointy, wingPointX.coordX, wingPointY.coordY, paint_white);

                if (angle != 360) {
                    angle += 10;
                } else {
                    if (persent == 100) {
                        angle = 0;
                        persent = 0;
                        return;
                    } else {
                        persent += 4;
                    }
                }
                invalidate();
                break;
            case 2:
                // Scales the whole bitmap into bitmaprectf, computed in onMeasure.
                canvas.drawBitmap(bitmap, bitmaprect, bitmaprectf, paint_white);
                break;
            case 3:

                // Four translucent dots; drawcircle then paints an opaque dot over the one at
                // position.
                canvas.drawCircle(originalx - search_width / 2 - search_width - search_radius - search_radius / 2,
                        originaly, search_radius, paint_white_lucency);
                canvas.drawCircle(originalx - search_width / 2 - search_radius / 2,
                        originaly, search_radius, paint_white_lucency);
                canvas.drawCircle(originalx + search_width / 2 + search_radius / 2,
                        originaly, search_radius, paint_white_lucency);
                canvas.drawCircle(originalx + search_width / 2 + search_width + search_radius + search_radius / 2,
                        originaly, search_radius, paint_white_lucency);//画小球

                drawcircle(canvas);
                // Swaps any pending message for one delayed 500 ms. The highlight advances once
                // per draw and wraps after the fourth dot.
                animHandler.removeMessages(0);
                animHandler.sendEmptyMessageDelayed(0, 500);
                position++;
                if (position == 4)
                    position = 0;
                break;
        }
    }

    @Override
    public void start_search_sucess(int animi_type) {
        // Resetting the counters makes types 0 and 1 start from an empty arc. For type 3 this
        // invalidate starts the dot cycle.
        this.animi_type = animi_type;
        persent = 0.0f;
        angle = 0;
        invalidate();
    }

    @Override
    public void onPause() {
        // Stops the searching messages and puts both counters at their end values. The next draw
        // of type 0 or 1 then paints the finished figure and stops.
        animHandler.removeMessages(0);
        persent = 100;
        angle = 360;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        timer.cancel();
    }


    /*构造函数必须要完成带有两个参数的父类构造函数的方法。*/
    public SearchViewAinam(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // Holds the screen density, which is only logged.
        float height = context.getResources().getDisplayMetrics().density;
        Log.i(logTag, "SearchViewAinam: " + height);

        // Decoded here because onMeasure reads its size. The paints below must also exist before
        // the first onMeasure.
        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_yilianjie);

        bitmaprect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // Paint：画笔，可以看成画图时用的笔
        paint_white = new Paint();
        paint_white.setAntiAlias(true);
        paint_white.setColor(Color.WHITE);
        paint_white.setStyle(Paint.Style.STROKE);//内容为空，线条
        paint_white_lucency = new Paint();
        paint_white_lucency.setAntiAlias(true);
        paint_white_lucency.setColor(Color.WHITE);
        paint_white_lucency.setStyle(Paint.Style.FILL);
        paint_white_lucency.setAlpha(100);
        paint_white_fill = new Paint();
        paint_white_fill.setAntiAlias(true);
        paint_white_fill.setColor(Color.WHITE);
        paint_white_fill.setStyle(Paint.Style.FILL);
        timer = new Timer();
    }


    /**
     * Plain pair of floats used both as points and as two x or two y bounds.
     */
    private class point {
        float coordX, coordY;
    }
}

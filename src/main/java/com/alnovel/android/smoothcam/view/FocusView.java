/*
 * Draws a tap-to-focus frame bitmap with an exposure icon beside it, plus two yellow guide lines
 * along the track the icon slides on. updatePos places the frame at a tap point and puts the icon
 * at the stored offset `saved`. updateExpo turns a drag into a clamped offset `differ` and calls
 * updateAngle, which moves the icon and, while the view is visible, sends the exposure shift to
 * CameraEngine and posts a BeautyEvent. saveExpo and resetExpo set the starting offset for the
 * next drag. Every y position gets `missdistance` added to it when the screen is not 16:9.
 */
package com.alnovel.android.smoothcam.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.View;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.event.BeautyEvent;
import com.alnovel.android.smoothcam.util.RxTimerUtil;
import com.seu.magicfilter.camera.CameraEngine;

import org.greenrobot.eventbus.EventBus;

import utils.sys.DensityUtil;
import utils.sys.ScreenUtil;

public class FocusView extends View {

    /**
     * Pixel gap between the focus frame and the exposure icon.
     */
    private int gap = 8;
    private float screenWidth;
    private float screenHeight;

    private int saved;
    private int topFocus;
    private int leftExpo;
    private int leftFocus;
    private int topCenterFocus;
    private int topCenterExpo;
    private int topExpo;
    /**
     * Vertical shift added to every y position. It is half of the screen height left over beyond a
     * 16:9 area at full width, or 0 when the ratio is exactly 16:9.
     */
    private int missdistance;
    private Paint mPaint;
    private int beauty;
    private int differ;
    private int length;
    private int widthExpo;
    private int widthFocus;
    /**
     * Last tap point from updatePos. updateAngle reuses it, so updatePos must run before drags
     * have a meaningful anchor.
     */
    private float mTapPosX;
    private float mTapPosY;
    private Bitmap focus_view;
    private Bitmap expo_view;
    private Context cx;

    public FocusView(Activity context) {
        super(context);
        // The bitmaps are decoded before initDrawTools runs, because the layout math there reads
        // their sizes.
        focus_view = BitmapFactory.decodeResource(getResources(), R.drawable.icon_duijiaokuang);
        expo_view = BitmapFactory.decodeResource(getResources(), R.drawable.icon_baoguang);
        // The average width of the two bitmaps is both the clamp bound for `differ` and the
        // divisor that scales `differ` into exposure steps.
        length = (focus_view.getWidth() + expo_view.getWidth()) / 2;
        widthExpo = expo_view.getWidth();
        widthFocus = focus_view.getWidth();
        cx = context;
        initDrawTools(context);
        // The view starts hidden, and updateAngle only applies exposure while it is VISIBLE.
        setVisibility(INVISIBLE);
    }

    /**
     * 初始化
     */

    private void initDrawTools(Activity context) {
        try {
            screenWidth = ScreenUtil.getScreenWidth();
            screenHeight = ScreenUtil.getScreenHeight();
            // The navigation bar height is added only when a bar exists and the reported height is
            // not a multiple of 10.
            if (ScreenUtil.navigationBarExist2(context)) {
                int navBarHeight = ScreenUtil.getNavBarHeight(context);
                if (screenHeight % 10 != 0) {
                    screenHeight += navBarHeight;
                }
                Log.i("screenInfo", screenWidth + "  " + screenHeight + "  " + isFullScreen + " " + navBarHeight);
            }

            float mul = screenHeight / screenWidth;
            isFullScreen = mul != 16f / 9f;
            // Example: on a 1080x2340 screen, 1080*16/9 = 1920, so the shift is (2340-1920)/2 =
            // 210.
            missdistance = (isFullScreen ? (int) ((screenHeight - screenWidth * 16f / 9f) / 2) : 0);
            topCenterFocus = (int) (screenHeight - focus_view.getHeight()) / 2;
            topCenterExpo = (int) (screenHeight - expo_view.getHeight()) / 2;
            leftFocus = (int) (screenWidth - focus_view.getWidth()) / 2;
            // At first the icon's left edge sits on the frame's right edge, with both centred on
            // the screen.
            leftExpo = (int) (screenWidth + focus_view.getWidth()) / 2;
            topFocus = topCenterFocus + missdistance;
            topExpo = topCenterExpo + missdistance;
            mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            mPaint.setColor(Color.parseColor("#ffff00"));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(DensityUtil.dp2px(cx, 1.9f));
        } catch (Exception e) {
        }
    }

    private boolean isFullScreen;

    private boolean hideLines;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawBitmap(focus_view, leftFocus, topFocus, mPaint);
        canvas.drawBitmap(expo_view, leftExpo, topExpo, mPaint);
        // The guide lines are drawn only while hideLines is false; the bitmaps are always drawn.
        if (!hideLines) {
            canvas.drawLine(topLineXStart, topLineYStart, topLineXEnd, topLineYEnd, mPaint);
            canvas.drawLine(bottomLineXStart, bottomLineYStart, bottomLineXEnd, bottomLineYEnd, mPaint);
        }
    }

    //曝光值重置
    public void resetExpo() {
        saved = 0;
    }
    public void saveExpo() {
        // The current offset becomes the start point for the next updateExpo and for updatePos.
        saved = differ;
    }

    //多长时间后自动隐藏该对焦曝光框
    public void setAlpha() {
        // Dims the view to 40% opacity and starts a 4800 ms RxTimerUtil timer with code 1.
        setAlpha(0.4f);
        hideLines = false;
        invalidate();
        RxTimerUtil.timer(4800L, 1);
    }

    //更新延长线
    public void updateAngle(boolean toRight) {
        setAlpha(1.0f);
        hideLines = false;
        expoNumbers = CameraEngine.getExpoNumbers();
        leftFocus = (int) (mTapPosX - focus_view.getWidth() / 2);
        topFocus = (int) (mTapPosY - focus_view.getHeight() / 2) + missdistance;
        // Right mode: the icon sits gap px right of the frame and moves vertically by `differ`. A
        // vertical line at the icon's centre x runs from widthExpo/2 above the frame down to 2 px
        // above the icon, and from 2 px below the icon to widthExpo/2 below the frame. The
        // ternaries clamp each segment so it cannot extend past those outer ends.
        if (toRight) {
            leftExpo = (int) (mTapPosX + focus_view.getWidth() / 2) + gap;
            topExpo = (int) (mTapPosY - expo_view.getHeight() / 2) + differ + missdistance;
            topLineXStart = topLineXEnd = bottomLineXEnd = bottomLineXStart = leftExpo + widthExpo / 2;
            topLineYStart = topFocus - widthExpo / 2;
            topLineYEnd = topExpo - 2 < topFocus - widthExpo / 2 ? topFocus - widthExpo / 2 : topExpo - 2;
            bottomLineYStart = topExpo + widthExpo + 2 > topFocus + widthFocus + widthExpo / 2 ? topFocus + widthFocus + widthExpo / 2 : topExpo + widthExpo + 2;
            bottomLineYEnd = topFocus + widthFocus + widthExpo / 2;
        } else {
            leftExpo = (int) (mTapPosX - expo_view.getWidth() / 2) - differ;
            topExpo = (int) (mTapPosY + focus_view.getHeight() / 2) + gap+missdistance;
            bottomLineYEnd = topLineYEnd = topLineYStart =bottomLineYStart= topExpo + widthExpo / 2;
            topLineXStart = leftFocus + widthFocus + widthExpo / 2;
            topLineXEnd = leftExpo + widthExpo + 2 > leftFocus + widthFocus + widthExpo / 2 ? leftFocus + widthFocus + widthExpo / 2 : leftExpo + widthExpo + 2;
            bottomLineXStart = leftExpo - 2 < leftFocus - widthExpo / 2 ? leftFocus - widthExpo / 2 : leftExpo - 2;
            bottomLineXEnd = leftFocus - widthExpo / 2;
        }

        // A full-range offset maps to ∓expoNumbers. Example: differ 30, expoNumbers 12, length 60
        // gives -30*12/60 = -6, so moving the icon down lowers exposure.
        int offsetExpo = (-differ * expoNumbers) / length;
        // Six units per beauty level are added on top of the exposure steps before both go to
        // CameraEngine.
        int offsetBeauty = 6 * beauty;
        if (getVisibility() == View.VISIBLE) {
            CameraEngine.handleExpo(offsetBeauty + offsetExpo);
            EventBus.getDefault().post(new BeautyEvent(3,offsetExpo));
            // postInvalidate lets this path redraw even when it is called off the UI thread.
            postInvalidate();
        }
    }

    //更新曝光
    public void updateExpo(int offsetY, boolean toRight, int beauty) {
        if (toRight) {
            // The drag distance is divided by 10 with truncation. Left mode negates it.
            int differV = offsetY / 10;
            // Clamps saved+differV into [-length, length]. Example: saved 20, offsetY 150 gives
            // 35. With offsetY 500 the sum is 70, which clamps to 60 when length is 60.
            differ = saved + differV <= length ? (saved + differV < -length ? -length : saved + differV) : length;
        } else {
            int differV = -offsetY / 10;
            differ = saved + differV <= length ? (saved + differV < -length ? -length : saved + differV) : length;
        }
        this.beauty = beauty;
        updateAngle(toRight);
    }

    private int topLineXStart, topLineYStart, topLineXEnd, topLineYEnd;
    private int bottomLineXStart, bottomLineYStart, bottomLineXEnd, bottomLineYEnd;
    private int expoNumbers;

    //更新位置信息
    public void updatePos(float mTapPosX, float mTapPosY, boolean toRight) {
        setAlpha(1.0f);
        hideLines = false;
        this.mTapPosX = mTapPosX;
        this.mTapPosY = mTapPosY;
        leftFocus = (int) (this.mTapPosX - focus_view.getWidth() / 2);
        topFocus = (int) (this.mTapPosY - focus_view.getHeight() / 2) + missdistance;
        Log.i("screenInfo", this.mTapPosY + "  " + focus_view.getHeight() + "  " + missdistance);
        if (toRight) {
            leftExpo = (int) (this.mTapPosX + focus_view.getWidth() / 2) + gap;
            topExpo = (int) (this.mTapPosY - expo_view.getHeight() / 2) + saved + missdistance;
            topLineXStart = topLineXEnd = bottomLineXEnd = bottomLineXStart = leftExpo + widthExpo / 2;
            topLineYStart = topFocus - widthExpo / 2;
            bottomLineYStart = topExpo + widthExpo + 2 > topFocus + widthFocus + widthExpo / 2 ? topFocus + widthFocus + widthExpo / 2 : topExpo + widthExpo + 2;
            topLineYEnd = topExpo - 2 < topFocus - widthExpo / 2 ? topFocus - widthExpo / 2 : topExpo - 2;
            bottomLineYEnd = topFocus + widthFocus + widthExpo / 2;
        } else {
            leftExpo = (int) (this.mTapPosX - expo_view.getWidth() / 2) - saved;
            topExpo = (int) (this.mTapPosY + focus_view.getHeight() / 2) + gap + missdistance;
            bottomLineYEnd = topLineYEnd = topLineYStart = bottomLineYStart = topExpo + widthExpo / 2;
            topLineXStart = leftFocus + widthFocus + widthExpo / 2;
            topLineXEnd = leftExpo + widthExpo + 2 > leftFocus + widthFocus + widthExpo / 2 ? leftFocus + widthFocus + widthExpo / 2 : leftExpo + widthExpo + 2;
            bottomLineXStart = leftExpo - 2 < leftFocus - widthExpo / 2 ? leftFocus - widthExpo / 2 : leftExpo - 2;
            bottomLineXEnd = leftFocus - widthExpo / 2;
        }
        invalidate();
    }

}

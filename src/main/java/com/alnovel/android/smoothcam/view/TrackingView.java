/*
 * Draws detection results over the camera preview: either one tracked-object box with corner
 * brackets, or a list of face rectangles. Callers pass boxes in preview-frame pixels through
 * setDrawPosition or setDrawPosition2. These map each box to screen pixels, store it in shared
 * fields and flags, and call postInvalidate so that onDraw later paints from that state. Preview y
 * becomes screen x and preview x becomes screen y, both scaled by screen width over preview
 * height, and the vertical result is shifted by missdistance. The orientation field and
 * CameraEngine.cameraID choose which mirroring applies.
 */
package com.alnovel.android.smoothcam.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.alnovel.objecttracking.ObjectTracking;
import com.seu.magicfilter.camera.CameraEngine;

import java.util.List;

import utils.sys.ScreenUtil;

public class TrackingView extends View {
    private List<Rect> rects;//识别框
    /**
     * Only 270 and 90 take special branches when the camera id is nonzero; any other value uses
     * the default mapping. Changing it through setOrientation does not trigger a redraw by itself.
     */
    private int orientation=270;
    private float screenWidth = ScreenUtil.getScreenWidth();
    private float screenHeight = ScreenUtil.getScreenHeight();
    /**
     * The field initializers supply the values used by the layout constructor; the Activity
     * constructor recomputes them after its navigation bar adjustment.
     */
    private boolean isFullScreen = screenHeight / screenWidth == (float) 16 / 9 ? false :true;
    /**
     * Vertical offset that centers a full-width 16:9 image on a taller screen. For example, on
     * 1080 by 2400: 1080*16/9 = 1920, and (2400-1920)/2 = 240. When the float ratio equals 16/9
     * exactly, the offset is 0.
     */
    private int missdistance = isFullScreen ? (int) ((screenHeight - screenWidth * 16 / 9) / 2):0;
    /**
     * When both flags are set, onDraw paints only the object box.
     */
    private boolean showFaces;
    private boolean showObject;

    /**
     * Box in preview coordinates after mirroring and before scaling; it keeps the values from the
     * last non-empty call.
     */
    int boxTop;
    int boxBottom;
    int boxLeft;
    int boxRight;
    /**
     * Final screen-pixel box read by onDraw.
     */
    int rectLeft;
    int rectRight;
    int rectTop;
    int rectBottom;

    Canvas drawCanvas;


    Paint facePaint;
    Paint faceStrokePaint;
    Paint objectFillPaint;
    Paint objectStrokePaint;

    public TrackingView(Activity context) {
        super(context);
        screenWidth = ScreenUtil.getScreenWidth();
        screenHeight = ScreenUtil.getScreenHeight();
        // When ScreenUtil reports a navigation bar, its height is added to screenHeight. The field
        // initializers ran before this, so the ratio and offset are recomputed from the larger
        // height.
        if(ScreenUtil.navigationBarExist2(context)) {
            int navigationBarHeight=ScreenUtil.getNavBarHeight(context);
            screenHeight+=navigationBarHeight;
            Log.i("screenInfo",screenWidth+"  "+screenHeight+"  "+isFullScreen+" "+navigationBarHeight);
        }
        isFullScreen = screenHeight / screenWidth == (float) 16 / 9 ? false :true;
        missdistance = isFullScreen ? (int) ((screenHeight - screenWidth * 16 / 9) / 2):0;

        initPaints();
    }

    private void initPaints() {
        objectFillPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        objectFillPaint.setColor(Color.parseColor("#2D3EA1FF"));
        objectFillPaint.setStyle(Paint.Style.FILL);

        facePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        facePaint.setColor(Color.parseColor("#4D0988B3"));
        facePaint.setStrokeWidth(2);
        facePaint.setStyle(Paint.Style.FILL);

        objectStrokePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        objectStrokePaint.setColor(Color.parseColor("#148BFB"));
        objectStrokePaint.setStrokeWidth(4);
        objectStrokePaint.setStyle(Paint.Style.STROKE);
        objectStrokePaint.setStrokeCap(Paint.Cap.ROUND);

        faceStrokePaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        faceStrokePaint.setColor(Color.parseColor("#00D641"));
        faceStrokePaint.setStrokeWidth(3);
        faceStrokePaint.setStyle(Paint.Style.STROKE);
    }

    /**
     * Used for layout inflation; it keeps the screen size from the field initializers, with no
     * navigation bar adjustment.
     */
    public TrackingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        isFullScreen = screenHeight / screenWidth == (float) 16 / 9 ? false :true;
        missdistance = isFullScreen ? (int) ((screenHeight - screenWidth * 16 / 9) / 2):0;
        initPaints();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        this.drawCanvas=canvas;
        // Fill first, then two strokes per corner, each one tenth of that side. For example, a box
        // 90 pixels wide gets 9-pixel horizontal ticks.
        if(showObject){
            canvas.drawRect(rectLeft, rectTop, rectRight, rectBottom, objectFillPaint);
            canvas.drawLine(rectLeft,rectTop+(rectBottom-rectTop)/10,rectLeft,rectTop,objectStrokePaint);
            canvas.drawLine(rectLeft,rectTop,rectLeft+(rectRight-rectLeft)/10,rectTop,objectStrokePaint);

            canvas.drawLine(rectRight,rectTop+(rectBottom-rectTop)/10,rectRight,rectTop,objectStrokePaint);
            canvas.drawLine(rectRight,rectTop,rectRight-(rectRight-rectLeft)/10,rectTop,objectStrokePaint);

            canvas.drawLine(rectLeft,rectBottom-(rectBottom-rectTop)/10,rectLeft,rectBottom,objectStrokePaint);
            canvas.drawLine(rectLeft,rectBottom,rectLeft+(rectRight-rectLeft)/10,rectBottom,objectStrokePaint);

            canvas.drawLine(rectRight,rectBottom-(rectBottom-rectTop)/10,rectRight,rectBottom,objectStrokePaint);
            canvas.drawLine(rectRight,rectBottom,rectRight-(rectRight-rectLeft)/10,rectBottom,objectStrokePaint);
        }
        else if (showFaces) {
            // rects is always set before showFaces becomes true, so it is non-null here.
            // Preview pixels to screen pixels, as in setDrawPosition.
            float xScale = screenWidth / (float) CameraEngine.getCameraInfo().previewHeight;
            for (Rect rect : rects) {
                float l,r,t,b;
                Paint p;
                // 摄像头翻转显示问题
                if (CameraEngine.cameraID != 0 && orientation == 270) {
                    l = CameraEngine.getCameraInfo().previewHeight - rect.bottom;
                    t = CameraEngine.getCameraInfo().previewWidth - rect.right;
                    r = CameraEngine.getCameraInfo().previewHeight - rect.top;
                    b = CameraEngine.getCameraInfo().previewWidth - rect.left;
                    p = faceStrokePaint;
                } else if (CameraEngine.cameraID != 0 && orientation == 90) {
                    l = rect.top;
                    r = rect.bottom;
                    t = rect.left;
                    b = rect.right;
                    p = faceStrokePaint;
                } else {
                    l = CameraEngine.getCameraInfo().previewHeight - rect.bottom;
                    r = CameraEngine.getCameraInfo().previewHeight - rect.top;
                    t = rect.left;
                    b = rect.right;
                    p = faceStrokePaint;
                }

                // Same scaling as the object box: both axes use xScale, and missdistance shifts
                // only the vertical edges.
                canvas.drawRect(l * xScale, t * xScale + missdistance, r * xScale, b * xScale + missdistance, p);
            }

        }
    }

    /**
     * An all-zero rect hides the box and returns early. Worked case for the default branch, with
     * preview height 720 and screen width 1080 (xScale 1.5), x=100, y=200, width=50, hight=60:
     * boxTop 460, boxBottom 520, boxLeft 100, boxRight 150. This gives screen left 690, right 780,
     * top 150+missdistance and bottom 225+missdistance.
     */
    public void setDrawPosition(ObjectTracking.TrackingRect rect,boolean isTracking) {

        if(rect.x == 0 && rect.y == 0 && rect.width == 0 && rect.hight == 0){
            showObject=false;
            postInvalidate();
            return;
        }

        // isTracking must be true for either mirrored branch; otherwise the default mapping flips
        // only along preview height.
        if(CameraEngine.cameraID != 0 && isTracking && orientation == 270){
            boxTop = CameraEngine.getCameraInfo().previewHeight - rect.y - rect.hight;
            boxBottom = CameraEngine.getCameraInfo().previewHeight - rect.y;
            boxLeft =   CameraEngine.getCameraInfo().previewWidth - rect.x - rect.width;
            boxRight =  CameraEngine.getCameraInfo().previewWidth - rect.x;
            Log.d("TrackingView", "top:" + boxLeft);
        }else if(CameraEngine.cameraID != 0 && isTracking && orientation == 90){
            boxTop = rect.y;

            boxBottom = rect.y + rect.hight;
            boxLeft = rect.x;
            boxRight = rect.x + rect.width;
        }else{
            boxTop = CameraEngine.getCameraInfo().previewHeight - rect.y - rect.hight;
            boxBottom = CameraEngine.getCameraInfo().previewHeight - rect.y;
            boxLeft = rect.x;
            boxRight = rect.x + rect.width;
        }
        // Preview height is scaled to screen width because preview rows run across the screen
        // after the axis swap; the int casts below truncate.
        float xScale = screenWidth / (float) CameraEngine.getCameraInfo().previewHeight;

        rectLeft=(int)(boxTop * xScale);
        rectRight = (int)(boxBottom  * xScale);
        rectTop = (int)(boxLeft * xScale) + missdistance;
        rectBottom = (int)(boxRight  * xScale) +missdistance;
        showObject=true;
        // Unlike invalidate, postInvalidate may be called off the UI thread; onDraw then reads the
        // fields set above.
        postInvalidate();

    }
    public void setDrawPosition(List<Rect> rectList)
    {
        // Only the first element is tested for all zeros. A null, empty or zero-first list hides
        // the faces and leaves the old rects reference in place.
        if (rectList == null || rectList.size() < 1
                || (rectList.get(0).top == 0 && rectList.get(0).bottom == 0 && rectList.get(0).left == 0 && rectList.get(0).right == 0)) {
            showFaces = false;
        }else {
            // The list is kept by reference and iterated in onDraw, so any later change the caller
            // makes to it shows on the next draw.
            this.rects = rectList;
            showFaces=true;
        }

        postInvalidate();
    }
    /**
     * Maps and stores the box by the same steps as setDrawPosition with a TrackingRect.
     */
    public void setDrawPosition2(ObjectTracking.TrackingRect rect,boolean isTracking)
    {

        if(rect.x == 0 && rect.y == 0 && rect.width == 0 && rect.hight == 0){
            showObject=false;
            postInvalidate();
            return;
        }

        if(CameraEngine.cameraID != 0 && isTracking && orientation == 270){
            boxTop = CameraEngine.getCameraInfo().previewHeight - rect.y - rect.hight;
            boxBottom = CameraEngine.getCameraInfo().previewHeight - rect.y;
            boxLeft =   CameraEngine.getCameraInfo().previewWidth - rect.x - rect.width;
            boxRight =  CameraEngine.getCameraInfo().previewWidth - rect.x;
            Log.d("TrackingView", "top:" + boxLeft);
        }else if(CameraEngine.cameraID != 0 && isTracking && orientation == 90){
            boxTop = rect.y;

            boxBottom = rect.y + rect.hight;
            boxLeft = rect.x;
            boxRight = rect.x + rect.width;
        }else{
            boxTop = CameraEngine.getCameraInfo().previewHeight - rect.y - rect.hight;
            boxBottom = CameraEngine.getCameraInfo().previewHeight - rect.y;
            boxLeft = rect.x;
            boxRight = rect.x + rect.width;
        }
        float xScale = screenWidth / (float) CameraEngine.getCameraInfo().previewHeight;

        rectLeft=(int)(boxTop * xScale);
        rectRight = (int)(boxBottom  * xScale);
        rectTop = (int)(boxLeft * xScale) + missdistance;
        rectBottom = (int)(boxRight  * xScale) +missdistance;
        showObject=true;
        postInvalidate();
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}

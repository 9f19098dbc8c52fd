/*
 * Draws an on-screen joystick on a SurfaceView from its own thread. Touch events on the UI thread
 * move the knob, clamped to the base circle, and set update_event. The thread started in
 * surfaceCreated polls that flag every 2 ms, redraws, and reports the knob's distance and angle
 * from the center to the listener. surfaceDestroyed clears flag and waits for the thread, so the
 * loop has ended before that method returns.
 */
package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public  class ViewJoystick extends SurfaceView implements SurfaceHolder.Callback,
        Runnable {

    private Canvas canvas;
    //SurfaceHolder
    private SurfaceHolder sfh;

    private Paint  paint;
    private Thread th;
    private volatile boolean flag;
    private volatile boolean update_event = false;


    /**
     * Defaults apply until surfaceCreated sets the base center and radius from the view width.
     */
    private int RockerCircleX = 100;
    private int RockerCircleY = 100;
    private int RockerCircleR = 50;
    /**
     * Knob center, written by touch handling on the UI thread and read by the render thread.
     */
    private volatile float SmallRockerCircleX = 100;
    private volatile float SmallRockerCircleY = 100;
    private float SmallRockerCircleR = 20;

    /**
     * Subclass and override onJoystickChanged: length is the distance in pixels from the center,
     * and angle is in radians from getRad. It is called on the render thread, not the UI thread.
     */
    public static class JoystickEvent {
        public void onJoystickChanged(float length,float angle) {}
    }

    JoystickEvent joystickListener = null;

    public void setJoystickEvent(JoystickEvent listener) {
        this.joystickListener = listener;
    }



    public ViewJoystick(Context context) {
        super(context);
        Log.v("Joystick", "MySurfaceView");
        this.setKeepScreenOn(true);
        sfh = this.getHolder();
        sfh.addCallback(this);
        paint = new Paint();
        paint.setAntiAlias(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public ViewJoystick(Context context, AttributeSet attrs) {
        super(context, attrs);
        Log.v("Joystick", "MySurfaceView");
        this.setKeepScreenOn(true);
        sfh = this.getHolder();
        sfh.addCallback(this);
        paint = new Paint();
        paint.setAntiAlias(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public ViewJoystick(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Log.v("Joystick", "MySurfaceView");
        this.setKeepScreenOn(true);
        sfh = this.getHolder();
        sfh.addCallback(this);
        paint = new Paint();
        paint.setAntiAlias(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    /**
     * Clears to white, then paints the base circle and the knob over it. The finally block posts
     * the canvas only when lockCanvas returned one.
     */
    public void draw() {
        try {
            canvas = sfh.lockCanvas();

            canvas.drawColor(Color.WHITE);
            paint.setColor(Color.parseColor("#607D8B"));
            canvas.drawCircle(RockerCircleX, RockerCircleY, RockerCircleR, paint);
            paint.setColor(Color.parseColor("#FFFFFF"));
            canvas.drawCircle(SmallRockerCircleX, SmallRockerCircleY, SmallRockerCircleR, paint);


        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            try {
                if (canvas != null)
                    sfh.unlockCanvasAndPost(canvas);
            } catch (Exception e2) {
            }

        }

    }

    /**
     * Angle in radians of the vector from point 1 to point 2, in screen coordinates where y grows
     * downward. acos of dx over the distance gives 0 to π, and the sign turns negative when point
     * 2 lies above point 1. Example: (100,100) to (100,50) gives dx 0, distance 50 and
     * acos(0)=π/2, negated to -π/2. Equal points give a zero distance and a NaN result.
     */
    public double getRad(float px1, float py1, float px2, float py2) {
        // 得到两点X的距离
        float mathstr1 = px2 - px1;
        // 得到两点Y的距离
        float mathstr2 = py1 - py2;
        // 算出斜边长
        float mathstr3 = (float) Math.sqrt(Math.pow(mathstr1, 2) + Math.pow(mathstr2, 2));
        // 得到这个角的余弦值（通过三角函数中的定理 ）
        float mathstr4 = mathstr1 / mathstr3;
        // 通过反余旋定理获取到期角度的弧度
        float rad = (float)Math.acos(mathstr4);
        if (py2 < py1) {
            rad = -rad;
        }
        return rad;
    }

    /**
     * Writes, rather than returns, the knob position at radius R and angle rad around the center.
     * With rad -π/2, R 100 and center (100,100), the knob lands at (100,0).
     */
    public void getXY(float centerX, float centerY, float R, double rad) {
        // 获取圆周运动的X坐标
        SmallRockerCircleX = (float) (R * Math.cos(rad)) + centerX;
        // 获取圆周运动的Y坐标
        SmallRockerCircleY = (float) (R * Math.sin(rad)) + centerY;

    }


    @Override
    public void surfaceChanged(SurfaceHolder arg0, int arg1, int arg2, int arg3) {
        Log.v("Joystick", "surfaceChanged");
    }

    //surface surfaceCreated
    public void surfaceCreated(SurfaceHolder holder) {
        //摇杆中点
        RockerCircleX = this.getWidth() / 2;
        // Y also uses the width; this is the center only because onMeasure makes the height match.
        RockerCircleY = this.getWidth() / 2;
        // 摇杆球可以活动的 最大范围圆 半径
        RockerCircleR = RockerCircleX < RockerCircleY ? RockerCircleX:RockerCircleY;
        SmallRockerCircleX = RockerCircleX;
        SmallRockerCircleY = RockerCircleY;
        SmallRockerCircleR=80;
        th = new Thread(this);
        flag = true;
        // Set before start so the first pass draws the joystick at rest; Thread.start also makes
        // the fields written above visible to the new thread.
        update_event = true;
        //start thread
        th.start();

    }

    //surface surfaceDestroyed
    public void surfaceDestroyed(SurfaceHolder holder) {
        flag = false;
        try {
            // Waits for the render loop to exit, so the thread no longer locks the canvas after
            // the surface is gone.
            th.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        Log.v("Joystick", "surfaceDestroyed");
    }


    // keeps the view square by measuring with the width spec twice
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public boolean onTouchEvent(MotionEvent event) {

        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            Log.i("xandy", String.valueOf((event.getX() + "  " + event.getY())));
            // Distance from the base center to the finger. At or beyond the radius, the knob goes
            // on the rim along the finger's direction; inside it, the knob follows the finger.
            double length = Math.sqrt(Math.pow(RockerCircleX - (int) event.getX(), 2) + Math.pow(RockerCircleY - (int) event.getY(), 2));
            if (length >= RockerCircleR) {
                double rad = getRad(RockerCircleX, RockerCircleY, event.getX(), event.getY());
                getXY(RockerCircleX, RockerCircleY, RockerCircleR, rad);
            } else {
                SmallRockerCircleX = (int) event.getX();
                SmallRockerCircleY = (int) event.getY();
            }

        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            SmallRockerCircleX = RockerCircleX;
            SmallRockerCircleY = RockerCircleY;
        }
        // Any action, including ones not handled above, requests a redraw and a listener call.
        update_event = true;
        return true;
    }


    @Override
    public void run() {

        while (flag) {
            if(update_event){
                // Cleared before drawing, so a touch that arrives during draw sets it again and is
                // handled on the next pass.
                update_event = false;
                draw();
                //offset
                if(joystickListener != null) {
                    float offest = (float)Math.sqrt((RockerCircleX - SmallRockerCircleX)* (RockerCircleX - SmallRockerCircleX) + (RockerCircleY - SmallRockerCircleY) * (RockerCircleY - SmallRockerCircleY));
                    float angle = (float)getRad(RockerCircleX, RockerCircleY, SmallRockerCircleX, SmallRockerCircleY);
                    // At the exact center getRad divides by a zero distance, so the angle is fixed
                    // at 0 for offsets under 0.1 pixels.
                    if(offest < 0.1) angle = 0;
                    joystickListener.onJoystickChanged(offest,angle);
                }
            }
            try {
                // The 2 ms sleep limits how long a touch waits before its redraw and report.
                Thread.sleep(2);
            } catch (Exception ex) {
            }


        }
    }
}

/*
 * Draws a touch joystick and reports the knob's offset from its base to a JoystickEvent callback.
 * The base is placed where the finger first lands. onTouch runs on the UI thread: it updates the
 * base and knob coordinates, picks a drawing mode and raises update_event. A background thread
 * polls that flag every 2 ms, copies the coordinates under the view's lock, turns them into an x/y
 * offset and calls the listener from that thread. The knob is held within RockerCircleR of the
 * base, so the reported offset never exceeds that radius.
 */
package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import utils.sys.DensityUtil;

public class RemoteJoystick extends View implements View.OnTouchListener,Runnable{
    /**
     * Knob position in view pixels. It follows the finger, is clamped to RockerCircleR from the
     * base, and goes back to 0 on release.
     */
    private float SmallRockerCircleX=0,SmallRockerCircleY=0;
    private Paint mPaint;
    volatile JoystickEvent joystickListener = null;
    private Context context;
    private volatile Thread thread;
    private volatile boolean flag;
    private int RockerCircleX=0,RockerCircleY=0,RockerCircleR=0;//摇杆圆心XY坐标、摇杆活动半径
    /**
     * mode selects what onDraw paints: 1 draws nothing, 2 draws a line from base to knob plus a
     * circle, and 3 draws only a circle. movex and movey hold the last offset sent to the
     * listener.
     */
    private int mode,movex,movey;
    /**
     * Set by onTouch and whenever the thread is (re)started, and cleared by run just before it
     * reports. True means one report is due.
     */
    private volatile boolean update_event=false;



    private void drawCircle(Canvas canvas, float x, float y, int circle) {
        switch (circle) {
            case 1:
                break;
            // The circle in cases 2 and 3 is centred at the x, y passed in, which onDraw sets to
            // the base centre, not the knob.
            case 2://移动时先画连线，再继续画圆
                canvas.drawLine(RockerCircleX, RockerCircleY, SmallRockerCircleX, SmallRockerCircleY, mPaint);
            case 3:
                canvas.drawCircle(x, y, DensityUtil.dp2px(context,20), mPaint);
                break;
        }
    }


    /**初始化绘图工具*/
    private void initDrawTools() {
        RockerCircleR= DensityUtil.dp2px(context,135);
        //设置画笔属性
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setColor(Color.parseColor("#66fafafa"));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(DensityUtil.dp2px(context,2));
    }

    public static class JoystickEvent {
        //摇杆位置变化回调
        public void onJoystickChanged(int movex,int movey) {}
    }



    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }
    public RemoteJoystick(Context context) {
        super(context);
        this.setKeepScreenOn(true);
        this.context=context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        // The polling thread starts in every constructor and loops while flag is true. flag is
        // cleared when the view is detached from its window.
        thread = new Thread(this);
        this.flag=true;
        update_event=true;
        thread.start();
        this.setOnTouchListener(this);

        initDrawTools();
    }
    public RemoteJoystick(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setKeepScreenOn(true);
        this.context=context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        thread = new Thread(this);
        this.flag=true;
        update_event=true;
        thread.start();
        this.setOnTouchListener(this);

        initDrawTools();
    }


    /**
     * acos of the horizontal leg over the distance gives 0 to π. The sign is flipped when the
     * second point lies above the first, giving -π to π in screen coordinates, where y grows
     * downward. Example: base (0,0) and point (10,-10) give cos = 10/14.14, rad = π/4, negated to
     * -π/4. If the points coincide the division is 0/0 and the result is NaN.
     */
    public double getRad(float px1, float py1, float px2, float py2) {
        //得到两点X的距离
        float x = px2 - px1;
        //得到两点Y的距离
        float y = py1 - py2;
        //算出斜边长
        float xie = (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
        //得到这个角度的余弦值（通过三角函数中的定理 ：邻边/斜边=角度余弦值）
        float cosAngle = x / xie;
        //通过反余弦定理获取到其角度的弧度
        float rad = (float) Math.acos(cosAngle);
        //注意：当触屏的位置Y坐标<摇杆的Y坐标我们要取反值
        if (py2 < py1) {
            rad = -rad;
        }
        return rad;
    }

    /**
     * Places the knob on the circle of radius R around (x, y). Under getRad's sign convention, a
     * negative rad yields a y above the centre.
     */
    public void getXY(float x, float y, float R, double rad) {
        //获取圆周运动的X坐标
        SmallRockerCircleX = x+(float) (R * Math.cos(rad));
        //获取圆周运动的Y坐标
        SmallRockerCircleY = y+(float) (R * Math.sin(rad));
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制摇杆
        drawCircle(canvas, RockerCircleX,RockerCircleY, mode);
    }
    // 触屏监听
    public synchronized boolean onTouch(View v, MotionEvent e) {
        // A new press moves the base under the finger, so the joystick starts there with zero
        // offset.
        if (e.getAction()==MotionEvent.ACTION_DOWN) {
            //得到摇杆的坐标
            SmallRockerCircleX = RockerCircleX= (int) e.getX();
            SmallRockerCircleY = RockerCircleY= (int) e.getY();
            //重绘屏幕
            mode=3;
            this.invalidate();
        }
        else if (e.getAction()==MotionEvent.ACTION_MOVE) {
            double tempRad = 0;
            /***
             * 摇杆的原理就是，数学几何中的
             * 三角函数，还有反三角函数的实际
             * 应用。
             */
            //得到两点之间的弧度
            if ( Math.sqrt(Math.pow((RockerCircleX - (int) e.getX()), 2) + Math.pow((RockerCircleY- (int) e.getY()), 2))>= RockerCircleR)//超出摇杆活动范围
            {
                tempRad = getRad(RockerCircleX, RockerCircleY,e.getX(), e.getY());
                //保证内部小圆运动的长度限制
                getXY(RockerCircleX, RockerCircleY, RockerCircleR, tempRad);
            }//如果小球中心点小于活动区域则随着用户触屏点移动即可
            else {
                SmallRockerCircleX = (int) (e.getX());
                SmallRockerCircleY = (int) (e.getY());
            }
            mode=2;
            this.invalidate();
        }
        else if (e.getAction()==MotionEvent.ACTION_UP){
            //离手后摇杆坐标复位
            SmallRockerCircleX=RockerCircleX=0;
            SmallRockerCircleY=RockerCircleY=0;
            mode=1;
            this.invalidate();

        }

        // Raised for every action, including unhandled ones. Several events between two polls
        // collapse into one report of the latest position.
        update_event=true;
        //返回true表示消耗该触摸事件
        return true;
    }

    @Override
    public void run() {
        // The identity check ends this loop once onAttachedToWindow has replaced thread with a new
        // one.
        while (flag && Thread.currentThread() == thread) {
            if(update_event){
                update_event=false;
                if(joystickListener!=null){
                    float cx,cy,sx,sy;
                    // onTouch is synchronized on this view, so the four coordinates are read as
                    // one consistent snapshot.
                    synchronized (this) {
                        cx=RockerCircleX; cy=RockerCircleY; sx=SmallRockerCircleX; sy=SmallRockerCircleY;
                    }
                    float radius=(float) Math.sqrt(Math.pow(cx - sx, 2)+ Math.pow(cy - sy, 2));
                    float angle=(float)getRad(cx, cy, sx,sy);
                    // Coincident points make getRad return NaN. Forcing angle 0 keeps cos and sin
                    // finite, so the offset becomes (0, 0).
                    if(radius<0.1){
                        angle=0.0f;
                    }
                    // cos and sin times the distance recover knob minus base, with y growing
                    // downward, truncated to int. Example: a knob 300 px left of the base gives
                    // angle π, so movex -300 and movey 0.
                    movex=(int)(Math.cos(angle)*radius);
                    movey=(int)(Math.sin(angle)*radius);
                    // The listener runs on this polling thread, not the UI thread.
                    joystickListener.onJoystickChanged(movex,movey);
                }
            }
            try {
                // The 2 ms sleep sets the polling rate. An interrupt is ignored and the loop keeps
                // going.
                Thread.sleep(2);
            } catch (Exception ex) {
            }
        }
    }

    //设置回调方法
    public void setJoystickEvent(JoystickEvent onJoystickListener) {
        this.joystickListener = onJoystickListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The thread started by the constructor is still running at first attach. A new one starts
        // only after a detach has cleared flag.
        if (!flag) {
            flag = true;
            update_event = true;
            thread = new Thread(this);
            thread.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing flag lets the polling loop end within one sleep interval.
        flag = false;
        super.onDetachedFromWindow();
    }
}

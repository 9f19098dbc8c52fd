/*
 * Shows a horizontally swipeable carousel of drawable images, with a row of page-indicator dots
 * and, on the last page, an outlined text button. Touch handling writes shared state (index,
 * currentoffset, origin, direction, touching, click), and onDraw reads it to paint the current
 * image shifted by the drag offset beside a neighbour. After release, onDraw moves the offset by
 * speed each frame and re-invalidates until reset snaps everything to offset zero. addPicture has
 * to run before the first measure, because onMeasure and every draw path read picList. Button taps
 * go to the Rollback registered with onclickback.
 */
package com.alnovel.android.smoothcam.function.welcome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.function.publictool.Style;

import java.util.ArrayList;
import java.util.List;

public class PuctureRoll extends View {
    private Paint paint;
    private int width;
    private int height;
    private List<Bitmap> picList;
    private Rect src;
    private Rect dst1;
    /**
     * Pixels the offset moves per settle frame; onMeasure replaces it with 60 or 150 depending on
     * width.
     */
    private int speed = 100;
    private Paint paintline;
    private List<cricle> clist;
    private String entretext = "立即体验";
    /**
     * Filled only by drawbutton, so isclick cannot match anything before the button has been
     * painted once.
     */
    private int btnleft, btntop, btnright, btnbottom;
    private boolean touching = false;
    private String TAG = "PuctureRoll";
    /**
     * Page at rest or being dragged; also picks which dot is highlighted.
     */
    private int index = 0;
    /**
     * Drag threshold in pixels, one seventh of the width, checked on ACTION_UP to decide whether
     * the page changes.
     */
    private int distance;
    /**
     * Set when a press starts inside the button on the last page; while set, moves are ignored and
     * the release counts as a tap.
     */
    private boolean click = false;
    private Paint buttonpaint;
    private int index2 = 0;
    /**
     * Horizontal shift of the current image in pixels; positive means it was dragged to the right.
     */
    private int currentoffset = 0;
    private int origin = 0;
    /**
     * When false, ACTION_MOVE refuses to drag right on the first page or left on the last, so the
     * carousel does not loop.
     */
    private boolean iscirculation = false;
    /**
     * Set on release to "left", "right" or "null" and used by onDraw to pick the settle animation.
     */
    private String direction = "left";//滑动方向
    private Rollback rback;
    private Context context;

    public PuctureRoll(Context context, AttributeSet attrs) {
        super(context, attrs);
        entretext = context.getString(R.string.enter_into);
        Log.i(TAG, "PuctureRoll: "+entretext);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.FILL);
        paintline = new Paint();
        paintline.setAntiAlias(true);
        paintline.setColor(Style.adv_circle_color);
        paintline.setStyle(Paint.Style.FILL);
        buttonpaint = new Paint();
        buttonpaint.setColor(Style.adv_circle_color);
        buttonpaint.setAntiAlias(true);
        buttonpaint.setStyle(Paint.Style.STROKE);
        this.context = context;
    }


    /**
     * Decodes each resource id into a bitmap and replaces the list; a null or empty list leaves
     * the previous pictures in place.
     */
    public void addPicture(List<Integer> list) {
        if (list!=null&&list.size()>0){
            picList = new ArrayList<Bitmap>();
            for (int i : list) {
                Bitmap b = BitmapFactory.decodeResource(context.getResources(), i);
                picList.add(b);
            }
            // The first bitmap's full bounds are the source rectangle for every image drawn.
            src = new Rect(0, 0, picList.get(0).getWidth(), picList.get(0).getHeight());
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // While the finger is down, the neighbour is drawn on the uncovered side: with width 1080
        // and offset 300, the current page spans 300..1380 and the previous one -780..300.
        if (touching) {
            if (currentoffset > 0) {
                index2 = changeIndex(index - 1);
                draw(picList.get(index), currentoffset, canvas);
                draw(picList.get(index2), currentoffset - width, canvas);
            } else {
                index2 = changeIndex(index + 1);
                draw(picList.get(index), currentoffset, canvas);
                draw(picList.get(index2), currentoffset + width, canvas);
            }
            drawcircle(canvas);
        } else {
            //自动恢复初始状态
            if (direction.equals("left")) {
                // ACTION_UP already moved index back one, so here the new page slides in from the
                // left while the old one (index2) slides out to the right.
                if (currentoffset == 0){
                    reset(canvas);
                    return;
                }
                // Stops once less than one step is left: width 1080, speed 150, offset 300 gives
                // frames 450, 600, 750, 900, 1050, then 30 < 150 and reset draws the page at 0.
                if (width-currentoffset<speed){
                    reset(canvas);
                    return;
                }

                index2 = changeIndex(index + 1);
                currentoffset += speed;
                draw(picList.get(index), currentoffset - width, canvas);
                draw(picList.get(index2), currentoffset, canvas);
            } else if (direction.equals("right")) {
                // Mirror of the left case: index was moved forward and the offset runs negative
                // toward -width.
                if (currentoffset == 0){
                    reset(canvas);
                    return;
                }
                if (width+currentoffset<speed){
                    reset(canvas);
                    return;
                }

                index2 = changeIndex(index - 1);
                currentoffset -= speed;

                draw(picList.get(index), width + currentoffset, canvas);
                draw(picList.get(index2), currentoffset, canvas);
            } else {
                // No page change; index2 still holds the neighbour chosen during the last drag
                // frame, so the same pair slides back.
                if (currentoffset > 0) {
                    if (currentoffset < speed) {
                        reset(canvas);
                        return;
                    }
                    currentoffset -= speed;
                    draw(picList.get(index), currentoffset, canvas);
                    draw(picList.get(index2), currentoffset - width, canvas);
                } else if (currentoffset < 0) {
                    // Offset -40 with speed 60 is within one step of zero, so it snaps instead of
                    // overshooting.
                    if (currentoffset > -speed) {
                        reset(canvas);
                        return;
                    }
                    currentoffset += speed;
                    draw(picList.get(index2), currentoffset + width, canvas);
                    draw(picList.get(index), currentoffset, canvas);
                } else {
                    reset(canvas);
                    return;
                }
            }
            drawcircle(canvas);
            // Each settle frame asks for another; the chain ends only when a branch calls reset
            // and returns without invalidating.
            invalidate();
        }

    }


    //改变index
    private int changeIndex(int i) {
        // Wraps by one step only: -1 becomes the last position and size becomes 0; other values
        // pass through, so callers give index plus or minus one.
        if (i < 0) {
            i = picList.size() - 1;
        } else if (i == picList.size()) {
            i = 0;
        }
        return i;
    }

    /**
     * Same one-step wrap as changeIndex, returning the bitmap rather than the position.
     */
    private Bitmap getBitmap(int i) {
        Bitmap b;
        if (i < 0) {
            b = picList.get(picList.size() - 1);
        } else if (i == picList.size()) {
            b = picList.get(0);
        } else {
            b = picList.get(i);
        }
        return b;
    }

    //重置为原始状态
    private void reset(Canvas canvas) {
        currentoffset = 0;
        draw(picList.get(index), 0, canvas);
        drawcircle(canvas);
        // The button is painted only here, so it appears only when the last page is at rest.
        if (index==picList.size()-1){
            drawbutton(canvas);
        }
    }

    //绘制圆
    private void drawcircle(Canvas canvas) {
        if (clist != null && clist.size() > 0) {
            for (int i = 0; i < clist.size(); i++) {
                // The dot for the current page uses paintline's colour; all others are gray.
                if (i == index) {
                    canvas.drawCircle(clist.get(i).getRx(), clist.get(i).getRy(), clist.get(i).getR(), paintline);
                } else {
                    canvas.drawCircle(clist.get(i).getRx(), clist.get(i).getRy(), clist.get(i).getR(), paint);
                }
            }
        }
    }


    //绘制背景图片
    private void draw(Bitmap b, int offset, Canvas canvas) {
        // Stretches the source to the full view size, shifted by offset; the part outside the view
        // is clipped by the canvas.
        dst1 = new Rect(offset, 0, width + offset, height);
        canvas.drawBitmap(b, src, dst1, paint);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        Log.i(TAG, "onMeasure: " + width + ":" + height);
        // The dots are rebuilt on every measure because their positions depend on width and
        // height.
        clist = new ArrayList<>();
        speed=width<1100?60:150;
        distance = width / 7;
        // Radius 10 and a 60-pixel gap, one dot per picture; picList must already exist here.
        addcircle(10, picList.size(), 60);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    //添加圆
    private void addcircle(int r, int number, int distance) {
        // Odd counts put a dot on the centre line; even counts place the two middle dots either
        // side of it.
        clist = new ArrayList<>();
        if (number % 2 != 0)
            addcircle2(r, number, distance);
        else addcircle3(r, number, distance);
    }

    private void addcircle2(int r, int number, int distance) {
        // Dot centres are 70 pixels apart (gap plus radius): with 5 dots and width 1080, x is 395,
        // 465, 535, 605, 675.
        int Middle = (number - 1) / 2;
        for (int i = 0; i < number; i++) {
            cricle c = new cricle();
            c.setR(r);
            c.setRy((int) (height * 0.92));
            int middle = i - Middle;
            if (middle <= 0) {
                c.setRx(width / 2 - r / 2 - (distance + r) * (Middle - i));
            } else if (middle == 1) {
                c.setRx(width / 2 + r / 2 + distance);
            } else {
                c.setRx(width / 2 - r / 2 + (distance + r) * (middle));
            }
            clist.add(c);
        }
    }

    private void addcircle3(int r, int number, int distance) {
        // With 4 dots and width 1080, Middle is 2 and x comes out as 430, 500, 570, 640, leaving a
        // 70-pixel step across the centre.
        int Middle = number / 2;
        for (int i = 0; i < number; i++) {
            cricle c = new cricle();
            c.setR(r);
            c.setRy((int) (height * 0.92));
            if (i == (Middle)) {
                c.setRx(width / 2 + distance / 2 + r - r);
            } else if (i + 1 == (Middle)) {
                c.setRx(width / 2 - distance / 2 - r);
            } else if (i < Middle) {
                c.setRx(width / 2 - distance / 2 - r - (Middle - i - 1) * (distance + r));
            } else {
                c.setRx(width / 2 + distance / 2 + r - r + (i - Middle) * (distance + r));
            }
            clist.add(c);
        }
    }

    /**
     * Radius and centre of one indicator dot, in pixels.
     */
    public class cricle {
        int radius;
        int centerX;
        int centerY;

        public int getR() {
            return radius;
        }

        public int getRx() {
            return centerX;
        }

        public int getRy() {
            return centerY;
        }

        public void setR(int r) {
            this.radius = r;
        }

        public void setRx(int x) {
            this.centerX = x;
        }

        public void setRy(int y) {
            this.centerY = y;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // If the press began on the button, releasing still inside it fires the callback
                // with 0; the swipe logic is skipped either way.
                if (click) {
                    if (isclick(event.getX(), event.getY())) {
                        rback.click(0);
                    }
                    click = false;
                    return true;
                }
                // "null" means slide back; only a drag longer than distance changes page.
                direction = "null";
                // With width 1080, distance is 154, so an offset of -200 moves to the next page
                // and slides it in from the right.
                if (currentoffset < 0) {
                    if (-currentoffset > distance) {
                        index = changeIndex(index + 1);
                        direction = "right";
                    }
                } else if (currentoffset > distance) {
                    index = changeIndex(index - 1);
                    direction = "left";
                }
                touching = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (click)
                    return true;
                if (!iscirculation) {
                    if (index == 0 && event.getX() - origin > 0 && currentoffset >= 0) {
                        return true;
                    }
                    if (index == picList.size() - 1 && event.getX() - origin < 0 && currentoffset <= 0) {
                        return true;
                    }
                }
                // The offset is the total displacement since ACTION_DOWN, not a per-move delta.
                currentoffset = (int) (event.getX()) - origin;
                invalidate();
                return true;
            case MotionEvent.ACTION_DOWN:
                // The button is hit-tested only on the last page, where it is shown.
                if (index == picList.size() - 1) {
                    preclick(event.getX(), event.getY());
                }
                touching = true;
                // A new touch cuts short any settle animation; index already changed on the
                // earlier release, so only the slide is lost.
                currentoffset = 0;
                origin = (int) event.getX();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture slides back without changing page.
                click = false;
                direction = "null";
                touching = false;
                invalidate();
                return true;
            default:
                return false;
        }
    }

    private void preclick(float x, float y) {
        if (isclick(x, y))
            click = true;
    }

    private boolean isclick(float x, float y) {
        return x > btnleft && x < btnright && y > btntop && y < btnbottom;
    }

    private void drawbutton(Canvas canvas) {
        Log.i(TAG, "drawbutton: ");
        // Button height is one twelfth of the width, text 70 % of that: width 1080 gives 90 and
        // 63.
        int heigth = width / 12;
        buttonpaint.setTextSize((int) (heigth * 0.7));
        paintline.setTextSize((int) (heigth * 0.7));
        buttonpaint.setStrokeWidth(2);
        // Text width plus 20, and 10 more on each side, makes the button 40 pixels wider than its
        // label.
        int leng = getTextLeng(entretext, buttonpaint) + 20;
        btnleft = width / 2 - leng / 2 - 10;
        btntop = (int) (height * 0.8);
        btnright = width / 2 + leng / 2 + 10;
        btnbottom = (int) (height * 0.8) + heigth;
        int textlen = getTextLeng(entretext, buttonpaint);
        RectF re = new RectF(btnleft, btntop, btnright, btnbottom);
        canvas.drawRoundRect(re, 10, 10, buttonpaint);
        // The baseline sits at 80 % of the button height below its top, so the text is vertically
        // inside the outline.
        canvas.drawText(entretext, width / 2 - textlen / 2, (float) (height * 0.8 + heigth * 0.8), paintline);
    }

    private int getTextLeng(String text, Paint p) {
        return (int) (p.measureText(text));
    }

    /**
     * Stores the receiver for button taps; it is called from ACTION_UP.
     */
    public void onclickback(Rollback rback) {
        this.rback = rback;
    }


    public interface Rollback {
        public void click(int index);
    }

    /**
     * Only requests a redraw; pictures must already be added.
     */
    public void prepare() {
        invalidate();
    }
}

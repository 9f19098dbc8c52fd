/*
 * Shows a swipeable carousel of drawable images in the top 85 % of the view, with white
 * page-indicator dots below. Touch handling writes shared state (index, currentoffset, origin,
 * direction, touching), and onDraw paints the current image shifted by the drag offset beside its
 * neighbour. After release, onDraw moves the offset by speed per frame and re-invalidates until
 * reset draws the page at zero. addPicture has to be called before the first measure, since
 * onMeasure and every draw read picList.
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
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.alnovel.android.smoothcam.R;

import java.util.ArrayList;
import java.util.List;

public class PuctureRollUA2 extends View {
    private Paint paint;
    private int width;
    private int height;
    private List<Bitmap> picList;
    private Rect src;
    private Rect dst1;
    /**
     * Pixels per settle frame; onMeasure replaces it with 40 or 80 depending on width.
     */
    private int speed = 100;
    private Paint paintline;
    private List<cricle> clist;
    private String entretext = "立即体验";
    /**
     * Compared in isclick; nothing in this class assigns them, so they keep their default of zero.
     */
    private int btnleft, btntop, btnright, btnbottom;
    private boolean touching = false;
    private String TAG = "PuctureRoll";
    /**
     * Current page; also selects the highlighted dot.
     */
    private int index = 0;
    /**
     * Drag threshold, one seventh of the width, that a release must exceed to change page.
     */
    private int distance;
    private boolean click = false;
    /**
     * Read in ACTION_MOVE to decide whether dragging past the first or last page is refused.
     */
    private boolean iscirculation = false;
    private Paint buttonpaint;
    /**
     * Neighbouring page drawn next to the current one.
     */
    private int index2 = 0;
    /**
     * Horizontal shift of the current image in pixels; positive means dragged right.
     */
    private int currentoffset = 0;
    /**
     * X coordinate where the current press started.
     */
    private int origin = 0;
    private String direction="left";//滑动方向
    private Rollback rback;
    private Context context;

    public PuctureRollUA2(Context context, AttributeSet attrs) {
        super(context, attrs);
        entretext = context.getString(R.string.enter_into);
        Log.i(TAG, "PuctureRoll: " + entretext);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.GRAY);
        paint.setStyle(Paint.Style.FILL);
        paintline = new Paint();
        paintline.setAntiAlias(true);
        paintline.setColor(Color.WHITE);
        paintline.setStyle(Paint.Style.FILL);
        buttonpaint = new Paint();
        buttonpaint.setColor(Color.WHITE);
        buttonpaint.setAntiAlias(true);
        buttonpaint.setStyle(Paint.Style.STROKE);
        this.context = context;
    }


    /**
     * Decodes each resource id to a bitmap, replacing the list; null or empty input keeps earlier
     * pictures.
     */
    public void addPicture(List<Integer> list) {
        if (list!=null&&list.size()>0){
            picList = new ArrayList<Bitmap>();
            for (int i:list) {
                Bitmap b = BitmapFactory.decodeResource(context.getResources(), i);
                picList.add(b);
            }
            // The first bitmap's bounds are used as the source for every image.
            src = new Rect(0,0,picList.get(0).getWidth(),picList.get(0).getHeight());
        }
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        // A positive drag uncovers the previous page on the left, a zero or negative one the next
        // page on the right.
        if (touching) {
            if (currentoffset > 0) {
                index2 = changeIndex(index - 1);
                draw(picList.get(index), currentoffset,   canvas);
                draw(picList.get(index2), currentoffset - width,canvas);
            } else {
                index2 = changeIndex(index + 1);
                draw(picList.get(index), currentoffset,canvas);
                draw(picList.get(index2),currentoffset + width, canvas);
            }
            drawcircle(canvas);
        } else {
            //自动恢复初始状态
            if (direction.equals("left")){
                // The page index was already moved back on release; here the new page comes in
                // from the left.
                if (currentoffset == 0){
                    reset(canvas);
                    return;
                }
                // Width 1080, speed 80, offset 700: frames 780, 860, 940, 1020, then 60 < 80 and
                // reset finishes at 0.
                if (width-currentoffset<speed){
                    reset(canvas);
                    return;
                }

                index2 = changeIndex(index+1);
                currentoffset+=speed;
                draw(picList.get(index),currentoffset-width,canvas);
                draw(picList.get(index2),currentoffset,canvas);
            }else if (direction.equals("right")){
                // Mirror case: index moved forward, offset runs toward -width.
                if (currentoffset == 0){
                    reset(canvas);
                    return;
                }
                if (width+currentoffset<speed){
                    reset(canvas);
                    return;
                }

                index2 = changeIndex(index-1);
                currentoffset-=speed;

                draw(picList.get(index),width+currentoffset,canvas);
                draw(picList.get(index2),currentoffset,canvas);
            }else {
                // Slide-back case; index2 still holds the neighbour from the last drag frame.
                if (currentoffset > 0) {
                    if (currentoffset < speed) {
                        reset(canvas);
                        return;
                    }
                    currentoffset -= speed;
                    draw(picList.get(index), currentoffset, canvas);
                    draw(picList.get(index2),currentoffset - width, canvas);
                } else if (currentoffset < 0) {
                    if (currentoffset > -speed) {
                        reset(canvas);
                        return;
                    }
                    currentoffset += speed;
                    draw(picList.get(index2), currentoffset + width, canvas);
                    draw(picList.get(index),currentoffset, canvas);
                }else {
                    reset(canvas);
                    return;
                }
            }
            drawcircle(canvas);
            // Keeps the settle animation running until a branch reaches reset and returns.
            invalidate();
        }

    }



    //重置为原始状态
    private void reset(Canvas canvas) {
        currentoffset = 0;
        // Only the image and dots; no button is drawn here.
        draw(picList.get(index),0,canvas);
        drawcircle(canvas);
    }

    //绘制圆
    private void drawcircle(Canvas canvas) {
        if (clist!=null&&clist.size()>0){
            for (int i=0;i<clist.size();i++){
                if (i==index){
                    canvas.drawCircle(clist.get(i).getRx(),clist.get(i).getRy(),clist.get(i).getR(),paintline);
                }else canvas.drawCircle(clist.get(i).getRx(),clist.get(i).getRy(),clist.get(i).getR(),paint);
            }
        }
    }


    //绘制背景图片
    private void draw(Bitmap b,int offset,Canvas canvas){
        // Images fill the full width but only the top 85 % of the height, leaving the dot row at
        // 92 % uncovered.
        dst1 = new Rect(offset,0,width+offset,(int)(height*0.85));
        canvas.drawBitmap(b,src,dst1,paint);
    }

    //改变index
    private int changeIndex(int a) {
        // Wraps one step only: -1 to the last position, size to 0.
        if (a < 0) {
            a = picList.size() - 1;
        } else if (a == picList.size()) {
            a = 0;
        }
        return a;
    }

    /**
     * Bitmap counterpart of changeIndex with the same one-step wrap.
     */
    private Bitmap getBitmap(int a) {
        Bitmap b;
        if (a < 0) {
            b = picList.get(picList.size() - 1);
        } else if (a == picList.size()) {
            b = picList.get(0);
        } else b = picList.get(a);
        return b;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        Log.i(TAG, "onMeasure: " + width + ":" + height);
        // Slower steps than the other carousel: 40 below 1100 pixels wide, otherwise 80.
        speed=width<1100?40:80;
        distance = width / 7;
        // One dot per picture, radius 10, gap 60; picList must be set by now.
        addcircle(10, picList.size(), 60);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    //添加圆
    private void addcircle(int r, int number, int distance) {
        // Odd counts centre a dot, even counts straddle the centre line.
        clist = new ArrayList<>();
        if (number%2!=0)
            addcircle2(r,number,distance);
        else addcircle3(r, number,distance);
    }

    private void addcircle2(int r,int number,int distance){
        // With 3 dots and width 1080, x is 465, 535, 605: a step of 70 (gap plus radius).
        int Middle = (number-1)/2;
        for (int i =0;i<number;i++){
            cricle c = new cricle();
            c.setR(r);
            c.setRy((int)(height*0.92));
            int middle = i - Middle;
            if (middle <= 0){
                c.setRx(width/2 - r/2 - (distance+r)*(Middle-i));
            }
            else if (middle == 1){
                c.setRx(width/2+r/2 + distance);
            }
            else{
                // For dots beyond the first right neighbour each further step adds 70; with 5 dots
                // the last lands at 675.
                c.setRx(width/2+r/2 + distance + (distance+r)*(middle-1));
            }
            clist.add(c);
        }
    }

    private void addcircle3(int r,int number,int distance){
        // With 4 dots and width 1080, x comes out as 430, 500, 570, 640.
        int Middle = number/2;
        for (int i =0;i<number;i++){
            cricle c = new cricle();
            c.setR(r);
            c.setRy((int)(height*0.92));
            if (i==(Middle)){
                c.setRx(width/2+distance/2+r-r);
            }
            else if (i+1 == (Middle)){
                c.setRx(width/2-distance/2-r);
            }
            else if (i<Middle){
                c.setRx(width/2-distance/2-r-(Middle-i-1)*(distance+r));
            }
            else{
                c.setRx(width/2+distance/2+r-r+(i-Middle)*(distance+r));
            }
            clist.add(c);
        }
    }

    public class cricle{
        int r;
        int x;
        int y;
        public int getR(){
            return r;
        }
        public int getRx(){
            return x;
        }
        public int getRy(){
            return y;
        }
        public void setR(int r){
            this.r =r;
        }
        public void setRx(int x){
            this.x=x;
        }
        public void setRy(int y){
            this.y = y ;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                // A press that started on the button fires the callback with 0 if released inside
                // it; swiping is skipped.
                if (click){
                    if (isclick(event.getX(),event.getY())){
                        rback.click(0);
                    }
                    click = false;
                    return true;
                }
                direction = "null";
                // With width 1080 the threshold is 154: offset -200 goes to the next page, 100
                // slides back.
                if (currentoffset<0){
                    if (-currentoffset>distance){
                        index = changeIndex(index+1);
                        direction = "right";
                    }
                }else if (currentoffset>distance){
                    index = changeIndex(index-1);
                    direction = "left";
                }
                touching = false;
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (click)
                    return true;
                // Only with iscirculation set is a drag past the first or last page refused;
                // otherwise changeIndex's wrap lets pages loop.
                if (iscirculation) {
                    if (index == 0 && event.getX() - origin > 0 && currentoffset >= 0) {
                        return true;
                    }
                    if (index == picList.size() - 1 && event.getX() - origin < 0 && currentoffset <= 0) {
                        return true;
                    }
                }
                // Offset is total displacement from the press point.
                currentoffset = (int) (event.getX()) - origin;
                invalidate();
                return true;
            case MotionEvent.ACTION_DOWN:
                if (index==picList.size()-1){
                    preclick(event.getX(),event.getY());
                }
                touching = true;
                // A new press drops any running settle slide; the index change from the last
                // release stays.
                currentoffset=0;
                origin = (int)event.getX();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture slides back to the current page.
                click = false;
                direction = "null";
                touching = false;
                invalidate();
                return true;
            default:
                return false;
        }
    }

    private void preclick(float x,float y){
        if (isclick(x, y))
            click = true;
    }


    private boolean isclick(float x,float y){
        // Strict inequalities, so a point exactly on an edge does not count.
        return x>btnleft&&x<btnright&&y>btntop&&y<btnbottom;
    }

    public void onclickback(Rollback rback){
        this.rback = rback;
    }


    public interface Rollback{
        public void click(int index);
    }

   /**
    * Only requests a redraw; pictures must already be loaded.
    */
   public void prepare(){
        invalidate();
   }
}

/*
 * Implements the same SearchViewAnimation hooks as SearchViewAinam, with the drawing left out.
 * onMeasure only records the size, and onDraw branches on the state without painting anything.
 * start_search_sucess and onPause do nothing, and animHandler keeps the self-reposting repaint
 * loop for the searching state.
 */
package com.alnovel.android.smoothcam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.alnovel.android.smoothcam.function.publictool.SearchViewAnimation;

public class SearchViewAinamKB extends SearchViewAnimation {
    static String logTag = "SearchView";
    private int width, height;
    /**
     * Stays 3 because nothing in this class assigns it.
     */
    private int animi_type = 3;//0:连接  1:断开  2:成功  3:搜索
    private ImageView image1, image2, image3, imageadv;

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
        // Records the size only; measurement itself is left to the superclass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void start_search_sucess(int type) {
    }

    /*采用canvas对象进行绘图操作。*/
    @Override
    protected void onDraw(Canvas canvas) {

        switch (animi_type) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:

                break;
        }
    }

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
                            // With animi_type always 3, a message 0 would invalidate and re-post
                            // itself without delay. Removing first keeps at most one queued. No
                            // code in this class sends the first message.
                            animHandler.removeMessages(0);
                            invalidate();
                            animHandler.sendEmptyMessage(0);
                            break;
                    }
                    break;
            }
        }
    };

    /*构造函数必须要完成带有两个参数的父类构造函数的方法。*/
    public SearchViewAinamKB(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onPause() {
    }
}

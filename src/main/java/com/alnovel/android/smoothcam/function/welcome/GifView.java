/*
 * Plays a GIF resource once on a SurfaceView, then reports completion. addGIF decodes all frames
 * up front; each onDraw draws the current frame scaled into a centred 16:9 rectangle and posts a
 * delayed message whose handler invalidates the view, driving the next onDraw. After the last
 * frame a second message drops the decoder and calls the registered frameAnimation listener.
 */
package com.alnovel.android.smoothcam.function.welcome;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.io.IOException;
import java.io.InputStream;

public class GifView extends SurfaceView{
	private String TAG = "welcome_activity";
	private GifImageDecoder gifDecoder;
	private Paint paint;
	/**
	 * Pause in ms used between every pair of frames.
	 */
	private int speed = 13;
	private int index = 0;
	private Rect rect,src;
	private int size;
	private int width,height,scheight;
	private long movieStart;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() { 
		@Override
        public void handleMessage(Message msg) { 
            // 0 redraws for the next frame; 1 ends playback.
            switch (msg.what) { 
            case 0:
            	invalidate();
                break; 
            case 1:
            	gifDecoder = null;
            	if(faimation != null) faimation.onframefinish();
            	break;
            default: break; 
            } 
        } 
	};
	
	public interface frameAnimation{
		public void onframefinish();
	}
	
	public frameAnimation faimation;
	public GifView(Context context,AttributeSet attrs) {
		super(context,attrs);
		// A SurfaceView skips onDraw unless told it draws; the frames are drawn there.
		setWillNotDraw(false);
		paint = new Paint();
		gifDecoder = new GifImageDecoder();
	}
	
	@SuppressLint("ResourceType")
	public boolean addGIF(int RESID){
		InputStream is;
		try {
			is = this.getResources().openRawResource(RESID);
			// The status from read is ignored; if no image block was parsed size is 0, and onDraw
			// draws nothing and posts the end message.
			gifDecoder.read(is);
			size = gifDecoder.getFrameCount();
			src = new Rect(0,0,gifDecoder.width,gifDecoder.height);
			return true;
		} catch (IOException e) {
		}
		return false;
	}
	
	public void addframeAnimation(frameAnimation faimation){
		this.faimation = faimation;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		try {
			if(index < size) canvas.drawBitmap(gifDecoder.getFrame(index),src,rect,paint);
			index++;
			// After the last frame the finish message is posted 1500 ms later instead of another
			// redraw.
			if(index >= size) handler.sendEmptyMessageDelayed(1, 1500);
			else handler.sendEmptyMessageDelayed(0, speed);
		} catch (NullPointerException e) { }
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		width = getDefaultSize(getSuggestedMinimumWidth(),widthMeasureSpec);
		scheight = getDefaultSize(getSuggestedMinimumHeight(),heightMeasureSpec);
		// Height is width × 16/9: width 1080 gives 1920, and with a measured height of 2160 the
		// rect spans 120 to 2040.
		height = (int) (width*1.7777778f);
		// 16:9 area centered vertically
		rect = new Rect(0,(scheight-height)/2,width,(scheight-height)/2+height);
		super.onMeasure(widthMeasureSpec,
				MeasureSpec.makeMeasureSpec(scheight + getPaddingTop()
						+ getPaddingBottom(), MeasureSpec.EXACTLY));
	}
	
	public void prepare(){
		invalidate();
	}
	
}

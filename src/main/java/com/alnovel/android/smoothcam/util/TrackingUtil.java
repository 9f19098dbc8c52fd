/*
 * Converts tracking rectangles between a fixed 720x480 tracking frame and a w x h view, and maps
 * drag gestures and face rectangles into camera preview coordinates read from CameraEngine.
 * convertRectangle swaps the axes, flips by 180 degrees, optionally mirrors and scales down.
 * getTrackingRect(rect, …) applies the same steps in reverse order. Both modify and return the
 * rectangle passed in and share static scratch fields, so concurrent calls can mix their values.
 */
package com.alnovel.android.smoothcam.util;

import android.graphics.Rect;

import com.alnovel.objecttracking.ObjectTracking;
import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.event.MagicViewEvent;

import utils.sys.ScreenUtil;

public class TrackingUtil {
    /**
     * The tracking frame is 720 wide and 480 high. The axis swap measures against theight, and
     * turn180 and mirroring use both sizes.
     */
    private static int theight=480;
    private static int twidth=720;
    private static float scaleX, scaleY;
    private static int srcHeight,srcWidth,srcX,srcY,tempWidth,tempHeight,tempX,tempY;



    public static ObjectTracking.TrackingRect convertRectangle(ObjectTracking.TrackingRect trackingRect, int w,int h, boolean ismirror){
        // Example: w=1440 and h=960 give scaleX=scaleY=0.5, so the division below doubles each
        // value into view units.
        scaleX=(float)twidth/w;
        scaleY=(float)theight/h;
        //转换到预览图尺寸上
        srcX=trackingRect.y;
        srcY=theight-trackingRect.x-trackingRect.width;
        srcWidth=trackingRect.hight;
        srcHeight=trackingRect.width;

        trackingRect.x=srcX;
        trackingRect.y=srcY;
        trackingRect.width=srcWidth;
        trackingRect.hight=srcHeight;

        trackingRect=turn180(trackingRect);
        // turn180 already set x to 720-width-x, and mirroring applies that same formula again.
        // With ismirror set, the x flip therefore cancels and only y stays flipped.
        if (ismirror){
            trackingRect.x=twidth-trackingRect.width-trackingRect.x;
        }

        // Each value is truncated toward zero by the int cast.
        trackingRect.x= (int) (trackingRect.x/scaleX);
        trackingRect.y=(int)(trackingRect.y/scaleY);
        trackingRect.width=(int)(trackingRect.width/scaleX);
        trackingRect.hight=(int)(trackingRect.hight/scaleY);

        return trackingRect;
    }

    /**
     * Undoes convertRectangle step by step: it scales view coordinates up into the 720x480 frame,
     * flips, optionally mirrors, and then reverses the axis swap. Precision lost to int truncation
     * is not recovered.
     */
    public static ObjectTracking.TrackingRect getTrackingRect(ObjectTracking.TrackingRect trackingRect, int w,int h, boolean ismirror){
        scaleX=(float)twidth/w;
        scaleY=(float)theight/h;

        trackingRect.x= (int) (trackingRect.x*scaleX);
        trackingRect.y=(int)(trackingRect.y*scaleY);
        trackingRect.width=(int)(trackingRect.width*scaleX);
        trackingRect.hight=(int)(trackingRect.hight*scaleY);

        trackingRect=turn180(trackingRect);
        if (ismirror){
            trackingRect.x=twidth-trackingRect.width-trackingRect.x;
        }
        //转换到预览图尺寸上
        tempX=theight-trackingRect.y-trackingRect.hight;
        tempY=trackingRect.x;
        tempWidth=trackingRect.hight;
        tempHeight=trackingRect.width;

        trackingRect.x=tempX;
        trackingRect.y=tempY;
        trackingRect.width=tempWidth;
        trackingRect.hight=tempHeight;

        return trackingRect;
    }
    /**
     * Rotates the rectangle 180 degrees inside the 720x480 frame, in place; for example, x=100
     * with width=80 becomes x=540. It overwrites tempX and tempY, which getTrackingRect fills only
     * after this call returns.
     */
    private static ObjectTracking.TrackingRect turn180(ObjectTracking.TrackingRect r){
        tempX=twidth-r.width-r.x;
        tempY=theight-r.hight-r.y;
        r.x=tempX;
        r.y=tempY;
        return r;
    }





    /**
     * Returns the rect centre with x multiplied by the preview width/height ratio. With isCenter
     * set, orientation 270 negates y and 90 negates x; every other case keeps both signs. Example:
     * a 1280x720 preview, centre (100,50) and orientation 90 give {-177.78, 50}.
     */
    public static Float[] getFaceTracking(boolean isCenter, int orientation,Rect rect){
        Float[] arrays=new Float[2];
        int cameraWidth= CameraEngine.getCameraInfo().previewWidth;
        int cameraHeight=CameraEngine.getCameraInfo().previewHeight;
        float tf=(float)cameraWidth/cameraHeight;
        if (isCenter && orientation==270){
            arrays[0]=rect.centerX()*tf;
            arrays[1]=(float)-rect.centerY();
        }else if(isCenter && orientation==90){
            arrays[0]=-(rect.centerX()*tf);
            arrays[1]=(float)rect.centerY();
        }else{
            arrays[0]=rect.centerX()*tf;
            arrays[1]=(float)rect.centerY();
        }
        return arrays;
    }

    // 根据滑动距离和手势起止点计算预览图上的跟踪矩形
    public static ObjectTracking.TrackingRect getTrackingRect(float distanceX, float distanceY, MagicViewEvent magicViewEvent, boolean isCenter, int orientation){
        ObjectTracking.TrackingRect rect=null;
        int cameraWidth= CameraEngine.getCameraInfo().previewWidth;
        int cameraHeight=CameraEngine.getCameraInfo().previewHeight;

        // One factor, screen width over preview height, converts both drag distances and touch
        // points into preview units. Touch Y feeds the rectangle's x, and touch X feeds its y.
        float scaleY=(float) ScreenUtil.getScreenWidth()/cameraHeight;//进行放缩
        float disY=distanceY/scaleY;
        float disX=distanceX/scaleY;
        int x,y,rw,rh;

        // Each branch takes coordinates from event1 or event2 according to the drag direction. Any
        // drag with distanceX or distanceY equal to 0 falls into the last branch.
        if(distanceX>0 && distanceY>0){//左上==》右下
            x=(int)((magicViewEvent.getEvent1().getY())/scaleY);
            y=(int)((cameraHeight-magicViewEvent.getEvent2().getX()/scaleY));
            rw=(int)(cameraWidth-magicViewEvent.getEvent1().getY()/scaleY-disY);
            rh=(int) (magicViewEvent.getEvent2().getX()/scaleY-disX);
        }else if(distanceX>0 && distanceY<0){//左下==》右上
            x=(int)((magicViewEvent.getEvent2().getY())/scaleY);
            y=(int)(cameraHeight-magicViewEvent.getEvent1().getX()/scaleY-(Math.abs(distanceX)/scaleY));
            rw=(int)(cameraWidth-magicViewEvent.getEvent2().getY()/scaleY+disY);
            rh=(int) (magicViewEvent.getEvent2().getX()/scaleY-disX);
        }else if(distanceX<0 && distanceY>0){//右上==》左下
            x=(int)((magicViewEvent.getEvent1().getY())/scaleY);
            y=(int)((cameraHeight-magicViewEvent.getEvent1().getX()/scaleY));
            rw=(int)(cameraWidth-magicViewEvent.getEvent1().getY()/scaleY-disY);
            rh=(int) (magicViewEvent.getEvent1().getX()/scaleY-(Math.abs(distanceX)/scaleY));
        }else {//右下==》左上
            x=(int)((magicViewEvent.getEvent2().getY())/scaleY);
            y=(int)(cameraHeight-magicViewEvent.getEvent1().getX()/scaleY);
            rw=(int)(cameraWidth-magicViewEvent.getEvent2().getY()/scaleY+disY);
            rh=(int) (magicViewEvent.getEvent1().getX()/scaleY-(Math.abs(distanceX)/scaleY));
        }


        // Width is always |disY| and height is always |disX|. With isCenter set and an orientation
        // other than 90 or 270, rect stays null and null is returned.
        if(isCenter){
            if (orientation==90){
                rect=new ObjectTracking.TrackingRect(x,rh,Math.abs((int)disY),Math.abs((int)disX));
            }else if(orientation==270){
                rect=new ObjectTracking.TrackingRect(rw,y,Math.abs((int)disY),Math.abs((int)disX));
            }

        }else{
            rect=new ObjectTracking.TrackingRect(x,y,Math.abs((int)disY),Math.abs((int)disX));
        }
        return rect;
    }
}

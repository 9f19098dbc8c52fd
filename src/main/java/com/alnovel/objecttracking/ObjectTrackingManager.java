/*
 * Turns camera NV21 frames into face and object-tracking results through a two-stage pipeline run
 * by one lazily created singleton. A caller fetches a free buffer with getemptybytes, writes a
 * frame into it and hands it over with frameUpdate. ProcessThread then runs face detection,
 * shrinks the luminance plane to a 120x160 Mat and passes it with the face rectangles to
 * ObjectTrackingThread through a second two-slot ring. ObjectTrackingThread follows a chosen face,
 * falls back to the ObjectTracking tracker when that face vanishes or jumps, and reports
 * rectangles scaled back to frame coordinates through TrackingDataAvilable. In each ring a slot's
 * need_refresh flag marks it free (true) or filled (false), and one semaphore per ring wakes the
 * consuming thread.
 */
package com.alnovel.objecttracking;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;

import com.arcsoft.facetracking.AFT_FSDKEngine;
import com.arcsoft.facetracking.AFT_FSDKFace;
import com.arcsoft.facetracking.AFT_FSDKVersion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/**
 * Meant to exist once, built by getManager, whose init starts both worker threads at once.
 */
public class ObjectTrackingManager {

    private static ObjectTrackingManager this_manager;
    private String LOG_TAG = "ObjectTrackingManager";

    /**
     * Loop flags for the two worker threads, set true by each thread's constructor and cleared
     * only in finalize.
     */
    private boolean process_thread_run = false;
    private boolean object_tracking_thread_run = false;

    /**
     * Rectangle in Mat coordinates queued by setTrackingRect; the tracking thread opens the
     * tracker with it on the next Mat and then clears it.
     */
    private ObjectTracking.TrackingRect tracking_rect = null;
    private TrackingDataAvilable data_avilable_interface = null;

    /**
     * Bitmap reused for every processed Mat and created on the first one; frame_bitmap_update
     * marks a new image since the last getBitmap.
     */
    private Bitmap frame_bitmap = null;
    private boolean frame_bitmap_update = false;

    /**
     * frame_mat_yuv holds a copy of the raw NV21 bytes; frame_mat_rgb becomes a submat view over
     * its top rows, not a separate copy.
     */
    private Mat frame_mat_yuv = new Mat();
    private Mat frame_mat_rgb = new Mat();
    private Mat frame_mat_rgb_debug = new Mat();

    /**
     * Two-slot frame ring: tail is the slot the caller fills next and head the slot ProcessThread
     * reads next; need_refresh true means the slot is free for the caller.
     */
    private FrameData frame_data_buf = null ,frame_data_head = null, frame_data_tail = null;
    /**
     * Counts frames handed over by frameUpdate; it starts at zero, so ProcessThread blocks until
     * the first frame arrives.
     */
    private Semaphore sema_frame_data = new Semaphore(0);

    /**
     * Second ring, carrying downscaled Mats and face rectangles from ProcessThread to
     * ObjectTrackingThread, with the same head, tail and need_refresh rules.
     */
    private MatData mat_data_buf = null,mat_data_head = null, mat_data_tail = null;
    private Semaphore sema_mat_data = new Semaphore(0);

    /**
     * Size of the Mats fed to the tracker: 120 columns by 160 rows.
     */
    private int m_mat_width = 120;
    private int m_mat_hight = 160;

    /**
     * Frame-to-Mat factors set in frameUpdate; for a 640x480 frame x = 120/640 = 0.1875 and y =
     * 160/480 ≈ 0.333. They stay zero until the first frame, so any coordinates converted before
     * then collapse to zero.
     */
    private float m_width_scale_x = 0f;
    private float m_width_scale_y = 0f;

    private AFT_FSDKVersion version = null;
    private AFT_FSDKEngine engine = null;
    /**
     * face_target_rect is the followed face in Mat coordinates. face_lost_estimate is true while
     * the tracker stands in for a missing or distant face. face_lost_estimate_faild blocks
     * restarting it after its size drifted. face_lost_counter counts frames in which the nearest
     * face stays too far away.
     */
    private Rect face_target_rect = null;
    private boolean face_lost_estimate = false;
    private boolean face_lost_estimate_faild = false;
    private int face_lost_counter = 0;

    /**
     * Set by disable and acted on by the tracking thread, so tracker state is only reset on that
     * thread.
     */
    private boolean disable_tracking_flag = false;

    private class ProcessThread extends Thread{

        /**
         * Reused for each frame's detections and cleared before every detection call.
         */
        List<AFT_FSDKFace> faces = new ArrayList<AFT_FSDKFace>();

        public ProcessThread(){
            process_thread_run = true;
        }

        @Override
        public void run() {
            while (process_thread_run){

                // Blocks only when the head slot has no frame; after the first permit, draining
                // the rest keeps stale releases from making the loop spin over an empty slot.
                if(frame_data_head.need_refresh){
                    try {
                        sema_frame_data.acquire();
                        sema_frame_data.acquire(sema_frame_data.availablePermits());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // Re-checked because an interrupted wait falls through without a frame.
                if(!frame_data_head.need_refresh){

                    if(frame_mat_yuv.cols() != frame_data_head.height + frame_data_head.height/2
                            || frame_mat_yuv.rows() != frame_data_head.width){
                        // Sized for the NV21 layout: a 640x480 frame needs 480 + 240 = 720 rows of
                        // 640 bytes, matching the width*hight*3/2 buffer from getemptybytes.
                        frame_mat_yuv.create(frame_data_head.height + frame_data_head.height/2,
                                frame_data_head.width,
                                CvType.CV_8UC1);
                    }

                    faces.clear();

                    // With a null engine faces stays empty and no face rectangles reach the
                    // tracking thread.
                    if(engine != null){
                        engine.AFT_FSDK_FaceFeatureDetect(frame_data_head.data,
                                frame_data_head.width,
                                frame_data_head.height,
                                AFT_FSDKEngine.CP_PAF_NV21,
                                faces);
                    }

                    frame_mat_yuv.put(0,0,frame_data_head.data);

                    // the luminance plane of the NV21 frame
                    frame_mat_rgb = frame_mat_yuv.submat(0,
                            frame_data_head.height,
                            0,
                            frame_data_head.width);

                    // Frees the frame slot only after its bytes were read by detection and copied
                    // into frame_mat_yuv, so the caller may overwrite them from here on.
                    frame_data_head.need_refresh = true;
                    frame_data_head = frame_data_head.another;

                    // If ObjectTrackingThread still holds the tail Mat slot, this frame's Mat and
                    // faces are dropped rather than waited for.
                    if(mat_data_tail.need_refresh){
                        Imgproc.resize(frame_mat_rgb,
                                mat_data_tail.pic_mat,
                                new Size(m_mat_width,m_mat_hight));
                        mat_data_tail.rects.clear();
                        for(AFT_FSDKFace face : faces){
                            Rect rect = face.getRect();
                            // Face rectangles arrive in frame pixels and are scaled into Mat
                            // space; with x = 0.1875 a left edge of 320 becomes 60.
                            rect.left = (int)(rect.left * m_width_scale_x);
                            rect.right = (int)(rect.right * m_width_scale_x);
                            rect.top = (int)(rect.top * m_width_scale_y);
                            rect.bottom = (int)(rect.bottom * m_width_scale_y);
                            mat_data_tail.rects.add(rect);
                        }
                        mat_data_tail.need_refresh=false;
                        mat_data_tail = mat_data_tail.another;
                    }else{
                        Log.i(LOG_TAG,"mat data lost.");
                    }
                    // Released even when the Mat was dropped; the consumer re-checks need_refresh
                    // before it uses the slot.
                    sema_mat_data.release();
                }
            }
        }
    }

    private class ObjectTrackingThread extends Thread{

        public ObjectTrackingThread(){
            object_tracking_thread_run = true;
        }

        @Override
        public void run() {
            Log.i(LOG_TAG,"Object Tracking ProcessThread start.");
            // Sets up the tracker on this thread before any open, process or close call made here.
            ObjectTracking.create();
            while (object_tracking_thread_run){

                // Same wait-and-drain as ProcessThread; disable also releases a permit, so the
                // reset at the bottom runs without a new Mat.
                if(mat_data_head.need_refresh){
                    try {
                        sema_mat_data.acquire();
                        sema_mat_data.acquire(sema_mat_data.availablePermits());
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                if(!mat_data_head.need_refresh ){
                    // Locks against setTargetFace and setTrackingRect, which change the same
                    // target and tracker state.
                    synchronized (ObjectTrackingManager.this) {
                    if(tracking_rect != null){
                        // A manual rectangle from setTrackingRect starts the tracker on this Mat
                        // and is used only once.
                        ObjectTracking.open(mat_data_head.pic_mat,tracking_rect);
                        tracking_rect = null;
                    }
                    if(face_target_rect != null){
                        if(mat_data_head.rects.size() != 0){
                            // pick the detected face closest to the current target
                            double min_distance = 1000000000;
                            Rect rect_temp = null;
                            for ( Rect rect : mat_data_head.rects){
                                // Only faces with every edge inside the Mat are candidates; among
                                // them the smallest scaled centre distance wins.
                                if((rect.left < m_mat_width)
                                        && (rect.right < m_mat_width)
                                        && (rect.top < m_mat_hight)
                                        && (rect.bottom < m_mat_hight)
                                        && (getRectDistance(face_target_rect,rect) < min_distance)){
                                    min_distance = getRectDistance(face_target_rect,rect);
                                    rect_temp = new Rect(rect);
                                }
                            }
                            // Without a candidate the target stands in for itself at distance 0,
                            // so the check below keeps it and takes the found-face branch.
                            if(rect_temp == null){
                                rect_temp = new Rect(face_target_rect);
                            }else {
                                face_lost_estimate_faild = false;
                            }
                            // A jump counts as a loss when the scaled centre distance exceeds the
                            // target's diagonal; for a 30x40 target (diagonal 50) that is a centre
                            // shift of more than about 71.4 pixels, since 71.4*0.7 ≈ 50.
                            if(getRectDistance(face_target_rect,rect_temp) > getRectConerDistance(face_target_rect)){
                                face_lost_counter ++;
                                // The tracker is seeded from the last good target only once per
                                // loss.
                                if(!face_lost_estimate){
                                    face_lost_estimate = true;
                                    ObjectTracking.TrackingRect r = new ObjectTracking.TrackingRect(face_target_rect.left,
                                            face_target_rect.top,
                                            face_target_rect.right - face_target_rect.left,
                                            face_target_rect.bottom - face_target_rect.top);
                                    ObjectTracking.open(mat_data_head.pic_mat,r);
                                }
                                // After more than 90 consecutive far frames, the far face is
                                // accepted as the new target.
                                if(face_lost_counter > 90){
                                    face_lost_counter = 0;
                                    face_target_rect = rect_temp;
                                }
                            }else {
                                // A near face becomes the target and ends any tracker fallback.
                                face_lost_counter = 0;
                                face_target_rect = rect_temp;
                                if(face_lost_estimate){
                                    face_lost_estimate = false;
                                    ObjectTracking.close();
                                }
                                if(data_avilable_interface != null){
                                    ObjectTracking.TrackingRect r = new ObjectTracking.TrackingRect(face_target_rect.left,
                                            face_target_rect.top,
                                            face_target_rect.right - face_target_rect.left,
                                            face_target_rect.bottom - face_target_rect.top);
                                    // Reported in frame coordinates by dividing by the scale
                                    // factors; 60 in Mat space with x = 0.1875 maps back to 320.
                                    data_avilable_interface.avilable(new ObjectTracking.TrackingRect(
                                            (int)(r.x / m_width_scale_x),
                                            (int)(r.y / m_width_scale_y),
                                            (int)(r.width / m_width_scale_x),
                                            (int)(r.hight / m_width_scale_y)));
                                }
                                // Black outline drawn on the Mat that later becomes the bitmap.
                                Imgproc.rectangle(mat_data_head.pic_mat,new Point(face_target_rect.left,face_target_rect.top),
                                        new Point(face_target_rect.right,face_target_rect.bottom),
                                        new Scalar(0,0,0),1);
                            }
                        }else {
                            // No face in this Mat: starts the tracker from the last target unless
                            // it is already running or was stopped for size drift.
                            if(face_lost_estimate == false && face_lost_estimate_faild == false){
                                face_lost_estimate = true;
                                ObjectTracking.TrackingRect r = new ObjectTracking.TrackingRect(face_target_rect.left,
                                        face_target_rect.top,
                                        face_target_rect.right - face_target_rect.left,
                                        face_target_rect.bottom - face_target_rect.top);
                                try {
                                    ObjectTracking.open(mat_data_head.pic_mat,r);
                                }catch (UnsatisfiedLinkError e){
                                    Log.i("UnsatisfiedLinkError","run: "+e.toString());
                                }
                            }
                        }
                    }
                    // Converts the detected faces back to frame coordinates in place, so these
                    // Rect objects stay in frame space after this point.
                    if(data_avilable_interface != null){
                        List<Rect> r_cache = new ArrayList<Rect>();
                        for(Rect r : mat_data_head.rects){
                            r.left = (int)(r.left / m_width_scale_x);
                            r.right = (int)(r.right / m_width_scale_x);
                            r.top = (int)(r.top / m_width_scale_y);
                            r.bottom = (int)(r.bottom / m_width_scale_y);
                            r_cache.add(r);
                        }
                        data_avilable_interface.faceDetect(r_cache);
                    }
                    // The tracker is run on every Mat; getRect may return null, which the branches
                    // below handle.
                    ObjectTracking.process(mat_data_head.pic_mat);
                    ObjectTracking.TrackingRect rect_t = ObjectTracking.getRect();

                    if(rect_t != null){
                        Imgproc.rectangle(mat_data_head.pic_mat,new Point(rect_t.x,rect_t.y),
                                new Point(rect_t.x+rect_t.width,rect_t.y+rect_t.hight),
                                new Scalar(255,0,255),1);
                        // Size check runs only while the tracker stands in for a missing face.
                        if( (face_target_rect != null  ) && (mat_data_head.rects.size() == 0)){
                            ObjectTracking.TrackingRect rect_t_x = new ObjectTracking.TrackingRect(face_target_rect.left,
                                    face_target_rect.top,
                                    face_target_rect.right - face_target_rect.left,
                                    face_target_rect.bottom - face_target_rect.top);
                            // the tracked size drifted too far from the face size
                            if(rect_t.width < rect_t_x.width * 0.7 || rect_t.width > rect_t_x.width * 1.3
                                    ||  rect_t.hight < rect_t_x.hight * 0.7 || rect_t.hight > rect_t_x.hight * 1.3){
                                // Marking the estimate as failed stops the no-face branch from
                                // reopening the tracker until a face is matched again or a new
                                // target is set.
                                face_lost_estimate = false;
                                face_lost_estimate_faild = true;
                                ObjectTracking.close();
                            }
                        }
                        if(data_avilable_interface != null){
                            data_avilable_interface.avilable(new ObjectTracking.TrackingRect(
                                    (int)(rect_t.x / m_width_scale_x),
                                    (int)(rect_t.y / m_width_scale_y),
                                    (int)(rect_t.width / m_width_scale_x),
                                    (int)(rect_t.hight / m_width_scale_y)));
                        }
                    }else {
                        // The zero rectangle tells the listener there is no result, sent only when
                        // no face target is being reported directly.
                        if( ((face_target_rect == null) || face_lost_estimate || face_lost_estimate_faild)
                                && (data_avilable_interface != null) ){
                            data_avilable_interface.avilable(new ObjectTracking.TrackingRect(0,0,0,0));
                        }
                    }

                    // Created once at the Mat size, 120x160, and then reused.
                    if(frame_bitmap == null){
                        frame_bitmap = Bitmap.createBitmap(mat_data_head.pic_mat.cols(),
                                mat_data_head.pic_mat.rows(),
                                Bitmap.Config.ARGB_8888);
                    }
                    Utils.matToBitmap(mat_data_head.pic_mat,frame_bitmap);
                    frame_bitmap_update = true;
                    // Frees the Mat slot for ProcessThread only after the bitmap copy.
                    mat_data_head.need_refresh = true;
                    mat_data_head = mat_data_head.another;
                    }
                }
                // Checked on every loop pass, including wake-ups without a Mat, so disable takes
                // effect even when no frames arrive.
                if(disable_tracking_flag == true){
                    face_lost_estimate = false;
                    face_lost_estimate_faild = false;
                    face_target_rect = null;
                    face_lost_counter = 0;
                    ObjectTracking.close();
                    disable_tracking_flag = false;
                    Log.i(LOG_TAG,"tracking disabled.");
                }
            }
            Log.i(LOG_TAG,"Object Tracking ProcessThread exit.");
        }
    }

    /**
     * Creates the singleton and starts its threads on the first call.
     */
    public static ObjectTrackingManager getManager() {
        if (this_manager == null){
            this_manager = new ObjectTrackingManager();
            this_manager.init();
        }
        return this_manager;
    }

    /**
     * Length of the rectangle's diagonal; 30x40 gives 50.
     */
    private double getRectConerDistance(Rect rect){
        Point p = new Point(rect.right - rect.left,
                rect.bottom - rect.top);
        return Math.sqrt(p.x*p.x + p.y*p.y);
    }

    /**
     * Distance between integer-halved centres, scaled by 0.7; centres (50,50) and (60,50) give 7.
     * Comparing it with getRectConerDistance puts the loss threshold at about 1.43 diagonals.
     */
    private double getRectDistance(Rect rect1,Rect rect2){
        Point p1 = new Point((rect1.left + rect1.right)/2,
                (rect1.top + rect1.bottom)/2);
        Point p2 = new Point((rect2.left + rect2.right)/2,
                (rect2.top + rect2.bottom)/2);
        Point p_ = new Point(p1.x - p2.x,p1.y - p2.y);
        return Math.sqrt(p_.x*p_.x + p_.y*p_.y) * 0.7;
    }

    /**
     * Links each ring's two slots into a cycle, so head and tail advance by following another;
     * both start at the same slot.
     */
    private void init(){
        Log.d(LOG_TAG,"hello tracker!");

        // two-slot ring buffers shared between the producer and consumer threads
        frame_data_buf = new FrameData();
        frame_data_buf.another = new FrameData();

        frame_data_buf.another.another = frame_data_buf;

        frame_data_head = frame_data_buf;
        frame_data_tail = frame_data_buf;

        mat_data_buf = new MatData();
        mat_data_buf.another = new MatData();

        mat_data_buf.another.another = mat_data_buf;

        mat_data_head = mat_data_buf;
        mat_data_tail = mat_data_buf;

        // The face engine is created only from Android 5.0 on; otherwise engine stays null.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            version = new AFT_FSDKVersion();
            engine = new AFT_FSDKEngine();

            engine.AFT_FSDK_InitialFaceEngine(FaceDB.appid,FaceDB.ft_key,
                    AFT_FSDKEngine.AFT_OPF_0_HIGHER_EXT,16,5);
            engine.AFT_FSDK_GetVersion(version);

        }

        // The threads start only after the rings are linked, since both read head and tail right
        // away.
        new ProcessThread().start();
        new ObjectTrackingThread().start();
    }

    /**
     * Only requests the reset; the tracking thread performs it, and the extra permit wakes it.
     */
    public void disable(){
        Log.i(LOG_TAG,"tracking processing.");
        disable_tracking_flag = true;
        sema_mat_data.release();
    }

    @Override
    protected void finalize() throws Throwable {
        // Stops both loops; the tracking thread is woken by disable's permit, while ProcessThread
        // leaves its loop only after its next wake-up.
        disable();
        process_thread_run = false;
        object_tracking_thread_run = false;
        super.finalize();
    }

    /**
     * Hands over the frame already written into the buffer from getemptybytes; data itself is only
     * logged. It must follow getemptybytes with the same size, and when the tail slot is still
     * full the frame is dropped; true is returned on both paths.
     */
    public boolean frameUpdate(byte[] data,int width,int hight){

        Log.d(LOG_TAG,"frameUpdate "+
                "data_size = " + data.length +
                "width = " + width+
                "height = " + hight);

        if(frame_data_tail.need_refresh) {
            // The scale factors follow the newest frame size and are shared with both threads.
            m_width_scale_x = (float) m_mat_width / (float) width;
            m_width_scale_y = (float) m_mat_hight / (float) hight;
            frame_data_tail.width = width;
            frame_data_tail.height = hight;
            frame_data_tail.need_refresh = false;
            // Released after marking the slot filled, so ProcessThread sees need_refresh false
            // when it wakes.
            sema_frame_data.release();
            frame_data_tail = frame_data_tail.another;
            return true;
        }else {
            Log.i(LOG_TAG, "frame lost.");
        }

        return true;
    }

    /**
     * Returns the last rendered bitmap, which is null before the first processed Mat; the tracking
     * thread keeps rewriting this same object.
     */
    public Bitmap getBitmap(){

        if(frame_bitmap_update){
            frame_bitmap_update = false;
            return frame_bitmap;
        }

        return frame_bitmap;
    }

    /**
     * Gives the caller the tail slot's array to fill, or null while ProcessThread has not yet
     * consumed that slot. The array is reused and only reallocated when the size differs from what
     * the slot last held; 640x480 needs 460800 bytes.
     */
    public byte[] getemptybytes(int width,int hight){

        if(frame_data_tail.need_refresh) {
            if (frame_data_tail.data == null
                    || (frame_data_tail.width != width)
                    || (frame_data_tail.height != hight) ) {
                // NV21 buffer, filled with neutral grey
                frame_data_tail.data = new byte[width*hight*3/2];
                for(int i = 0;i < frame_data_tail.data.length;++i) frame_data_tail.data[i] = (byte)0x80;
            }
            return frame_data_tail.data;
        }
        return null;
    }

    /**
     * avilable gets one rectangle in frame coordinates, all zeros when there is none; faceDetect
     * gets every face of the Mat in frame coordinates.
     */
    public interface TrackingDataAvilable{
        void avilable(ObjectTracking.TrackingRect tracking_rect);
        void faceDetect(List<Rect> rect_list);
    }

    /**
     * Read by the tracking thread on each Mat; null turns reporting off.
     */
    public void setDataAvilableInterface(TrackingDataAvilable trackingDataAvilable){
        data_avilable_interface = trackingDataAvilable;
    }

    /**
     * Takes a face rectangle in frame coordinates, resets loss and tracker state and makes it the
     * target; the passed Rect itself is scaled into Mat space and kept.
     */
    public synchronized void setTargetFace(Rect rect){
        face_lost_estimate = false;
        face_lost_estimate_faild = false;
        face_target_rect = null;
        face_lost_counter = 0;
        ObjectTracking.close();
        face_target_rect = rect;

        face_target_rect.left = (int)(face_target_rect.left * m_width_scale_x);
        face_target_rect.right = (int)(face_target_rect.right * m_width_scale_x);
        face_target_rect.top = (int)(face_target_rect.top * m_width_scale_y);
        face_target_rect.bottom = (int)(face_target_rect.bottom * m_width_scale_y);
        Log.i(LOG_TAG,"TargetFace: "+
                "left = " +face_target_rect.left+
                "right = " +face_target_rect.right+
                " top = " +face_target_rect.top+
                " bottom = " +face_target_rect.bottom
        );
    }

    /**
     * Queues a rectangle in frame coordinates for manual tracking, converted to Mat space; any
     * face target is dropped, and the tracking thread opens the tracker with it on the next Mat.
     */
    public synchronized void setTrackingRect(ObjectTracking.TrackingRect rect){
        face_lost_estimate = false;
        face_lost_estimate_faild = false;
        face_target_rect = null;
        face_lost_counter = 0;
        ObjectTracking.close();

        tracking_rect = new ObjectTracking.TrackingRect(
                (int)(rect.x * m_width_scale_x),
                (int)(rect.y * m_width_scale_y),
                (int)(rect.width * m_width_scale_x),
                (int)(rect.hight * m_width_scale_y)
        );

        Log.i(LOG_TAG,"tracking rect: "+"x = "+tracking_rect.x+"y = "+tracking_rect.y+
        " width = "+tracking_rect.width+" height = "+tracking_rect.hight);
    }
}

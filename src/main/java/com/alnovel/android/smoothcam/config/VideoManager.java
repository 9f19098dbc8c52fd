/*
 * Records camera video into a new file through one MediaRecorder, using the camera object that
 * CameraEngine returns. start stores the size and rotation, then calls startRecording.
 * startRecording unlocks the camera, sets the sources, applies a CamcorderProfile chosen by
 * height, then sets its own size, rotation and frame rate before prepare and start. If any step
 * throws, the recorder is released and the camera is locked again; stopRecording releases the
 * recorder. Width, height, degree, the camera and the recorder are instance fields shared by these
 * calls.
 */
package com.alnovel.android.smoothcam.config;

import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.seu.magicfilter.camera.CameraEngine;

import java.io.IOException;

public class VideoManager {
    private String TAG = VideoManager.class.getSimpleName();

  /*  media type 图像 */
    public static final int MEDIA_TYPE_IMAGE = 1;
    /* media type 视频 */
    public static final int MEDIA_TYPE_VIDEO = 2;

    private MediaRecorder mMediaRecorder;
    /**
     * Set by start and cleared by stopRecording.
     */
    private boolean recording;
    private int degree;
    private Camera mCamera;
    /**
     * Output file path of the most recent startRecording call.
     */
    private String path;
    private int width;
    private int height;
    private boolean started;
    private static VideoManager mVideoManager;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static VideoManager getInstance(){
        if(mVideoManager == null){
            mVideoManager = new VideoManager();
        }
        return mVideoManager;
    }

    /**
     * The recorder must go through stop, reset and release in that order. If stop throws, reset
     * and release still run. A null recorder throws NullPointerException, which is also a
     * RuntimeException and is caught here.
     */
    public void releaseMediaRecorder(){
        try {
            try {
                mMediaRecorder.stop();//停止视频录制。
            } finally {
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
        }catch (RuntimeException e){
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean start(int width, int height,int degree){
        // A zero in either dimension selects 3840x2160, so start(0, 1080, 90) records at 3840x2160
        // rather than 1080 high.
        if(width==0||height==0){
            this.width=3840;//4K视频的宽高
            this.height=2160;
        }else{
            this.width=width;
            this.height=height;
        }
        // Passed to setOrientationHint in startRecording.
        this.degree=degree;
        recording=true;
        // Returns true only when the recorder was prepared and started without an exception.
        return startRecording();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public boolean startRecording(){
        try {
            Log.d(TAG, "prepare width:"+width);

            mCamera=CameraEngine.getCamera(" VideoManager startRecording");

            mMediaRecorder = new MediaRecorder();//实例化视频录制器

            // The camera must be unlocked before setCamera so MediaRecorder can take it. The
            // failure paths lock it again.
            mCamera.unlock();

            mMediaRecorder.reset();//到Initial初始状态

            mMediaRecorder.setCamera(mCamera);

            // MediaRecorder needs the audio and video sources set before setProfile, because the
            // profile sets the output format and encoders.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

            //设置采集图像输出格式
            //用于兼容3840*2160的超清分辨率,否则再set_Video_size时，因为高度大于CamcorderProfile中对应的高度，因此需要将其它参数重新设置
            CamcorderProfile profile;
            // Picks the highest profile that fits the requested height and falls back step by
            // step. For example, height 1088 on a device without a 1080P profile gets 720P. A
            // height outside the listed cases, such as 1440, goes straight to 480P.
            switch (this.height) {
                case 720:
                    if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
                        profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
                    } else {
                        profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
                    }
                    break;
                case 1080:
                case 1088:
                    if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P)) {
                        profile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
                    } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
                        profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
                    } else {
                        profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
                    }
                    break;
                case 2160:
                    if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_2160P)) {
                        profile = CamcorderProfile.get(CamcorderProfile.QUALITY_2160P);
                    } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_1080P)) {
                        profile = CamcorderProfile.get(CamcorderProfile.QUALITY_1080P);
                    } else if (CamcorderProfile.hasProfile(CamcorderProfile.QUALITY_720P)) {
                        profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
                    } else {
                        profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
                    }
                    break;
                default:
                    profile = CamcorderProfile.get(CamcorderProfile.QUALITY_480P);
                    break;
            }

            // setProfile also sets the profile's frame size and bitrate. The next line replaces
            // only the size, so a 2160 request on a device whose best profile is 1080P keeps the
            // 1080P bitrate but asks for 3840x2160.
            mMediaRecorder.setProfile(profile);
            // 设置视频宽高
             mMediaRecorder.setVideoSize(this.width,this.height);

            // Each recording gets a fresh video path from CameraConstants.
            path = CameraConstants.getNewOutputMediaFile(MEDIA_TYPE_VIDEO);

            mMediaRecorder.setOutputFile(path);//设置输出视频文件的路径

            // The orientation hint and frame rate must be set before prepare. The 30 fps set here
            // replaces the profile's rate.
            mMediaRecorder.setOrientationHint(degree);//竖屏90度 图像方向旋转信息
            mMediaRecorder.setVideoFrameRate(30);
            mMediaRecorder.prepare();//准备录制
            mMediaRecorder.start();//开始录制

            Log.i(TAG, "startRecording2: ");
            CameraEngine.startPreview();

        } catch (IllegalStateException e) {
            Log.d(TAG, "IllegalStateException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
            mCamera.lock();
            return false;
        } catch (IOException e) {
            Log.d(TAG, "IOException preparing MediaRecorder: " + e.getMessage());
            releaseMediaRecorder();
            mCamera.lock();
            return false;
        }catch(Exception e){
            releaseMediaRecorder();
            mCamera.lock();
            Log.d(TAG, "Exception preparing MediaRecorder: " + e.getMessage());
            return false;
        }
        return true;
    }

    public void stopRecording() {
        recording = false;
        releaseMediaRecorder();
    }

}

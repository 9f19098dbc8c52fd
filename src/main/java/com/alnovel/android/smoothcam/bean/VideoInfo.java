package com.alnovel.android.smoothcam.bean;

/**
 * One online video shown by HomeAdapter: the embed html, its upload date and its length.
 */
public class VideoInfo {
    private String videoUrl;
    private String uploadTime;
    private String videoLength;

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getUploadTime() {
        return uploadTime;
    }

    public void setUploadTime(String uploadTime) {
        this.uploadTime = uploadTime;
    }

    public String getVideoLength() {
        return videoLength;
    }

    public void setVideoLength(String videoLength) {
        this.videoLength = videoLength;
    }
}

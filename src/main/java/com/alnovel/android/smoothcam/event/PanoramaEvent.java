/*
 * Reports a panorama outcome as a single flag; the no-argument constructor leaves it false until
 * setSuccess is called.
 */
package com.alnovel.android.smoothcam.event;

public class PanoramaEvent {
    private boolean isSuccess;
    public PanoramaEvent(boolean isSuccess){
        this.isSuccess = isSuccess;
    }
    public PanoramaEvent(){}
    public void setSuccess(boolean success){
        isSuccess = success;
    }
    public boolean getSuccess(){
        return isSuccess;
    }
}

/*
 * Mutable holder for media actions with three independent fields. Each constructor fills only its
 * own fields: the int constructors leave openManager false, and MediaEvent(boolean) leaves delete
 * at 0 and path null. A receiver therefore cannot tell an explicit 0 from an unset delete.
 */
package com.alnovel.android.smoothcam.event;

public class MediaEvent {
    private int delete;
    private String path;
    private boolean openManager;

    public MediaEvent(int delete) {
        this.delete = delete;
    }

    public MediaEvent(int delete, String path) {
        this.delete = delete;
        this.path = path;
    }
    public MediaEvent(boolean openManager){
        this.openManager =openManager;
    }

    public int getDelete() {
        return delete;
    }

    public String getPath() {
        return path;
    }

    public boolean isOpenManager() {
        return openManager;
    }

    public void setDelete(int delete) {
        this.delete = delete;
    }

    public void setOpenManager(boolean openManager) {
        this.openManager = openManager;
    }

    public void setPath(String path) {
        this.path = path;
    }
}

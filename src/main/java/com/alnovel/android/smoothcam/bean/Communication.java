package com.alnovel.android.smoothcam.bean;

/**
 * Outcome of the last rotate-point request. result stays -1 until a response is reported, then
 * holds 1 for a good acknowledgement or 0 for a failed request.
 */
public class Communication {
    private int cmd;
    private int result = -1;
    private int status;
    private int index;

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}

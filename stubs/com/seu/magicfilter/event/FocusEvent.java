// A small stand-in for MagicCamera's magicfilter library (com.seu.magicfilter) written for this
// project, only the members the project calls.
package com.seu.magicfilter.event;

/**
 * Posted on EventBus by MagicCameraView.setAEAFLock: type 0 once exposure and focus are locked,
 * then type 1 to say the camera is ready for the shots that need the lock.
 */
public class FocusEvent {
    private final int focusLockType;

    public FocusEvent(int focusLockType) {
        this.focusLockType = focusLockType;
    }

    public int getFocusLockType() {
        return focusLockType;
    }
}

// A small stand-in for ShareSDK (cn.sharesdk) written for this project, only the members the
// project calls.
package cn.sharesdk.framework;

import android.content.Context;

/**
 * Start and stop of the share service. The stand-in shares through the system share sheet (see
 * OnekeyShare), which needs no set-up or tear-down.
 */
public class ShareSDK {
    public static void initSDK(Context context) {
    }

    public static void stopSDK(Context context) {
    }
}

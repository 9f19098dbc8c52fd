// A small stand-in for MagicCamera's magicfilter library (com.seu.magicfilter) written for this
// project, only the members the project calls.
package com.seu.magicfilter.utils;

import android.content.Context;

/**
 * Shared state of the engine.
 */
public class MagicParams {
    /** Context of the camera view the engine was built on; set by MagicEngine.Builder.build. */
    public static Context context;
}

// A small stand-in for MagicCamera's magicfilter library (com.seu.magicfilter) written for this
// project, only the members the project calls.
package com.seu.magicfilter.encoder.video;

import android.os.Environment;

import java.io.File;

/**
 * Only the shared output folder is kept; the stand-in records through MagicEngine.
 */
public class TextureMovieEncoder {
    /** Folder that pictures and videos are saved into; the app replaces it at start-up. */
    public static String default_path = Environment.getExternalStorageDirectory().getPath()
            + File.separator + "Stabilizer";
}

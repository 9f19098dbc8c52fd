package utils.io;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Keeps the system media library in step with files the app deletes.
 */
public class MediaScanner {

    private static MediaScanner instance;

    private final Context context;

    private MediaScanner(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized MediaScanner getInstance(Context context) {
        if (instance == null) {
            instance = new MediaScanner(context);
        }
        return instance;
    }

    /**
     * Deletes the file at path, then has the media scanner scan that path; as the file is gone,
     * the scan drops its entry from the media library so galleries stop showing it.
     */
    public void deleteFile(String path) {
        new File(path).delete();
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}

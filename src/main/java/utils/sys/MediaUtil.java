package utils.sys;

import android.media.MediaMetadataRetriever;

/**
 * Reads metadata of media files.
 */
public class MediaUtil {

    /**
     * Duration of the media file at path in milliseconds, as the text the retriever reports, or
     * null when it cannot be read.
     */
    public static String getMediaTime(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    /** Releases the retriever's native resources; a failed release is only printed. */
    public static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Runs as a background IntentService that stitches the panorama's temporary shots into one image.
 * Each temporary file is read with OpenCV and passed to PanoramicAlgorithm, with ProgressEvents
 * posted up to 80; the Mats are then released and getPano writes the result to a new media file.
 * Temporary shots are deleted, and the outcome goes out over EventBus as a StitchEvent.
 */
package com.alnovel.android.smoothcam.services;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.Log;

import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.event.ProgressEvent;
import com.alnovel.android.smoothcam.event.StitchEvent;
import com.alnovel.panorama.PanoramicAlgorithm;
import com.seu.magicfilter.utils.MagicParams;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class HandlerService extends IntentService {
    /**
     * Static, but reassigned for each handled intent.
     */
    private static Mat[] imgs;

    private int result;
    private int pictureSize;

    public HandlerService() {
        super("HandlerService");
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {
        // The copied list fixes the count used for the progress arithmetic.
        List<String> paths = new ArrayList<>(CameraConstants.getPanoTempFiles());
        pictureSize = paths.size();
        imgs = new Mat[pictureSize];
        Log.i("pictureSize", String.valueOf(pictureSize));

        PanoramicAlgorithm.init();
        // With 4 pictures progress goes 20, 40, 60, 80; with none the loop does not run and
        // nothing is divided by zero.
        for (int i = 0; i < pictureSize; i++) {
            imgs[i] = Imgcodecs.imread(paths.get(i));
            PanoramicAlgorithm.addPicture(imgs[i]);
            // 加载图片占总进度的 80%
            EventBus.getDefault().post(new ProgressEvent((i + 1) * 80 / pictureSize));
        }

        // Released only after every picture has been handed to addPicture.
        for (Mat img : imgs) {
            img.release();
        }

        String fileName = CameraConstants.getNewOutputMediaFile(3);


        // A result of 0 is treated as success below.
        result = PanoramicAlgorithm.getPano(fileName);
        // Temporary shots are deleted whether or not stitching succeeded.
        CameraConstants.deletePanoTempFiles(this, CameraConstants.getPanoTempFiles());

        if (result == 0) {
            // Scanning makes the new panorama visible to the media store; the completion callback
            // does nothing.
            MediaScannerConnection.scanFile(MagicParams.context, new String[]{fileName}, null,
                    new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(String path, Uri uri) {
                }
            });

            EventBus.getDefault().post(new ProgressEvent(100));
            EventBus.getDefault().post(new StitchEvent(true, fileName));
        } else {
            EventBus.getDefault().post(new StitchEvent(false));
        }

    }
}

// A small stand-in for the native panorama stitcher (com.alnovel.panorama) written for this
// project, only the members the project calls.
package com.alnovel.panorama;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgcodecs.Imgcodecs;
import org.opencv.imgproc.Imgproc;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the native stitcher: it does no feature matching, it joins the added pictures side
 * by side, in the order added, scaled to the height of the lowest one.
 */
public class PanoramicAlgorithm {
    private static final List<Mat> pictures = new ArrayList<>();

    /**
     * Starts a new panorama, dropping pictures from an earlier one.
     */
    public static synchronized void init() {
        for (Mat m : pictures) {
            m.release();
        }
        pictures.clear();
    }

    /**
     * Keeps a copy, so the caller may release its Mat. Empty mats (unreadable files) are skipped.
     */
    public static synchronized void addPicture(Mat picture) {
        if (picture != null && !picture.empty()) {
            pictures.add(picture.clone());
        }
    }

    /**
     * Writes the joined picture to fileName. Returns 0 on success, -1 when no picture was added or
     * there is no file name, -2 when the file cannot be written.
     */
    public static synchronized int getPano(String fileName) {
        if (pictures.isEmpty() || fileName == null) {
            return -1;
        }
        int height = Integer.MAX_VALUE;
        for (Mat m : pictures) {
            height = Math.min(height, m.rows());
        }
        List<Mat> scaled = new ArrayList<>();
        for (Mat m : pictures) {
            Mat s = new Mat();
            Imgproc.resize(m, s, new Size(Math.max(1, Math.round((double) m.cols() * height / m.rows())), height));
            scaled.add(s);
        }
        Mat pano = new Mat();
        Core.hconcat(scaled, pano);
        boolean written = Imgcodecs.imwrite(fileName, pano);
        pano.release();
        for (Mat s : scaled) {
            s.release();
        }
        init();
        return written ? 0 : -2;
    }
}

// A small stand-in for the OpenCV Android helpers (org.opencv.android) written for this project,
// only the members the project calls.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

/**
 * Conversion between Mat and Bitmap.
 */
public class Utils {
    /**
     * Copies an 8-bit Mat with 1 (grey), 3 (RGB) or 4 (RGBA) channels into a bitmap of the same
     * size. Throws IllegalArgumentException for other mats or a size mismatch.
     */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        int rows = mat.rows();
        int cols = mat.cols();
        int channels = mat.channels();
        if (mat.depth() != CvType.CV_8U || (channels != 1 && channels != 3 && channels != 4)) {
            throw new IllegalArgumentException("Mat type must be CV_8UC1, CV_8UC3 or CV_8UC4");
        }
        if (bmp.getWidth() != cols || bmp.getHeight() != rows) {
            throw new IllegalArgumentException("Bitmap size must match the Mat size");
        }
        byte[] data = new byte[rows * cols * channels];
        mat.get(0, 0, data);
        int[] pixels = new int[rows * cols];
        for (int i = 0; i < pixels.length; i++) {
            int o = i * channels;
            int r = data[o] & 0xff;
            int g = channels == 1 ? r : data[o + 1] & 0xff;
            int b = channels == 1 ? r : data[o + 2] & 0xff;
            int a = channels == 4 ? data[o + 3] & 0xff : 0xff;
            pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
        }
        bmp.setPixels(pixels, 0, cols, 0, 0, cols, rows);
    }
}

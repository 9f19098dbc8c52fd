/*
 * Builds lists of label and value pairs describing a photo or video file for display.
 * getMediaInfos routes by the path's ending: paths ending in "jpg" go to the EXIF reader, and all
 * others go to the video metadata reader. Each reader adds the file name first, then one entry per
 * metadata field it finds, with labels taken from the given Context's string resources. Maker and
 * model come from SysInfoUtil when a photo lacks them, and always for videos. A read failure is
 * logged as a stack trace and the list built so far is returned instead of throwing.
 */
package com.alnovel.android.smoothcam.util;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.support.media.ExifInterface;
import android.util.Log;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.bean.MediaInfoItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import utils.sys.MediaUtil;
import utils.sys.SysInfoUtil;

public class MediaInfoUtil {

    private static String TAG = "MediaInfoUtil";

    public static List<MediaInfoItem> getMediaInfos(String mpath, Context context) {
        // The suffix check is case-sensitive, so "photo.JPG" or "photo.jpeg" is handed to the
        // video reader.
        if (mpath.endsWith("jpg")) {
            return getPhotoInfos(mpath, context);
        } else {
            return getVideoInfos(mpath, context);
        }
    }


    public static List<MediaInfoItem> getPhotoInfos(String mpath, Context context) {
        List<MediaInfoItem> list = new ArrayList<>();

        try {
            Log.i(TAG, "FPATH:" + mpath);
            // If the EXIF data cannot be opened, the IOException skips every add below and an
            // empty list is returned.
            ExifInterface exifInterface = new ExifInterface(mpath);
            //file name
            list.add(new MediaInfoItem(context.getString(R.string.file_name),new File(mpath).getName() ));

            //aperture
            String aperture = exifInterface.getAttribute(ExifInterface.TAG_APERTURE_VALUE);
            if (null != aperture) {
                list.add(new MediaInfoItem(context.getString(R.string.aperture), aperture));
            }

            //exposure
            String exposureTime = exifInterface.getAttribute(ExifInterface.TAG_EXPOSURE_TIME);
            if (null != exposureTime) {
                list.add(new MediaInfoItem(context.getString(R.string.exposure_time), exposureTime));
            }

            //flash
            String flash = exifInterface.getAttribute(ExifInterface.TAG_FLASH);
            if (null != flash) {
                list.add(new MediaInfoItem(context.getString(R.string.flash), flash));
            }

            //focal length
            String focalLength = exifInterface.getAttribute(ExifInterface.TAG_FOCAL_LENGTH);
            if (null != focalLength) {
                list.add(new MediaInfoItem(context.getString(R.string.focal_length), focalLength));
            }

            //photo resolution
            String width = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_LENGTH);//ImageLength:宽度与高度写反了
            // The width variable holds the EXIF image length and the height variable holds the
            // EXIF image width, so an image whose EXIF width is 4000 and length is 3000 is shown
            // as "3000x4000".
            String height = exifInterface.getAttribute(ExifInterface.TAG_IMAGE_WIDTH);
            if (null != width && null != height) {
                list.add(new MediaInfoItem(context.getString(R.string.photo_resolution), String.valueOf(width + "x" + height)));
            }

            // ISO is read here but added after the time entry, so the list order is resolution,
            // time, then ISO.
            String iso = exifInterface.getAttribute(ExifInterface.TAG_ISO_SPEED_RATINGS);
            //time
            String takenTime = exifInterface.getAttribute(ExifInterface.TAG_DATETIME);
            // The fallback takes the first 8 characters of the file name. A shorter name is used
            // whole.
            if (null != takenTime) {
                list.add(new MediaInfoItem(context.getString(R.string.time), takenTime));
            } else {
            //if null use file name
                String fileName = new File(mpath).getName();
                list.add(new MediaInfoItem(context.getString(R.string.time), fileName.substring(0, Math.min(8, fileName.length()))));
            }
            //ISO
            if (null != iso) {
                list.add(new MediaInfoItem("ISO:", iso));
            }

            //brand

            String maker = exifInterface.getAttribute(ExifInterface.TAG_MAKE);
            if (null != maker) {
                list.add(new MediaInfoItem(context.getString(R.string.maker), maker));
            } else {
                // The maker entry is always present, because a missing EXIF value is replaced by
                // the value from SysInfoUtil.
                list.add(new MediaInfoItem( context.getString(R.string.maker),  SysInfoUtil.getPhoneManufacturer()));
            }
            //model
                String model = exifInterface.getAttribute(ExifInterface.TAG_MODEL);

            if (null != model) {
                list.add(new MediaInfoItem(context.getString(R.string.model), model));
            } else {
                list.add(new MediaInfoItem(context.getString(R.string.model), SysInfoUtil.getPhoneMode()));
            }

            //white balance
            String whiteBalance = exifInterface.getAttribute(ExifInterface.TAG_WHITE_BALANCE);
            if (null != whiteBalance) {

                String whiteBalanceSelected = whiteBalance;
                // The raw EXIF string is shown unchanged, with no translation into a readable
                // name.
                list.add(new MediaInfoItem(context.getString(R.string.white_balance_title), whiteBalanceSelected));
            }

        } catch (IOException e) {
            // Entries added before the failure stay in the returned list.
            e.printStackTrace();
        }


            return list;
    }

    public static List<MediaInfoItem> getVideoInfos(String mpath, Context context) {
        List<MediaInfoItem> list = new ArrayList<>();

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();

        try {
            // Errors thrown while opening the source are caught by the Exception handler below,
            // which leaves the list empty.
            retriever.setDataSource(mpath);

            //file name
            list.add(new MediaInfoItem(context.getString(R.string.file_name),new File(mpath).getName() ));


            //resolution
            String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);

            if (null != height && null != width) {
                // Unlike the photo path, this entry is built as width then height.
                list.add(new MediaInfoItem(context.getString(R.string.videos_resolution), String.valueOf(width + "x" + height)));
            }
            //time
            String takenTime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE);
            if (null != takenTime) {
                // A date of 8 or more characters keeps only its first 8 characters, while a
                // shorter one is shown as the literal text "null".
                list.add(new MediaInfoItem(context.getString(R.string.time), takenTime.length()>=8?takenTime.substring(0,8):"null"));
            }

            //maker
            list.add(new MediaInfoItem(context.getString(R.string.maker), SysInfoUtil.getPhoneManufacturer()));

            //model
            list.add(new MediaInfoItem(context.getString(R.string.model), SysInfoUtil.getPhoneMode()));

            //bitrate
            String bitrate = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            if (null != bitrate) {
                // Integer division truncates, so 16800000 becomes "16Mbps" and anything under
                // 1000000 becomes "0Mbps". A non-numeric value throws NumberFormatException, which
                // is caught below, so no bitrate entry is added.
                list.add(new MediaInfoItem(context.getString(R.string.bitrate), String.valueOf((Integer.valueOf(bitrate) / 1000000) + "Mbps")));
            }


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The retriever is released on both the success and the failure path, so no native
            // metadata resources are left held.
            MediaUtil.release(retriever);
        }

        return list;

    }



}

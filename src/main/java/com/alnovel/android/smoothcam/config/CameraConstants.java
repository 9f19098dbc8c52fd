/*
 * Gathers the camera app's shared helpers. It builds firmware server paths, names and finds
 * captured media files, and assembles the MyItem lists behind the mode pickers and settings menus.
 * Media lives under TextureMovieEncoder.default_path, with pano and panoTemp subfolders.
 * getNewOutputMediaFile makes names that getPictures, getVideos, the size counters and
 * getPanoTempFiles later find by the same underscore and "20" prefix rules, and the three sorts
 * order results newest first by numbers taken from the name. getPictures and getVideos refill the
 * shared static lists mPicList and mVidList, which getFlies merges. Menu builders read
 * SharedPreferences and CameraEngine state to mark the current choice as selected.
 */
package com.alnovel.android.smoothcam.config;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.bean.MyItem;
import com.alnovel.android.smoothcam.function.publictool.Style;
import com.alnovel.android.smoothcam.tool.VedioSizeTool;
import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.filter.helper.MagicFilterType;
import com.seu.magicfilter.utils.Size;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import utils.io.MediaScanner;
import utils.string.MD5;
import utils.sys.TimeUtil;

/**
 * All members are static, so the media lists, the preference handle and DEVICES_SIZE are shared by
 * every caller in the process rather than held per instance.
 */
public class CameraConstants {


    /**
     * The value 5 is also held by MODE_PIC_5 and MODE_PANO_5 below, so an int compared against
     * these constants cannot tell those meanings apart.
     */
    public static final int MODE_PIC = 1;

    public static final int MODE_PANO = 5;

    public static final int MODE_VIDEO = 2;

    public static final int MODE_DELAY = 3;

    public static final int MODE_SLOW = 4;

    /**
     * Reassigned to the default preferences on each call of getCameraItemSettings,
     * getCameraSettings and loadSize(Context, boolean); the other loadSize overload reads through
     * its own local variable instead.
     */
    private static SharedPreferences preference;


    public static String getServerFirmFile(int versionCode) {
        // "%02x" writes the code as lowercase hex padded to at least two digits: versionCode 10
        // gives "firmware_0a.enc", and 300 gives "firmware_12c.enc", since values above 255 need
        // more than two digits.
        String fileName = FIRMWARE_PREF + String.format("_%02x",versionCode) + ".enc";
        return fileName;
    }

    public static String getServerConfigFile(String name) {
        return name+".cfg";
    }
    public static String getServerDir(String model, String hwversion) {
        // The result is relative to the root "./firmware/" and ends with a separator, so a file
        // name can be appended directly; model "M1" and hwversion "v2" give "./firmware/M1/v2/"
        // where the separator is '/'.
        return FIRMWARE_ROOT_DIR + model + File.separator + hwversion + File.separator;
    }

    public static String getServerPath(String model, String hwversion, String name) {
        // Builds the same string as getServerDir(model, hwversion) followed by name, without a
        // trailing separator.
        return FIRMWARE_ROOT_DIR + model + File.separator + hwversion + File.separator + name;
    }

    /**
     * Referenced by the methods above before this declaration; that is legal because it is a
     * static final String constant.
     */
    private final static String FIRMWARE_ROOT_DIR = "./firmware/";
    public final static String FIRMWARE_DEST_DIR = "releaseversion";
    public final static String FIRMWARE_PREF = "firmware";


    /**
     * Shared result lists: getPictures and getVideos clear and refill them on every call and
     * return these same objects, so a list a caller obtained earlier changes under it when either
     * method runs again.
     */
    public static ArrayList<String> mPicList = new ArrayList<>();
    public static ArrayList<String> mVidList = new ArrayList<>();

    /**
     * Nine entries: eight values spaced 350 apart and mirrored around zero, followed by a final 0.
     */
    public final static int[] PANO_ROTATE_330_DEGREE = {-1225, -875, -525, -175, 175, 525, 875, 1225, 0};

    /**
     * Ten entries in each of the two arrays; read together by index, they cover every pairing of
     * yaw -300, 0, 300 with pitch -180, 0, 180, then end with 0 and 0.
     */
    public final static int[] PANO_ROTATE_GRID_YAW_DEGREE = {-300, 0, 300, -300, 0, 300, -300, 0, 300, 0};
    public final static int[] PANO_ROTATE_GRID_PITCH_DEGREE = {-180, -180, -180, 0, 0, 0, 180, 180, 180, 0};


    /**
     * Six entries: five values spaced 350 apart around zero, followed by a final 0.
     */
    public static final int[] PANO_ROTATE_180_DEGREE = {-700, -350, 0, 350, 700, 0};




    /**
     * Case labels are grouped in tens: 0 to 3, 10 to 12 and 20 to 21, matching the non-blank
     * entries that getCameraItems builds for types 0, 1 and 2. Any other position returns 0
     * instead of a drawable resource id.
     */
    public static int getCameraPic(int selectPos) {

        switch (selectPos) {
            case 0:
                return R.drawable.icon_danpai;
            case 1:
                return R.drawable.icon_select_danpai_2s;
            case 2:
                return R.drawable.icon_select_danpai_5s50;
            case 3:
                return R.drawable.icon_select_danpai_10s50;
            case 10:
                return R.drawable.icon_select_180;
            case 11:
                return R.drawable.icon_select_330;
            case 12:
                return R.drawable.icon_select_33;
            case 20:
                return R.drawable.icon_select_cbg_cdyx;
            case 21:
                return R.drawable.icon_select_cbg_gg;
            default:
                return 0;
        }
    }

    /**
     * Positions 0 to 3 follow the order of the four entries getCameraModes builds for mode 1. Any
     * other position returns 0.
     */
    public static int getVideoPic(int position) {
        switch (position) {
            case 0:
                return R.drawable.video_icon_select_normal;
            case 1:
                return R.drawable.video_icon_select_slo;
            case 2:
                return R.drawable.video_icon_select_ysvideo;
            case 3:
                return R.drawable.video_icon_select_ysmove;
            default:
                return 0;
        }
    }

    /**
     * These counts reuse values of the MODE_ constants above (1, 3 and 5), so the two groups must
     * not be mixed in one comparison.
     */
    public final static int MODE_PIC_1 = 1;
    public final static int MODE_PIC_5 = 5;
    public final static int MODE_PIC_3 = 3;
    public final static int MODE_PANO_5 = 5;
    public final static int MODE_PANO_8 = 8;
    public final static int MODE_PANO_9 = 9;

    /**
     * Key of the default-preference int read by getCameraItemSettings case 2: 0 none, 1 diagonals,
     * 2 lines, 3 center point, following the order of the items built there.
     */
    public static final String KEY_PREF_GRIDDING_STATUS = "gridding_status";

    public static final String KEY_PREF_FACE_DETECT = "face_detect";
    public static final String KEY_PREF_FACE_BEAUTY = "face_beauty";
    public static final String KEY_PREF_SCENE_MODE = "scene_mode";
    public static final String KEY_PREF_B_PIC_SIZE = "back_picture_size";
    public static final String KEY_PREF_F_PIC_SIZE = "front_picture_size";
    public static final String KEY_PREF_B_VIDEO_SIZE = "back_video_size";
    public static final String KEY_PREF_F_VIDEO_SIZE = "front_video_size";
    public static final String KEY_PREF_DELAY_TIME = "delay_time";
    public static final String KEY_PREF_PANO_SIZE = "pano_picture_size";

    /**
     * Mutable device count that getIdByIndex branches on; it is changed only through
     * setDevicesSize.
     */
    public static int DEVICES_SIZE = 5;

    /**
     * Twenty filter types; index 0 is NONE, so position 0 means no filter.
     */
    public static final MagicFilterType types[] = new MagicFilterType[]{
            MagicFilterType.NONE, MagicFilterType.AMARO,
            MagicFilterType.BRANNAN, MagicFilterType.BROOKLYN,
            MagicFilterType.EARLYBIRD, MagicFilterType.FREUD,
            MagicFilterType.HEFE, MagicFilterType.HUDSON,
            MagicFilterType.INKWELL, MagicFilterType.KEVIN,
            MagicFilterType.N1977, MagicFilterType.NASHVILLE,
            MagicFilterType.PIXAR, MagicFilterType.RISE,
            MagicFilterType.SIERRA, MagicFilterType.SUTRO,
            MagicFilterType.TOASTER2, MagicFilterType.VALENCIA,
            MagicFilterType.WALDEN, MagicFilterType.XPROII};



    /**
     * Expects size 1 or 2. Size 1 returns only the root folder, size 2 adds its "pano" subfolder,
     * and both folders are created when missing. A size above 2 leaves the extra slots null, and
     * size 0 throws ArrayIndexOutOfBoundsException at temps[0].
     */
    public static String[] MediaFolder(int size) {
        String temps[] = new String[size];
        String defalutRootPath = com.seu.magicfilter.encoder.video.TextureMovieEncoder.default_path;
        File dir = new File(defalutRootPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        temps[0] = dir.getPath();
        if (size == 1) {
            return temps;
        }
        File dir1 = new File(dir + File.separator + "pano");
        if (!dir1.exists()) {
            dir1.mkdirs();
        }
        temps[1] = dir1.getPath();
        return temps;
    }

    /**
     * Returns the newest picture or video by file-name stamp. get(0) throws
     * IndexOutOfBoundsException when no matching file exists, so callers need at least one.
     */
    public static String getLatestFile() {
        ArrayList<String> list = getFlies();
        return list.get(0);
    }

    /**
     * Mode 0 searches getPictures and mode 1 searches getVideos; both rescan and re-sort the
     * folders on every call. Finding no match returns 0, which cannot be told apart from a match
     * at index 0, and any other mode also returns 0.
     */
    public static int getPosition(int mode, String mediaName) {
        switch (mode) {
            case 0:
                List<String> pictures = getPictures();
                int size = pictures.size();
                for (int i = 0; i < size; i++) {
                    if (pictures.get(i).equals(mediaName)) {
                        return i;
                    }
                }
                return 0;
            case 1:
                List<String> videos = getVideos();
                int sizes = videos.size();

                for (int i = 0; i < sizes; i++) {
                    Log.i("mediaName", "videos: " + videos.get(i));
                    if (videos.get(i).equals(mediaName)) {
                        return i;
                    }
                }
                return 0;
            default:
                return 0;
        }
    }

    /**
     * Hands each path to MediaScanner.deleteFile in list order; an empty list deletes nothing.
     */
    public static void deletePanoTempFiles(Context context, List<String> panoTempFiles) {
        int size = panoTempFiles.size();
        for (int i = 0; i < size; i++) {

            String mediaPath = panoTempFiles.get(i);
            MediaScanner.getInstance(context).deleteFile(mediaPath);
        }
    }

    /**
     * Unlike MediaFolder, this does not create the panoTemp folder; a missing or empty folder
     * gives an empty list.
     */
    public static List<String> getPanoTempFiles() {
        List<String> tempFiles = new ArrayList<>();
        String defalutRootPath = com.seu.magicfilter.encoder.video.TextureMovieEncoder.default_path;
        File fileDir = new File(defalutRootPath + File.separator + "panoTemp");
        File[] files = fileDir.listFiles();
        if (files == null || (files != null && files.length <= 0)) {
            return tempFiles;
        }
        for (File temp : files) {
            // Same name rules as getPictures: the name must start with "20", split into exactly
            // three parts on '_', and carry an image extension, which is matched
            // case-insensitively after lowercasing.
            if (temp.isFile() &&
                    temp.getPath().lastIndexOf(".") > 0 &&
                    temp.getName().split("_").length == 3 &&
                    temp.getName().startsWith("20")) {
                String ext = temp.getPath().substring(temp.getPath().lastIndexOf("."));
                if (ext.toLowerCase().equals(".jpg") ||
                        ext.toLowerCase().equals(".jpeg") ||
                        ext.toLowerCase().equals(".bmp") ||
                        ext.toLowerCase().equals(".png") ||
                        ext.toLowerCase().equals(".gif")) {
                    tempFiles.add(temp.getPath());
                }
            }
        }
        return tempFiles;
    }

    /**
     * Scans both the root and the pano folder, keeps image files whose names match the stamp
     * rules, and sorts them newest first; the returned object is the shared mPicList.
     */
    public static ArrayList<String> getPictures() {
        // Clearing first makes the list hold only this scan's results, not entries left from
        // earlier calls.
        mPicList.clear();
        String[] paths = MediaFolder(2);
        for (String path : paths) {
            File fileDir = new File(path);
            File[] files = fileDir.listFiles();
            if (files != null && files.length > 0) {
                for (File temp : files) {
                    int begin = temp.getPath().lastIndexOf(".");
                    int end = temp.getPath().lastIndexOf("/");
                    // The split on '_' must give exactly three parts; "20501_654321_k.jpg"
                    // qualifies, but a name with an extra underscore is skipped even when its
                    // extension is valid.
                    if (temp.isFile() &&
                            begin > 0 &&
                            temp.getName().split("_").length == 3 &&
                            temp.getName().startsWith("20")) {
                        String name = temp.getPath().substring(end + 1, begin);
                        String ext = temp.getPath().substring(begin);
                        if (ext.toLowerCase().equals(".jpg") ||
                                ext.toLowerCase().equals(".jpeg") ||
                                ext.toLowerCase().equals(".bmp") ||
                                ext.toLowerCase().equals(".png") ||
                                ext.toLowerCase().equals(".gif")) {
                            mPicList.add(temp.getPath());
                        }
                    }
                }
            }
        }
        try {
            // Newest first, ordered by the date and time parts of the file name
            Collections.sort(mPicList, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    Log.i("Collections", "compare: " + o1 + ":" + o2);
                    String[] names1 = new File(o1).getName().split("_");
                    String[] names2 = new File(o2).getName().split("_");
                    Long id1;
                    Long id2;
                    // Names starting with "JCR" take their stamp from parts 1 and 2 instead of 0
                    // and 1.
                    if (new File(o1).getName().startsWith("JCR")) {
                        id1 = Long.valueOf(names1[1] + names1[2].substring(0, 6));
                    } else {
                        // Joins part 0 with the first six characters of part 1:
                        // "20501_654321_k.jpg" gives 20501654321. A part 1 shorter than six
                        // characters or holding non-digits throws, and the catch below handles it.
                        id1 = Long.valueOf(names1[0] + names1[1].substring(0, 6));
                    }
                    if (new File(o2).getName().startsWith("JCR")) {
                        id2 = Long.valueOf(names2[1] + names2[2].substring(0, 6));
                    } else {
                        id2 = Long.valueOf(names2[0] + names2[1].substring(0, 6));
                    }
                    // Comparing id2 to id1 reverses natural order, so larger stamps, which are
                    // newer, come first.
                    return id2.compareTo(id1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mPicList;
    }

    /**
     * Scans only the root folder (MediaFolder(1)) and keeps ".mp4" names with the same three-part
     * "20" rule. Unlike getPictures, it makes no isFile check.
     */
    public static ArrayList<String> getVideos() {
        mVidList.clear();
        String[] paths = MediaFolder(1);
        for (String path : paths) {
            File fileDir = new File(path);
            File[] files = fileDir.listFiles();
            if (files != null && files.length > 0) {
                for (File temp : files) {
                    if (temp.getName().split("_").length == 3 &&
                            temp.getName().startsWith("20") &&
                            temp.getPath().endsWith(".mp4")) {
                        int begin = temp.getPath().lastIndexOf(".");
                        int end = temp.getPath().lastIndexOf("/");
                        if (begin > 0) {
                            String name = temp.getPath().substring(end + 1, begin);
                            mVidList.add(temp.getPath());
                        }
                    }
                }
            }
        }


        try {
            // Same stamp comparator as getPictures, again newest first, with the same handling of
            // malformed names.
            Collections.sort(mVidList, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    String[] names1 = new File(o1).getName().split("_");
                    String[] names2 = new File(o2).getName().split("_");
                    Long id1;
                    Long id2;
                    if (new File(o1).getName().startsWith("JCR")) {
                        id1 = Long.valueOf(names1[1] + names1[2].substring(0, 6));
                    } else {
                        id1 = Long.valueOf(names1[0] + names1[1].substring(0, 6));
                    }
                    if (new File(o2).getName().startsWith("JCR")) {
                        id2 = Long.valueOf(names2[1] + names2[2].substring(0, 6));
                    } else {
                        id2 = Long.valueOf(names2[0] + names2[1].substring(0, 6));
                    }
                    return id2.compareTo(id1);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mVidList;
    }


    /**
     * Counts the same files getPictures would list, without building or sorting a list. If either
     * folder cannot be listed the method returns 0, even when files in the root were already
     * counted.
     */
    public static int getPictureSize() {
        int size = 0;
        String[] paths = MediaFolder(2);
        for (String path : paths) {
            File fileDir = new File(path);
            File[] files = fileDir.listFiles();
            if (files == null) {
                return 0;
            }
            for (File temp : files) {
                if (temp.isFile() &&
                        temp.getPath().lastIndexOf(".") > 0 &&
                        temp.getName().split("_").length == 3 &&
                        temp.getName().startsWith("20")) {
                    String ext = temp.getPath().substring(temp.getPath().lastIndexOf("."));
                    if (ext.toLowerCase().equals(".jpg") ||
                            ext.toLowerCase().equals(".jpeg") ||
                            ext.toLowerCase().equals(".bmp") ||
                            ext.toLowerCase().equals(".png") ||
                            ext.toLowerCase().equals(".gif")) {
                        size++;
                    }
                }
            }
        }
        return size;
    }

    /**
     * Matches getVideos' rules; it returns 0 when the root folder cannot be listed.
     */
    public static int getVideoSize() {
        int size = 0;
        String[] paths = MediaFolder(1);
        for (String path : paths) {
            File fileDir = new File(path);
            File[] files = fileDir.listFiles();
            if (files == null) {
                return 0;
            }
            for (File temp : files) {
                if (temp.getName().split("_").length == 3 &&
                        temp.getName().startsWith("20") &&
                        temp.getPath().endsWith(".mp4") &&
                        temp.getPath().lastIndexOf(".") > 0) {
                    size++;
                }
            }
        }
        return size;
    }

    /**
     * Merges pictures and videos into a new list and sorts the combined list by the same name
     * stamp, so both kinds interleave newest first.
     */
    public static ArrayList<String> getFlies() {
        ArrayList<String> mFileList = new ArrayList<>();
        // These calls run only for their effect of refilling mPicList and mVidList, which are read
        // right after.
        getPictures();
        getVideos();
        // Copying into mFileList keeps the result independent of later refills of the shared
        // lists.
        mFileList.addAll(mPicList);
        mFileList.addAll(mVidList);
        try {
            Collections.sort(mFileList, new Comparator<String>() {
                @Override
                public int compare(String o1, String o2) {
                    String[] names1 = new File(o1).getName().split("_");
                    String[] names2 = new File(o2).getName().split("_");
                    Long id1;
                    Long id2;
                    if (new File(o1).getName().startsWith("JCR")) {
                        id1 = Long.valueOf(names1[1] + names1[2].substring(0, 6));
                    } else {
                        id1 = Long.valueOf(names1[0] + names1[1].substring(0, 6));
                    }
                    if (new File(o2).getName().startsWith("JCR")) {
                        id2 = Long.valueOf(names2[1] + names2[2].substring(0, 6));
                    } else {
                        id2 = Long.valueOf(names2[0] + names2[1].substring(0, 6));
                    }
                    return id2.compareTo(id1);
                }
            });
            return mFileList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mFileList;
    }

    /**
     * Returns the absolute path of the app's private files directory from the given context.
     */
    public static String getFilePath(Context context) {
        String filepath = context.getFilesDir().getAbsolutePath();
        return filepath;
    }

    /**
     * Maps a zero-based index to an id with gaps. With DEVICES_SIZE 4, indexes 0, 1, 2, 3 give 1,
     * 3, 4, 6, skipping 2 and 5. With any other size, 0 to 3 give 1 to 4 and 4 gives 6, skipping
     * 5.
     */
    public static int getIdByIndex(int index) {
        if (DEVICES_SIZE == 4) {
            if (index > 2) {
                return index + 3;
            } else if (index > 0) {
                return index + 2;
            } else {
                return index + 1;
            }
        } else {
            if (index > 3) {
                return index + 2;
            } else {
                return index + 1;
            }
        }
    }

    /**
     * Builds the option list for one settings page, chosen by type: 0 beautify, 1 white balance, 2
     * grid, 3 video resolution, 4 flash. Each selectable row gets setType(2) and a selectType tag
     * for its group (1, 2, 3, 6 or 7). An unknown type returns an empty list.
     */
    public static List<MyItem> getCameraItemSettings(Context context, int type, int selected, boolean isSwitch) {
        preference = PreferenceManager.getDefaultSharedPreferences(context);
        int grid = preference.getInt(KEY_PREF_GRIDDING_STATUS, 0);
        List<MyItem> items = new ArrayList<>();
        switch (type) {
            // Leads with a switch row and a title row. The selectable options match selected 2, 3
            // and 4, so selected 0 or 1 marks none of them.
            case 0:
                MyItem myItem = new MyItem();
                myItem.setName(context.getString(R.string.beautify_effect));
                myItem.setType(0);
                myItem.setSelectPosition(2);
                myItem.setSwitchOn(isSwitch);
                items.add(myItem);


                MyItem myItem1 = new MyItem();
                myItem1.setTitle(context.getString(R.string.smooth));
                myItem1.setType(3);
                items.add(myItem1);

                MyItem myItem2 = new MyItem();
                myItem2.setName(context.getString(R.string.normal));
                myItem2.setType(2);
                if (selected == 2) {
                    myItem2.setSelected(true);
                }
                myItem2.setSelectType(1);
                items.add(myItem2);
                MyItem myItem4 = new MyItem();
                myItem4.setName(context.getString(R.string.brighten));
                myItem4.setType(2);
                if (selected == 3) {
                    myItem4.setSelected(true);
                }
                myItem4.setSelectType(1);
                items.add(myItem4);
                MyItem myItem5 = new MyItem();
                myItem5.setName(context.getString(R.string.darken));
                myItem5.setType(2);
                if (selected == 4) {
                    myItem5.setSelected(true);
                }
                myItem5.setSelectType(1);
                items.add(myItem5);
                break;
            // The stored values are the white-balance strings used by
            // android.hardware.Camera.Parameters; selected 0 to 4 marks the row in this order.
            case 1:
                MyItem myItem11 = new MyItem();
                myItem11.setName(context.getString(R.string.auto));
                myItem11.setValue("auto");
                myItem11.setType(2);
                if (selected == 0) {
                    myItem11.setSelected(true);
                }
                myItem11.setSelectType(2);
                items.add(myItem11);
                MyItem myItem9 = new MyItem();
                myItem9.setName(context.getString(R.string.sunny));
                myItem9.setValue("daylight");
                myItem9.setType(2);
                if (selected == 1) {
                    myItem9.setSelected(true);
                }
                myItem9.setSelectType(2);
                items.add(myItem9);
                MyItem myItem10 = new MyItem();
                myItem10.setName(context.getString(R.string.cloudy_daylight));
                myItem10.setValue("cloudy-daylight");
                myItem10.setType(2);
                if (selected == 2) {
                    myItem10.setSelected(true);
                }
                myItem10.setSelectType(2);
                items.add(myItem10);
                MyItem myItem6 = new MyItem();
                myItem6.setName(context.getString(R.string.incandescent));
                myItem6.setValue("incandescent");
                myItem6.setType(2);
                if (selected == 3) {
                    myItem6.setSelected(true);
                }
                myItem6.setSelectType(2);
                items.add(myItem6);
                MyItem myItem7 = new MyItem();
                myItem7.setName(context.getString(R.string.fluorescent));
                myItem7.setValue("fluorescent");
                myItem7.setType(2);
                if (selected == 4) {
                    myItem7.setSelected(true);
                }
                myItem7.setSelectType(2);
                items.add(myItem7);
                break;
            // Selection here comes from the stored grid preference; the selected argument is
            // ignored.
            case 2:
                MyItem myItem12 = new MyItem();
                myItem12.setName(context.getString(R.string.none));
                myItem12.setType(2);
                myItem12.setSelectType(3);
                if (grid == 0) {
                    myItem12.setSelected(true);
                }
                items.add(myItem12);
                MyItem myItem13 = new MyItem();
                myItem13.setName(context.getString(R.string.grid_diagnoals));
                myItem13.setType(2);
                myItem13.setSelectType(3);
                if (grid == 1) {
                    myItem13.setSelected(true);
                }
                items.add(myItem13);
                MyItem myItem14 = new MyItem();
                myItem14.setName(context.getString(R.string.grid_lines));
                myItem14.setType(2);
                myItem14.setSelectType(3);
                if (grid == 2) {
                    myItem14.setSelected(true);
                }
                items.add(myItem14);
                MyItem myItem15 = new MyItem();
                myItem15.setName(context.getString(R.string.center_point));
                myItem15.setType(2);
                myItem15.setSelectType(3);
                if (grid == 3) {
                    myItem15.setSelected(true);
                }
                items.add(myItem15);
                break;
            case 3:
                // Lists the engine's supported video sizes and marks the one VedioSizeTool has
                // saved. A null or empty list yields no rows at all, not even the forced 4K row.
                List<Size> list = CameraEngine.getSupportedVidSizes();
                VedioSizeTool vedioSizeTool = new VedioSizeTool(context);
                Size current = vedioSizeTool.loadSize();
                if (list != null && list.size() > 0) {
                    Size size = new Size(3840, 2160);
                    Log.i("", "getCameraItemSettings: " + hasSize(list, size));
                    Log.i("", "getCameraItemSettings: " + CameraActivity.supports_force_video_4k);
                    // Offer forced 4K on the back camera when it is not among the reported sizes
                    if (!CameraEngine.isFront()) {
                        // hasSize matches either orientation, so a reported 2160x3840 also counts
                        // as present and suppresses this extra row.
                        if (!hasSize(list, size) && CameraActivity.supports_force_video_4k) {
                            MyItem myItem16 = new MyItem();
                            myItem16.setName(size.toString() + " 30fps");
                            myItem16.setType(2);
                            myItem16.setSelectType(6);
                            if (current.equals(size)) {
                                myItem16.setSelected(true);
                            }
                            items.add(myItem16);
                        }

                    }

                    // Each size becomes a row labelled with the size text followed by " 30fps", in
                    // the order the engine reports them.
                    for (int i = 0; i < list.size(); i++) {
                        Log.i("123", "getCameraItemSettings: o");
                        MyItem myItem16 = new MyItem();
                        myItem16.setName(list.get(i).toString() + " 30fps");
                        myItem16.setType(2);
                        myItem16.setSelectType(6);
                        if (current.equals(list.get(i))) {
                            myItem16.setSelected(true);
                        }
                        items.add(myItem16);
                    }
                }
                break;
            // CameraEngine.getmFlash values 0 to 3 select off, auto, on and always on, in that
            // order; any other value leaves all four unselected.
            case 4:
                MyItem myItem17 = new MyItem();
                myItem17.setName(context.getString(R.string.flash_off));
                myItem17.setType(2);
                myItem17.setSelectType(7);
                if (CameraEngine.getmFlash() == 0) {
                    myItem17.setSelected(true);
                }
                items.add(myItem17);
                MyItem myItem18 = new MyItem();
                myItem18.setName(context.getString(R.string.flash_auto));
                myItem18.setType(2);
                myItem18.setSelectType(7);
                if (CameraEngine.getmFlash() == 1) {
                    myItem18.setSelected(true);
                }
                items.add(myItem18);
                MyItem myItem19 = new MyItem();
                myItem19.setName(context.getString(R.string.flash_on));
                myItem19.setType(2);
                myItem19.setSelectType(7);
                if (CameraEngine.getmFlash() == 2) {
                    myItem19.setSelected(true);
                }
                items.add(myItem19);
                MyItem myItem20 = new MyItem();
                myItem20.setName(context.getString(R.string.flash_always_on));
                myItem20.setType(2);
                myItem20.setSelectType(7);
                if (CameraEngine.getmFlash() == 3) {
                    myItem20.setSelected(true);
                }
                items.add(myItem20);
                break;
        }
        return items;
    }

    /**
     * Returns true on the first entry that is equal to size, has the same width and height, or has
     * width and height swapped, so 1080x1920 matches 1920x1080. A null or empty list returns
     * false.
     */
    public static boolean hasSize(List<Size> sizeHashMap, Size size) {
        boolean isHas = false;
        if (sizeHashMap != null && sizeHashMap.size() > 0) {
            for (Size current : sizeHashMap) {
                if (current.equals(size)) {
                    isHas = true;
                    return isHas;
                } else if (current.getWidth() == size.getWidth() && current.getHeight() == size.getHeight()) {
                    isHas = true;
                    return isHas;
                } else if (current.getWidth() == size.getHeight() && current.getHeight() == size.getWidth()) {
                    isHas = true;
                    return isHas;

                }
            }
        }
        return isHas;
    }

    /**
     * Type 0 returns four real items; type 1 returns three plus one blank entry; type 2 returns
     * two plus two blanks, so each known type yields four entries. The first entry starts
     * selected. Any other type returns an empty list.
     */
    public static List<MyItem> getCameraItems(Activity activity, int type) {
        List<MyItem> myItems = new ArrayList<>();
        switch (type) {
            case 0:
                MyItem camera = new MyItem();
                camera.setSelected(true);
                camera.setDrawable(activity.getResources().getDrawable(R.drawable.icon_normal_danpai));
                camera.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.icon_selected_danpai));
                myItems.add(camera);

                MyItem camera1 = new MyItem();
                camera1.setDrawable(activity.getResources().getDrawable(R.drawable.icon_normal_danpai_2s));
                camera1.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.icon_selected_danpai_2s));
                myItems.add(camera1);

                MyItem camera2 = new MyItem();
                camera2.setDrawable(activity.getResources().getDrawable(R.drawable.icon_normal_danpai_5s));
                camera2.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.icon_selected_danpai_5s));
                myItems.add(camera2);

                MyItem camera3 = new MyItem();
                camera3.setDrawable(activity.getResources().getDrawable(R.drawable.icon_normal_danpai_10s));
                camera3.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.icon_selected_danpai_10s));
                myItems.add(camera3);
                // Returning here skips the trailing blank entry added below.
                return myItems;
            case 1:
                MyItem camera4 = new MyItem();
                camera4.setSelected(true);
                camera4.setDrawable(activity.getResources().getDrawable(R.drawable.icon_normal_qj_180));
                camera4.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.icon_selected_qj_180));
                myItems.add(camera4);

                MyItem camera5 = new MyItem();
                camera5.setDrawable(activity.getResources().getDrawable(R.drawable.icon_normal_qj_330));
                camera5.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.icon_selected_qj_330));
                myItems.add(camera5);

                MyItem camera6 = new MyItem();
                camera6.setDrawable(activity.getResources().getDrawable(R.drawable.icon_normal_qj_33));
                camera6.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.icon_selected_qj_33));
                myItems.add(camera6);
                break;
            case 2:
                MyItem camera9 = new MyItem();
                camera9.setSelected(true);
                camera9.setDrawable(activity.getResources().getDrawable(R.drawable.icon_normal_cbg_cdyx));
                camera9.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.icon_selected_cbg_cdyx));
                myItems.add(camera9);

                MyItem camera10 = new MyItem();
                camera10.setDrawable(activity.getResources().getDrawable(R.drawable.icon_normal_cbg_gg));
                camera10.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.icon_selected_cbg_gg));
                myItems.add(camera10);

                // Blank entry, so type 2 ends with two blanks after the trailing one is added
                // below.
                MyItem camera11 = new MyItem();
                camera11.setName("");
                camera11.setDrawable(null);
                myItems.add(camera11);
                break;
            default:
                return myItems;
        }
        // Empty placeholder entry closing the list
        MyItem camera8 = new MyItem();
        camera8.setName("");
        camera8.setDrawable(null);
        myItems.add(camera8);
        return myItems;
    }

    /**
     * Mode 0 yields two named modes and two blank entries. Mode 1 yields four video modes, whose
     * order matches getVideoPic positions 0 to 3. Any other mode returns an empty list.
     */
    public static List<MyItem> getCameraModes(Activity activity, int mode) {


        List<MyItem> items = new ArrayList<>();
        switch (mode) {
            case 0:
                List<MyItem> camera = new ArrayList<>();
                MyItem camera12 = new MyItem();
                camera12.setName(activity.getString(R.string.single));
                camera12.setDrawable(activity.getResources().getDrawable(R.drawable.select_danpai));
                camera12.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.select_danpai));
                camera.add(camera12);

                MyItem quanjing = new MyItem();
                quanjing.setName(activity.getString(R.string.panorama));
                quanjing.setDrawable(activity.getResources().getDrawable(R.drawable.select_quanjing));
                quanjing.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.select_quanjing));
                camera.add(quanjing);

                MyItem camera13 = new MyItem();
                camera13.setName("");
                camera13.setDrawable(null);
                camera.add(camera13);

                MyItem camera14 = new MyItem();
                camera14.setName("");
                camera14.setDrawable(null);
                camera.add(camera14);
                return camera;
            case 1:
                List<MyItem> video = new ArrayList<>();
                MyItem video12 = new MyItem();
                video12.setName(activity.getString(R.string.take_video));
                video12.setSelected(true);
                video12.setDrawable(activity.getResources().getDrawable(R.drawable.video_icon_normal));
                video12.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.video_icon_selected));
                video.add(video12);
                MyItem video13;
                // Below API level 21, a blank item takes the slow-motion slot, so the later
                // entries keep their positions.
                if (Build.VERSION.SDK_INT >= 21) {
                    video13 = new MyItem();
                    video13.setName(activity.getString(R.string.slow_motion));
                    video13.setDrawable(activity.getResources().getDrawable(R.drawable.video_icon_normal_slo));
                    video13.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.video_icon_selected_slo));
                } else {
                    video13 = new MyItem();
                    video13.setName("");
                    video13.setDrawable(null);
                    video13.setSelectedDrawable(null);
                }
                video.add(video13);

                MyItem video14 = new MyItem();
                video14.setName(activity.getString(R.string.time_lapse));
                video14.setDrawable(activity.getResources().getDrawable(R.drawable.video_icon_normal_ysvideo));
                video14.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.video_icon_selected_ysvideo));
                video.add(video14);
                MyItem video21 = new MyItem();
                video21.setName(activity.getString(R.string.time_lapse_move));
                video21.setDrawable(activity.getResources().getDrawable(R.drawable.video_icon_normal_ysmove));
                video21.setSelectedDrawable(activity.getResources().getDrawable(R.drawable.video_icon_selected_ysmove));
                video.add(video21);
                return video;
            default:
                return items;
        }

    }

    /**
     * Two selectable rows tagged selectType 4; neither is marked selected.
     */
    public static List<MyItem> getGimbalItemSettings(Context context) {


        List<MyItem> items = new ArrayList<>();

        MyItem myItem1 = new MyItem();
        myItem1.setName(context.getString(R.string.walk));
        myItem1.setType(2);
        myItem1.setSelectType(4);
        items.add(myItem1);
        MyItem myItem2 = new MyItem();
        myItem2.setName(context.getString(R.string.sport));
        myItem2.setType(2);
        myItem2.setSelectType(4);
        items.add(myItem2);
        return items;
    }

    /**
     * Starts with a header row (type 1, mode 2), followed by three selectType 5 rows. needSelected
     * 2 marks follow-all, 1 marks follow-horizontal and 0 marks lock-all; any other value marks
     * none.
     */
    public static List<MyItem> getGimbalSettings(Context context, int needSelected) {

        List<MyItem> items = new ArrayList<>();
        MyItem myItem = new MyItem();
        myItem.setName(context.getString(R.string.scene_mode));
        myItem.setMode(2);
        myItem.setType(1);
        items.add(myItem);
        MyItem myItem1 = new MyItem();
        myItem1.setName(context.getString(R.string.follow_all));
        myItem1.setType(2);
        myItem1.setSelectType(5);
        if (needSelected == 2) {
            myItem1.setSelected(true);
        }
        items.add(myItem1);
        MyItem myItem2 = new MyItem();
        myItem2.setName(context.getString(R.string.follow_horizontal));
        myItem2.setType(2);
        myItem2.setSelectType(5);
        if (needSelected == 1) {
            myItem2.setSelected(true);
        }
        items.add(myItem2);
        MyItem myItem3 = new MyItem();
        myItem3.setName(context.getString(R.string.lock_all));
        myItem3.setType(2);
        myItem3.setSelectType(5);
        items.add(myItem3);
        if (needSelected == 0) {
            myItem3.setSelected(true);
        }
        return items;
    }

    /**
     * Rows with type 1 and mode 1 are menu entries; the last row is an HDR switch. The flash row
     * can be missing, so code that addresses rows by index sees HDR at index 4 instead of 5.
     */
    public static List<MyItem> getCameraSettings(Context context) {
        preference = PreferenceManager.getDefaultSharedPreferences(context);
        String sceneMode = preference.getString(KEY_PREF_SCENE_MODE, "auto");

        List<MyItem> items = new ArrayList<>();
        MyItem myItem = new MyItem();
        myItem.setName(context.getString(R.string.beautify_mode));
        myItem.setMode(1);
        myItem.setType(1);
        items.add(myItem);

        MyItem myItem1 = new MyItem();
        myItem1.setName(context.getString(R.string.white_balance));
        myItem1.setMode(1);
        myItem1.setType(1);
        items.add(myItem1);


        MyItem myItemGrid = new MyItem();
        myItemGrid.setName(context.getString(R.string.grid));
        myItemGrid.setMode(1);
        myItemGrid.setType(1);
        items.add(myItemGrid);


        MyItem myItem2 = new MyItem();
        myItem2.setName(context.getString(R.string.video_resolution));
        myItem2.setMode(1);
        myItem2.setType(1);
        items.add(myItem2);

        // Under Style UA2 the flash row is left out, and every later row shifts up by one.
        if (Style.style != Style.styles.UA2) {
            MyItem myItem3 = new MyItem();
            myItem3.setName(context.getString(R.string.camera_flash));
            myItem3.setMode(1);
            myItem3.setType(1);
            items.add(myItem3);
        }


        MyItem myItem4 = new MyItem();
        myItem4.setName("HDR");
        myItem4.setType(0);
        myItem4.setSelectPosition(1);

        // The switch is on only when the stored scene mode is exactly "hdr"; a missing key reads
        // as "auto" and leaves it off.
        if (sceneMode.equals("hdr")) {
            myItem4.setSwitchOn(true);
        } else {
            myItem4.setSwitchOn(false);
        }
        items.add(myItem4);
        return items;
    }


    /**
     * Type picks extension and folder: 1 is .jpg in the root, 2 is .mp4, 3 is .jpg in pano, 4 is
     * .avi, and 5 is .jpg in panoTemp. An unknown type, or a folder that cannot be created,
     * returns null.
     */
    public static String getNewOutputMediaFile(int type) {
        File dir = new File(com.seu.magicfilter.encoder.video.TextureMovieEncoder.default_path);
        if (!dir.exists()) {
            if (!dir.mkdirs()) {
                Log.i("", "getNewOutputMediaFile: " + com.seu.magicfilter.encoder.video.TextureMovieEncoder.default_path + "  null");
                return null;
            }
        }
        // The folder scanners only find a file if this stamp starts with "20" and holds exactly
        // one '_', because the name needs three '_' parts in total. Their comparator also needs
        // six digits at the start of the stamp's second part.
        String timeStamp = TimeUtil.getMediaTime(System.currentTimeMillis());
        if (type == 1) {
            // The suffix is the first seven characters of the MD5 string of a second clock
            // reading, so two files made in the same stamp period still get distinct names in most
            // cases.
            return dir.getPath() + File.separator + timeStamp + "_" + MD5.getStringMD5(String.valueOf(System.currentTimeMillis())).substring(0, 7) + ".jpg";
        } else if (type == 2) {
            return dir.getPath() + File.separator + timeStamp + "_" + MD5.getStringMD5(String.valueOf(System.currentTimeMillis())).substring(0, 7) + ".mp4";
        } else if (type == 3) {
            File dirs = new File(dir.getPath() + File.separator + "pano");
            if (!dirs.exists() && !dirs.mkdirs()) {
                return null;
            }
            return dirs.getPath() + File.separator + timeStamp + "_" + MD5.getStringMD5(String.valueOf(System.currentTimeMillis())).substring(0, 7) + ".jpg";
        } else if (type == 4) {
            // getVideos keeps only ".mp4", so files made with type 4 do not appear in the video
            // list or the count.
            return dir.getPath() + File.separator + timeStamp + "_" + MD5.getStringMD5(String.valueOf(System.currentTimeMillis())).substring(0, 7) + ".avi";
        } else if (type == 5) {
            // Type 5 writes into the panoTemp folder that getPanoTempFiles lists and
            // deletePanoTempFiles clears.
            File dirs = new File(dir.getPath() + File.separator + "panoTemp");
            if (!dirs.exists() && !dirs.mkdirs()) {
                return null;
            }
            return dirs.getPath() + File.separator + timeStamp + "_" + MD5.getStringMD5(String.valueOf(System.currentTimeMillis())).substring(0, 7) + ".jpg";
        } else {
            return null;
        }
    }

    /**
     * Reads the stored picture (1) or video size for the given camera,
     * falling back to 1280x720 when the camera does not support it.
     */
    public static Size loadSize(int videoOrImagesize, Context context, boolean mIsFrontCamera) {
        // Used when no picture size is stored; video lookups supply their own default of
        // "1280x720", so this value only applies to pictures.
        String size = "1920x1080";
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        if (videoOrImagesize == 1) {
            if (mIsFrontCamera) {

                if (preference.getString(KEY_PREF_F_PIC_SIZE, null) != null) {
                    size = preference.getString(KEY_PREF_F_PIC_SIZE, null);
                }
            } else {
                if (preference.getString(KEY_PREF_B_PIC_SIZE, null) != null) {
                    size = preference.getString(KEY_PREF_B_PIC_SIZE, null);
                }
            }
        } else {
            if (mIsFrontCamera) {
                // The default passed here is non-null, so this check always passes and an unset
                // video size reads as "1280x720".
                if (preference.getString(KEY_PREF_F_VIDEO_SIZE, "1280x720") != null) {
                    size = preference.getString(KEY_PREF_F_VIDEO_SIZE, "1280x720");
                }
            } else {
                if (preference.getString(KEY_PREF_B_VIDEO_SIZE, "1280x720") != null) {
                    size = preference.getString(KEY_PREF_B_VIDEO_SIZE, "1280x720");
                }
            }
        }
        // Pictures are checked against the supported video sizes as well. A stored "3840x2160"
        // that the engine does not list in either orientation is replaced by "1280x720".
        if (!isSizeExit(size)) {
            size = "1280x720";
        }
        // Splitting "1920x1080" on 'x' gives width 1920 and height 1080; a stored value without an
        // 'x' or with non-digits throws here.
        String sizes[] = size.split("x");
        Size pictureSize = new Size(Integer.parseInt(sizes[0]), Integer.parseInt(sizes[1]));
        return pictureSize;
    }

    /**
     * Returns a display label rather than a Size: a stored back size "1920x1080" gives "1920x1080
     * 30fps", with two spaces before "30fps". No support check is made.
     */
    public static String loadSize(Context context, boolean mIsFrontCamera) {
        String size = "1280x720";
        preference = PreferenceManager.getDefaultSharedPreferences(context);
        if (mIsFrontCamera) {
            if (preference.getString(KEY_PREF_F_VIDEO_SIZE, null) != null) {
                size = preference.getString(KEY_PREF_F_VIDEO_SIZE, "1280x720");
            }
        } else {
            if (preference.getString(KEY_PREF_B_VIDEO_SIZE, null) != null) {
                size = preference.getString(KEY_PREF_B_VIDEO_SIZE, "1280x720");
            }
        }
        return size + "  30fps";
    }

    /**
     * Always the fixed "1280x720"; no preference or camera state is read.
     */
    public static String loadSlowSize() {
        String size = "1280x720";

        return size;
    }


    /**
     * True when the width and height match a supported video size in either orientation. The
     * string must have the form "WxH", or parsing throws NumberFormatException.
     */
    private static boolean isSizeExit(String size) {
        String sizes[] = size.split("x");
        List<Size> list = CameraEngine.getSupportedVidSizes();
        for (Size s : list) {
            if (Integer.parseInt(sizes[0]) == s.getWidth() && Integer.parseInt(sizes[1]) == s.getHeight()) {
                return true;
            } else if (Integer.parseInt(sizes[1]) == s.getWidth() && Integer.parseInt(sizes[0]) == s.getHeight()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Changes the branch that getIdByIndex takes for every later caller.
     */
    public static void setDevicesSize(int size) {
        DEVICES_SIZE = size;
    }
}

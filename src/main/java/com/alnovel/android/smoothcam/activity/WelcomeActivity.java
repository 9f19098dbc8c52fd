/*
 * Splash screen that picks the recording directory, plays an intro, then routes either to a
 * one-time guide or to MainActivity. onCreate resolves the saved storage path into
 * TextureMovieEncoder.default_path, then plays a GIF for the NORMAL style or a fading logo for
 * UA1, UA2 and KB. When either intro ends, a message to handler chooses the next step. Message 1
 * shows the guide pictures and records that the guide was seen; message 0 starts MainActivity and
 * finishes this screen. The first-entry flag must be read in onCreate before either intro can end.
 */
package com.alnovel.android.smoothcam.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.storage.StorageManager;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.anim.SimpleAnim;
import com.alnovel.android.smoothcam.function.publictool.Style;
import com.alnovel.android.smoothcam.function.welcome.GifView;
import com.alnovel.android.smoothcam.function.welcome.PuctureRoll;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.tool.CTAG;
import com.seu.magicfilter.encoder.video.TextureMovieEncoder;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Des：欢迎界面
 */
public class WelcomeActivity extends AppCompatActivity {
    private SharedPreferences preference;
    private ViewPager vp;
    private List<Integer> list;
    /**
     * Holds the stored first-entry flag; it equals defaultv only until the guide has been shown
     * once.
     */
    private String first;

    /**
     * Set by the first tap on the guide, so repeated taps send at most one navigation message.
     */
    boolean navigating = false;
    public static String DEFAULT_FILE_PATH = "default_file_path";
    /**
     * Both paths are computed once, when the class is loaded, from the primary external storage
     * directory.
     */
    public static String default_path = Environment.getExternalStorageDirectory().getPath() + File.separator + "Stabilizer";
    public static String system_path = Environment.getExternalStorageDirectory().getPath() + File.separator + "DCIM/Camera";
    private String SHARE_FIRST_ENTRE = "first_entre";//首次放欢迎页
    private String defaultv = "first";
    private GifView gifView;
    private static String sdpath;
    private ViewGroup logoLayout;
    /**
     * Compared as a prefix of nowlang, so a default locale such as zh_CN_#Hans also counts as a
     * match.
     */
    private String langutue = "zh_CN";
    private String nowlang = "";

    /**
     * Drives the fading logo of the UA1, UA2 and KB styles. Its end callback makes the same
     * first-launch choice as the GIF callback in onCreate.
     */
    private Animation.AnimationListener listener=new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if(first.equals(defaultv)){
                handler.sendEmptyMessage(1);
            }
        else
        handler.sendEmptyMessage(0);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so
     * messages are handled on the UI thread.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                    finish();
                    break;
                case 1: //首次进入，展示引导图
                    // gifView is only assigned for the NORMAL style, so it is null for the logo
                    // styles.
                    if (null != gifView) {
                        gifView.setVisibility(View.GONE);
                    }
                    // The flag is saved as soon as the guide appears, so later launches go
                    // straight to MainActivity even if the user leaves during the guide.
                    preference.edit().putString(SHARE_FIRST_ENTRE, "notfirst").apply();
                    addData();
                    PuctureRoll view_viewpage = findViewById(R.id.welcome_picture_roll);
                    view_viewpage.addPicture(list);
                    view_viewpage.setVisibility(View.VISIBLE);
                    // Any click on the roll, whatever its index, leads to MainActivity.
                    view_viewpage.onclickback(new PuctureRoll.Rollback() {
                        @Override
                        public void click(int i) {
                            if (!navigating) {
                                navigating = true;
                                handler.sendEmptyMessage(0);
                            }
                        }
                    });
                    view_viewpage.prepare();

                    // logoLayout is assigned only in init, so only the logo styles get the white
                    // background.
                    if (logoLayout != null) {
                        logoLayout.setBackgroundColor(Color.WHITE);
                    }
                    break;
            }
        }
    };


    /**
     * Fills list with three drawable ids. UA1 and the default style choose between two sets using
     * Bangjudge.isbang, and the default style also checks whether the locale starts with zh_CN.
     * UA2 always uses one set.
     */
    private void addData() {
        list = new ArrayList<>();

        if (Style.style == Style.styles.UA1) {
            if (Bangjudge.isbang(WelcomeActivity.this)) {
                list.add(R.drawable.ua1_long_1);
                list.add(R.drawable.ua1_long_2);
                list.add(R.drawable.ua1_long_3);
            } else {//非全面屏
                list.add(R.drawable.ua1_namol_1);
                list.add(R.drawable.ua1_namol_2);
                list.add(R.drawable.ua1_nomal_3);
            }
        } else if (Style.style == Style.styles.UA2) {
            list.add(R.drawable.ua2_wel_01);
            list.add(R.drawable.ua2_wel_02);
            list.add(R.drawable.ua2_wel_03);
        } else {
            if (nowlang.startsWith(langutue)) {
                if (Bangjudge.isbang(WelcomeActivity.this)) {
                    list.add(R.drawable.guidance4_);
                    list.add(R.drawable.guidance5_);
                    list.add(R.drawable.guidance6_);
                } else {//非全面屏
                    list.add(R.drawable.guidance1);
                    list.add(R.drawable.guidance2);
                    list.add(R.drawable.guidance3);
                }
            } else {
                if (Bangjudge.isbang(WelcomeActivity.this)) {
                    list.add(R.drawable.guidance4);
                    list.add(R.drawable.guidance5);
                    list.add(R.drawable.guidance6);
                } else {//非全面屏
                    list.add(R.drawable.guidance1_);
                    list.add(R.drawable.guidance2_);
                    list.add(R.drawable.guidance3_);
                }
            }
        }
    }

    /**
     * getVolumePaths is looked up and invoked by reflection on the StorageManager instance. Any
     * failure is printed and turns into a null return, which callers must check.
     */
    public static String[] getAllSdPaths(Context mContext) {
        StorageManager mSM = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        try {
            Method mMethodGetPaths = mSM.getClass().getMethod("getVolumePaths");
            return (String[]) mMethodGetPaths.invoke(mSM);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the app's cache directory path under the given volume root. For example,
     * "/storage/ABCD-1234" becomes "/storage/ABCD-1234/Android/data/" plus the package name plus
     * "/cache/". The result always ends with a separator, and no directory is created.
     */
    public static String getExternalFileDir(String path, Context context) {
        StringBuilder builder = new StringBuilder();
        File dir = context.getExternalCacheDir();
        boolean fileExists = false;
        if (dir != null) {
            fileExists = dir.exists();
        }
        builder.append(path);
        builder.append("/Android/data/");
        builder.append(context.getPackageName());
        builder.append("/cache");
        builder.append(File.separator);
        return builder.toString();
    }
	public static String getSystemModel() {
		return Build.MODEL;
	}


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView; the framework throws if a feature
        // is requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //去标题栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);//全屏，隐藏状态栏
        setContentView(R.layout.activity_welcome);
        nowlang = Locale.getDefault().toString();
        preference = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing key yields defaultv, which marks a first launch.
        first = preference.getString(SHARE_FIRST_ENTRE, defaultv);
        String s = preference.getString(DEFAULT_FILE_PATH, default_path);
        // A stored path other than the two built-in ones is treated as an external SD card
        // location.
        if (!s.equals(default_path) && !s.equals(system_path)) {//判断是否选择了外置sd卡路径
            String[] sdPaths = getAllSdPaths(this);
            // The second volume path is taken as the external card. With fewer than two volumes,
            // or when that card's cache directory does not exist, default_path is used instead;
            // for example, a saved card path with the card removed falls back to default_path.
            if (sdPaths != null && sdPaths.length > 1) {//是否有外置sd卡
                String dir = getExternalFileDir(sdPaths[1], this);//拿到对应的目录
                if ((!new File(dir).exists())) {//判断是否存在，如果不存在回复为默认目录，如果存在不赋值
                    s = default_path;
                }
            } else {
                s = default_path;
            }
        }
        // Only the encoder's static path changes here; the stored preference keeps its saved
        // value.
        TextureMovieEncoder.default_path = s;
        CTAG.showLog("i","mess");
        Log.i("手机型号","activity.WelcomeActivity "+getSystemModel()+"系统语言："+nowlang+"刘海屏："+Bangjudge.isbang(this));
        // Each style starts one intro, and its end callback posts message 1 on a first launch or
        // message 0 otherwise.
        switch (Style.style) {
            case NORMAL:
                gifView = findViewById(R.id.gifview);
                gifView.setVisibility(View.VISIBLE);
                gifView.addGIF(R.drawable.startpage);
                gifView.addframeAnimation(new GifView.frameAnimation() {
                    @Override
                    public void onframefinish() {
                        if (first.equals(defaultv)) {
                            handler.sendEmptyMessage(1);
                        } else {
                            handler.sendEmptyMessage(0);
                        }
                    }
                });
                gifView.prepare();
                break;
            case UA1:
            case UA2:
            case KB:
                init();
                break;
        }
    }

    /**
     * Picks the logo view for the current style. KB uses the logo view's background, UA1 shows the
     * icon in a separate ImageView on start_bark_pic, and any other style paints the icon as the
     * start_bark_pic background. The chosen view is then shown and faded in with listener
     * attached, which sends the next-step message when the animation ends.
     */
    public void init() {
        if (Style.style == Style.styles.KB) {
            logoLayout = (ViewGroup) findViewById(R.id.logo);
            logoLayout.setBackgroundResource(Style.welcome_icon);
        } else if (Style.style == Style.styles.UA1) {
            logoLayout = findViewById(R.id.start_bark_pic);
            ImageView logo_start = findViewById(R.id.start_back_icon);
            logo_start.setImageResource(Style.welcome_icon);
            logo_start.setVisibility(View.VISIBLE);
        } else {
            logoLayout = (ViewGroup) findViewById(R.id.start_bark_pic);
            logoLayout.setBackgroundResource(Style.welcome_icon);
        }
        logoLayout.setVisibility(View.VISIBLE);
        Animation animation= SimpleAnim.getAlphaAnim(this);
        animation.setAnimationListener(listener);
        logoLayout.startAnimation(animation);
    }
}

/*
 * Plays back a single recorded video whose file path arrives as the "path" intent extra, with
 * tap-to-toggle controls, a draggable seek bar, sharing, deleting and a media-info dialog.
 * Playback runs through one VideoView, while two Timers drive the UI: timerSeconds posts a
 * PLAY_PROGRESS message every 100 ms to the Handler, which refreshes the seek bar and time labels
 * on the main thread. timerVisible hides the controls after five seconds. The hasFinished flag
 * separates a fresh start, where the completion listener is attached, from a resume after pause,
 * and onPause cancels both timers so that no ticks arrive while the activity is in the background.
 */
package com.alnovel.android.smoothcam.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.alnovel.android.smoothcam.BuildConfig;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.MediaInfoAdapter;
import com.alnovel.android.smoothcam.util.ShareProvider;

import java.io.File;
import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

import utils.io.MediaScanner;
import utils.sys.DateUtil;
import utils.sys.MediaUtil;
import utils.sys.ScreenUtil;

/**
 * 回看视频界面
 */
public class PlayVideoActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Absolute path of the file being shown; stays null when the intent carries no extras, and is
     * "" when the extras lack the key.
     */
    private String path;
    private ImageView imageViewBack;
    private ImageView imageViewDelete;
    private ImageView imageViewShare;
    private ImageView imageViewSize;
    private ImageView imageViewInfo;
    private ImageView imageViewState;
    private ImageView imageViewBackground;
    private LinearLayout linearLayoutBack;
    private LinearLayout linearLayoutSetting;
    private VideoView videoViewShow;
    //播放，暂停按钮
    private Button buttonPlay;
    //倒计时
    private TextView textViewCountDown;
    //总时间
    private TextView textViewTotal;
    //seekBar
    private SeekBar progressVideo;
    //时间与seenkBar
    private RelativeLayout relativeLayoutTimeProgress;

    /**
     * Screen size in pixels as measured by adjustVideoSize; the height may include the navigation
     * bar.
     */
    private int screenWidth;
    private int screenHeight;

    //信息
    private final static int PLAY_PROGRESS = 100;
    //是否正在拖动seekBar
    private boolean startMove;
    /**
     * Total length in whole seconds, rounded half-up from the player's milliseconds.
     */
    private int time;
    /**
     * Playback position in whole seconds; onResume seeks back to it, so a resume lands on the
     * nearest second.
     */
    private int currentTime;
    /**
     * Seek bar position in milliseconds captured while dragging, applied with seekTo once the
     * finger lifts.
     */
    private int currentProgress;
    //是否全屏
    private boolean isFullScreen;
    //video自动隐藏的时间
    private Timer timerVisible;
    //video记秒的时间
    private Timer timerSeconds;
    /**
     * True before the first start and again after completion; it tells playVideo to restart from
     * zero and tells the tap handlers to leave the play button alone.
     */
    private boolean hasFinished = true;
    /**
     * Pixels trimmed from each side when fitting a 16:9 area into the screen, computed in
     * adjustVideoSize.
     */
    private int missdistance;
    /**
     * 用来更新播放进度
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        // Runs on the thread that created the activity, because the no-argument Handler binds to
        // that thread's Looper; this lets TimerTask threads update views through sendEmptyMessage.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case PLAY_PROGRESS:
                    //获取总时间
                    time = new BigDecimal((double) videoViewShow.getDuration() / 1000).setScale(0,
                            BigDecimal.ROUND_HALF_UP).intValue();
                    //获取实时时间
                    currentTime = new BigDecimal((double) videoViewShow.getCurrentPosition() / 1000).setScale(0, BigDecimal
                            .ROUND_HALF_UP).intValue();
                    //视频播放的进度大小
                    progressVideo.setMax(videoViewShow.getDuration());
                    // While the user is dragging, the bar is not overwritten, so the thumb stays
                    // under the finger.
                    if (!startMove)
                        progressVideo.setProgress(videoViewShow.getCurrentPosition());
                    textViewCountDown.setText(DateUtil.secondsToMin(currentTime));
                    textViewTotal.setText(DateUtil.secondsToMin(time));
                    break;
            }
        }

    };

    /**
     * Reads the container MIME type from the file's metadata for the share intent; a null path or
     * any runtime failure from the retriever falls back to "text/plain". The retriever is released
     * in finally on both paths.
     */
    public static String getMimeType(String filePath) {
        if (filePath != null) {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(filePath);
                return mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
            } catch (RuntimeException e) {
                return "text/plain"; //默认为txt
            } finally {
                MediaUtil.release(mediaMetadataRetriever);
            }
        } else {
            return "text/plain";
        }
    }

    /**
     * Toggles between three states: playing goes to paused, finished or never started goes to a
     * start from zero, and paused goes to resumed. Only the pause and resume branches reach
     * setGone.
     */
    private void playVideo() {
        Log.i("videoControl", "video control");
        //如果在播放
        if (videoViewShow.isPlaying()) {
            //就暂停
            videoViewShow.pause();
            //停止记时
            if (timerSeconds != null) {
                timerSeconds.cancel();
                timerSeconds = null;
            }
            // Paused state: the controls and bars stay visible with no hide timer pending, since
            // setGone is then scheduled and only hides while the bars are shown.
            buttonPlay.setBackground(getResources().getDrawable(R.drawable.review_video_play));
            imageViewState.setImageResource(R.drawable.icon_zanting);
            buttonPlay.setVisibility(View.VISIBLE);
            relativeLayoutTimeProgress.setVisibility(View.VISIBLE);
            switchUIVisible(true);
        }
        //如果没有在播放
        else {
            //是否是刚开始播放视频
            if (hasFinished) {
                Log.i("videoControl", "start play");
                // Fresh start: the controls are hidden at once, so the early return below skips
                // scheduling a hide.
                buttonPlay.setVisibility(View.INVISIBLE);
                videoViewShow.setVisibility(View.VISIBLE);
                switchUIVisible(false);
                textViewCountDown.setText("00:00");
                progressVideo.setProgress(0);
                videoViewShow.start();
                videoViewShow.requestFocus();
                // Attached on every fresh start, so each run replaces the previous listener.
                videoViewShow.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        if (timerVisible != null)
                            timerVisible.cancel();
                        // At completion the player is expected to be stopped; the view resets to
                        // the initial state, with the preview visible, progress at zero and the
                        // play icon shown, and hasFinished is set again so the next tap restarts.
                        if (!videoViewShow.isPlaying()) {
                            videoViewShow.setVisibility(View.INVISIBLE);
                            relativeLayoutTimeProgress.setVisibility(View.INVISIBLE);
                            progressVideo.setProgress(0);
                            buttonPlay.setBackground(getResources().getDrawable(R.drawable.review_video_play));
                            imageViewState.setImageResource(R.drawable.icon_zanting);
                            buttonPlay.setVisibility(View.VISIBLE);
                            hasFinished = true;
                            if (timerSeconds != null) {
                                timerSeconds.cancel();
                                timerSeconds = null;
                            }
                        }
                    }
                });
                // Cleared only after start(), so a tap on the video during this run shows the
                // controls rather than leaving them hidden.
                hasFinished = false;
                currentTime = 0;
                setTime();
                return;
            } else {
                //继续播放
                Log.i("videoControl", "continue play");
                // Resume keeps the current position; the ticker is restarted because pausing
                // cancelled it.
                videoViewShow.start();
                buttonPlay.setBackground(getResources().getDrawable(R.drawable.review_video_pause));
                imageViewState.setImageResource(R.drawable.icon_bofang);
                buttonPlay.setVisibility(View.VISIBLE);
                setTime();
            }
        }
        setGone();
    }

    /**
     * Reschedules a single pending hide five seconds out by first cancelling any earlier timer, so
     * each interaction restarts the countdown. The task hops to the UI thread with runOnUiThread
     * because Timer runs on its own thread.
     */
    private void setGone() {
        if (timerVisible != null) {
            timerVisible.cancel();
            timerVisible = null;
        }
        timerVisible = new Timer();
        timerVisible.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The top bar's visibility stands for the whole control set; if it is
                        // already hidden, nothing is changed.
                        if (linearLayoutBack.getVisibility() == View.VISIBLE) {
                            buttonPlay.setVisibility(View.INVISIBLE);
                            relativeLayoutTimeProgress.setVisibility(View.INVISIBLE);
                            switchUIVisible(false);
                        }
                    }
                });
            }
        }, 5000);
    }

    /**
     * Replaces any running ticker with one that fires immediately and then every 100 ms, posting
     * PLAY_PROGRESS to the Handler instead of touching views from the Timer thread.
     */
    private void setTime() {
        if (timerSeconds != null) {
            timerSeconds.cancel();
            timerSeconds = null;
        }
        timerSeconds = new Timer();
        timerSeconds.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(PLAY_PROGRESS);
            }
        }, 0, 100);
    }

    /**
     * Sends the file through a system chooser using a content URI from the provider authority
     * "<applicationId>.fileprovider" with temporary read permission. Nothing happens if the file
     * is gone or if no installed app resolves the intent.
     */
    private void shareFile() {
        String shareType = getMimeType(path);
        Intent shareIntent = new Intent();
        shareIntent.setAction(Intent.ACTION_SEND);
        File file = new File(path);
        if (file.exists()) {
            shareIntent.putExtra(Intent.EXTRA_STREAM, ShareProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".fileprovider", file));
            shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType(shareType);
            Intent chooser = Intent.createChooser(shareIntent, "examplebot");
            // The check runs on the bare intent, not on the chooser, so the chooser is only shown
            // when at least one receiver exists.
            if (shareIntent.resolveActivity(getPackageManager()) != null) {
                startActivity(chooser);
            }
        }
    }

    @SuppressWarnings("ConstantConditions")
    private void showDialog() {

        // Builds a square, undimmed, transparent-backed dialog that lists the file's metadata
        // through MediaInfoAdapter.
        View view = getLayoutInflater().inflate(R.layout.activity_media_info, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(view);
        // Shown before sizing, then the window attributes are overwritten so that the custom size
        // and animation take effect.
        dialog.show();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.dimAmount = 0.0f;
        int width = ScreenUtil.getScreenWidth();
        int height = ScreenUtil.getScreenHeight();
        // The side is three quarters of the shorter screen edge, e.g. a 1080x1920 screen gives an
        // 810x810 dialog.
        if (width > height) {
            attributes.width = attributes.height = height * 3 / 4;
        } else {
            attributes.width = attributes.height = width * 3 / 4;
        }
        window.setAttributes(attributes);
        window.setAttributes(attributes);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.rv_info);
        // 垂直排列
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(new MediaInfoAdapter(this, path));
        recyclerView.setNestedScrollingEnabled(false);
        TextView textViewInfo = (TextView) view.findViewById(R.id.textView);
        // A path ending in "jpg" gets the photo title; anything else gets the video title.
        textViewInfo.setText(path.endsWith("jpg") ? R.string.photo_info : R.string.video_info);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows or hides the top back bar and the bottom settings bar together; the other code reads
     * the back bar's visibility as the state of both.
     */
    private void switchUIVisible(boolean isShow) {
        linearLayoutBack.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        linearLayoutSetting.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Sizes and centres the VideoView for the current screen orientation from the video's
     * metadata. It runs at startup and on every configuration change.
     */
    public void adjustVideoSize() {
        //获取屏幕的宽和高
        screenWidth = ScreenUtil.getScreenWidth();
        screenHeight = ScreenUtil.getScreenHeight();
        // The navigation bar height is added only when the reported height is not a multiple of
        // ten.
        if (ScreenUtil.navigationBarExist2(this)) {
            int navBarHeight = ScreenUtil.getNavBarHeight(this);
            if (screenHeight % 10 != 0)
                screenHeight += navBarHeight;
        }
        // Both operands are ints, so the ratio is a whole number before it becomes a float; for
        // example, 2340 / 1080 gives 2.
        float ratio = screenHeight / screenWidth;
        isFullScreen = ratio != 1.7777778f;
        // Half the leftover length beyond a 16:9 span on the longer edge, e.g. 1080x2340 gives
        // (2340 - 1080*16/9) / 2 = (2340 - 1920) / 2 = 210, and 2340x1080 gives the same 210.
        missdistance = isFullScreen ? screenHeight > screenWidth ? (screenHeight - screenWidth * 16 / 9) / 2 : (screenWidth - screenHeight * 16 / 9) / 2 : 0;
        Log.i("screenInfo", screenWidth + "  " + screenHeight + "  " + isFullScreen + "  " + missdistance);
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(path);
            String videoWidth = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String videoHeight = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            String videoOrientation = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            Log.i("screenInfo", String.valueOf("orientation:" + videoOrientation));
            // Missing width or height leaves the current layout untouched; any parse failure, such
            // as a null rotation, lands in the catch and is only printed.
            if (videoWidth != null && videoHeight != null) {
                //得到真实的视频宽度和高度
                int realVideoWidth = Integer.valueOf(videoWidth);
                int realVideoHeight = Integer.valueOf(videoHeight);
                RelativeLayout.LayoutParams layoutParams;
                // Only landscape frames with zero rotation take this branch; rotated or portrait
                // videos use the other.
                if (realVideoHeight < realVideoWidth && Integer.valueOf(videoOrientation) == 0) {
                    //未旋转的横向视频
                    if (screenWidth < screenHeight) {
                        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
                                .WRAP_CONTENT);
                        Log.i("screenInfo", "width:" + screenWidth);
                    } else {
                        // On a landscape screen the width is the screen width minus both margins,
                        // e.g. 2340 - 2*210 = 1920, with the height following the video's aspect
                        // ratio.
                        layoutParams = new RelativeLayout.LayoutParams(screenWidth - missdistance * 2, ViewGroup.LayoutParams
                                .WRAP_CONTENT);
                        Log.i("screenInfo", "width:" + (screenWidth - missdistance * 2));

                    }
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    videoViewShow.setLayoutParams(layoutParams);
                } else {
                    //竖向或旋转过的视频
                    if (screenWidth < screenHeight) {
                        //竖屏播放
                        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenHeight -
                                missdistance * 2);
                        Log.i("screenInfo", "height:" + (screenHeight - missdistance * 2));
                    } else {
                        //横屏播放
                        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup
                                .LayoutParams.MATCH_PARENT);
                        Log.i("screenInfo", "height:" + (screenHeight));
                    }
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    videoViewShow.setLayoutParams(layoutParams);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            MediaUtil.release(mediaMetadataRetriever);
        }
    }

    /**
     * Must run after initView, because it writes into the preview image and the VideoView; it
     * loads the file as a still preview, hands it to the player and then sizes the view.
     */
    public void initData() {
        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            path = intent.getExtras().getString("path", "");
        }
        Glide.with(this).load(path).into(imageViewBackground);
        videoViewShow.setVideoPath(path);
        adjustVideoSize();
    }

    /**
     * 控件的初始化
     */
    public void initView() {
        // Binds the layout's views and wires every clickable one to onClick, which dispatches on
        // the view id.
        imageViewBackground = (ImageView) findViewById(R.id.iv_preview);
        videoViewShow = (VideoView) findViewById(R.id.video_show);
        imageViewDelete = (ImageView) findViewById(R.id.delete_item);
        imageViewShare = (ImageView) findViewById(R.id.share_item);
        imageViewSize = (ImageView) findViewById(R.id.iv_resize);
        imageViewInfo = (ImageView) findViewById(R.id.info_item);
        imageViewBack = (ImageView) findViewById(R.id.iv_back);
        imageViewState = (ImageView) findViewById(R.id.iv_state);
        linearLayoutSetting = (LinearLayout) findViewById(R.id.ll_setting);
        linearLayoutBack = (LinearLayout) findViewById(R.id.ll_back);
        buttonPlay = (Button) findViewById(R.id.button_play);
        textViewCountDown = (TextView) findViewById(R.id.textView_count_down);
        textViewTotal = (TextView) findViewById(R.id.textView_total);
        relativeLayoutTimeProgress = (RelativeLayout) findViewById(R.id.rl_video_time);
        progressVideo = (SeekBar) findViewById(R.id.progressBar_loading);
        buttonPlay.setOnClickListener(this);
        imageViewDelete.setOnClickListener(this);
        imageViewShare.setOnClickListener(this);
        imageViewSize.setOnClickListener(this);
        imageViewInfo.setOnClickListener(this);
        imageViewBack.setOnClickListener(this);
        videoViewShow.setOnClickListener(this);
        imageViewBackground.setOnClickListener(this);
        textViewCountDown.setText("00:00");
        // The drag flow is onStartTrackingTouch, which sets startMove, then onProgressChanged,
        // which records the target, then onStopTrackingTouch, which seeks and restarts the timers.
        // Programmatic updates from the Handler arrive with startMove false and are ignored here.
        progressVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (startMove) {
                    // Dragging cancels the pending hide so the controls stay up; it is rescheduled
                    // when the drag ends.
                    if (timerVisible != null) {
                        timerVisible.cancel();
                        timerVisible = null;
                    }
                    currentProgress = progress;
                    // While paused the ticker may be stopped, so the label is refreshed here from
                    // the player's current position.
                    if (!videoViewShow.isPlaying()) {
                        currentTime = new BigDecimal((double) videoViewShow.getCurrentPosition() / 1000).setScale(0, BigDecimal
                                .ROUND_HALF_UP).intValue();
                        textViewCountDown.setText(DateUtil.secondsToMin(currentTime));
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                Log.i("videoControl", "start");
                startMove = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Log.i("videoControl", "stop");
                startMove = false;
                // currentProgress is in milliseconds, the same unit as the bar's max, so it is
                // passed to seekTo unchanged.
                videoViewShow.seekTo(currentProgress);
                setTime();
                setGone();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.share_item:
                // Sharing pauses a running video first by reusing the toggle in playVideo.
                if (videoViewShow.isPlaying())
                    playVideo();
                shareFile();
                break;
            case R.id.iv_resize:
                // Only the requested orientation and the icon are changed here; the resize itself
                // happens in onConfigurationChanged.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    //全屏键变半屏
                    imageViewSize.setImageResource(R.drawable.icon_quanping_suoxiao);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    //半屏键变全屏
                    imageViewSize.setImageResource(R.drawable.icon_quanping);
                }
                break;
            case R.id.info_item:
                showDialog();
                break;
            // A tap on the video toggles both bars. During a run the play button and time row
            // follow the bars and, when shown, hide again after five seconds; before the first
            // start or after completion, only the bars toggle.
            case R.id.video_show: {
                boolean isShown = linearLayoutBack.getVisibility() == View.VISIBLE;
                switchUIVisible(!isShown);
                if (!isShown && !hasFinished) {
                    if (videoViewShow.isPlaying()) {
                        // While playing, the button shows the pause icon, because a tap on it will
                        // pause.
                        buttonPlay.setBackground(getResources().getDrawable(R.drawable.review_video_pause));
                        imageViewState.setImageResource(R.drawable.icon_bofang);
                        buttonPlay.setVisibility(View.VISIBLE);
                        relativeLayoutTimeProgress.setVisibility(View.VISIBLE);
                        setGone();
                    } else {
                        buttonPlay.setVisibility(View.VISIBLE);
                        relativeLayoutTimeProgress.setVisibility(View.VISIBLE);
                        setGone();
                    }
                } else if (!hasFinished) {
                    buttonPlay.setVisibility(View.INVISIBLE);
                    relativeLayoutTimeProgress.setVisibility(View.INVISIBLE);
                }
                break;
            }
            // Same handling as a tap on the video, for taps on the preview image that covers it
            // when idle.
            case R.id.iv_preview: {
                boolean isShown = linearLayoutBack.getVisibility() == View.VISIBLE;
                switchUIVisible(!isShown);
                if (!isShown && !hasFinished) {
                    if (videoViewShow.isPlaying()) {
                        buttonPlay.setBackground(getResources().getDrawable(R.drawable.review_video_pause));
                        imageViewState.setImageResource(R.drawable.icon_bofang);
                        buttonPlay.setVisibility(View.VISIBLE);
                        relativeLayoutTimeProgress.setVisibility(View.VISIBLE);
                        setGone();
                    } else {
                        buttonPlay.setVisibility(View.VISIBLE);
                        relativeLayoutTimeProgress.setVisibility(View.VISIBLE);
                        setGone();
                    }
                } else if (!hasFinished) {
                    buttonPlay.setVisibility(View.INVISIBLE);
                    relativeLayoutTimeProgress.setVisibility(View.INVISIBLE);
                }
                break;
            }
            case R.id.button_play:
                playVideo();
                break;
            case R.id.delete_item:
                new AlertDialog.Builder(this)
                        .setMessage(R.string.delete_this_video)
                        .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // After confirmation the file is removed through MediaScanner only
                                // if it exists; the screen closes either way.
                                File file = new File(path);
                                if (file.exists()) {
                                    MediaScanner.getInstance(PlayVideoActivity.this).deleteFile(path);
                                    Toast.makeText(PlayVideoActivity.this, R.string.delete_success, Toast.LENGTH_SHORT).show();
                                }
                                finish();
                            }
                        })
                        .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                            }
                        })
                        .show();
                break;

        }
    }

    /**
     * Re-fits the video after rotation, using the new screen measurements.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        adjustVideoSize();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // From API 21, content is laid out under transparent status and navigation bars;
        // FLAG_FULLSCREEN then hides the status bar on every API level.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams
                    .FLAG_TRANSLUCENT_NAVIGATION);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The content view must be set before initView can look up views, and initView must come
        // before initData.
        setContentView(R.layout.activity_play_video);
        initView();
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both timers are stopped so that no progress ticks or delayed hides reach views while the
        // activity is not in front. The button is reset to the play icon.
        if (timerSeconds != null) {
            timerSeconds.cancel();
            timerSeconds = null;
        }
        if (timerVisible != null) {
            timerVisible.cancel();
            timerVisible = null;
        }
        buttonPlay.setBackground(getResources().getDrawable(R.drawable.review_video_play));
        imageViewState.setImageResource(R.drawable.icon_zanting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Restores the resize icon to match the orientation the activity returns in.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
            imageViewSize.setImageResource(R.drawable.icon_quanping);
        else
            imageViewSize.setImageResource(R.drawable.icon_quanping_suoxiao);
        // Restores the position to the last whole second, e.g. a stored 13 seeks to 13000 ms, and
        // redraws the bar and label to match, since the ticker is not running until play is
        // pressed.
        videoViewShow.seekTo(currentTime * 1000);
        progressVideo.setMax(videoViewShow.getDuration());
        progressVideo.setProgress(currentTime * 1000);
        textViewCountDown.setText(DateUtil.secondsToMin(currentTime));
        Log.i("videoControl", "" + currentTime);
    }
}

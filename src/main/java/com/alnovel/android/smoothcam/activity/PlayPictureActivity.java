/*
 * Shows one picture file full screen in a zoomable PhotoView, with back, share, info and delete
 * actions. onCreate sets the window flags, reads the file location from the "path" intent extra
 * into the path field, loads the image and then wires the buttons through initView. Every click
 * goes through the single onClick switch, and every action reads path. Deleting also removes path
 * from the shared picture list that mPics points to, then closes the activity.
 */
package com.alnovel.android.smoothcam.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.github.chrisbanes.photoview.PhotoView;
import com.alnovel.android.smoothcam.BuildConfig;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.MediaInfoAdapter;
import com.alnovel.android.smoothcam.config.CameraConstants;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.alnovel.android.smoothcam.util.ShareProvider;

import java.io.File;
import java.util.List;

import utils.io.MediaScanner;
import utils.sys.MediaUtil;
import utils.sys.ScreenUtil;

@SuppressLint("WrongConstant")
public class PlayPictureActivity extends AppCompatActivity implements View.OnClickListener {
    private String TAG = "PlayPictureActivity";
    private PhotoView photoView;
    /**
     * Holds the same list object as CameraConstants.mPicList, not a copy, so a removal here is
     * seen by every other user of that list.
     */
    private List<String> mPics;
    /**
     * Set only from the "path" intent extra, which defaults to "" when the key is absent; sharing,
     * the info dialog and deleting all act on this one value.
     */
    private String path;
    private ImageView shareItem,deleteItem,imageInfo,imageBack;
    private LinearLayout llSetting, llBack;

    /**
     * Returns "text/plain" for a null path or when setDataSource throws a RuntimeException, such
     * as for an unreadable file. Otherwise it returns the retriever's MIME metadata, which can be
     * null. The finally block releases the retriever on every path out of the method.
     */
    public static String getMimeType(String path) {
        if (path == null) {
            return "text/plain";
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE);
        } catch (RuntimeException e) {
            return "text/plain";
        } finally {
            MediaUtil.release(retriever);
        }
    }

    /**
     * Must run after setContentView, because it looks up views in the inflated layout. Only the
     * four icons get this activity as their click listener; the two bars are kept for
     * switchUIVisible.
     */
    private void initView() {
        shareItem = findViewById(R.id.share_item);
        shareItem.setOnClickListener(this);
        deleteItem = findViewById(R.id.delete_item);
        deleteItem.setOnClickListener(this);
        imageInfo = findViewById(R.id.info_item);
        imageInfo.setOnClickListener(this);
        imageBack = findViewById(R.id.iv_back);
        imageBack.setOnClickListener(this);

        llSetting = findViewById(R.id.ll_setting);
        llBack = findViewById(R.id.ll_back);
    }

    /**
     * Does nothing when the file no longer exists. The file is shared as a content URI with
     * FLAG_GRANT_READ_URI_PERMISSION rather than as a raw path. The chooser starts only if some
     * activity can handle the send intent; otherwise the tap has no effect.
     */
    private void shareFile() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        File file = new File(path);
        if (file.exists()) {
            Uri uri = ShareProvider.getUriForFile(this, BuildConfig.APPLICATION_ID + ".fileprovider", file);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The provider's type for the file (image/jpeg, image/png); the retriever gives none for a picture.
            intent.setType(getContentResolver().getType(uri));
            Intent openChooser = Intent.createChooser(intent, "acmecam");
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(openChooser);
            }
        }

    }

    /**
     * Builds a transparent, undimmed dialog that lists the media details through MediaInfoAdapter,
     * which is given the current path.
     */
    private void showDialog() {
        View view = getLayoutInflater().inflate(R.layout.activity_media_info, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setView(view);
        dialog.show();
        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.dimAmount = 0.0f;

        // Square dialog sized to three quarters of the shorter screen side
        int screenWidth = ScreenUtil.getScreenWidth();
        int screenHeight = ScreenUtil.getScreenHeight();
        // For a 1080x1920 portrait screen the shorter side is 1080, so 1080*3/4 = 810 and the
        // dialog is 810x810; a 1920x1080 landscape screen gives the same size.
        if (screenWidth > screenHeight) {
            layoutParams.width = screenHeight * 3 / 4;
            layoutParams.height = screenHeight * 3 / 4;
        } else {
            layoutParams.width = screenWidth * 3 / 4;
            layoutParams.height = screenWidth * 3 / 4;
        }
        window.setAttributes(layoutParams);

        window.setAttributes(layoutParams);
        window.setBackgroundDrawableResource(android.R.color.transparent);

        RecyclerView recyclerView = view.findViewById(R.id.rv_info);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        MediaInfoAdapter mediaInfoAdapter = new MediaInfoAdapter(this, path);
        recyclerView.setAdapter(mediaInfoAdapter);
        recyclerView.setNestedScrollingEnabled(false);

        TextView tvTitle = view.findViewById(R.id.textView);
        // Only a path ending in "jpg" gets the photo title; any other ending, ".png" included,
        // gets the video title.
        String tv = path.endsWith("jpg") ? getResources().getString(R.string.photo_info) : getResources().getString(R.string.video_info);
        tvTitle.setText(tv);
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    private void showShare() {
        final OnekeyShare onekeyShare = new OnekeyShare();
        onekeyShare.disableSSOWhenAuthorize();
        onekeyShare.setTitle("ACMECAM");
        onekeyShare.setTitleUrl("http://www.acmecam.example");
        onekeyShare.setText("ACMECAM: make your life more wonderful!");
        onekeyShare.setImagePath(path);
        onekeyShare.setImageUrl(path);
        onekeyShare.setUrl("http://www.acmecam.example");
        onekeyShare.setSite("ACMECAM");
        onekeyShare.setSiteUrl("http://www.acmecam.example");
        onekeyShare.show(this);
    }

    /**
     * The next state is decided by llBack alone, and both bars are then set to it, so they always
     * toggle together. INVISIBLE keeps their layout space, so the image does not shift.
     */
    private void switchUIVisible() {
        int visibility = llBack.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE;
        llBack.setVisibility(visibility);
        llSetting.setVisibility(visibility);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // A tap on the image toggles the bars; PhotoView still handles zoom gestures itself.
            case R.id.iv_preview:
                switchUIVisible();
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.share_item:
                shareFile();
                break;
            case R.id.info_item:
                showDialog();
                break;
            case R.id.delete_item:
                // Asks for confirmation before anything is deleted.
                new  AlertDialog.Builder(this)
                .setMessage(R.string.delete_this_photo)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        File file = new File(path);
                        // If the file is already gone, no deletion or toast happens, but the path
                        // is still removed from the list and the activity still closes.
                        if (file.exists()) {
                            MediaScanner.getInstance(PlayPictureActivity.this).deleteFile(path);
                            Toast.makeText(PlayPictureActivity.this, getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                        }
                        // List.remove(Object) drops only the first equal entry and does nothing if
                        // path is not in the list.
                        mPics.remove(path);
                        PlayPictureActivity.this.finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    // Left empty because the dialog button already dismisses the dialog, so cancel
                    // needs no further action.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
                break;
        }

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window setup runs before super.onCreate and setContentView, so the content is first laid
        // out under these flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.argb(0xff, 0x00, 0x00, 0x00));
        }
        // Full-screen mode is requested only when Bangjudge.isbang returns false for this context.
        if (!Bangjudge.isbang(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // 设置全屏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            // Lets the layout extend under the status and navigation bars; the transparent bar
            // colours below let the picture show through.
            window.getDecorView().setSystemUiVisibility((View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View
                    .SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN));
            window.addFlags(0x80000000);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_pic);

        Intent intent = getIntent();
        if (intent != null && intent.getExtras() != null) {
            // The extra key must be "path"; an intent without extras leaves path unset.
            path = intent.getExtras().getString("path", "");
        }
        Log.i(TAG, "onCreate: " + path);
        mPics = CameraConstants.mPicList;
        photoView = findViewById(R.id.iv_preview);
        photoView.setOnClickListener(this);
        // setScaleLevels takes the minimum, medium and maximum zoom in ascending order, so
        // double-tap steps from 1x to 3x and pinching can reach 10x.
        photoView.setScale(1.0f);
        photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        photoView.setScaleLevels(1.0f, 3.0f, 10.0f);
        // Loads the picture straight from the file path via a file URI.
        photoView.setImageURI(Uri.fromFile(new File(path)));

        // Called last, because its lookups need the content view set above.
        initView();
    }
}

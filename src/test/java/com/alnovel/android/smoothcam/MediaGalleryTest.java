/*
 * Checks the library tab and the picture and video viewers against real files. Setup writes two
 * small JPEGs and a four-byte mp4 into the media folder on external storage, and points
 * TextureMovieEncoder.default_path at it so the app lists that folder. The helpers find a library
 * page by walking from MainActivity's fragments into LibraryFragment's children. They count grid
 * cells that hold a non-null item, because the grids mix media with headers and empty cells. Each
 * test starts a fresh MainActivity or viewer and drives it through clicks, touch events and the
 * main looper's clock.
 */
package com.alnovel.android.smoothcam;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.alnovel.android.smoothcam.activity.MainActivity;
import com.alnovel.android.smoothcam.activity.PlayPictureActivity;
import com.alnovel.android.smoothcam.activity.PlayVideoActivity;
import com.alnovel.android.smoothcam.fragment.LibraryFragment;
import com.alnovel.android.smoothcam.fragment.media.MediaFragment;
import com.alnovel.android.smoothcam.fragment.media.PictureFragment;
import com.alnovel.android.smoothcam.fragment.media.VideoFragment;
import com.seu.magicfilter.encoder.video.TextureMovieEncoder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The library: listing, opening, playing, deleting and sharing what the app has shot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the picture viewer decodes a real JPEG
public class MediaGalleryTest {
    /**
     * Kept so that tests can compare paths and check which files still exist after a delete.
     */
    private File olderPic, newerPic, video;

    @Before
    public void shootMedia() throws Exception {
        // WelcomeActivity publishes the media folder at start-up; here it lies on this test's storage.
        File dir = new File(Environment.getExternalStorageDirectory(), "Stabilizer");
        // The folder may not exist yet, and the file writes below would fail without it.
        dir.mkdirs();
        TextureMovieEncoder.default_path = dir.getPath();
        // newerPic has the later time in its name and is also written second; the grids list it
        // before olderPic.
        olderPic = picture(new File(dir, "20240102_101010_1.jpg"));
        newerPic = picture(new File(dir, "20240102_101020_2.jpg"));
        video = new File(dir, "20240102_101030_3.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // Four bytes only: the file exists and ends in .mp4, but it is not a playable video,
            // so the player test sets the duration on the shadow view.
            out.write(new byte[]{0, 0, 0, 8});
        }
        // The media is in place before the phone is set up and before any screen starts.
        StartRunner.phone();
    }

    private static File picture(File file) throws Exception {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 8x8 bitmap compressed at quality 90 gives a small but real JPEG, which the
            // native graphics mode lets the picture viewer decode.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static ActivityController<MainActivity> libraryTab() {
        // setup() runs the activity through create, start and resume; the tab click then moves to
        // the library, and idle lets its pages load.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.id_indicator_two).performClick();
        idle();
        return main;
    }

    /** Taps the first picture on the library's Pictures page; returns the intent the app started. */
    private static Intent tapFirstPicture(MainActivity main) {
        AdapterView<?> grid = grid(page(main, PictureFragment.class));
        int cell = items(grid).get(0);
        // getChildAt counts from the first visible cell, so the position is shifted by
        // getFirstVisiblePosition; the position is also passed as the id.
        grid.performItemClick(grid.getChildAt(cell - grid.getFirstVisiblePosition()), cell, cell);
        // Robolectric records the started intent instead of launching it, and this takes that
        // intent off the queue.
        return shadowOf(main).getNextStartedActivity();
    }

    private static void idle() {
        // Moves the main looper's clock on by 100 ms and runs every task due in that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static Fragment page(MainActivity main, Class<?> type) {
        // The pages are child fragments of LibraryFragment, not of the activity, so the search
        // goes one level down and returns the first child of the class asked for.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof LibraryFragment) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(child)) return child;
                }
            }
        }
        // Fails the test if the library has not created that page.
        throw new AssertionError("no page " + type);
    }

    private static AdapterView<?> grid(Fragment page) {
        // The pages share one grid id, so the same lookup works for each of them.
        return page.getView().findViewById(R.id.grid_view_pic);
    }

    /** Grid positions of the items (headers and empty cells left out). */
    private static List<Integer> items(AdapterView<?> grid) {
        List<Integer> cells = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // A null item marks a header or empty cell; positions are collected, not items, so
            // callers can click them.
            if (grid.getAdapter().getItem(i) != null) cells.add(i);
        }
        return cells;
    }

    @Test
    public void libraryListsAllPicturesAndVideos() {
        MainActivity main = libraryTab().get();
        // All three files are on the all-media page, and each one is on exactly one of the typed
        // pages: 2 pictures and 1 video.
        assertEquals(3, items(grid(page(main, MediaFragment.class))).size());
        assertEquals(2, items(grid(page(main, PictureFragment.class))).size());
        assertEquals(1, items(grid(page(main, VideoFragment.class))).size());
    }

    @Test
    public void tappingAPictureOpensItInThePictureViewer() {
        Intent open = tapFirstPicture(libraryTab().get());
        assertEquals(PlayPictureActivity.class.getName(), open.getComponent().getClassName());
        // The first picture cell is the newer picture, since the grid lists the newest first.
        assertEquals(newerPic.getPath(), open.getStringExtra("path"));
    }

    @Test
    public void videoPlaysOnFromItsSavedPositionAndSeeksWhereTheBarIsDragged() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PlayVideoActivity.class)
                .putExtra("path", video.getPath());
        ActivityController<PlayVideoActivity> controller =
                Robolectric.buildActivity(PlayVideoActivity.class, intent).setup();
        PlayVideoActivity player = controller.get();
        VideoView view = player.findViewById(R.id.video_show);
        shadowOf(view).setDuration(12000); // a 12 s video
        player.findViewById(R.id.button_play).performClick();
        view.seekTo(7000); // playback has reached 7 s
        // A real sleep lets about three of the 100 ms polls pass; idle then runs what they posted
        // to the main thread.
        Thread.sleep(300); // the player's progress poll runs every 100 ms
        idle();
        controller.pause().stop().restart().start().resume(); // the user leaves the player and comes back
        // After the resume the player must be back at the saved 7000 ms, not at 0.
        assertEquals(7000, view.getCurrentPosition());
        SeekBar bar = player.findViewById(R.id.progressBar_loading);
        assertEquals(7000, bar.getProgress());
        // 7000 ms is shown as minutes and seconds.
        assertEquals("00:07", ((TextView) player.findViewById(R.id.textView_count_down)).getText().toString());
        // The middle of the track, inside the padding; on a bar of 12000 ms that point is 6000,
        // which the last check expects.
        float middle = bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same x, with no move between them, act as a tap that sends the
        // thumb there; y = 1 keeps the touch inside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, middle, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, middle, 1, 0));
        assertEquals(6000, view.getCurrentPosition());
    }

    @Test
    public void deletingPickedItemsInManageModeRemovesTheirFiles() throws Exception {
        MainActivity main = libraryTab().get();
        // Manage mode: a tap on an item now picks it instead of opening it.
        main.findViewById(R.id.tv_manager).performClick();
        idle();
        AdapterView<?> grid = grid(page(main, MediaFragment.class));
        // Measured so that the grid has child views to reach with getChildAt.
        grid.measure(0, 0);
        // With the newest first, index 2 of the items is the older picture.
        int cell = items(grid).get(2); // newest first: video, newer picture, older picture
        grid.getChildAt(cell - grid.getFirstVisiblePosition()).findViewById(R.id.pic_item).performClick();
        main.findViewById(R.id.iv_delete).performClick();
        idle();
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The delete waits for this confirm button in the dialog.
        sheet.findViewById(R.id.tv_confirm).performClick();
        // The delete ends on another thread, so the test polls for up to 50 × 20 ms = 1 s; idle
        // then lets the grid refresh.
        for (int i = 0; i < 50 && olderPic.exists(); i++) Thread.sleep(20);
        idle();
        assertFalse(olderPic.exists());
        assertTrue(newerPic.exists() && video.exists());
        // Only the two remaining files are still listed in the grid.
        assertEquals(2, items(grid).size());
    }

    @Test
    public void sharingAPictureSendsItAsAnImageThroughAContentUri() throws Exception {
        // An app on the phone that takes shared images.
        ComponentName target = new ComponentName("com.example.share", "com.example.share.Receive");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, "image/*");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(target);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(target, filter);
        ActivityController<MainActivity> main = libraryTab();
        Intent open = tapFirstPicture(main.get());
        // Same order as the system: the main screen pauses, the viewer comes up, then the main
        // screen stops.
        main.pause();
        PlayPictureActivity viewer = Robolectric.buildActivity(PlayPictureActivity.class, open).setup().get();
        main.stop();
        viewer.findViewById(R.id.share_item).performClick();
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        // The app wraps its send intent in a chooser, so the real intent is in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // A content URI and not a file path, so the receiving app reads the picture through a
        // ContentResolver.
        assertEquals("content", stream.getScheme());
        try (InputStream in = viewer.getContentResolver().openInputStream(stream)) {
            // Reading through the viewer's resolver must give back exactly the bytes of the newer
            // picture, the one tapped.
            assertArrayEquals(Files.readAllBytes(newerPic.toPath()), in.readAllBytes());
        }
    }
}

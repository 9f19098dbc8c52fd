/*
 * Drives the camera screen in Robolectric the way a user reaches it, from the main screen's "Enter
 * camera" button, then clicks its shutter, mode switch and pickers and checks the views and the
 * files saved under a per-test folder. HostRecorder stands in for MediaRecorder so that a stopped
 * video leaves a file and the last capture rate can be read back. Most tests start with open(),
 * which leaves the camera controller in a field that tearDown() closes. Work runs both on the main
 * looper, which the tests idle by hand, and on real threads, which waitFor() polls.
 */
package com.alnovel.android.smoothcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.activity.MainActivity;
import com.alnovel.android.smoothcam.adapter.HorizontalPickerAdapter;
import com.seu.magicfilter.encoder.video.TextureMovieEncoder;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** The camera screen: preview, modes, photo, video, timer and time-lapse. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraScreenTest.HostRecorder.class)
public class CameraScreenTest {
    /** Robolectric's MediaRecorder writes nothing; this one leaves its output file, as a device does. */
    @Implements(MediaRecorder.class)
    public static class HostRecorder extends ShadowMediaRecorder {
        /** The frames a second the last time-lapse was set to take. */
        static double captureRate;

        /**
         * Records the rate in a static field, so it keeps the value from the most recent call
         * across instances and tests until it is set again.
         */
        @Implementation
        protected void setCaptureRate(double fps) {
            captureRate = fps;
        }

        @Override
        @Implementation
        protected void stop() {
            // The superclass stop runs first, so the recorder's own state changes before the file
            // is touched.
            super.stop();
            // Opens the output path in append mode, creating the file if it is absent, so that
            // media(".mp4") finds a non-empty file after a stop; an IOException becomes an
            // unchecked exception and fails the test.
            try (FileOutputStream out = new FileOutputStream(getOutputPath(), true)) {
                out.write(new byte[] {0, 0, 0, 8, 'f', 't', 'y', 'p'});
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Gives each test a fresh root folder, so the media counts below start at zero.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Set by open() and closed in tearDown(); it stays null in a test that never calls open().
     */
    private ActivityController<CameraActivity> controller;

    @Before
    public void setUp() {
        StartRunner.phone();
        // Registers a 480p profile for camera 0 with 30 s duration, MPEG-4 with H.264 at 2,000,000
        // bit/s and 30 fps, 720×480, and AAC at 96,000 bit/s, 44,100 Hz, one channel.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_480P, ShadowCamcorderProfile.createProfile(
                30, CamcorderProfile.QUALITY_480P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                2000000, 30, 720, 480, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        // Moves the app's media folder into the temporary folder, which media() then lists.
        TextureMovieEncoder.default_path = new File(folder.getRoot(), "Stabilizer").getPath();
    }

    @Test
    public void opensWithPreviewModesShutterAndAlbum() throws InterruptedException {
        CameraActivity camera = open();
        assertEquals(View.VISIBLE, camera.findViewById(R.id.glsurfaceview_camera).getVisibility());
        RecyclerView modes = camera.findViewById(R.id.rv_mode);
        assertTrue(modes.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, camera.findViewById(R.id.rl_take_picture).getVisibility());
        assertTrue(camera.findViewById(R.id.rl_take_picture).isShown());
        ImageView album = camera.findViewById(R.id.iv_album_preview);
        assertTrue(album.isShown() && album.getDrawable() != null);
    }

    @Test
    public void shutterSavesEachPhotoInTheMediaFolder() throws InterruptedException {
        CameraActivity camera = open();
        camera.findViewById(R.id.rl_take_picture).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));  // the shutter rests 1.5 s after a tap
        assertEquals(1, media(".jpg").length);
        assertTrue(media(".jpg")[0].length() > 0);
        camera.findViewById(R.id.rl_take_picture).performClick();
        // The second tap comes after the rest has passed, so one idle is enough for the second
        // photo to appear.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, media(".jpg").length);
    }

    @Test
    public void videoStartShowsRecordingTimeAndStopLeavesAFile() throws InterruptedException {
        CameraActivity camera = open();
        // Switches the shutter from photo to video before the tap that starts recording.
        camera.findViewById(R.id.sw_camera_mode).performClick();
        camera.findViewById(R.id.rl_take_picture).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        TextView time = camera.findViewById(R.id.tv_shot_time);
        assertTrue(time.isShown());
        waitFor(() -> time.getText().toString().equals("00:00:01"));

        // The extra 1.5 s keeps the stop tap clear of the shutter's rest period.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        camera.findViewById(R.id.rl_take_picture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, media(".mp4").length);
    }

    @Test
    public void timerDelayTakesThePhotoOnlyAfterTheCountdown() throws InterruptedException {
        CameraActivity camera = open();
        camera.findViewById(R.id.rl_picture_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView items = camera.findViewById(R.id.rv_mode_item);
        // Position 1 of the mode items is the one whose countdown starts at "2s", as the assertion
        // below expects.
        items.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        camera.findViewById(R.id.rl_take_picture).performClick();
        FrameLayout preview = camera.findViewById(R.id.container);
        // Takes the countdown as the container's last child, so it relies on the countdown view
        // being added on top of the preview.
        TextView countDown = (TextView) preview.getChildAt(preview.getChildCount() - 1);
        assertEquals("2s", countDown.getText().toString());
        waitFor(() -> countDown.getText().toString().equals("1s"));
        // Checked once the count shows "1s", so no photo may be saved before the countdown ends.
        assertEquals(0, media(".jpg").length);
        waitFor(() -> media(".jpg").length == 1);
    }

    @Test
    public void timeLapseOfTheChosenIntervalAndLengthRecordsUntilTheShutterStopsIt() throws InterruptedException {
        CameraActivity camera = open();
        camera.findViewById(R.id.sw_camera_mode).performClick();
        // The returned text is the panel's total, read after the pickers have settled.
        assertEquals("00:00:02", timeLapsePanel(camera, 2, 2));  // 2 s apart, for 2 min
        camera.findViewById(R.id.tv_confirm).performClick();
        TextView time = camera.findViewById(R.id.tv_shot_time);
        waitFor(() -> time.getText().toString().equals("00:00:01"));

        camera.findViewById(R.id.rl_take_picture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, media(".mp4").length);
    }

    @Test
    public void timeLapseTakesTheIntervalShownWhateverTheLength() throws InterruptedException {
        CameraActivity camera = open();
        camera.findViewById(R.id.sw_camera_mode).performClick();
        // Set after open(), so only calls to the computation scheduler made from here on get this
        // clock, and their timers fire only when advanceTimeBy moves it.
        TestScheduler clock = new TestScheduler();  // the app's timers run on it
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            // In run 1 the length picker moves one entry, giving a total of "00:00:01". In run 2
            // it stays at entry 0, where the total shows the unlimited-length text.
            for (int run = 1; run <= 2; run++) {  // 3 s apart, for 1 min, then with the length left free
                assertEquals(run == 1 ? "00:00:01" : camera.getString(R.string.time_unlimit),
                        timeLapsePanel(camera, 3, run == 1 ? 1 : 0));
                camera.findViewById(R.id.tv_confirm).performClick();
                // A 3 s interval means one frame every 3 s, so the recorder should be asked for 1
                // / 3 ≈ 0.333333 frames a second, within 1e-6.
                assertEquals(1 / 3.0, HostRecorder.captureRate, 1e-6);
                if (run == 1) {  // the minute ends the run, and the controls come back
                    // Moving the test clock one minute fires the length timer; the idle then runs
                    // whatever it posts to the main thread.
                    clock.advanceTimeBy(1, TimeUnit.MINUTES);
                    shadowOf(Looper.getMainLooper()).idle();
                    assertTrue(camera.findViewById(R.id.rl_picture_mode).isShown());
                } else {
                    camera.findViewById(R.id.rl_take_picture).performClick();
                    shadowOf(Looper.getMainLooper()).idle();
                }
            }
        } finally {
            // Runs in finally so that a failed assertion cannot leave the test clock in place for
            // later tests.
            RxJavaPlugins.reset();
        }
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Takes the camera through pause, stop and destroy in the order Android uses.
            controller.pause().stop().destroy();
        }
    }

    /** As a user without a gimbal: the device tab's search ends, then its "Enter camera" button. */
    private CameraActivity open() throws InterruptedException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.windowFocusChanged(true);
        // Six seconds of main-looper time let the device tab's search run to its end before the
        // button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        main.get().findViewById(R.id.but_enter_camera).performClick();
        // Robolectric records the started Intent without launching it, so the camera activity is
        // built from that Intent by hand.
        Intent camera = shadowOf(main.get()).getNextStartedActivity();
        // Pausing the main screen before the camera is created and stopping it afterwards follows
        // the order Android uses when one activity starts another.
        main.pause();
        controller = Robolectric.buildActivity(CameraActivity.class, camera).setup();
        main.stop();  // the device tab cancels its signal timer, on which the camera screen hides its shot panel
        // Since background delivery keeps posting order, the latch is counted down only after
        // events posted before it have been handled. The wait is capped at 10 s.
        CountDownLatch delivered = new CountDownLatch(1);  // EventBus delivers in the background in order
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(delivered);
        try {
            assertTrue(delivered.await(10, TimeUnit.SECONDS));
        } finally {
            // Unregisters in finally so that this test instance never stays subscribed after a
            // timeout.
            EventBus.getDefault().unregister(this);
        }
        // Runs the main-thread work that those delivered events posted.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onDelivered(CountDownLatch delivered) {
        delivered.countDown();
    }

    /**
     * Opens the time-lapse panel from the video modes and moves its interval and length pickers by
     * the entries given; returns the total it shows.
     */
    private static String timeLapsePanel(CameraActivity camera, int interval, int length) {
        // Opens the mode panel; position 2 of rv_mode is then taken as the time-lapse entry.
        camera.findViewById(R.id.rl_picture_mode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) camera.findViewById(R.id.rv_mode)).findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((RecyclerView) camera.findViewById(R.id.rv_speed)).smoothScrollBy(interval * HorizontalPickerAdapter.getItemStdWidth(), 0);
        ((RecyclerView) camera.findViewById(R.id.rv_time)).smoothScrollBy(length * HorizontalPickerAdapter.getItemStdWidth(), 0);
        // Each picker scrolls by entries × the standard item width in pixels, for example 3
        // entries are 3 × width. One second of looper time lets the smooth scrolls finish and the
        // total update.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return ((TextView) camera.findViewById(R.id.tv_total)).getText().toString();
    }

    /** Timers and EventBus background delivery run on real threads; the main looper is idled meanwhile. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls up to 100 times, 50 ms apart, about 5 s in all. The sleep lets real threads run,
        // and each idle runs what they posted to the main looper.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a condition still false at the limit fails here.
        assertTrue(done.getAsBoolean());
    }

    private static File[] media(final String ext) {
        // Matches on the name's ending only.
        File[] files = new File(TextureMovieEncoder.default_path).listFiles(
                (dir, name) -> name.endsWith(ext));
        // listFiles gives null when the folder does not exist yet, for example before anything is
        // saved; returning an empty array makes the count 0.
        return files == null ? new File[0] : files;
    }
}

/*
 * Drives CameraActivity under Robolectric with a gimbal connected through StartRunner, acting both
 * as the user tapping views and as the gimbal pressing buttons or turning, then checks the frames
 * the gimbal received, the media files written, the camera parameters and one HTTP POST. Each test
 * starts in phoneWithGimbalOn, which points TextureMovieEncoder.default_path into a temporary
 * folder so media counts see only that test's files. open connects through
 * StartRunner.connectAndTap and keeps both activity controllers so tearDown can close them. Main
 * looper work is advanced with Waits.idle, step and until, on which untilPresent and preview build
 * their polling; frames are byte arrays matched by index against gimbal.received.
 */
package com.alnovel.android.smoothcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.alnovel.android.smoothcam.Waits.idle;
import static com.alnovel.android.smoothcam.Waits.media;
import static com.alnovel.android.smoothcam.Waits.step;
import static com.alnovel.android.smoothcam.Waits.until;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnovel.android.smoothcam.activity.CameraActivity;
import com.alnovel.android.smoothcam.activity.PanoramaActivity;
import com.alnovel.android.smoothcam.activity.WelcomeActivity;
import com.alnovel.android.smoothcam.adapter.HorizontalPickerAdapter;
import com.alnovel.android.smoothcam.connection.MobileTimeDelayMessige;
import com.alnovel.android.smoothcam.gimbal.StandInGimbal;
import com.alnovel.android.smoothcam.view.GriddingView;
import com.alnovel.android.smoothcam.services.DeviceManageService;
import com.alnovel.android.smoothcam.services.HandlerService;
import com.alnovel.objecttracking.NativeTrackerStandIn;
import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.camera.utils.CameraInfo;
import com.seu.magicfilter.encoder.video.TextureMovieEncoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.Supplier;

/** The camera screen with the gimbal connected: modes, shutter, panorama, tracking, moving time-lapse,
 * flash and grid, and the gimbal's state record sent once. */
@RunWith(RobolectricTestRunner.class)
public class CameraGimbalTest {
    /**
     * A fresh root per test, removed afterwards; media() and pano() count files below it through
     * default_path.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Created anew for each test; its received list collects every frame the app sent, and its
     * methods press buttons or turn it.
     */
    private StandInGimbal gimbal;
    /**
     * Set only by open, so it stays null in tests that never reach it, which tearDown checks
     * before closing.
     */
    private ActivityController<?> main;
    private ActivityController<CameraActivity> controller;

    @Before
    public void phoneWithGimbalOn() {
        // Set before the gimbal is started so every photo, video and panorama lands in this test's
        // folder; the state record test replaces it.
        TextureMovieEncoder.default_path = new File(folder.getRoot(), "Stabilizer").getPath();
        gimbal = StartRunner.phoneWithGimbalOn();
    }

    @After
    public void tearDown() {
        // The camera screen goes through pause, stop and destroy before the screen below it is
        // destroyed.
        if (controller != null) controller.pause().stop().destroy();
        if (main != null) main.destroy();
        // Drops the link so the next test does not start with this test's connection still open.
        if (DeviceManageService.isConnected()) DeviceManageService.getService().disconnectBleDevice();
        // EventBus outlives the test: what it queued for the main thread is delivered before the
        // main thread's queue is reset, or its poster waits on it ever after.
        idle(Duration.ofSeconds(1));
    }

    @Test
    public void gimbalModeIsSentToTheGimbal() throws Exception {
        CameraActivity camera = open();
        camera.findViewById(R.id.ll_gimbal_setting).performClick();
        // The settings panel needs a moment to bind its rows; before that
        // findViewHolderForAdapterPosition returns null.
        idle(Duration.ofMillis(100));
        RecyclerView modes = camera.findViewById(R.id.rv_gimbal);
        modes.findViewHolderForAdapterPosition(3).itemView.performClick();  // lock all: parameter 1 set to 0
        // Only asks whether any received frame matches, not how many or in which order.
        assertTrue(received(f -> f[3] == 17 && f[5] == 0 && f[6] == 1 && f[7] == 0));
    }

    @Test
    public void gimbalPhotoButtonTakesAPhoto() throws Exception {
        open();
        gimbal.pressPhoto();
        until(() -> media(".jpg").length == 1);
    }

    @Test
    public void gimbalZoomButtonsZoomTheCameraInAndOut() throws Exception {
        open();
        // Set after open because the parameters belong to the camera the screen has opened;
        // max-zoom 30 leaves room for the five steps the test waits for.
        CameraEngine.getParameters().set("zoom-supported", "true");  // a phone whose camera zooms
        CameraEngine.getParameters().set("max-zoom", "30");
        gimbal.pressZoom(true);
        until(() -> zoom() >= 5);
        gimbal.releaseZoom();
        // Twelve single steps let the app act on the release before the opposite button is
        // pressed.
        for (int i = 0; i < 12; i++) step();  // a push carries the release
        gimbal.pressZoom(false);
        until(() -> zoom() == 0);
        gimbal.releaseZoom();
    }

    @Test
    public void panoramaSeriesIsStitchedIntoOneFile() throws Exception {
        CameraActivity camera = openOnItsSide();  // a panorama is shot only at the screen's 90° angle
        camera.findViewById(R.id.rl_picture_mode).performClick();
        idle(Duration.ofMillis(100));
        RecyclerView modes = camera.findViewById(R.id.rv_mode);
        modes.findViewHolderForAdapterPosition(1).itemView.performClick();  // panorama
        idle(Duration.ofMillis(100));
        RecyclerView items = camera.findViewById(R.id.rv_mode_item);
        items.findViewHolderForAdapterPosition(0).itemView.performClick();  // 180°
        idle(Duration.ofMillis(100));
        camera.findViewById(R.id.rl_take_picture).performClick();
        // Answers the autofocus callback the shutter press registered, reporting success, so the
        // series goes on.
        shadowOf(CameraEngine.getCamera("test")).invokeAutoFocusCallback(true, null);
        // Robolectric only records started activities, so the stitching screen is built from the
        // recorded intent by hand.
        Intent stitching = untilPresent(() -> shadowOf(camera).getNextStartedActivity());
        Robolectric.buildActivity(PanoramaActivity.class, stitching).setup();
        // The same for the service the camera starts, with flags 0 and start id 1.
        Robolectric.buildService(HandlerService.class, shadowOf(camera).getNextStartedService()).create().startCommand(0, 1);
        // Done once the pano folder below the media path holds exactly one file.
        untilPresent(() -> pano().length == 1 ? pano() : null);
    }

    @Test
    public void trackedObjectThatMovesIsFollowedByTheGimbal() throws Exception {
        CameraActivity camera = openOnItsSide();  // object tracking is offered only at 90°
        camera.findViewById(R.id.iv_track).performClick();
        idle(Duration.ofMillis(400));
        camera.findViewById(R.id.iv_object).performClick();
        idle(Duration.ofMillis(400));
        SurfaceView view = camera.findViewById(R.id.glsurfaceview_camera);
        SurfaceHolder surface = view.getHolder();
        // The fake holder does not call its callbacks itself, so each one is told the surface
        // exists.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks())
            callback.surfaceCreated(surface);  // the preview shows: frames reach the tracker
        // Any frame at all: waits until the app has begun sending to the gimbal while frames
        // arrive.
        preview(f -> true);
        drag(view, 40, 60, 140, 180);  // a box around the object, left of the centre
        // The first type 16 frame with a non-zero value in bytes 5 to 8, kept to tell later frames
        // apart.
        byte[] first = preview(f -> f[3] == 16 && (f[5] != 0 || f[6] != 0 || f[7] != 0 || f[8] != 0));
        NativeTrackerStandIn.move(0, -40);  // the object walks across the frame
        // A new type 16 frame after the move shows the app reacted to the tracker's changed
        // result.
        preview(f -> f[3] == 16 && !Arrays.equals(f, first));
    }

    @Test
    @Config(shadows = CameraScreenTest.HostRecorder.class)
    public void movingTimeLapseDrivesTheGimbalThroughItsPointsAndRecords() throws Exception {
        CameraActivity camera = openOnItsSide();  // a moving time-lapse is shot only at 90°
        camera.findViewById(R.id.sw_camera_mode).performClick();
        movingTimeLapsePanel(camera, 3000);
        RecyclerView interval = camera.findViewById(R.id.rv_interval);
        // Two standard item widths move the picker two entries along.
        interval.smoothScrollBy(2 * HorizontalPickerAdapter.getItemStdWidth(), 0);  // a frame every 2 s
        idle(Duration.ofSeconds(1));
        TextView length = camera.findViewById(R.id.tv_ultimately_time);
        // Integer division drops the rest: 35 frames at 30 a second gives 1 s, not 1.17 s.
        assertEquals("00:00:01", length.getText().toString());  // 70 s shot, 35 frames at 30 a second
        camera.findViewById(R.id.tv_confirm2).performClick();
        until(() -> received(f -> f[3] == 23 && f[5] == 1));  // points sent, then the run started
        // Two frames with byte 5 set to 5, one for each of the two points added.
        assertEquals(2, gimbal.received.stream().filter(f -> f[3] == 23 && f[5] == 5).count());
        TextView time = camera.findViewById(R.id.tv_shot_time);
        // The shot clock reaching one second means recording has run for a while before the
        // shutter ends it.
        until(() -> time.getText().toString().equals("00:00:01"));
        // The gimbal is still on its way through the points: it is not sent home (stopped, sent to 0, 0).
        assertEquals(1, gimbal.received.stream().filter(f -> f[3] == 23 && f[5] == 2).count());
        camera.findViewById(R.id.rl_take_picture).performClick();
        idle(Duration.ofMillis(100));
        // The shutter press ends the run and leaves exactly one video in the media folder.
        assertEquals(1, media(".mp4").length);

        movingTimeLapsePanel(camera, 0);  // the next opening records at the 0.5 s its picker shows
        assertEquals("00:00:05", ((TextView) camera.findViewById(R.id.tv_ultimately_time)).getText().toString());
        camera.findViewById(R.id.tv_confirm2).performClick();
        // A capture rate of 2 frames a second is one frame every 0.5 s.
        until(() -> CameraScreenTest.HostRecorder.captureRate == 2);
    }

    @Test
    public void movingTimeLapseBetweenTwoPointsAtOnePlaceLastsTheirDwellTimes() throws Exception {
        CameraActivity camera = openOnItsSide();
        camera.findViewById(R.id.sw_camera_mode).performClick();
        movingTimeLapsePanel(camera, 0);  // the gimbal stays where it is: both points at 0, 0
        // Both points share one place, so the length is only the sum of their stops.
        assertEquals("00:00:10", ((TextView) camera.findViewById(R.id.tv_sustain_time)).getText().toString());  // two 5 s stops
    }

    /** Opens the moving time-lapse panel, adds the point where the gimbal is and one at the yaw given. */
    private void movingTimeLapsePanel(CameraActivity camera, int yaw) {
        camera.findViewById(R.id.rl_picture_mode).performClick();
        idle(Duration.ofMillis(100));
        RecyclerView modes = camera.findViewById(R.id.rv_mode);
        modes.findViewHolderForAdapterPosition(3).itemView.performClick();  // moving time-lapse
        idle(Duration.ofMillis(100));
        RecyclerView points = camera.findViewById(R.id.rv_add_photo);
        addPoint(points);
        gimbal.turnTo(0, yaw);  // the user turns the gimbal to the next point
        // Waits until the app reports the new yaw, so the next point is taken where the gimbal now
        // is.
        until(() -> MobileTimeDelayMessige.getInstance().getYall() == yaw);
        addPoint(points);
        // The earlier point and the new one are both stored in the app's list.
        assertEquals(2, MobileTimeDelayMessige.getInstance().getList().size());
        camera.findViewById(R.id.tv_next).performClick();
        idle(Duration.ofMillis(100));
    }

    @Test
    public void flashAndGridChosenInTheCameraSettingsReachTheCameraAndThePreview() throws Exception {
        CameraActivity camera = open();
        // Set before the settings open so the flash choices list these modes.
        shadowOf(CameraEngine.getParameters()).setSupportedFlashModes("off", "auto", "on", "torch");  // a phone with a flash
        camera.findViewById(R.id.ll_camera_setting).performClick();
        chooseSetting(camera, 4, 2);  // flash: on
        assertEquals(Camera.Parameters.FLASH_MODE_ON, CameraEngine.getCamera("test").getParameters().getFlashMode());
        camera.findViewById(R.id.rl_back).performClick();
        chooseSetting(camera, 2, 2);  // grid: lines
        ViewGroup preview = camera.findViewById(R.id.container);
        // The grid view is the container's last child and must also be visible.
        assertTrue(preview.getChildAt(preview.getChildCount() - 1) instanceof GriddingView);
        assertTrue(preview.getChildAt(preview.getChildCount() - 1).isShown());
    }

    @Test
    public void stateRecordIsPostedOnceWhenTheMediaGoToTheSystemCamera() throws Exception {
        MockWebServer server = new MockWebServer();
        // Two answers are queued so a second POST would also be answered and be picked up by
        // takeRequest.
        server.enqueue(new MockResponse());
        server.enqueue(new MockResponse());
        server.start();
        // The app reads its server base from this property; the mock server's root URL stands
        // behind it.
        System.setProperty("smoothcam.server_url", server.url("/").toString());
        TextureMovieEncoder.default_path = WelcomeActivity.system_path;  // the user chose "System camera"
        LocationManager locations = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.1);
        here.setLongitude(11.6);
        shadowOf(locations).simulateLocation(here);  // the device tab reads the phone's place
        open();
        // Waits up to five seconds; with no request this is null and the next line fails.
        RecordedRequest post = server.takeRequest(5, TimeUnit.SECONDS);
        assertEquals("POST", post.getMethod());
        JSONObject record = new JSONObject(post.getBody().readUtf8());
        assertEquals("1.0.2.3", record.getString("version_app"));  // the gimbal's versions, a byte a part
        assertEquals("1.0.1.1", record.getString("bootloader"));
        // A full leave and return, which must not trigger the record again.
        controller.pause().stop();  // the user leaves the camera screen and comes back
        controller.restart().start().resume();
        // No second request within one second.
        assertNull(server.takeRequest(1, TimeUnit.SECONDS));
        server.shutdown();
    }

    private static void chooseSetting(CameraActivity camera, int setting, int choice) {
        // The camera settings panel needs 400 ms to lay out its rows before one can be clicked.
        idle(Duration.ofMillis(400));
        RecyclerView settings = camera.findViewById(R.id.rv_camera);
        // setting and choice are row positions in the settings list and then in its choice list.
        settings.findViewHolderForAdapterPosition(setting).itemView.performClick();
        idle(Duration.ofMillis(400));
        RecyclerView choices = camera.findViewById(R.id.rv_camera_item);
        choices.findViewHolderForAdapterPosition(choice).itemView.performClick();
        idle(Duration.ofMillis(100));
    }

    /** Taps the list's add tile: the next preview frame becomes the point's picture. */
    private static void addPoint(RecyclerView points) {
        idle(Duration.ofMillis(100));
        // The add tile is the list's last row.
        points.findViewHolderForAdapterPosition(points.getAdapter().getItemCount() - 1).itemView.performClick();
        CameraInfo size = CameraEngine.getCameraInfo();
        // An NV21 buffer, width times height times 3/2 bytes; a 640x480 preview gives 460800.
        shadowOf(CameraEngine.getCamera("test")).invokePreviewCallback(new byte[size.previewWidth * size.previewHeight * 3 / 2]);
        idle(Duration.ofMillis(100));
    }

    private CameraActivity openOnItsSide() throws Exception {
        SensorManager sensors = RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
        // Added before open so the screen finds an accelerometer when it registers its listener.
        Sensor gravity = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(gravity);
        CameraActivity camera = open();
        // Gravity along the x axis only, as a phone lying on its side reports it.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(gravity)
                .setValues(new float[]{9.8f, 0, 0}).setTimestamp(1).build());
        // Gives the screen time to act on the new angle before the test taps on.
        idle(Duration.ofMillis(600));
        return camera;
    }

    /** Runs the camera's preview, a frame per step, until the gimbal has received such a frame. */
    private byte[] preview(Predicate<byte[]> frame) {
        CameraInfo size = CameraEngine.getCameraInfo();
        // One buffer is reused for every frame, each fed on a new poll.
        byte[] nv21 = new byte[size.previewWidth * size.previewHeight * 3 / 2];
        return untilPresent(() -> {
            shadowOf(CameraEngine.getCamera("test")).invokePreviewCallback(nv21);
            return gimbal.received.stream().filter(frame).findFirst().orElse(null);
        });
    }

    /** A finger drawn across the view, a move every step. */
    private static void drag(View view, float x1, float y1, float x2, float y2) {
        // All three events share this down time, as MotionEvent expects of one gesture.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x1, y1, 0));
        step();
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, x2, y2, 0));
        step();
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x2, y2, 0));
    }

    /** Connects the gimbal through the device tab; the camera screen that the connection opens. */
    @SuppressWarnings("unchecked")
    private CameraActivity open() throws Exception {
        // The first controller is the screen connectAndTap starts on, the second the camera screen
        // the connection opens.
        List<ActivityController<?>> screens = StartRunner.connectAndTap();
        main = screens.get(0);
        controller = (ActivityController<CameraActivity>) screens.get(1);
        // Lets the new screen finish its first layout before views are looked up.
        idle(Duration.ofMillis(100));
        return controller.get();
    }

    private static int zoom() {
        // The zoom currently set on the camera, which the gimbal buttons change.
        return CameraEngine.getCamera("test").getParameters().getZoom();
    }

    private boolean received(Predicate<byte[]> frame) {
        return gimbal.received.stream().anyMatch(frame);
    }

    private static File[] pano() {
        // listFiles returns null while the folder does not exist; an empty array keeps the length
        // checks working.
        File[] files = new File(TextureMovieEncoder.default_path, "pano").listFiles();
        return files == null ? new File[0] : files;
    }

    private static <T> T untilPresent(Supplier<T> result) {
        // A one slot array lets the lambda keep the value, since captured locals cannot be
        // assigned.
        Object[] got = new Object[1];
        until(() -> (got[0] = result.get()) != null);
        // The slot only ever holds what result returned, so the cast matches T.
        return (T) got[0];
    }
}

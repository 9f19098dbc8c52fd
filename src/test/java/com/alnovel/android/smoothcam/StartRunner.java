package com.alnovel.android.smoothcam;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Toast;

import com.alnovel.android.smoothcam.activity.MainActivity;
import com.alnovel.android.smoothcam.activity.WelcomeActivity;
import com.alnovel.android.smoothcam.gimbal.StandInGimbal;
import com.alnovel.android.smoothcam.services.DeviceManageService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The start (README): launches WelcomeActivity under Robolectric as a phone would, with the
 * stand-in gimbal switched on and a local firmware server, follows it to the screens it opens, prints what each one shows and
 * saves it as target/screens/NAME.png. Run with `mvn -B test -Dtest=StartRunner`; the normal test
 * run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h720dp")
public class StartRunner {

    @Test
    public void start() throws Exception {
        // The firmware check after connecting asks this machine's FTP server, which holds the
        // stand-in gimbal's own versions.
        FirmwareServer.start("JCRG/0001", "01000203", new byte[64], 1, 2, 3, 4, 6);
        phoneWithGimbalOn();
        // First launch: the logo fades in, then the guide pages; the second launch goes on to
        // the main screen.
        for (int launch = 1; launch <= 2; launch++) {
            Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            show(welcome, "welcome_" + launch);
            idle(3000);
            show(welcome, "welcome_" + launch + "_after_logo");
            Intent next = shadowOf(welcome).getNextStartedActivity();
            if (next != null) {
                mainScreen(next);
            }
        }
    }

    /** The phone (below) with the gimbal on. */
    static StandInGimbal phoneWithGimbalOn() {
        phone();
        StandInGimbal gimbal = new StandInGimbal();
        gimbal.powerOn();
        return gimbal;
    }

    /**
     * The phone: the Bluetooth LE and camera features the app checks, permissions granted,
     * Bluetooth and location on, a back camera.
     */
    static void phone() {
        ShadowPackageManager features = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        features.setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        features.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.CAMERA);
        LocationManager location = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    /** Shows each tab, then connects to the gimbal the device tab lists and shows the camera. */
    static void mainScreen(Intent intent) throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        MainActivity main = controller.get();
        // As the system does: the service that the main screen starts is created.
        Robolectric.buildService(DeviceManageService.class, shadowOf(main).getNextStartedService()).create();
        controller.windowFocusChanged(true);
        idle(1000);
        show(main, "MainActivity");
        int[] tabs = {R.id.id_indicator_two, R.id.id_indicator_three, R.id.id_indicator_four, R.id.id_indicator_one};
        String[] names = {"library", "setting", "my", "device"};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            idle(1000);
            show(main, "MainActivity_tab_" + names[i]);
        }
        ListView devices = main.findViewById(R.id.new_devices);
        for (int i = 0; i < 40 && devices.getAdapter().getCount() == 0; i++) {
            idle(100);
        }
        idle(6000); // the scan runs 5 s, then the list shows
        show(main, "MainActivity_devices");
        if (devices.getAdapter().getCount() == 0) {
            return;
        }
        devices.performItemClick(null, 0, 0);
        for (int i = 0; i < 40 && !DeviceManageService.isConnected(); i++) {
            idle(100);
        }
        System.out.println("== connected: " + DeviceManageService.isConnected());
        Intent next = shadowOf(main).getNextStartedActivity();
        if (next != null) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            idle(1000);
            show(screen, screen.getClass().getSimpleName());
        }
    }

    /**
     * Connects the gimbal that the main screen's device tab lists, then taps the buttons given from
     * the camera screen the connection opens (see tap). Returns the screens, the main screen first.
     */
    static List<ActivityController<?>> connectAndTap(int... buttons) throws Exception {
        return tap(connect(), buttons);
    }

    /** The main screen, with the service it starts created as the system does, connected through its device tab. */
    static ActivityController<MainActivity> connect() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildService(DeviceManageService.class, shadowOf(main.get()).getNextStartedService()).create();
        main.windowFocusChanged(true);
        ListView devices = main.get().findViewById(R.id.new_devices);
        Waits.until(() -> devices.getAdapter().getCount() > 0);
        devices.performItemClick(null, 0, 0);
        Waits.until(DeviceManageService::isConnected);
        Waits.idle(Duration.ofMillis(100));
        return main;
    }

    /**
     * From the connected main screen: the camera screen the connection opened, then the buttons
     * given, building each screen from the intent the app started and stopping the one beneath as
     * the system does. Returns the screens, the main screen first.
     */
    static List<ActivityController<?>> tap(ActivityController<MainActivity> main, int... buttons) throws Exception {
        List<ActivityController<?>> screens = new ArrayList<>(Collections.singletonList(main));
        for (int i = 0; i <= buttons.length; i++) {
            ActivityController<?> top = screens.get(i);
            if (i > 0) top.get().findViewById(buttons[i - 1]).performClick();
            Intent next = shadowOf(top.get()).getNextStartedActivity();
            top.pause();
            screens.add(Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
            top.stop();
        }
        return screens;
    }

    /** Runs the main thread for the time given, letting the app's own threads work meanwhile. */
    static void idle(long millis) throws InterruptedException {
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** How many of the toasts shown so far were printed. */
    private static int toastsPrinted;

    static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ") shows: "
                + Screens.texts(activity.getWindow().getDecorView()));
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsPrinted < toasts.size(); toastsPrinted++) {
            System.out.println("   toast: " + ReflectionHelpers.getField(shadowOf(toasts.get(toastsPrinted)), "text"));
        }
        System.out.println("   saved " + Screens.save(activity, name));
    }
}

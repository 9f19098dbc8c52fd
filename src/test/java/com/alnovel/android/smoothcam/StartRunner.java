package com.alnovel.android.smoothcam;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.alnovel.android.smoothcam.activity.MainActivity;
import com.alnovel.android.smoothcam.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

/**
 * The start (README): launches WelcomeActivity under Robolectric as a phone would, follows it to
 * the screens it opens, prints what each one shows and saves it as target/screens/NAME.png. Run
 * with `mvn -B test -Dtest=StartRunner`; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

    @Test
    public void start() throws Exception {
        // First launch: the logo fades in, then the guide pages; the second launch goes on to
        // the main screen.
        for (int launch = 1; launch <= 2; launch++) {
            Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            show(welcome, "welcome_" + launch);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            show(welcome, "welcome_" + launch + "_after_logo");
            Intent next = shadowOf(welcome).getNextStartedActivity();
            while (next != null) {
                Activity screen = Robolectric.buildActivity(
                        Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class),
                        next).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                show(screen, screen.getClass().getSimpleName());
                if (screen instanceof MainActivity) {
                    showTabs(screen);
                }
                next = shadowOf(screen).getNextStartedActivity();
            }
        }
    }

    /** Taps the main screen's three tabs in turn and shows each. */
    static void showTabs(Activity main) throws Exception {
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int[] tabs = {R.id.id_indicator_one, R.id.id_indicator_two, R.id.id_indicator_four};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            show(main, "MainActivity_tab_" + (i + 1));
        }
    }

    static void show(Activity activity, String name) throws Exception {
        System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ") shows: "
                + Screens.texts(activity.getWindow().getDecorView()));
        System.out.println("   saved " + Screens.save(activity, name));
    }
}

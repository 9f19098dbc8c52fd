/*
 * Robolectric tests of the launch path: the welcome screen's timed logo, the choice between guide
 * and main screen, and the main screen's tab pager. Time passes only when the main looper is
 * advanced with idleFor or idle, which runs the delayed and posted steps. The two welcome launches
 * run in order within one test: the first is expected to stop at the guide, the second to start
 * MainActivity.
 */
package com.alnovel.android.smoothcam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.alnovel.android.smoothcam.activity.MainActivity;
import com.alnovel.android.smoothcam.activity.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The start: the splash, the guide on the first launch, the main screen and its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashShowsLogoThenGuideOnFirstLaunchAndMainScreenAfter() {
        WelcomeActivity first = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.start_bark_pic).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.start_back_icon).getVisibility());

        // Advancing the main looper 3 seconds runs the delayed logo step. Afterwards the guide
        // pager shows and no screen has been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(View.VISIBLE, first.findViewById(R.id.welcome_picture_roll).getVisibility());
        assertNull(shadowOf(first).getNextStartedActivity());

        WelcomeActivity second = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The same 3 seconds on the second launch are expected to start MainActivity instead of
        // showing the guide.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(second).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void mainScreenSwitchesBetweenItsFourTabs() {
        // phone() sets the features, permissions, Bluetooth, location and back camera first; the
        // next check expects the main screen not to finish at once.
        StartRunner.phone();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertFalse(main.isFinishing());
        ViewPager pager = main.findViewById(R.id.view_container);
        assertEquals(4, pager.getAdapter().getCount());
        int[] tabs = {R.id.id_indicator_two, R.id.id_indicator_three, R.id.id_indicator_four, R.id.id_indicator_one};
        // Each indicator maps to a pager index: two→1, three→2, four→3, one→0. Ending on one also
        // checks switching back from a later page.
        int[] pages = {1, 2, 3, 0};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            // Runs what the click posted before the current page is read.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(pages[i], pager.getCurrentItem());
        }
    }
}

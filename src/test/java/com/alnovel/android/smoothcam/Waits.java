package com.alnovel.android.smoothcam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.seu.magicfilter.encoder.video.TextureMovieEncoder;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waiting on the app's main thread and its own threads together, and what lands in the media folder. */
final class Waits {
    private Waits() {
    }

    static void idle(Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
    }

    /** Runs the main thread in 100 ms steps, letting the app's own threads work, until done. */
    static void until(BooleanSupplier done) {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 600 && !ok; i++) {
            step();
            ok = done.getAsBoolean();
        }
        assertTrue(ok);
    }

    /** 100 ms of the main thread, and 50 ms of real time for the app's own threads. */
    static void step() {
        idle(Duration.ofMillis(100));
        try {
            Thread.sleep(50);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** The files with the given ending in the app's media folder. */
    static File[] media(String ext) {
        File[] files = new File(TextureMovieEncoder.default_path).listFiles((dir, name) -> name.endsWith(ext));
        return files == null ? new File[0] : files;
    }
}

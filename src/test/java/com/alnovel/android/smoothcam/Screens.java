/*
 * Reads what an activity shows, for tests, through two static entry points that share no state.
 * texts walks the view tree depth-first through collect and stops at any view that is not visible.
 * save sizes and lays out the window's decor view at its current size, then draws it into an ARGB
 * bitmap. It writes that bitmap as a PNG under target/screens, relative to the working directory.
 */
package com.alnovel.android.smoothcam;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Reads what a screen shows: its visible texts, and a PNG of it (native graphics mode). */
public final class Screens {
    /**
     * No instances; only the static helpers are used.
     */
    private Screens() {
    }

    /** The texts of every shown TextView (buttons included) under the view, in tree order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An INVISIBLE or GONE view ends the walk here, so none of its descendants are read, even
        // ones whose own flag is VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Empty texts are left out, so a blank label adds nothing to the list.
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into target/screens/NAME.png and returns the file. */
    public static File save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A window that has not been laid out reports 0×0, and Bitmap.createBitmap rejects a zero
        // size, so 0×0 becomes a 1×1 image.
        int width = Math.max(root.getWidth(), 1);
        int height = Math.max(root.getHeight(), 1);
        // EXACTLY specs force the tree to fill the chosen size, and layout places it at the origin
        // before drawing.
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        // The result of mkdirs is ignored; if the folder cannot be made, FileOutputStream fails
        // with an IOException.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}

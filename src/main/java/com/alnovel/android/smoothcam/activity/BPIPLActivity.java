/*
 * An about screen that fills two text views with fixed paragraphs, sets a fixed title, and turns
 * the app bar and status bar black with white title text. All of the work happens once, from
 * onCreate, after the layout is set.
 */
package com.alnovel.android.smoothcam.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;

public class BPIPLActivity extends Activity {

    TextView part1View;
    TextView part2View;

    /**
     * Returns fixed text; the leading tabs indent each paragraph, and the trailing newline
     * separates this block from the second one.
     */
    private String getUA2StringPart1() {
        String str ="\t\t\t\tExample Imaging Group has established itself as a pioneer in the field of electronic and photographic accessories over a period of two decades. Our company is dedicated to the marketing of imaging products and camera accessories to customers from many fields and all levels of expertise. EIG became a Brand Licensee of Kodak in 2018 for an entire range of KODAK Camera Accessories that cater to the professional photography segment, media professional, the broadcasting industry, and the amateur photographer. Our portfolio includes an intensive range of KODAK Camera Accessories including tripods, monopods, lighting equipment, gimbals and many more.\n" +
                "\t\t\t\tEIG is a proud Brand Licensee of KODAK, selling imaging and camera accessories and solutions in India, Sri Lanka, and Nepal. We market Kodak imaging products and cameras accessories through direct selling and through various exhibitions and trade shows across the subcontinent.\n";

        return str;
    }

    private String getUA2StringPart2() {
        String str ="\t\t\t\tKodak is a technology company focused on imaging. We provide \u2013 directly and through partnerships with other innovative companies \u2013 hardware, software, consumables and services to customers in graphic arts, commercial print, publishing, packaging, entertainment and commercial films, and consumer products markets. With our world-class R&D capabilities, innovative solutions portfolio and highly trusted brand, Kodak is helping customers around the globe to sustainably  grow their own businesses and enjoy their lives. For additional information on Kodak, visit us at\u00a0kodak.com, follow us on Twitter\u00a0@Kodak, or like us on Facebook at\u00a0Kodak.";
        return str;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before showUA2 runs, because every findViewById call there looks
        // up views in this layout.
        setContentView(R.layout.about_ua2);
        showUA2();

    }

    public void showUA2() {


        // The views are kept in fields, but nothing else in this class reads them after the text
        // is set.
        part1View = findViewById(R.id.ua2_part1);
        part1View.setText(getUA2StringPart1());

        part2View = findViewById(R.id.ua2_part2);
        part2View.setText(getUA2StringPart2());

        // The app bar is handled as a plain ViewGroup, so only its background color is changed
        // here.
        ViewGroup actBar = (ViewGroup) findViewById(R.id.appbar);
        actBar.setBackgroundColor(Color.BLACK);

        // Window.setStatusBarColor exists only from API 21, so older devices keep their default
        // status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }

        // The title is written in code, not in the layout, so changing it means editing this
        // string.
        TextView titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("About " + "EIG");
        int titleColor = (Color.WHITE);
        // White text is chosen to stand out against the black app bar set above.
        titleView.setTextColor(titleColor);
    }
}

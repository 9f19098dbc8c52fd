/*
 * Shows details of one media file whose path arrives as the "path" intent extra, listing them
 * through MediaInfoAdapter and titling the page by file type.
 */
package com.alnovel.android.smoothcam.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.MediaInfoAdapter;

public class MediaInfoActivity extends AppCompatActivity {

    private RecyclerView rvInfo;
    private TextView textView;

    private void initView() {
        rvInfo = (RecyclerView) findViewById(R.id.rv_info);
        rvInfo.setLayoutManager(new LinearLayoutManager(this));
        String stringExtra = getIntent().getStringExtra("path");
        rvInfo.setAdapter(new MediaInfoAdapter(this,stringExtra));
        textView = (TextView) findViewById(R.id.textView);
        // A case-sensitive suffix test: "a.jpg" gets the photo title, while "a.JPG" or "b.mp4"
        // gets the video title. A missing extra makes this throw NullPointerException.
        if(stringExtra.endsWith("jpg"))
        {
            textView.setText(R.string.photo_info);
        }
        else
        {
            textView.setText(R.string.video_info);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_info);
        initView();

    }
}

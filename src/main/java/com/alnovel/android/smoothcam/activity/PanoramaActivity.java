package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alnovel.android.smoothcam.event.StitchEvent;
import com.alnovel.android.smoothcam.services.HandlerService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Opened by the camera screen after the last panorama picture is taken. It starts HandlerService,
 * which stitches the temporary pictures into one, shows a progress spinner meanwhile and closes
 * when the service reports the result with a StitchEvent.
 */
public class PanoramaActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        ProgressBar progress = new ProgressBar(this);
        root.addView(progress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setContentView(root);
        EventBus.getDefault().register(this);
        // Only the first creation starts the stitching; a re-creation keeps waiting for it.
        if (savedInstanceState == null) {
            startService(new Intent(this, HandlerService.class));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStitch(StitchEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }
}

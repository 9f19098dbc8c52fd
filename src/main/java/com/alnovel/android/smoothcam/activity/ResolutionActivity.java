/*
 * Lets the user pick the video resolution for the current camera from CameraEngine's supported
 * sizes and stores it in the default SharedPreferences. onCreate loads the saved size first, and
 * initView marks its position in the list. Each list tap saves the new size under a front or rear
 * key chosen from CameraEngine.cameraID, then sets result 1. The finish button returns to
 * CameraActivity with CLEAR_TOP, while back just closes this screen.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.adapter.ResolutionAdapter;
import com.alnovel.android.smoothcam.protocol.Bangjudge;
import com.seu.magicfilter.camera.CameraEngine;
import com.seu.magicfilter.utils.Size;

import java.util.List;

public class ResolutionActivity extends AppCompatActivity implements View.OnClickListener {

    private ListView lvReso;
    private ResolutionAdapter adapter;
    private TextView tvDesc;
    private List<Size> sizes;
    private SharedPreferences preference;
    private Size size;
    private Size currentSize;
    /**
     * Position of the saved size in sizes; it stays 0 when no supported size matches.
     */
    private int index;
    private RelativeLayout rlBack;
    private TextView tvFinish;
    /**
     * Starts empty, so a missing preference falls through to the default size in loadSize.
     */
    private String vidvalue = "";


    private void initView() {
        lvReso = (ListView) findViewById(R.id.lv_reso);
        adapter = new ResolutionAdapter(this);
        sizes = CameraEngine.getSupportedVidSizes();
        // Linear scan; if a size appears more than once, the last match wins.
        for (int i = 0; i < sizes.size(); i++) {
            if (sizes.get(i).equals(size)) {
                index = i;
            }
        }
        adapter.setCheckedIndex(index);
        lvReso.setAdapter(adapter);
        lvReso.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                adapter.setCheckedIndex(position);
                adapter.notifyDataSetChanged();
                currentSize = sizes.get(position);
                saveSize();
                setResult(1);
            }
        });
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        String res = getString(R.string.video_resolution);
        String front = getString(isFront() ? R.string.Front : R.string.Rear);
        tvDesc.setText(String.format("%s%s",front,res));
        tvFinish = (TextView) findViewById(R.id.tv_finish);
        tvFinish.setOnClickListener(this);
        rlBack = (RelativeLayout) findViewById(R.id.rl_back);
        rlBack.setOnClickListener(this);
    }

    /**
     * Any camera id other than 0 counts as front.
     */
    private boolean isFront() {
        return CameraEngine.cameraID != 0;
    }

    private Size loadSize() {
        if (isFront()) {
            if (preference.getString("front_video_size", null) != null)
                vidvalue = preference.getString("front_video_size",null);
        } else {
            if (preference.getString("back_video_size", null) != null)
                vidvalue = preference.getString("back_video_size",null);
        }
        // An empty value becomes "1920x1080". The string is split on x, so "1280x720" gives
        // Size(1280, 720).
        if (vidvalue != null && vidvalue.equals("")) vidvalue = "1920x1080";
        String[] temp = vidvalue.split("x");
        Size size = new Size(Integer.valueOf(temp[0]), Integer.valueOf(temp[1]));
        return size;
    }

    private void saveSize() {
        SharedPreferences.Editor editor = preference.edit();
        // Written in the same WxH form that loadSize parses, under the key for the current camera;
        // apply writes it in the background.
        String size = currentSize.getWidth() + "x" + currentSize.getHeight();
        String temp = isFront() ? "front_video_size" : "back_video_size";
        editor.putString(temp, size);
        editor.apply();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_finish:
                Intent intent = new Intent(this, CameraActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case R.id.rl_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.setStatusBarColor(Color.BLACK);
        }
        if (!Bangjudge.isbang(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.activity_resolution);
        // preference must exist before loadSize runs, and size must be set before initView, which
        // looks it up in the list.
        preference = PreferenceManager.getDefaultSharedPreferences(this);
        size = loadSize();
        initView();
    }
}

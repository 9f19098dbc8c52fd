/*
 * Shows the installed app version name and, for the UA2 style, adds an about bar and recolours the
 * screen. getVername reads the version from PackageManager. onCreate displays it and, only when
 * Style.style is UA2, wires the about bar to open BPIPLActivity and calls ua2setting.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.function.publictool.Style;

public class VersionActivity extends AppCompatActivity {
    TextView versionText ;
    LinearLayout aboutBar;
    LinearLayout visionBackground;
     /**
      * Looks up this package's own PackageInfo with no flags. If the package name cannot be found,
      * the string "error" is returned instead of null.
      */
     public String getVername(Context context) {// 可以将当前的版本号以String字符串的形式返回
    String versionName = null;
    PackageManager pManager = context.getPackageManager();
    try {
        PackageInfo pinfo = pManager.getPackageInfo( context.getPackageName(), 0);
         versionName = pinfo.versionName;
    } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
        versionName = "error";
    }
    return versionName;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // DataBindingUtil inflates the layout and sets it as the content view, so the findViewById
        // calls below find views in it.
        DataBindingUtil.setContentView(VersionActivity.this, R.layout.activity_version);
        versionText= findViewById(R.id.tv_version);
        versionText.setVisibility(View.VISIBLE);
        versionText.setText(getVername(this));
        if(Style.style==Style.styles.UA2){
            aboutBar = findViewById(R.id.about_bar);
            aboutBar.setVisibility(View.VISIBLE);
            aboutBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent( VersionActivity.this,BPIPLActivity.class ));
                    // This screen is finished after starting BPIPLActivity, so pressing back there
                    // does not return to the version screen.
                    finish();
                }
            });
            ua2setting();
        }
    }

    /**
     * Only called for UA2. It blackens the app bar and status bar, whitens the title, and parses
     * the fixed string as the background colour; Color.parseColor throws IllegalArgumentException
     * if that string is malformed.
     */
    public void ua2setting(){

        ViewGroup viewGroup = (ViewGroup) findViewById(R.id.appbar);
        viewGroup.setBackgroundColor(Color.BLACK);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {  //状态栏设为黑色
            getWindow().setStatusBarColor(Color.BLACK);

        }
            TextView text=(TextView)findViewById(R.id.tv_title);
            text.setTextColor(Color.WHITE);
            visionBackground=(LinearLayout)findViewById(R.id.vision_background);
        visionBackground.setBackgroundColor(Color.parseColor("#ffb700"));


    }

}

/*
 * Shows the media library in three swipeable pages under a tab strip and runs its own manage mode.
 * The manager button toggles the mode and posts MediaEvent(true) or MediaEvent(false). The
 * top-left icon closes the screen outside the mode and posts a delete request inside it.
 * MediaEvent codes from other subscribers change the icon or end the mode. onCreate sets up the
 * window before setContentView and the pager after it.
 */
package com.alnovel.android.smoothcam.activity;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.databinding.ActivityMediaBinding;
import com.alnovel.android.smoothcam.event.MediaEvent;
import com.alnovel.android.smoothcam.fragment.media.MediaFragment;
import com.alnovel.android.smoothcam.fragment.media.PictureFragment;
import com.alnovel.android.smoothcam.fragment.media.VideoFragment;
import com.alnovel.android.smoothcam.protocol.Bangjudge;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MediaActivity extends AppCompatActivity {

    private ImageView ivDelete;
    private TextView tvManager;
    /**
     * True in manage mode; it decides whether an icon tap posts a delete request or closes the
     * screen.
     */
    private boolean select;
    private TextView tvTitle;


    /**
     * Needs the binding set in onCreate. An offscreen limit of 2 keeps both neighbours of each of
     * the three pages, so swipes never recreate a fragment.
     */
    private void initView() {
        tvTitle = binding.tvTitle;
        ivDelete = binding.ivDelete;
        tvManager = binding.tvManager;
        tvTitle.setText(R.string.moments);
        fragments.add(new MediaFragment());
        fragments.add(new PictureFragment());
        fragments.add(new VideoFragment());
        LibraryPagerAdapter adapter = new LibraryPagerAdapter(this, getSupportFragmentManager());
        final ViewPager pager = (ViewPager) findViewById(R.id.view_pager_view_pager);
        pager.setAdapter(adapter);
        pager.setOffscreenPageLimit(2);
        PagerSlidingTabStrip psts = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        psts.setViewPager(pager);
    }

    private ActivityMediaBinding binding;

    /**
     * Filled once in initView. The adapter reads it by position, so its order sets the tab order.
     */
    List<Fragment> fragments = new ArrayList<>();

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                // In manage mode the icon posts MediaEvent(1); otherwise it acts as back and
                // finishes the activity.
                if (select) {
                    EventBus.getDefault().post(new MediaEvent(1));
                }
                else
                {
                    finish();
                }
                break;
            case R.id.tv_manager:
                // Swaps the icon between the back image outside manage mode and the delete image
                // inside it, and tells subscribers the new mode.
                if (select) {
                    tvManager.setText(R.string.manager);
                    ivDelete.setImageResource(R.drawable.icon_tuku_fanhui);
                    select =false;
                    EventBus.getDefault().post(new MediaEvent(false));
                }
                else {
                    tvManager.setText(R.string.cancel);
                    ivDelete.setImageResource(R.drawable.icon_quedingshan);

                    select =true;
                    EventBus.getDefault().post(new MediaEvent(true));
                }

        }

    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.BLACK);
        }
        // Goes full screen only when Bangjudge.isbang returns false.
        if(!Bangjudge.isbang(this))
        {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // Must come before setContentView below, because Android rejects window features requested
        // after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        EventBus.getDefault().register(this);
        binding = DataBindingUtil.setContentView(this,R.layout.activity_media);
        binding.setMedia(this);

        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onManagerOpen(MediaEvent s) {
        if (s.getDelete() == 13) {
            ivDelete.setImageResource(R.drawable.icon_quedingshan_selelcted);
            Log.i("", "onManagerOpen: 点亮");
        }
        else if(s.getDelete() == 5)
        {
            tvManager.setText(R.string.manager);
            ivDelete.setImageResource(R.drawable.icon_tuku_fanhui);
            select = false;
        }
        else if(s.getDelete() == 17)
        {
            Log.i("", "onManagerOpen: 点暗");
            ivDelete.setImageResource(R.drawable.icon_quedingshan);
        }
    }

    private class LibraryPagerAdapter extends FragmentPagerAdapter {

        /**
         * Used only to resolve the page titles.
         */
        private final Context context;

        public LibraryPagerAdapter(Context context, FragmentManager fm) {
            super(fm);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Fixed at 3; it must match the size of fragments, or getItem would index past the
            // list.
            return 3;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return MediaFragment.getTitle(context);
                case 1:
                    return PictureFragment.getTitle(context);
                case 2:
                    return VideoFragment.getTitle(context);
            }
            // Any position outside 0 to 2 falls back to the first page's title.
            return MediaFragment.getTitle(context);
        }
    }
}

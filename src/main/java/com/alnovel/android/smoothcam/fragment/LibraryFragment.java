package com.alnovel.android.smoothcam.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alnovel.android.smoothcam.R;
import com.alnovel.android.smoothcam.fragment.media.MediaFragment;
import com.alnovel.android.smoothcam.fragment.media.PictureFragment;
import com.alnovel.android.smoothcam.fragment.media.VideoFragment;
import com.alnovel.android.smoothcam.function.publictool.Style;
import com.astuetz.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

/**
 * Library tab of MainActivity: the all, picture and video pages of MediaActivity in a tabbed
 * pager. Manage mode and deletion run through MediaEvent between MainActivity's title bar and
 * those pages, so this fragment only hosts them.
 */
public class LibraryFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_library, container, false);
        view.setBackgroundColor(Style.fragment_background_color_02);
        // Order must match getPageTitle positions 0..2.
        final List<Fragment> fragments = new ArrayList<>();
        fragments.add(new MediaFragment());
        fragments.add(new PictureFragment());
        fragments.add(new VideoFragment());
        ViewPager pager = (ViewPager) view.findViewById(R.id.view_pager_view_pager);
        // The child manager keeps the pages inside this fragment. The adapter's visibility hints
        // tell each page whether it is the one on screen.
        pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                switch (position) {
                    case 1:
                        return PictureFragment.getTitle(getContext());
                    case 2:
                        return VideoFragment.getTitle(getContext());
                    default:
                        return MediaFragment.getTitle(getContext());
                }
            }
        });
        // A limit of 2 keeps all three pages alive, so each keeps receiving MediaEvents.
        pager.setOffscreenPageLimit(2);
        PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
        tabs.setViewPager(pager);
        return view;
    }
}

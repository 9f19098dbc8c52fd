/*
 * Feeds a ViewPager with image pages that seem endless: getCount reports Integer.MAX_VALUE, and
 * each page shows one of three images chosen by position modulo 3. Each page is inflated fresh,
 * and its ImageView also serves as the page's key object.
 */
package com.alnovel.android.smoothcam.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alnovel.android.smoothcam.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceSwitchAdapter extends PagerAdapter {
    private LayoutInflater mLayoutInflater;
    private List<Integer> allImages = new ArrayList<>();

    public DeviceSwitchAdapter(Context context,List<Integer> list){
        mLayoutInflater = LayoutInflater.from(context);
        // Replaces the empty default list. Only the first three entries are ever used, so the list
        // needs at least three.
        allImages = list;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = (ImageView) mLayoutInflater.inflate(R.layout.device_switch_item, container, false);
        // Position 4 shows entry 1, position 5 shows entry 2 and position 6 shows entry 0.
        imageView.setImageResource(allImages.get(position%3));
        container.addView(imageView);
        // The page's position is kept in its tag.
        imageView.setTag(position);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}

package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * A horizontal picker built on ViewPager: the selected entry sits in the middle and its
 * neighbours stay visible on both sides. Pages are swiped as usual and the selection is reported
 * through ViewPager's page change listeners.
 */
public class CarouselPicker extends ViewPager {
    /**
     * How many entries fit across the width of the picker.
     */
    private static final int VISIBLE_ITEMS = 5;

    public CarouselPicker(Context context) {
        this(context, null);
    }

    public CarouselPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipToPadding(false);
        setClipChildren(false);
        setOffscreenPageLimit(VISIBLE_ITEMS);
    }

    /**
     * Narrows the client area to one entry in the middle; the padding on each side shows the
     * neighbouring entries.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        int side = (w - w / VISIBLE_ITEMS) / 2;
        setPadding(side, getPaddingTop(), side, getPaddingBottom());
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * One text entry. textSize is a size step: the text is drawn at textSize * 3 sp, so 4 gives
     * 12 sp and 5 gives 15 sp.
     */
    public static class TextItem {
        private String text;
        private int textSize;
        private TextView textView;

        public TextItem(String text, int textSize) {
            this.text = text;
            this.textSize = textSize;
        }

        /**
         * The view showing this entry. It is created by CarouselViewAdapter, so it is null only
         * for an item that was never handed to an adapter.
         */
        public TextView getTextView() {
            return textView;
        }
    }

    /**
     * Shows one TextItem per page. The text views are made when the adapter is created, so that
     * callers can colour them before the pager has laid them out.
     */
    public static class CarouselViewAdapter extends PagerAdapter {
        private List<TextItem> items;

        /**
         * drawable is a background resource for every entry; 0 leaves them without background.
         */
        public CarouselViewAdapter(Context context, List<TextItem> items, int drawable) {
            this.items = items;
            for (TextItem item : items) {
                TextView tv = new TextView(context);
                tv.setText(item.text);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize * 3);
                tv.setGravity(Gravity.CENTER);
                tv.setSingleLine(true);
                if (drawable != 0) {
                    tv.setBackgroundResource(drawable);
                }
                item.textView = tv;
            }
        }

        public List<TextItem> getList() {
            return items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            TextView tv = items.get(position).textView;
            if (tv.getParent() != null) {
                ((ViewGroup) tv.getParent()).removeView(tv);
            }
            container.addView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return tv;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}

// A small stand-in for the Android-PickerView wheel (com.contrarywind.view) written for this
// project, only the members the project's picker layouts and the pickerview stand-in use.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical wheel of text items: the current item in the middle row, two neighbours above and
 * below. Dragging turns it one item per row height; the listener hears the new item when the
 * finger lifts.
 */
public class WheelView extends View {
    private static final int VISIBLE_ROWS = 5;

    /**
     * Told the index of the item the wheel stopped on.
     */
    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> items = new ArrayList<>();
    private int current;
    private boolean cyclic;
    private String label = "";
    private float downY;
    private int downItem;
    private OnItemSelectedListener listener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        centerPaint.setTextAlign(Paint.Align.CENTER);
        outPaint.setTextAlign(Paint.Align.CENTER);
        centerPaint.setColor(0xFF2a2a2a);
        outPaint.setColor(0xFFa8a8a8);
        setTextSize(18);
    }

    /**
     * Shows the items' toString texts; the current item is kept if still in range, else 0.
     */
    public void setItems(List<?> newItems) {
        items = new ArrayList<>();
        if (newItems != null) {
            for (Object o : newItems) {
                items.add(String.valueOf(o));
            }
        }
        if (current >= items.size()) {
            current = 0;
        }
        invalidate();
    }

    public void setCurrentItem(int index) {
        current = Math.max(0, Math.min(index, items.size() - 1));
        invalidate();
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /**
     * Text drawn after the current item, e.g. "h".
     */
    public void setLabel(String label) {
        this.label = label == null ? "" : label;
        invalidate();
    }

    public void setTextColorCenter(int color) {
        centerPaint.setColor(color);
        invalidate();
    }

    public void setTextColorOut(int color) {
        outPaint.setColor(color);
        invalidate();
    }

    /**
     * Text size in sp.
     */
    public void setTextSize(float sp) {
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
        centerPaint.setTextSize(px);
        outPaint.setTextSize(px);
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private float rowHeight() {
        return centerPaint.getTextSize() * 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (rowHeight() * VISIBLE_ROWS) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = items.size();
        if (count == 0) {
            return;
        }
        float row = rowHeight();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        Paint.FontMetrics fm = centerPaint.getFontMetrics();
        float baseline = -(fm.ascent + fm.descent) / 2;
        for (int r = -VISIBLE_ROWS / 2; r <= VISIBLE_ROWS / 2; r++) {
            int index = current + r;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            if (r == 0) {
                canvas.drawText(items.get(index) + label, cx, cy + baseline, centerPaint);
            } else {
                canvas.drawText(items.get(index), cx, cy + r * row + baseline, outPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = items.size();
        if (count == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                downItem = current;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                // dragging down brings earlier items into the middle
                int index = downItem - Math.round((event.getY() - downY) / rowHeight());
                current = cyclic ? ((index % count) + count) % count : Math.max(0, Math.min(index, count - 1));
                invalidate();
                if (event.getActionMasked() == MotionEvent.ACTION_UP && current != downItem && listener != null) {
                    listener.onItemSelected(current);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}

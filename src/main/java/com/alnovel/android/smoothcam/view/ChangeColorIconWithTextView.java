package com.alnovel.android.smoothcam.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.alnovel.android.smoothcam.function.publictool.Style;

/**
 * Bottom tab button of MainActivity: an icon above a label. The selected colour is laid over both
 * with an alpha of 0 (not selected) or 255 (selected), so the icon is tinted and the label
 * changes from Style.main_bottom_text_background_off to the selected colour.
 * <p>
 * Read from the layout (framework attributes, no custom styleable): android:icon (the icon),
 * android:text (the label), android:textSize, and android:color (the selected colour, default
 * Style.main_bottom_text_background_on).
 */
public class ChangeColorIconWithTextView extends View {

    /**
     * Must stay in ascending attribute id order for obtainStyledAttributes: icon 0x01010002,
     * textSize 0x01010095, text 0x0101014f, color 0x010101a5.
     */
    private static final int[] ATTRS = {android.R.attr.icon, android.R.attr.textSize,
            android.R.attr.text, android.R.attr.color};

    private Bitmap mIconBitmap;
    private String mText;
    private int mColor;
    private int mTextColor;
    /**
     * 0 for not selected, 255 for selected.
     */
    private int mAlpha;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mIconRect = new Rect();
    private final Rect mTextBound = new Rect();

    public ChangeColorIconWithTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        mIconBitmap = toBitmap(a.getDrawable(0));
        int textSize = a.getDimensionPixelSize(1, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mText = a.getString(2);
        if (mText == null) {
            mText = "";
        }
        mColor = a.getColor(3, Style.main_bottom_text_background_on);
        a.recycle();
        mTextColor = Style.main_bottom_text_background_off;
        mTextPaint.setTextSize(textSize);
        mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBound);
    }

    /**
     * Vector and other non-bitmap drawables are rendered once at their intrinsic size.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        if (w <= 0 || h <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    public void setIconSelect(boolean select) {
        mAlpha = select ? 255 : 0;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A square icon as large as fits above the label, centred horizontally.
        int side = Math.min(w - getPaddingLeft() - getPaddingRight(),
                h - getPaddingTop() - getPaddingBottom() - mTextBound.height());
        side = Math.max(side, 0);
        int left = w / 2 - side / 2;
        int top = (h - mTextBound.height()) / 2 - side / 2;
        mIconRect.set(left, top, left + side, top + side);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mIconBitmap != null && !mIconRect.isEmpty()) {
            mIconPaint.setXfermode(null);
            mIconPaint.setAlpha(255);
            canvas.drawBitmap(mIconBitmap, null, mIconRect, mIconPaint);
            if (mAlpha > 0) {
                // Colour fill masked by the icon's own alpha, drawn over the plain icon.
                int layer = canvas.saveLayer(mIconRect.left, mIconRect.top, mIconRect.right, mIconRect.bottom, null);
                mIconPaint.setColor(mColor);
                mIconPaint.setAlpha(mAlpha);
                canvas.drawRect(mIconRect, mIconPaint);
                mIconPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                mIconPaint.setAlpha(255);
                canvas.drawBitmap(mIconBitmap, null, mIconRect, mIconPaint);
                canvas.restoreToCount(layer);
            }
        }
        float x = getWidth() / 2f - mTextBound.width() / 2f;
        float y = mIconRect.bottom + mTextBound.height();
        mTextPaint.setColor(mTextColor);
        mTextPaint.setAlpha(255 - mAlpha);
        canvas.drawText(mText, x, y, mTextPaint);
        mTextPaint.setColor(mColor);
        mTextPaint.setAlpha(mAlpha);
        canvas.drawText(mText, x, y, mTextPaint);
    }
}

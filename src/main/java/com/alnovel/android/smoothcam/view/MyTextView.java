/*
 * Justifies text by drawing each laid-out line by hand instead of calling the TextView drawing
 * code. Lines other than the last that do not end in a newline are spread across the view width,
 * one character at a time. The last line and newline-terminated lines are drawn as-is. The
 * baseline advances by a line height derived from font metrics and the layout's spacing settings.
 */
package com.alnovel.android.smoothcam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 介绍：实现textview的文本两端对齐
 */

@SuppressLint("AppCompatCustomView")
public class MyTextView extends TextView {

    /**
     * 当前绘制行的基线Y坐标
     */
    private int mLineY;

    /**
     * 控件的宽度
     */
    private int mViewWidth;

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private void drawScaledText(Canvas canvas, int lineStart, String line, float lineWidth) {
        float x = 0;

        // 如果当前行是段落的第一行，空出前两个字符的空间
        if (isFirstLineOfParagraph(lineStart, line)) {
            String blanks = "  ";
            canvas.drawText(blanks, x, mLineY, getPaint());
            x += StaticLayout.getDesiredWidth(blanks, getPaint());
            line = line.substring(2);
        }

        // 字符之间的间隔数
        int gapCount = line.length() - 1;
        // Starting at 2 skips the two full-width spaces already drawn. The else branch resets it
        // to 0.
        int i = 2;
        // 行首的两个全角空格整体绘制，不参与间距分配
        if (line.length() > 2 && line.charAt(0) == 12288 && line.charAt(1) == 12288) {
            String have2 = line.substring(0, 2);
            float whiteip = StaticLayout.getDesiredWidth(have2, getPaint());
            canvas.drawText(have2, x, mLineY, getPaint());
            x += whiteip;
        } else {
            i = 0;
        }

        float whitedis = (mViewWidth - lineWidth) / gapCount;
        for (; i < line.length(); i++) {
            String words = String.valueOf(line.charAt(i));
            // 当前字符的宽度
            float cw = StaticLayout.getDesiredWidth(words, getPaint());
            // 画当前字符
            canvas.drawText(words, x, mLineY, getPaint());
            x += cw + whitedis;
        }
    }

    private boolean isFirstLineOfParagraph(int lineStart, String line) {
        // True when the line has more than 3 characters and begins with two ASCII spaces.
        // lineStart is not consulted.
        return line.length() > 3 && line.charAt(0) == ' ' && line.charAt(1) == ' ';
    }

    /**
     * 是否需要为这行的文字作对齐处理
     */
    private boolean needScale(String line) {
        if (line == null || line.length() == 0) {
            return false;
        } else {
            // A line ending in '\n' closes a paragraph, so it is left unstretched.
            return line.charAt(line.length() - 1) != '\n';
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        TextPaint paint = getPaint();
        paint.setColor(getCurrentTextColor());
        paint.drawableState = getDrawableState();

        // 控件宽度
        mViewWidth = getMeasuredWidth();

        String text = getText().toString();

        mLineY = 0;
        // The first baseline is placed one text size below the top, without adding padding.
        mLineY += (int) getTextSize();

        Layout layout = getLayout();
        if (layout == null) {
            return;
        }

        // 根据行高计算需要画出字符串行与行之间的间距
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Example: ascent -20 and descent 5 give 25; with a spacing multiplier of 1.2 and add 0
        // the line height becomes 30.
        int textHeight = (int) (Math.ceil(fm.descent - fm.ascent));
        textHeight = (int) (textHeight * layout.getSpacingMultiplier() + layout.getSpacingAdd());

        for (int i = 0; i < layout.getLineCount(); i++) {
            int lineStart = layout.getLineStart(i);
            int lineEnd = layout.getLineEnd(i);

            // The width is measured on the substring range with the same paint that draws the
            // text.
            float lineWidth = StaticLayout.getDesiredWidth(text, lineStart, lineEnd, getPaint());
            String line = text.substring(lineStart, lineEnd);
            if (i < layout.getLineCount() - 1) {
                if (needScale(line)) {
                    // 如果不是最后一行, 且该行不以换行符结尾时才文字两端对齐
                    drawScaledText(canvas, lineStart, line, lineWidth);
                } else {
                    canvas.drawText(line, 0, mLineY, paint);
                }
            } else {
                // 最后一行简单绘制
                canvas.drawText(line, 0, mLineY, paint);
            }
            mLineY += textHeight;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Only forwards to TextView.
        super.onLayout(changed, left, top, right, bottom);
    }


}

// A small stand-in for WaveProgressView (cn.fanrunqi.waveprogress) written for this project,
// only the members the project calls.
package cn.fanrunqi.waveprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A circle filled with a wave up to current/100 of its height, with a text in the middle.
 */
public class WaveProgressView extends View {
    private static final int MAX = 100;

    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path wavePath = new Path();
    private final Path clipPath = new Path();
    private int current;
    private String text = "";

    public WaveProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circlePaint.setColor(Color.parseColor("#33ffffff"));
        wavePaint.setColor(Color.parseColor("#4dd0e1"));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(41);
    }

    /**
     * Progress 0..100 (clamped) and the text shown with it.
     */
    public void setCurrent(int currentProgress, String currentText) {
        current = Math.max(0, Math.min(MAX, currentProgress));
        text = currentText == null ? "" : currentText;
        invalidate();
    }

    /**
     * Text colour as "#rrggbb" (or "#aarrggbb") and text size in pixels.
     */
    public void setText(String textColor, int textSize) {
        textPaint.setColor(Color.parseColor(textColor));
        textPaint.setTextSize(textSize);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        float r = Math.min(w, h) / 2f;
        float cx = w / 2f;
        float cy = h / 2f;
        canvas.drawCircle(cx, cy, r, circlePaint);

        // wave surface at the progress level, one sine period across the circle
        float level = cy + r - 2 * r * current / MAX;
        float amplitude = current == 0 || current == MAX ? 0 : r / 12;
        wavePath.reset();
        wavePath.moveTo(cx - r, cy + r);
        for (int x = 0; x <= 2 * r; x += 4) {
            wavePath.lineTo(cx - r + x, level + amplitude * (float) Math.sin(Math.PI * x / r));
        }
        wavePath.lineTo(cx + r, cy + r);
        wavePath.close();
        clipPath.reset();
        clipPath.addCircle(cx, cy, r, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawPath(wavePath, wavePaint);
        canvas.restore();

        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
    }
}

package com.todddavies.components.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

// Stand-in for the ProgressWheel widget (the form with incrementProgress(degrees, percent)): a
// ring whose arc grows with the progress, with the percent written in its middle.
public class ProgressWheel extends View {

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int degrees;
    private int percent;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        // Colors and widths are fixed here; the real widget reads them from its XML attributes,
        // which this stub ignores.
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(3 * density);
        rimPaint.setColor(0xffdddddd);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(3 * density);
        barPaint.setColor(0xff336699);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(10 * density);
        textPaint.setColor(0xff336699);
    }

    /** Sets the arc to the given degrees (0-360) and the text to the given percent. */
    public void incrementProgress(int degrees, int percent) {
        this.degrees = degrees;
        this.percent = percent;
        postInvalidate();
    }

    /**
     * Unlike the real widget, resetting does not redraw, so the old arc stays until the next
     * invalidate.
     */
    public void resetCount() {
        degrees = 0;
        percent = 0;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = rimPaint.getStrokeWidth();
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(bounds, 0, 360, false, rimPaint);
        canvas.drawArc(bounds, -90, degrees, false, barPaint);
        canvas.drawText(percent + "%", bounds.centerX(), bounds.centerY() - (textPaint.ascent() + textPaint.descent()) / 2, textPaint);
    }
}

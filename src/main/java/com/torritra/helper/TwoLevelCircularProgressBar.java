/*
 * Stores two percentages and a colour and redraws on each setter; onDraw strokes two arcs
 * clockwise from the top, the faint second one first so that the opaque first one lies over it.
 */
package com.torritra.helper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that shows two progress values (0-100): the second, faint, behind the first, in the
 * progress colour. A feed card shows it while its picture loads.
 */
public class TwoLevelCircularProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int progress;
    private int progress2;
    /**
     * Grey until setProgressColor is called.
     */
    private int color = Color.GRAY;

    public TwoLevelCircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setProgressValue(int value) {
        progress = value;
        invalidate();
    }

    public void setProgressValue2(int value) {
        progress2 = value;
        invalidate();
    }

    public void setProgressColor(int color) {
        this.color = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a tenth of the smaller side, so 4 px on a 40 px view; insetting by a whole
        // stroke leaves half a stroke of margin, as strokes are centred on the arc.
        float stroke = Math.min(getWidth(), getHeight()) / 10f;
        paint.setStrokeWidth(stroke);
        bounds.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        paint.setColor(color);
        // Alpha 60 of 255 for the background arc, restored to 255 before the first arc.
        paint.setAlpha(60);
        // A value of 25 gives a 90° sweep; values are not clamped, so anything over 100 draws a
        // full ring.
        canvas.drawArc(bounds, -90, 360 * progress2 / 100f, false, paint);
        paint.setAlpha(255);
        canvas.drawArc(bounds, -90, 360 * progress / 100f, false, paint);
    }
}

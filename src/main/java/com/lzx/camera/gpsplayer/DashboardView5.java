/*
 * Draws a white, 8-pixel, anti-aliased arc of 270 degrees, which forms an open dial with a
 * 90-degree gap at the bottom.
 */
package com.lzx.camera.gpsplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A speedometer dial.
 */
public class DashboardView5 extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public DashboardView5(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(8);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Insetting by the stroke width keeps the stroke, which is centred on the path, inside the
        // view. A 200-pixel-wide view gets an oval from 8 to 192.
        float inset = paint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Angles start at 3 o'clock and run clockwise, so the arc runs from 135 degrees (lower
        // left) to 405, that is 45 degrees (lower right).
        canvas.drawArc(oval, 135, 270, false, paint);
    }
}

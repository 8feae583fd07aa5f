/*
 * Draws the ruler from a single scroll offset and derives the reading from it. onDraw places entry
 * i at centreX + i * spacing - offset, and onTouchEvent changes offset, clamps it and rounds it to
 * the nearest entry. setValues must come first, since drawing and touch both read values. The
 * listener hears only index changes made by a drag, not setValues or the snap on release.
 */
package com.branotix.jjs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.branotix.jjs.R;
import com.luck.picture.lib.tools.ScreenUtils;

/**
 * Horizontal ruler: one labelled tick per entry of values with four small ticks between two
 * entries. Dragging moves the scale under the centre line, and the entry at the line is the
 * reading; on release the scale snaps to it.
 */
public class RulerHorizontalView extends View {
    private Paint tickPaint, majorTickPaint, pointerPaint, textPaint;
    /**
     * Fixed pixel sizes, converted from dp at construction: 50dp between entries, 11dp and 18dp
     * tick lengths, and 36dp as the label baseline.
     */
    private int spacing, minorTickLength, majorTickLength, labelTop;

    private int[] values;
    /**
     * Scroll in pixels from values[0] to the centre line; one spacing is one entry.
     */
    private float offset;
    /**
     * Index of the entry nearest the centre line; it changes only in setValues and during a drag.
     */
    private int selectedIndex;
    private float lastX;
    private HorizontalValueListener listener;

    public RulerHorizontalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickPaint = new Paint();
        tickPaint.setStrokeWidth(ScreenUtils.dip2px(context, 1));
        tickPaint.setColor(context.getResources().getColor(R.color.tv_sex_grey));
        tickPaint.setAntiAlias(true);

        majorTickPaint = new Paint();
        majorTickPaint.setStrokeWidth(ScreenUtils.dip2px(context, 2));
        majorTickPaint.setColor(Color.BLACK);
        majorTickPaint.setAntiAlias(true);

        pointerPaint = new Paint();
        pointerPaint.setStrokeWidth(ScreenUtils.dip2px(context, 4));
        pointerPaint.setColor(context.getResources().getColor(R.color.themGreen));
        pointerPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenUtils.dip2px(context, 14));
        textPaint.setTextAlign(Paint.Align.CENTER);

        spacing = ScreenUtils.dip2px(context, 50);
        minorTickLength = ScreenUtils.dip2px(context, 11);
        majorTickLength = ScreenUtils.dip2px(context, 18);
        labelTop = ScreenUtils.dip2px(context, 36);
    }

    /**
     * Puts the entry equal to selectedValue under the centre line, or values[0] when none is. Must
     * run before the first draw.
     */
    public void setValues(int[] values, int selectedValue) {
        this.values = values;
        selectedIndex = 0;
        for (int i = 0; i < values.length; i++) {
            if (values[i] == selectedValue) {
                // There is no break, so with duplicate entries the last match wins.
                selectedIndex = i;
            }
        }
        offset = selectedIndex * spacing;
        invalidate();
    }

    public void setValueChangeListener(HorizontalValueListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int centerX = getWidth() / 2;
        for (int i = 0; i < values.length; i++) {
            float x = centerX + i * spacing - offset;
            canvas.drawLine(x, 0, x, majorTickLength, majorTickPaint);
            canvas.drawText(String.valueOf(values[i]), x, labelTop, textPaint);
            if (i < values.length - 1) {
                for (int j = 1; j < 5; j++) {
                    // Four minor ticks at fifths of the gap, e.g. 30, 60, 90 and 120px after a
                    // major tick when spacing is 150px; none follow the last entry.
                    float minorX = x + j * spacing / 5f;
                    canvas.drawLine(minorX, 0, minorX, minorTickLength, tickPaint);
                }
            }
        }
        // The pointer runs from the top down to 22dp (36dp less the 14dp text size), above the
        // label baseline.
        canvas.drawLine(centerX, 0, centerX, labelTop - textPaint.getTextSize(), pointerPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // The scale follows the finger, within the first and the last entry.
                offset -= event.getX() - lastX;
                // With 5 entries the offset stays between 0 and 4 * spacing. An empty array makes
                // the upper bound negative, and max then pins offset at 0.
                offset = Math.max(0, Math.min(offset, (values.length - 1) * spacing));
                lastX = event.getX();
                // Rounds to the nearest entry: with spacing 150px, an offset of 220 gives 1.47 and
                // index 1, and 230 gives 1.53 and index 2.
                int index = Math.round(offset / spacing);
                if (index != selectedIndex) {
                    selectedIndex = index;
                    if (listener != null) {
                        listener.onValueChanged(values[selectedIndex]);
                    }
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                // Snaps to the entry already chosen during the drag. There is no listener call, as
                // the reading has not changed.
                offset = selectedIndex * spacing;
                invalidate();
                break;
        }
        return true;
    }

    public interface HorizontalValueListener {
        void onValueChanged(int value);
    }
}

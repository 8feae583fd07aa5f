/*
 * Draws three layers in onDraw from the two fields that setTargetProgress sets: a full-width
 * track, a fill whose width scales with percent, and a right-aligned label. Both bars sit along
 * the bottom edge, barHeight tall, so the view needs room above them for the text.
 */
package com.branotix.jjs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.branotix.jjs.R;
import com.luck.picture.lib.tools.ScreenUtils;

/**
 * Progress bar towards the target weight: a rounded grey track filled to the given percent, with
 * the target weight written above its right end.
 */
public class TargetWeightProgressView extends View {
    private Paint trackPaint, progressPaint, textPaint;
    private int barHeight;
    /**
     * Starts empty, so a draw before setTargetProgress shows the label with no weight; a null
     * passed later prints as null.
     */
    private String targetWeight = "";
    private float percent;

    public TargetWeightProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint = new Paint();
        trackPaint.setColor(context.getResources().getColor(R.color.tv_sex_grey));
        trackPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(context.getResources().getColor(R.color.them));
        progressPaint.setAntiAlias(true);

        textPaint = new Paint();
        textPaint.setColor(context.getResources().getColor(R.color.tv_sex_grey));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(ScreenUtils.dip2px(context, 12));
        textPaint.setTextAlign(Paint.Align.RIGHT);

        barHeight = ScreenUtils.dip2px(context, 8);
    }

    /**
     * percent runs from 0 to 100; values outside are drawn as 0 or 100.
     */
    public void setTargetProgress(String targetWeight, float percent) {
        this.targetWeight = targetWeight;
        this.percent = Math.max(0, Math.min(percent, 100));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Using half the bar height as corner radius rounds each end into a half circle.
        float radius = barHeight / 2f;
        RectF track = new RectF(0, getHeight() - barHeight, getWidth(), getHeight());
        canvas.drawRoundRect(track, radius, radius, trackPaint);
        // Fill width is width * percent / 100, e.g. 300px at 40 gives 120px; at 0 the rectangle
        // has no width.
        RectF progress = new RectF(0, getHeight() - barHeight, getWidth() * percent / 100f, getHeight());
        canvas.drawRoundRect(progress, radius, radius, progressPaint);
        // The label is right-aligned at the right edge, with its baseline two bar heights above
        // the bottom, i.e. one bar height above the track.
        canvas.drawText("目标体重 " + targetWeight + "kg", getWidth(), getHeight() - barHeight * 2, textPaint);
    }
}

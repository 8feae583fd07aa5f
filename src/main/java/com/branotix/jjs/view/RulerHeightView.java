/*
 * Draws a vertical ruler down both side edges of the view, with a green 48dp marker at the
 * vertical center on each side. setValues picks the label shown at the center and an initial pixel
 * offset. Each draw shifts ticks and labels by that offset, one array value per five ticks.
 * onTouchEvent moves the offset with the finger, clamps it to the value range and reports the
 * current value on each move; release snaps to a whole tick and reports again. Each draw also
 * calls vibrateOnTick, and setValues must run before the first draw or touch, since both read
 * values without a null check.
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
import com.branotix.jjs.util.FeedbackUtils;
import com.luck.picture.lib.tools.ScreenUtils;

public class RulerHeightView extends View {
    /**
     * Vertical middle in pixels, set on the first draw with nonzero height; ticks, labels and
     * markers are all placed relative to it.
     */
    private int centerY;
    private Paint tickPaint, majorTickPaint, pointerPaint, textPaint;

    /**
     * tickCount ticks are drawn from the center upward and tickCount - 1 below it; the other sizes
     * are set from dp in initPaints.
     */
    private int tickCount = 100, tickSpacing, minorTickLength, majorTickLength, labelInset, labelOffset;

    private OnHeightChangeListener listener;
    /**
     * Pixel scroll subtracted from every tick and label y; negative values move the scale down and
     * raise the reported value.
     */
    private float offset;
    private TouchPoint touchPoint;
    private Context context;
    /**
     * Kept as a string and parsed with Integer.parseInt whenever a value is reported, so it must
     * be an integer string.
     */
    private String selectedValue;
    /**
     * Index whose label sits on the center line when offset is 0.
     */
    private int selectedIndex = -1;

    private String[] values;

    public RulerHeightView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    /**
     * The first loop draws ticks upward from the center starting at i = 0. The second starts at 1,
     * so the center tick is not drawn twice. Every fifth tick is 18dp long and the others 11dp,
     * all drawn from the left edge inward.
     */
    private void drawLeftTicks(Canvas canvas) {
        for (int i = 0; i < this.tickCount; i++) {
            if (i % 5 == 0) {
                canvas.drawLine(0, this.centerY - this.tickSpacing*i - this.offset,
                        this.majorTickLength,
                        this.centerY - this.tickSpacing*i - this.offset, this.majorTickPaint);
            } else {
                canvas.drawLine(0, this.centerY - this.tickSpacing*i - this.offset,
                        this.minorTickLength,
                        this.centerY - this.tickSpacing*i - this.offset, this.tickPaint);
            }
        }

        for (int i = 1; i < this.tickCount; i++) {
            if (i % 5 == 0) {
                canvas.drawLine(0, this.centerY + this.tickSpacing*i - this.offset,
                        this.majorTickLength,
                        this.centerY + this.tickSpacing*i - this.offset, this.majorTickPaint);
            } else {
                canvas.drawLine(0, this.centerY + this.tickSpacing*i - this.offset,
                        this.minorTickLength,
                        this.centerY + this.tickSpacing*i - this.offset, this.tickPaint);
            }
        }
    }

    private void drawLeftLabels(Canvas canvas) {
        for (int i = 0; i < this.values.length - this.selectedIndex; i++) {
            // Labels are five ticks apart, and labelOffset moves each baseline 3dp down.
            // values[selectedIndex + i] runs upward, so higher indexes sit above the center.
            float y = this.centerY - this.tickSpacing*i*5 - this.offset + this.labelOffset;
            // Hides any label whose baseline lies within half a tick spacing of the center line,
            // where the markers are drawn.
            if (Math.abs(y - this.centerY) < (this.tickSpacing / 2)) {
                // skip the center label
                continue;
            }
            canvas.drawText(this.values[this.selectedIndex + i],
                    this.labelInset, y, this.textPaint);
        }

        // Lower indexes go below, starting one label step down; i < selectedIndex keeps
        // selectedIndex - i - 1 at 0 or above.
        for (int i = 0; i < this.selectedIndex; i++) {
            float y = this.centerY + this.tickSpacing*(i+1)*5 - this.offset + this.labelOffset;
            if (Math.abs(y - this.centerY) < (this.tickSpacing / 2)) {
                // skip the center label
                continue;
            }
            canvas.drawText(this.values[this.selectedIndex - i - 1],
                    this.labelInset, y, this.textPaint);
        }
    }

    /**
     * Same tick positions as drawLeftTicks, drawn from the right edge inward.
     */
    private void drawRightTicks(Canvas canvas) {
        for (int i = 0; i < this.tickCount; i++) {
            if (i % 5 == 0) {
                canvas.drawLine(getWidth(), this.centerY - this.tickSpacing*i - this.offset,
                        getWidth() - this.majorTickLength,
                        this.centerY - this.tickSpacing*i - this.offset, this.majorTickPaint);
            } else {
                canvas.drawLine(getWidth(), this.centerY - this.tickSpacing*i - this.offset,
                        getWidth() - this.minorTickLength,
                        this.centerY - this.tickSpacing*i - this.offset, this.tickPaint);
            }
        }

        for (int i = 1; i < this.tickCount; i++) {
            if (i % 5 == 0) {
                canvas.drawLine(getWidth(), this.centerY + this.tickSpacing*i - this.offset,
                        getWidth() - this.majorTickLength,
                        this.centerY + this.tickSpacing*i - this.offset, this.majorTickPaint);
            } else {
                canvas.drawLine(getWidth(), this.centerY + this.tickSpacing*i - this.offset,
                        getWidth() - this.minorTickLength,
                        this.centerY + this.tickSpacing*i - this.offset, this.tickPaint);
            }
        }
    }

    /**
     * Same positions and skipping as drawLeftLabels, with the text starting 2 * labelInset (46dp)
     * left of the right edge.
     */
    private void drawRightLabels(Canvas canvas) {
        for (int i = 0; i < this.values.length - this.selectedIndex; i++) {
            float y = this.centerY - this.tickSpacing*i*5 - this.offset + this.labelOffset;
            if (Math.abs(y - this.centerY) < (this.tickSpacing / 2)) {
                // skip the center label
                continue;
            }
            canvas.drawText(this.values[this.selectedIndex + i],
                    getWidth() - this.labelInset*2, y, this.textPaint);
        }

        for (int i = 0; i <= this.selectedIndex -1; i++) {
            float y = this.centerY + this.tickSpacing*(i+1)*5 - this.offset + this.labelOffset;
            if (Math.abs(y - this.centerY) < (this.tickSpacing / 2)) {
                // skip the center label
                continue;
            }
            canvas.drawText(this.values[this.selectedIndex - i - 1],
                    getWidth() - this.labelInset*2, y, this.textPaint);
        }
    }

    /**
     * The scan keeps the last index whose string equals selectedValue. With no match it anchors on
     * the middle element and offsets so the computed value equals the request. Both strings must
     * then parse as integers, or Integer.parseInt throws NumberFormatException, including for a
     * null selectedValue.
     */
    public void setValues(String[] values, String selectedValue) {
        this.values = values;
        this.selectedIndex = -1;
        this.offset = 0;
        for (int i = 0; i < this.values.length; i++) {
            if (this.values[i].equals(selectedValue)) {
                this.selectedIndex = i;
                this.selectedValue = selectedValue;
            }
        }
        if (this.selectedIndex == -1) {
            this.selectedValue = this.values[this.values.length / 2];
            this.selectedIndex = this.values.length / 2;
            // Example: middle "175", request "172" and tickSpacing 30 pixels give offset 90, and
            // 175 - 90 / 30 reports 172.
            this.offset = (Integer.parseInt(this.selectedValue) -
                    Integer.parseInt(selectedValue)) * this.tickSpacing;
        }
        this.invalidate();
    }

    /**
     * Constructor for creating the view in code; the two-argument one is used when inflating from
     * layout XML.
     */
    public RulerHeightView(Context context) {
        super(context);
        initPaints(context);
    }

    /**
     * Offset at the last vibration; starts at 0.
     */
    float lastVibratedOffset = 0;
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // centerY stays fixed after the first draw with nonzero height, so a later resize keeps
        // the old center.
        if (this.centerY == 0) {
            this.centerY = (getBottom() - getTop()) / 2;
        }
        // The order puts the center markers on top of the ticks and labels.
        drawLeftTicks(canvas);
        drawLeftLabels(canvas);
        drawRightTicks(canvas);
        drawRightLabels(canvas);
        drawCenterLine(canvas);

        // Runs on every draw, so each invalidate from a drag also checks for tick feedback.
        vibrateOnTick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchPoint = new TouchPoint(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = (event.getY() - this.touchPoint.getY());
                // The offset moves by the full finger delta, so the scale follows the finger:
                // dragging down 20 pixels lowers the offset by 20.
                this.offset -= dy;
                // Lower bound, which puts the last value's label on the center line. For example,
                // 101 values, selectedIndex 50 and tickSpacing 30 give -50 * 5 * 30 = -7500.
                if (this.offset <= -(this.values.length - this.selectedIndex - 1) * 5 * this.tickSpacing) {
                    this.offset = -(this.values.length - this.selectedIndex - 1) * 5 * this.tickSpacing;
                }
                // Upper bound of selectedIndex * 5 * tickSpacing, which puts values[0] on the
                // center line; +7500 in the same example.
                if (this.offset >= -(0 - this.selectedIndex) * 5 * this.tickSpacing) {
                    this.offset = -(0 - this.selectedIndex) * 5 * this.tickSpacing;
                }
                this.invalidate();

                // The anchor follows the finger, so each dy is the change since the last move.
                this.touchPoint.setY(event.getY());

                if (this.listener != null) {

                    // One unit per tick spacing, truncated toward zero. Example: selectedValue
                    // "170", offset -95 and spacing 30 give -3.16, cast to -3, reporting 173.
                    int selectedVal = Integer.parseInt(this.selectedValue) -
                            (int)(this.offset / this.tickSpacing);
                    this.listener.onHeightChanged(selectedVal);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Drops the fraction so the modulo steps work on whole pixels; tickSpacing / 2 is
                // integer division.
                this.offset = (int) this.offset;

                // The strict > means an offset exactly half a spacing off rounds toward zero. With
                // spacing 30, 47 becomes 60. Java's % keeps the sign, so -47 becomes -47 - (30 -
                // 17) = -60. 44 becomes 30.
                if (Math.abs(this.offset % this.tickSpacing) > (this.tickSpacing / 2)) {
                    // snap up
                    if (this.offset > 0) {
                        this.offset += (this.tickSpacing - (this.offset % this.tickSpacing));
                    } else {
                        this.offset -= (this.tickSpacing + (this.offset % this.tickSpacing));
                    }
                } else {
                    // Rounds toward zero; both branches subtract the signed remainder.
                    if (this.offset > 0) {
                        this.offset -= (this.offset % this.tickSpacing);
                    } else {
                        this.offset -= (this.offset % this.tickSpacing);
                    }
                }
                // The bounds are multiples of tickSpacing, so the snapped offset stays in range
                // and this division is exact.
                if (this.listener != null) {
                    int oriVal = Integer.parseInt(this.selectedValue) -
                            (int)(this.offset / this.tickSpacing);
                    this.listener.onHeightChanged(oriVal);
                }
                this.invalidate();
                break;
        }
        return true;
    }

    public void setValueChangeListener(OnHeightChangeListener listener) {
        this.listener = listener;
    }

    public interface OnHeightChangeListener {
        void onHeightChanged(int height);
    }

    /**
     * Creates the four paints and converts each size from dp to pixels for this context;
     * tickSpacing is set here, before setValues uses it.
     */
    private void initPaints(Context context) {
        this.context = context;
        this.tickPaint = new Paint();
        this.tickPaint.setStrokeWidth(ScreenUtils.dip2px(context, 1));
        this.tickPaint.setColor(this.context.getResources().getColor(R.color.tv_sex_grey));
        this.tickPaint.setAntiAlias(true);

        this.majorTickPaint = new Paint();
        this.majorTickPaint.setStrokeWidth(ScreenUtils.dip2px(context, 2));
        this.majorTickPaint.setColor(Color.BLACK);
        this.majorTickPaint.setAntiAlias(true);

        this.pointerPaint = new Paint();
        this.pointerPaint.setStrokeWidth(ScreenUtils.dip2px(context, 4));
        this.pointerPaint.setColor(this.context.getResources().getColor(R.color.themGreen));
        this.pointerPaint.setAntiAlias(true);

        this.textPaint = new Paint();
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setColor(Color.BLACK);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(ScreenUtils.dip2px(context, 14));

        this.tickSpacing = ScreenUtils.dip2px(this.context, 10);
        this.minorTickLength = ScreenUtils.dip2px(this.context, 11);
        this.majorTickLength = ScreenUtils.dip2px(this.context, 18);
        this.labelInset = ScreenUtils.dip2px(this.context, 23);
        this.labelOffset = ScreenUtils.dip2px(this.context, 3);
    }

    private void vibrateOnTick() {
        // Vibrates when the offset is within 1 pixel of a tick position and has moved more than 1
        // pixel since the last vibration. It also vibrates when the offset has moved more than
        // five tick spacings since then, which covers drags that jump past exact tick positions.
        // Example with spacing 30: last 30, offset 60.4 fires and stores 60.4.
        if ((Math.abs(this.offset % (1.0*this.tickSpacing)) < 1.0f &&
                Math.abs(lastVibratedOffset - this.offset) > 1.0f) ||
                (Math.abs(lastVibratedOffset - this.offset) > this.tickSpacing*5)) {
            FeedbackUtils.triggerVibrate();
            lastVibratedOffset = this.offset;
        }
    }

    /**
     * Draws two 48dp markers at centerY, one from each side edge inward, in the 4dp green
     * pointerPaint.
     */
    private void drawCenterLine(Canvas canvas) {
        int left = 0;
        int pointerLength = ScreenUtils.dip2px(context, 48);
        int leftX = left + pointerLength;
        int leftY = this.centerY;
        canvas.drawLine(left, leftY, leftX, leftY,
                this.pointerPaint);

        int rightX = getWidth() - ScreenUtils.dip2px(context, 48);
        canvas.drawLine(getWidth(), leftY, rightX, leftY,
                this.pointerPaint);
    }
}

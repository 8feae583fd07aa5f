/*
 * Draws a circular dial ruler: a thick grey ring whose center lies past the view's right edge, 60
 * tick marks, a value label every fifth tick and a fixed green needle at the 180-degree (left)
 * point. setValues picks the index shown at the needle and an initial scrollOffset. onDraw then
 * lays out the center and radius once and paints ring, ticks, labels and needle in that order.
 * onTouchEvent turns vertical drags into scrollOffset degrees, clamps them to the value range and
 * reports a value to the listener on each move; on release the offset can snap to a whole tick.
 * Nothing is drawn or handled until setValues has supplied a non-empty array.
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
import com.branotix.jjs.util.NumberUtils;
import com.luck.picture.lib.tools.ScreenUtils;

public class RulerCircleView extends View {
    private Paint arcPaint;
    private Paint tickPaint;
    private Paint majorTickPaint;
    private Paint pointerPaint;
    private Paint textPaint;
    private Paint valuePaint;
    //间隙
    private float gap = 3;
    //起始角度
    private float arcStartAngle = 90;
    //所占角度
    private float arcSweepAngle = 360;
    private float screenWidth = 0, screenHeight = 0;
    //半径
    private float radius = 0;
    /**
     * Rotation in degrees applied to ticks and labels; positive turns them clockwise. While
     * dragging it stays between -(values.length - selectedIndex - 1) * 30 and selectedIndex * 30,
     * where 30 is five ticks of 6 degrees.
     */
    private float scrollOffset = 0;
    private Context context;
    private int[] values;
    private OnAngleChangeListener listener;
    /**
     * Index of the value whose label sits at the needle when scrollOffset is 0; it is -1 only
     * until setValues runs.
     */
    private int selectedIndex = -1;
    /**
     * Touch anchor; its y is moved to each new event, so a move yields only the change since the
     * previous event.
     */
    private RingPoint touchPoint;
    /**
     * When true, ACTION_UP rounds scrollOffset to a whole tick and reports the settled value; when
     * false, release changes nothing.
     */
    private boolean snapEnabled;
    /**
     * Value at selectedIndex; reported values are this minus scrollOffset / degreesPerTick.
     */
    private int selectedValue;
    /**
     * 360 / 6 gives 60 ticks around the ring, with a major tick every 30 degrees.
     */
    private int degreesPerTick = 6;
    /**
     * Needle angle in offsetPoint terms; 180 points to the left of center.
     */
    private int needleAngle = 180;

    /**
     * Ring stroke width in pixels (68dp), also used to push the center that far past the right
     * edge.
     */
    private int ringWidth;
    /**
     * Set once on the first draw that has values; null until then.
     */
    private RingPoint center;

    public RulerCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    /**
     * Draws a 48dp segment along the needle angle, from the ring's inner edge (radius) outward,
     * inside the band the ring stroke covers (radius to radius + ringWidth).
     */
    private void drawNeedle(Canvas canvas) {
        // Drawing the needle
        RingPoint start = offsetPoint(this.center, this.radius, this.needleAngle);
        RingPoint end = offsetPoint(this.center, this.radius + ScreenUtils.dip2px(this.context, 48), this.needleAngle);
        canvas.drawLine(start.getX(), start.getY(), end.getX(), end.getY(), this.pointerPaint);
    }

    /**
     * Fills a circle of fixed 100-pixel radius at the ring center using textPaint.
     */
    private void drawCenterDot(Canvas canvas) {
        // Drawing the center dot
        canvas.drawCircle(this.center.getX(), this.center.getY(), 100f, this.textPaint);
    }

    /**
     * Draws one spoke per tick from the inner edge outward: 12dp long, or 16dp on every fifth
     * tick. Each sits at angle i * degreesPerTick + scrollOffset, so the whole scale turns with
     * the drag. Tick i = 30 lands at 180 + scrollOffset, under the needle when the offset is 0.
     */
    private void drawTicks(Canvas canvas) {
        int numberOfTicks = 360 / this.degreesPerTick;
        for (int i = 0; i < numberOfTicks; i ++) {
            int tickLength = ScreenUtils.dip2px(this.context, 12);
            boolean isMajorTick = i % 5 == 0;
            if (isMajorTick) {
                tickLength = ScreenUtils.dip2px(this.context, 16);
            }
            RingPoint start = this.offsetPoint(this.center, this.radius, i * this.degreesPerTick + this.scrollOffset);
            RingPoint end = this.offsetPoint(this.center, this.radius + tickLength, i * this.degreesPerTick + this.scrollOffset);
            if (isMajorTick) {
                canvas.drawLine(start.getX(), start.getY(), end.getX(), end.getY(), this.majorTickPaint);
            } else {
                canvas.drawLine(start.getX(), start.getY(), end.getX(), end.getY(), this.tickPaint);
            }
        }
    }

    /**
     * Places one label per five ticks. The first loop walks values from selectedIndex upward,
     * clockwise from the needle; the second walks the lower values counter-clockwise. The loop
     * bounds keep selectedIndex + i and selectedIndex - i - 1 inside the array.
     */
    private void drawLabels(Canvas canvas) {
        for (int i = 0; i < this.values.length - this.selectedIndex; i ++) {
            // x is a canvas rotation, not the label's final angle. The text anchor is built at -90
            // degrees, so after rotating by x it lands at x - 90. With scrollOffset 0, i = 0 gives
            // x = -90, so values[selectedIndex] lands at -180, the needle's angle.
            float x = -90 + i * this.degreesPerTick * 5 + this.scrollOffset;
            // Keeping x within [-180, 0] draws only labels whose final angle lies between 90 and
            // 270 degrees. That is the left half of the ring, the side facing into the view.
            if (x > 0.0f || x < -180.0f) { continue; }
            // With x already in [-180, 0], x % 360 is x. So this drops any label within one tick
            // (6 degrees) of x = -90, which is the label currently at the needle.
            if (Math.abs((x % 360.0f) + 90.0f) < this.degreesPerTick) { continue; }
            // save and restore bracket the rotation, so each label is rotated from the unrotated
            // canvas rather than from the previous label's rotation.
            canvas.save();
            canvas.rotate(x, this.center.getX(), this.center.getY());
            RingPoint end = this.offsetPoint(this.center,
                    this.radius + ScreenUtils.dip2px(this.context, 16), -90);
            // Text is shifted 10dp left and 7dp up from the anchor, both measured on the rotated
            // canvas.
            canvas.drawText("" + this.values[this.selectedIndex + i],
                    end.getX() - ScreenUtils.dip2px(this.context, 10),
                    end.getY() - ScreenUtils.dip2px(this.context, 7), this.textPaint);
            canvas.restore();
        }

        for (int i = 0; i < this.selectedIndex; i ++) {
            // Lower values start one label step (30 degrees) counter-clockwise of the needle. With
            // scrollOffset 0, values[selectedIndex - 1] has x = -120 and lands at 150 degrees,
            // below and left of center.
            float x = -90 - (i + 1) * this.degreesPerTick * 5 + this.scrollOffset;
            if (x > 0.0f || x < -180.0f) { continue; }
            if (Math.abs((x % 360.0f) + 90.0f) < this.degreesPerTick) { continue; }
            canvas.save();
            canvas.rotate(x, this.center.getX(), this.center.getY());
            RingPoint end = this.offsetPoint(this.center,
                    this.radius + ScreenUtils.dip2px(this.context, 16), -90);
            canvas.drawText("" + this.values[this.selectedIndex - i - 1],
                    end.getX() - ScreenUtils.dip2px(this.context, 10),
                    end.getY() - ScreenUtils.dip2px(this.context, 7), this.textPaint);
            canvas.restore();
        }
    }

    /**
     * Writes a value half the radius left of center and 20 pixels lower, in the 80-pixel
     * valuePaint. It counts from the middle array element, not selectedIndex: with values[length /
     * 2] = 175 and scrollOffset 12 it prints 175 - 2 = 173. The int cast truncates toward zero.
     */
    private void drawCurrentValue(Canvas canvas) {
        int value = (int) (this.values[this.values.length / 2] -
                this.scrollOffset / this.degreesPerTick);
        RingPoint start = this.offsetPoint(this.center, this.radius / 2, 180);
        canvas.drawText("" + value, start.getX(), start.getY() + 20, this.valuePaint);
    }

    /**
     * Resets the dial to a new value list. The scan does not stop early, so with duplicates the
     * last matching index wins. An empty array throws ArrayIndexOutOfBoundsException in the
     * fallback, which reads values[0].
     */
    public void setValues(int[] values, int selectedValue, boolean snapToClosest) {
        this.values = values;
        this.snapEnabled = snapToClosest;
        this.selectedIndex = -1;
        // Cleared so that an exact match starts with its label under the needle.
        this.scrollOffset = 0;
        for (int i = 0; i < this.values.length; i ++) {
            if (this.values[i] == selectedValue) {
                this.selectedIndex = i;
                this.selectedValue = selectedValue;
            }
        }
        if (this.selectedIndex == -1) {
            this.selectedValue = this.values[this.values.length / 2];
            this.selectedIndex = this.values.length / 2;
            // No match: anchor on the middle element and pre-rotate so the reported value equals
            // the requested one. Example: with middle value 175 and request 172, scrollOffset = 6
            // * 3 = 18, and 175 - 18 / 6 gives 172.
            this.scrollOffset = this.degreesPerTick * (
                    this.selectedValue - selectedValue);
        }
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Without values the view draws nothing of its own.
        if (this.values != null && this.values.length > 0) {
            // Compute the ring center and radius once the view is laid out
            if (this.center == null) {
                getLeft();
                getRight();
                // getRight() - getLeft() is the view width, so the center sits ringWidth past the
                // right edge, halfway down; only the ring's left part falls inside the view.
                // Center and radius are computed only once, so a later size change keeps the first
                // layout's values.
                this.center = new RingPoint(getRight() - getLeft() + ringWidth, getHeight() / 2);
                // Wider than tall: radius is half the height less vertical padding; otherwise it
                // is the full width less vertical padding.
                if (getWidth() > getHeight()) {
                    radius = getHeight() / 2 - getPaddingTop() - getPaddingBottom();
                } else {
                    radius = getWidth() - getPaddingTop() - getPaddingBottom();
                }
            }

            // The order sets the stacking: ring first, then ticks and labels over it, and the
            // needle last on top.
            drawArcRing(canvas);
            this.drawTicks(canvas);
            this.drawLabels(canvas);
            this.drawNeedle(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without values leaves the gesture unconsumed, so its later events are
        // not delivered here.
        if (this.values == null || this.values.length <= 0) { return false; }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                this.touchPoint = new RingPoint(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = (event.getY() - this.touchPoint.getY());
                // Only vertical movement counts: dragging up 50 pixels adds 10 degrees and turns
                // the scale clockwise.
                this.scrollOffset += -dy / 5.0f;
                // Lower bound, where the last value's label reaches the needle. With 51 values and
                // selectedIndex 25 it is -(51 - 25 - 1) * 30 = -750 degrees.
                if (this.scrollOffset <
                        -(this.values.length - this.selectedIndex - 1) *
                                this.degreesPerTick * 5) {
                    this.scrollOffset = -(this.values.length - this.selectedIndex - 1) *
                            this.degreesPerTick * 5;
                }
                // Upper bound of selectedIndex * 30, where values[0] reaches the needle; 750
                // degrees in the same example.
                if (this.scrollOffset >
                        -(0 - this.selectedIndex) * this.degreesPerTick * 5) {
                    this.scrollOffset = -(0 - this.selectedIndex) * this.degreesPerTick * 5;
                }
                this.invalidate();
                // Moving the anchor makes the next dy incremental instead of measured from the
                // first touch.
                this.touchPoint.setY(event.getY());
                if (this.listener != null) {
                    // Counts one unit per tick: scrollOffset -12 with selectedValue 175 gives 177,
                    // and the float then goes through NumberUtils.round.
                    float value = this.selectedValue - this.scrollOffset / this.degreesPerTick;
                    this.listener.onAngleChanged(NumberUtils.round(value));
                }
                break;
            case MotionEvent.ACTION_UP:
                if (this.snapEnabled) {
                    // Truncates to whole degrees before the modulo steps; degreesPerTick / 2 is 3
                    // by integer division.
                    this.scrollOffset = (int) this.scrollOffset;
                    // determine if we need to snap up or down
                    if (Math.abs(this.scrollOffset % this.degreesPerTick) >= this.degreesPerTick / 2) {
                        // snap up
                        if (this.scrollOffset > 0) {
                            // Rounds away from zero: 16 % 6 = 4, so 16 becomes 16 + 2 = 18.
                            this.scrollOffset += (this.degreesPerTick - (this.scrollOffset % this.degreesPerTick));
                        } else {
                            // Java's % keeps the dividend's sign: -16 % 6 = -4, so -16 - (6 - 4) =
                            // -18.
                            this.scrollOffset -= (this.degreesPerTick + (this.scrollOffset % this.degreesPerTick));
                        }
                    } else {
                        // Rounds toward zero in both branches by subtracting the signed remainder:
                        // 14 becomes 12, and -14 minus -2 becomes -12.
                        if (this.scrollOffset > 0) {
                            this.scrollOffset -= (this.scrollOffset % this.degreesPerTick);
                        } else {
                            this.scrollOffset -= (this.scrollOffset % this.degreesPerTick);
                        }
                    }
                    // The clamp bounds are multiples of 30 and so of 6, so snapping stays in range
                    // and this division is exact: scrollOffset -18 reports selectedValue + 3.
                    if (this.listener != null) {
                        this.listener.onAngleChanged(this.selectedValue -
                                (int)this.scrollOffset / this.degreesPerTick);
                    }
                    this.invalidate();
                }
                break;
        }
        // Once values exist, every event is consumed.
        return true;
    }

    public void setOnValueChangeListener(OnAngleChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the ruler value (selectedValue minus scrollOffset / degreesPerTick) as a double.
     */
    public interface OnAngleChangeListener {
        void onAngleChanged(double angle);
    }

    /**
     * Builds every paint once per instance. Stroke widths are converted from dp, while the two
     * text sizes are raw pixels (50 and 80).
     */
    private void initPaints(Context context) {
        this.context = context;

        this.screenWidth = ScreenUtils.getScreenWidth(context);
        this.screenHeight = ScreenUtils.getScreenHeight(context);


        //arc
        arcPaint = new Paint();
        arcPaint.setStyle(Paint.Style.STROKE);
        ringWidth = ScreenUtils.dip2px(context, 68);
        arcPaint.setStrokeWidth(ringWidth);
        arcPaint.setColor(context.getResources().getColor(R.color.circle_grey));
        arcPaint.setAntiAlias(true);


        this.tickPaint = new Paint();
        this.tickPaint.setStyle(Paint.Style.STROKE);
        this.tickPaint.setStrokeWidth(ScreenUtils.dip2px(this.context, 1));
        this.tickPaint.setColor(this.context.getResources().getColor(R.color.tv_sex_grey));
        this.tickPaint.setAntiAlias(true);

        this.majorTickPaint = new Paint();
        this.majorTickPaint.setStyle(Paint.Style.STROKE);
        this.majorTickPaint.setStrokeWidth(ScreenUtils.dip2px(this.context, 2));
        this.majorTickPaint.setColor(Color.BLACK);
        this.majorTickPaint.setAntiAlias(true);

        this.pointerPaint = new Paint();
        this.pointerPaint.setStyle(Paint.Style.FILL);
        // The style is FILL, but drawLine still strokes with the 4dp width.
        this.pointerPaint.setStrokeWidth(ScreenUtils.dip2px(this.context, 4));
        this.pointerPaint.setColor(this.context.getResources().getColor(R.color.themGreen));
        this.pointerPaint.setAntiAlias(true);

        this.textPaint = new Paint();
        this.textPaint.setStyle(Paint.Style.FILL);
        this.textPaint.setColor(Color.BLACK);
        this.textPaint.setAntiAlias(true);
        this.textPaint.setTextSize(50);

        this.valuePaint = new Paint();
        this.valuePaint.setStyle(Paint.Style.FILL);
        this.valuePaint.setColor(Color.BLACK);
        this.valuePaint.setAntiAlias(true);
        this.valuePaint.setTextSize(80);
    }

    /**
     * The oval's radius is radius + ringWidth / 2, so the ringWidth-wide stroke covers radius to
     * radius + ringWidth, the band where the ticks and needle start. A start of 90 with a sweep of
     * 360 draws the full circle.
     */
    private void drawArcRing(Canvas canvas) {
        canvas.drawArc(center.getX() + radius + ringWidth / 2, center.getY() + radius + ringWidth / 2, center.getX() - radius - ringWidth / 2, center.getY() - radius - ringWidth / 2, arcStartAngle, arcSweepAngle, false, arcPaint);
    }

    /**
     * Mutable pixel coordinate pair; setY lets the touch anchor be reused between move events.
     */
    class RingPoint {
        private float x;
        private float y;
        public RingPoint(float x, float y) {
            this.x = x;
            this.y = y;
        }
        public float getX() {
            return x;
        }
        public float getY() {
            return y;
        }
        public void setX(float x) {
            this.x = x;
        }
        public void setY(float y) {
            this.y = y;
        }
    }

    /**
     *
     * @param position  起始圆点位置
     * @param r 半径
     * @param angle 正度数度数为顺时针
     */
    public RingPoint offsetPoint(RingPoint position, float r, float angle) {
        //360度换算成2∏ 角度转弧度公式：弧度
        float X = (float) (position.getX() + r * Math.cos(Math.toRadians(angle)));
        // Screen y grows downward, so adding r * sin turns positive angles clockwise. With r 100
        // from (500, 300), angle 90 gives (500, 400) and angle 180 gives (400, 300).
        float Y = (float) (position.getY() + r * Math.sin(Math.toRadians(angle)));
        return new RingPoint(X, Y);
    }

}

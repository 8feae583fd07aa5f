/*
 * A view that draws a 4dp arc starting at the top of the circle and running clockwise;
 * startAnimation grows the arc into a full ring. A background thread increments sweepAngle and
 * requests redraws, onDraw reads the same field to draw the arc, and the finish listener is called
 * once the ring is complete.
 */
package com.branotix.jjs.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.branotix.jjs.R;
import com.luck.picture.lib.tools.ScreenUtils;

public class ProgressCircleView extends View {
    private Paint paint;
    private int sweepAngle = 0;
    private int offsetX;
    private int offsetY;
    private boolean running = true;
    private int strokeWidth;

    private void initPaint(Context context){
        this.paint = new Paint();
        this.paint.setStyle(Paint.Style.STROKE);
        this.strokeWidth = ScreenUtils.dip2px(context, 4);
        this.paint.setStrokeWidth(this.strokeWidth);
        this.paint.setColor(context.getResources().getColor(R.color.them));
        this.paint.setAntiAlias(true);
    }

    public ProgressCircleView(Context context) {
        super(context);
        initPaint(context);
    }

    public ProgressCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        this.drawProgress(canvas);
    }

    /**
     * Insetting the oval by half the stroke width keeps the 4dp line inside the view bounds. A
     * start angle of -90 degrees is the 12 o'clock position.
     */
    private void drawProgress(Canvas canvas){
        canvas.drawArc(this.strokeWidth/2, this.strokeWidth/2, this.getWidth()-(this.strokeWidth/2), this.getHeight()-(this.strokeWidth/2),-90,this.sweepAngle,false,this.paint);
    }

    private void setOffset(int offsetX,int offsetY){
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    /**
     * Each loop step sleeps about 1ms and adds 2 degrees, so 180 steps reach 360. postInvalidate
     * is used because this thread is not the UI thread, and onFinish is also called on that
     * background thread.
     */
    public void startAnimation(FinishListener listener){
        this.running = true;
        this.sweepAngle = 0;
        this.invalidate();
        Thread thread = new Thread(){
            @Override
            public void run() {
                try {
                    while (running){
                        Thread.sleep(1);
                        sweepAngle++;
                        sweepAngle++;
                        ProgressCircleView.this.postInvalidate();
                        if (sweepAngle>=360){
                            running = false;
                            listener.onFinish();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        };
        thread.start();
    }

    /**
     * Uses invalidate, so it must be called on the UI thread.
     */
    public void reset(){
        sweepAngle = 0;
        invalidate();
    }

    public interface FinishListener{
        void onFinish();
    }
}

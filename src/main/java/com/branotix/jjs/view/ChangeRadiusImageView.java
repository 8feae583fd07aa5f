/*
 * An ImageView that clips its content to a rounded rectangle whose corner radius can be animated
 * between 0 and 35dp. Each animate method builds a new 800ms ValueAnimator. Its update listener
 * writes radius and invalidates the view, and onDraw reads radius on every frame to build the clip
 * path.
 */
package com.branotix.jjs.view;

import android.animation.Animator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.luck.picture.lib.tools.ScreenUtils;

@SuppressLint("AppCompatCustomView")
public class ChangeRadiusImageView extends ImageView {
    private ValueAnimator animator;
    /**
     * Corner radius in pixels, applied by onDraw to all four corners; it starts at 0, which gives
     * square corners.
     */
    private float radius = 0;
    private Context context;

    public ChangeRadiusImageView(Context context) {
        super(context);
        this.context = context;
    }

    public ChangeRadiusImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * Grows the radius from 0 to 35dp over 800ms, for example from 0 to 105px at density 3. The
     * new animator replaces the field without cancelling one that may still be running.
     */
    public void animateRadiusIn() {
        PropertyValuesHolder radiusIn = PropertyValuesHolder.ofInt("property_radius", 0, ScreenUtils.dip2px(context, 35));
        this.animator = new ValueAnimator();
        this.animator.setValues(radiusIn);
        this.animator.setDuration(800L);
        this.animator.addUpdateListener(animation -> {
            radius = (int) animation.getAnimatedValue("property_radius");
            invalidate();
        });
        this.animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int w = this.getWidth();
        int h = this.getHeight();
        path.addRoundRect(
                new RectF(0.0F, 0.0F, w, h),
                new float[]{radius, radius, radius, radius, radius, radius, radius, radius},
                Path.Direction.CW);
        canvas.clipPath(path);
        super.onDraw(canvas);
    }

    /**
     * Shrinks the radius from 35dp to 0, then calls the listener from onAnimationEnd, so listener
     * must be non-null.
     */
    public void animateRadiusOut(final RadiusAnimationListener listener) {
        PropertyValuesHolder radiusOut = PropertyValuesHolder.ofInt("property_radius", ScreenUtils.dip2px(context, 35), 0);
        this.animator = new ValueAnimator();
        this.animator.setValues(radiusOut);
        this.animator.setDuration(800L);
        this.animator.addUpdateListener(animation -> {
            radius = (int) animation.getAnimatedValue("property_radius");
            invalidate();
        });
        this.animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.onAnimationFinished();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        this.animator.start();
    }

    public interface RadiusAnimationListener {
        void onAnimationFinished();
    }


}

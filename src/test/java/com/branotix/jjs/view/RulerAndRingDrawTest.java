/*
 * Draws the ruler and the ring into bitmaps with Robolectric's native graphics and reads pixel
 * alpha back, then gives the ruler and the circle values twice and checks what their listeners
 * report on a tap. Each check follows the same order: set values, optionally lay out and draw with
 * drawAt, then tap with release.
 */
package com.branotix.jjs.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The body wizard's rulers and sex ring, laid out right of a margin or a sibling, or given values again. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RulerAndRingDrawTest {

    /** Both draw inside their own bounds wherever the parent places them. */
    @Test
    public void drawnInTheirOwnBoundsAwayFromTheParentsLeft() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        RulerHeightView ruler = new RulerHeightView(context);
        ruler.setValues(new String[] {"160", "165", "170"}, "165");
        // The bitmap is 240×720: (2, 360) lies two pixels inside the view's left edge and (237,
        // 360) three inside its right, both at half height.
        Bitmap drawn = drawAt(ruler, 100, 240, 720);
        assertTrue(Color.alpha(drawn.getPixel(2, 360)) > 0); // the pointer from the left edge
        assertTrue(Color.alpha(drawn.getPixel(237, 360)) > 0); // and from the right edge

        ProgressCircleView ring = new ProgressCircleView(context);
        // The latch is counted down when the ring is full; the five-second wait fails the test
        // otherwise and makes sure the ring is complete before drawing.
        CountDownLatch full = new CountDownLatch(1);
        ring.startAnimation(full::countDown);
        assertTrue(full.await(5, TimeUnit.SECONDS));
        drawn = drawAt(ring, 100, 240, 240);
        assertTrue(Color.alpha(drawn.getPixel(4, 120)) > 0); // the full circle's left
    }

    /** Values set again start from the new value, whatever the earlier values, their fallback or a drag left. */
    @Test
    public void valuesSetAgainReadTheNewValue() {
        Context context = Robolectric.buildActivity(Activity.class).setup().get(); // the circle reads the screen
        String[] heights = {"150", "155", "160", "165", "170", "175", "180"};
        // One-element array, since lambdas capture only effectively final locals.
        double[] read = new double[1];
        RulerHeightView ruler = new RulerHeightView(context);
        ruler.setValueChangeListener(height -> read[0] = height);
        ruler.setValues(heights, "168"); // no such entry: the middle one and an offset
        // An existing entry must replace the offset from 168, so the reading is exactly 175.
        ruler.setValues(heights, "175");
        release(ruler);
        assertEquals(175, read[0], 0);
        // 168 again, now with layout and drawing before the tap.
        ruler.setValues(new String[] {"160", "165", "170"}, "168");
        drawAt(ruler, 0, 240, 720);
        release(ruler);
        assertEquals(168, read[0], 0);

        int[] hips = {30, 35, 40, 45, 50, 55, 60, 65, 70, 75, 80, 85, 90, 95, 100, 105, 110};
        RulerCircleView circle = new RulerCircleView(context, null);
        circle.setOnValueChangeListener(value -> read[0] = value);
        // 97 falls between the entries 95 and 100, as 168 did for the ruler.
        circle.setValues(hips, 97, true);
        circle.setValues(hips, 95, true);
        release(circle);
        assertEquals(95, read[0], 0);
        circle.setValues(new int[] {90, 95, 100}, 97, true);
        drawAt(circle, 0, 400, 800);
        release(circle);
        assertEquals(97, read[0], 0);
    }

    /** A finger put down and lifted without moving: the ruler reports its reading. */
    private static void release(View view) {
        // Down and up share time 0 and point (10, 10), so no movement lies between them.
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /**
     * Top is 0 and the size is width × height whatever left is; the bitmap has that size, so
     * pixels are read in the view's own coordinates.
     */
    private static Bitmap drawAt(View view, int left, int width, int height) {
        view.layout(left, 0, left + width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}

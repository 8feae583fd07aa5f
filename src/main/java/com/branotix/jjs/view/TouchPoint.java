/*
 * Holds one touch position in view pixels as a mutable pair, where only y can be read or replaced
 * later.
 */
package com.branotix.jjs.view;

/**
 * A touch position in view pixels. The ruler keeps the last y of a drag here.
 */
public class TouchPoint {
    private float x;
    private float y;

    public TouchPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}

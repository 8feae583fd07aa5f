/*
 * Mutable holder of an int index and a boolean flag, with plain accessors and no checks.
 */
package com.branotix.jjs.model;

public class ChangeColorTitle extends BaseModel {
    private int index;
    private boolean isTou;

    public int getIndex() {
        return this.index;
    }

    public boolean isTou() {
        return this.isTou;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setTou(boolean isTou) {
        this.isTou = isTou;
    }
}

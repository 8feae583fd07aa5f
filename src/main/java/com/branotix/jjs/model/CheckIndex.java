/*
 * Immutable event whose index is set once in the constructor and then only read.
 */
package com.branotix.jjs.model;

/**
 * Posted by MainBBSFragment when its page at index is selected.
 */
public class CheckIndex extends BaseModel {
    private int index;

    public CheckIndex(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}

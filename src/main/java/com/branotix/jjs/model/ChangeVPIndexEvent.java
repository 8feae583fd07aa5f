/*
 * Immutable event: the index is fixed at construction and only read by receivers.
 */
package com.branotix.jjs.model;

/**
 * Switches MainActivity to the tab at index.
 */
public class ChangeVPIndexEvent extends BaseModel {
    private int index;

    public ChangeVPIndexEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}

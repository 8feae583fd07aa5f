/*
 * Immutable event; each tick is a new instance whose time is set once and only read.
 */
package com.branotix.jjs.model;

/**
 * Countdown tick posted by CountTimeService: the seconds left before a new code may be sent.
 */
public class CountTimeModel extends BaseModel {
    private int time;

    public CountTimeModel(int time) {
        this.time = time;
    }

    public int getTime() {
        return time;
    }
}

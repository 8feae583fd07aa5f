/*
 * Carries one int code, fixed at construction with no setter, to event subscribers.
 */
package com.branotix.jjs.model;

/**
 * App-wide message; code 10001 asks the user to log in again.
 */
public class MsgEvent extends BaseModel {
    private int code;

    public MsgEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}

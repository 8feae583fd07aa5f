/*
 * Carries a fixed payment code plus an optional id. id has a setter and stays null unless setId is
 * called before the event is posted.
 */
package com.branotix.jjs.model;

/**
 * Posted when a payment has finished. code tells what was paid (10001 to 10005, see
 * PayResultActivity); id carries the question id of a paid question.
 */
public class PayDoneEvent extends BaseModel {
    private int code;
    private String id;

    public PayDoneEvent(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}

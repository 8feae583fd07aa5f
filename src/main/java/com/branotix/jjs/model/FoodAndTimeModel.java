/*
 * Serializable value holding an int resID, a time string and a name. All three are set through the
 * one constructor and can be changed afterwards by the setters.
 */
package com.branotix.jjs.model;

public class FoodAndTimeModel extends BaseModel {

    private int resID ;
    private String time ;
    private String name ;

    /**
     * No no-arg constructor exists, so every instance is built with all three values, though the
     * strings may still be null.
     */
    public FoodAndTimeModel(int resID, String time, String name) {
        this.resID = resID;
        this.time = time;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getResID() {
        return resID;
    }

    public String getTime() {
        return time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setResID(int resID) {
        this.resID = resID;
    }

    public void setTime(String time) {
        this.time = time;
    }
}

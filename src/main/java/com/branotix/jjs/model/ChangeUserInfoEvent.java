/*
 * Serializable event carrying a change type code and an info string.
 */
package com.branotix.jjs.model;

public class ChangeUserInfoEvent extends BaseModel {

    private int type;
    /**
     * Type codes for setType or the int constructor. The no-arg constructor leaves type at 0,
     * which matches neither code; new ChangeUserInfoEvent(phone).getType() returns 10001.
     */
    public static final int phone = 10001;
    public static final int email = 10002;
    private String info;


    public ChangeUserInfoEvent() {
        this.type = 0;
    }

    public String getInfo() {
        return info;
    }

    public int getType() {
        return type;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ChangeUserInfoEvent(int changeType) {

        this.type = changeType;
    }

    public static int getEmail() {
        return email;
    }

    public static int getPhone() {
        return phone;
    }
}

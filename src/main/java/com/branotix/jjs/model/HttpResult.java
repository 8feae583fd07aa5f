/*
 * T is the type of the payload under data. code and msg have setters, while data has only a
 * getter, so it stays null unless the parser filled it.
 */
package com.branotix.jjs.model;

/**
 * Envelope of every API reply: code (200 on success), msg and the payload under data. Models that
 * extend this class get code and msg copied in from the envelope by ApiClient.
 */
public class HttpResult<T> extends BaseModel {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }
}

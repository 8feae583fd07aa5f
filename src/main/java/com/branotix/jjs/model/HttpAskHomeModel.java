/*
 * Serializable model of three text values, end, ing and price, extending BaseModel rather than
 * HttpResult; each accessor only reads or writes its field.
 */
package com.branotix.jjs.model;

/**
 * 咨询首页
 */
public class HttpAskHomeModel extends BaseModel {

    private String end;
    private String ing;
    private String price;

    public String getEnd() {
        return end;
    }

    public String getIng() {
        return ing;
    }

    public String getPrice() {
        return price;
    }

    public void setEnd(String end) {
        this.end = end;
    }

    public void setIng(String ing) {
        this.ing = ing;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}

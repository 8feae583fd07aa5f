/*
 * Carries a payment request: the pay parameters model, an order id and a payway int, all given to
 * the constructor and replaceable later through setters.
 */
package com.branotix.jjs.model;

public class PayChangeEvent extends BaseModel {
    public PayChangeEvent(HttpPayForModel payForModel, String orderID, int payway) {
        mPayForModel = payForModel;
        this.orderID = orderID;
        this.payway = payway;
    }

    //Pay params model
    private HttpPayForModel mPayForModel;
    private String orderID;
    /**
     * Plain int; no values are defined or checked in this class.
     */
    private int payway;

    public String getOrderID() {
        return orderID;
    }

    public HttpPayForModel getPayForModel() {
        return mPayForModel;
    }

    public int getPayway() {
        return payway;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public void setPayForModel(HttpPayForModel payForModel) {
        mPayForModel = payForModel;
    }

    public void setPayway(int payway) {
        this.payway = payway;
    }
}

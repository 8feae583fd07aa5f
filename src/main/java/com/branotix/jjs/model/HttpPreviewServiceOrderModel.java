/*
 * Holds the preview of a service order before payment. It keeps a sign flag, a mobile string, a
 * quantity, an order number, the total price as text, and whether the purchase came from a list.
 * All values are plain and unchecked.
 */
package com.branotix.jjs.model;

public class HttpPreviewServiceOrderModel extends HttpResult{
    /**
     * is_sign : false
     * mobile :
     * number : 1
     * order_sn : 2018101812446
     * total_price : 699.00
     *
     * "isListBuy":false
     */

    private boolean is_sign;
    private String mobile;
    private int number;
    private String order_sn;
    private String total_price;
    /**
     * The field is named isListBuy, while the accessors isListBuy and setListBuy match a bean
     * property named listBuy. A tool that reads accessors sees listBuy, and one that reads fields
     * sees isListBuy.
     */
    private boolean isListBuy;

    public String getMobile() {
        return mobile;
    }

    public int getNumber() {
        return number;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getTotal_price() {
        return total_price;
    }

    public boolean isIs_sign() {
        return is_sign;
    }

    public boolean isListBuy() {
        return isListBuy;
    }

    public void setIs_sign(boolean is_sign) {
        this.is_sign = is_sign;
    }

    public void setListBuy(boolean listBuy) {
        isListBuy = listBuy;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }
}

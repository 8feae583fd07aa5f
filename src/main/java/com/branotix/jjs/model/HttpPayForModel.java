/*
 * Holds the reply to a payment request, an order number and a prepay id, both kept as plain
 * strings with no checks.
 */
package com.branotix.jjs.model;

public class HttpPayForModel extends HttpResult{
    /**
     * order_sn : 20181019054422HB5TF0
     * prepay_id : zfb
     */

    private String order_sn;
    private String prepay_id;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getPrepay_id() {
        return prepay_id;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setPrepay_id(String prepay_id) {
        this.prepay_id = prepay_id;
    }
}

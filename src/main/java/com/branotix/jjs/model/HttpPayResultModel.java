/*
 * Holds the outcome of a paid service order on top of HttpResult. It keeps creation time, two
 * order identifiers, the paid amount, the payment method, a linked question id, a service name and
 * a status flag. All fields are plain and set only through their setters. Nothing is parsed or
 * validated.
 */
package com.branotix.jjs.model;

public class HttpPayResultModel extends HttpResult {
    /**
     * create_time":"2018-10-19 06:02:40",
     * order_num": "876859", 订单号
     * order_sn": "20181019055603IJ7BTO",
     * pay_price": "100.00",
     * pay_type": "0", 支付方式
     * question_id": 44,
     * service_name": "四个小时视频设计",
     * status": false
     */

    private String create_time;
    /**
     * order_num and order_sn are separate identifiers, and both are text. Code that looks up an
     * order must use the one that its matching side expects.
     */
    private String order_num;
    private String order_sn;
    private String pay_price;
    private String pay_type;
    /**
     * A string, although the sample shows the bare number 44. Comparing it with an int id needs a
     * parse first.
     */
    private String question_id;
    private String service_name;
    /**
     * Defaults to false when never set, which is the same reading as an explicit false. The getter
     * is isStatus.
     */
    private boolean status;

    public String getCreate_time() {
        return create_time;
    }

    public String getOrder_num() {
        return order_num;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public String getPay_price() {
        return pay_price;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public String getService_name() {
        return service_name;
    }

    public boolean isStatus() {
        return status;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setOrder_num(String order_num) {
        this.order_num = order_num;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setPay_price(String pay_price) {
        this.pay_price = pay_price;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setQuestion_id(String question_id) {
        this.question_id = question_id;
    }

    public void setService_name(String service_name) {
        this.service_name = service_name;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }
}

/*
 * Holds one parsed order for read-only use. All fields are strings with getters and no setters, so
 * even the status and the price arrive as text.
 */
package com.branotix.jjs.model;

/**
 * One order of the order list.
 */
public class HttpOrderListModel extends HttpResult {
    /**
     * id : 订单ID
     * order_type : goods
     * order_status : 1
     * name : 订单名称
     * pay_price : 0.01
     */

    private String id;
    /**
     * goods, classes, question, service or aftersale.
     */
    private String order_type;
    /**
     * Text "1" to "6"; "5" is a return in progress and "6" a cancelled order.
     */
    private String order_status;
    private String name;
    /**
     * Kept as the reply's text, such as "0.01", so it can be shown as sent; any arithmetic needs a
     * parse first.
     */
    private String pay_price;
    /**
     * The question of a question order and the service of a service order.
     */
    private String question_id;
    private String service_id;

    public String getId() {
        return id;
    }

    public String getOrder_type() {
        return order_type;
    }

    /**
     * Compare with string equality, e.g. "6".equals(getOrder_status()); calling equals on a null
     * status throws instead.
     */
    public String getOrder_status() {
        return order_status;
    }

    public String getName() {
        return name;
    }

    public String getPay_price() {
        return pay_price;
    }

    public String getQuestion_id() {
        return question_id;
    }

    public String getService_id() {
        return service_id;
    }
}

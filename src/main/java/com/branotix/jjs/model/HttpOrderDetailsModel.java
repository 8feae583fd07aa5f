/*
 * Holds the full detail of one order. Top-level fields carry prices, courier info, order numbers
 * and codes, payment text and shipping contact, and a list of ItemBean lines each carries its own
 * spec pairs and an after-sale status. Every class is a plain holder with one getter and one
 * setter per field. No totals are derived and no values are checked. Reference fields read null
 * until set, and int fields read 0.
 */
package com.branotix.jjs.model;

import java.util.List;

public class HttpOrderDetailsModel extends HttpResult {
    /**
     * aftersale_mobile":"",
     * delivery_fee":"140.00",
     * express_name": "",
     * express_no": "208",
     * goods_price": "100.00",
     * item": []
     * order_id": 35,
     * order_sn": "20180731094652Y8FJOV",
     * order_status": 2,
     * order_type": "普通订单",
     * pay_time": "1970-01-01 08:00:00",
     * pay_type": "未支付",
     * shipping_address": "",
     * shipping_mobile": "",
     * shipping_name": ""
     */

    private String aftersale_mobile;
    /**
     * Both fees are text, "140.00" and "100.00" in the sample. Adding them as strings concatenates
     * them into "100.00140.00", so each must be parsed before any sum.
     */
    private String delivery_fee;
    private String express_name;
    /**
     * Kept as text even though the sample holds only digits, "208", so any leading zeros survive.
     */
    private String express_no;
    private String goods_price;
    /**
     * order_price, is_receive and order_num have no entry in the sample above. When absent, the
     * two ints read 0 and order_price reads null.
     */
    private String order_price;
    private int is_receive;
    private int order_id;
    private int order_num;
    private String order_sn;
    /**
     * An int code, 2 in the sample, while order_type just below is a text label. Callers branch on
     * the first and display the second.
     */
    private int order_status;
    private String order_type;
    /**
     * Plain text that is stored and returned with no parsing or time zone handling here.
     */
    private String pay_time;
    private String pay_type;
    /**
     * The three shipping fields are empty strings in the sample. Callers decide what to show when
     * they are empty or null.
     */
    private String shipping_address;
    private String shipping_mobile;
    private String shipping_name;
    /**
     * Stored by reference like any setter-passed list, and null until setItem runs.
     */
    private List<ItemBean> item;

    public String getAftersale_mobile() {
        return aftersale_mobile;
    }

    public String getDelivery_fee() {
        return delivery_fee;
    }

    public String getExpress_name() {
        return express_name;
    }

    public String getExpress_no() {
        return express_no;
    }

    public String getGoods_price() {
        return goods_price;
    }

    public int getIs_receive() {
        return is_receive;
    }

    public List<ItemBean> getItem() {
        return item;
    }

    public int getOrder_id() {
        return order_id;
    }

    public int getOrder_num() {
        return order_num;
    }

    public String getOrder_price() {
        return order_price;
    }

    public String getOrder_sn() {
        return order_sn;
    }

    public int getOrder_status() {
        return order_status;
    }

    public String getOrder_type() {
        return order_type;
    }

    public String getPay_time() {
        return pay_time;
    }

    public String getPay_type() {
        return pay_type;
    }

    public String getShipping_address() {
        return shipping_address;
    }

    public String getShipping_mobile() {
        return shipping_mobile;
    }

    public String getShipping_name() {
        return shipping_name;
    }

    public void setAftersale_mobile(String aftersale_mobile) {
        this.aftersale_mobile = aftersale_mobile;
    }

    public void setDelivery_fee(String delivery_fee) {
        this.delivery_fee = delivery_fee;
    }

    public void setExpress_name(String express_name) {
        this.express_name = express_name;
    }

    public void setExpress_no(String express_no) {
        this.express_no = express_no;
    }

    public void setGoods_price(String goods_price) {
        this.goods_price = goods_price;
    }

    public void setIs_receive(int is_receive) {
        this.is_receive = is_receive;
    }

    public void setItem(List<ItemBean> item) {
        this.item = item;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    public void setOrder_num(int order_num) {
        this.order_num = order_num;
    }

    public void setOrder_price(String order_price) {
        this.order_price = order_price;
    }

    public void setOrder_sn(String order_sn) {
        this.order_sn = order_sn;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public void setOrder_type(String order_type) {
        this.order_type = order_type;
    }

    public void setPay_time(String pay_time) {
        this.pay_time = pay_time;
    }

    public void setPay_type(String pay_type) {
        this.pay_type = pay_type;
    }

    public void setShipping_address(String shipping_address) {
        this.shipping_address = shipping_address;
    }

    public void setShipping_mobile(String shipping_mobile) {
        this.shipping_mobile = shipping_mobile;
    }

    public void setShipping_name(String shipping_name) {
        this.shipping_name = shipping_name;
    }

    /**
     * One goods line of the order. Its item_id and aftersale_status sit on the line itself, so
     * after-sale state is held per line rather than once for the whole order.
     */
    public static class ItemBean {
        /**
         * item_id":2,
         * aftersale_status":1,
         * goods_id": 13,
         * goods_name": "格仕丹精品内裤59841",
         * image_url": "",
         * spec": [{
         * spec_name": "尺码",
         * spec_value": "L"
         * }, {
         * spec_name": "颜色",
         * spec_value": "午夜蓝"
         * }
         * goods_price": "100.00",
         * number": 1
         */

        private int item_id;
        /**
         * An int code, 1 in the sample, and 0 when unset.
         */
        private int aftersale_status;
        private int goods_id;
        private String goods_name;
        private String image_url;
        /**
         * The spec pairs for this line, kept in the order the list was passed. The list is null
         * until setSpec runs.
         */
        private List<SpecBean> spec;
        private String goods_price;
        private int number;

        public int getAftersale_status() {
            return aftersale_status;
        }

        public int getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getImage_url() {
            return image_url;
        }

        public int getItem_id() {
            return item_id;
        }

        public int getNumber() {
            return number;
        }

        public List<SpecBean> getSpec() {
            return spec;
        }

        public void setAftersale_status(int aftersale_status) {
            this.aftersale_status = aftersale_status;
        }

        public void setGoods_id(int goods_id) {
            this.goods_id = goods_id;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public void setItem_id(int item_id) {
            this.item_id = item_id;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public void setSpec(List<SpecBean> spec) {
            this.spec = spec;
        }

        /**
         * A name/value pair with the same shape as GoodsSpecDescBean in the after-sale model, but
         * a separate type, so values must be copied to move between them.
         */
        public static class SpecBean {
            /**
             * spec_name : 尺码
             * spec_value : L
             */

            private String spec_name;
            private String spec_value;

            public String getSpec_name() {
                return spec_name;
            }

            public String getSpec_value() {
                return spec_value;
            }

            public void setSpec_name(String spec_name) {
                this.spec_name = spec_name;
            }

            public void setSpec_value(String spec_value) {
                this.spec_value = spec_value;
            }
        }
    }
}

/*
 * Holds the after-sale detail of one order. At the top level it keeps the request time, an item
 * count, the amount returned and status and type codes. One OrderBean keeps the original order's
 * number, price and payment fields, and a list of ItemBean lines each carries its own list of spec
 * name/value pairs. Every class is a plain holder with getters and setters and no derived values.
 * Reference fields stay null until set.
 */
package com.branotix.jjs.model;

import java.util.List;

public class HttpOrderCancelDetailsModel extends HttpResult{
    /**
     * after_time : 2018-10-06 05:54:14
     * item : [{"goods_name":"商务精英泳裤","image_url":"","goods_spec_desc":[{"spec_name":"尺码","spec_value":"L"},{"spec_name":"颜色","spec_value":"海悦蓝"}],"number":2,"goods_price":"¥0.01","goods_id":44}]
     * number : 2
     * order : {"order_status":5,"goods_price":"0.01","order_sn":"20181002050928299719084","pay_time":"2018-10-02 17:09:29","pay_type":"未支付"}
     * return_price : 0.01
     * status : 1
     * type : 1
     */

    private String after_time;
    /**
     * In the sample, this count of 2 equals the number on the single item line. Nothing recomputes
     * it from item, so the top-level value and the per-line numbers can differ if the response
     * says so.
     */
    private int number;
    private OrderBean order;
    /**
     * Kept as text such as "0.01", so it has to be parsed before any sum or comparison.
     */
    private String return_price;
    /**
     * Kept as raw int codes that this class maps to nothing, and both read 0 when unset.
     */
    private int status;
    private int type;
    private List<ItemBean> item;

    public String getAfter_time() {
        return after_time;
    }

    public List<ItemBean> getItem() {
        return item;
    }

    public int getNumber() {
        return number;
    }

    public OrderBean getOrder() {
        return order;
    }

    public String getReturn_price() {
        return return_price;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }

    public void setAfter_time(String after_time) {
        this.after_time = after_time;
    }

    /**
     * Stores the list reference as given, so later changes to it show through getItem.
     */
    public void setItem(List<ItemBean> item) {
        this.item = item;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setOrder(OrderBean order) {
        this.order = order;
    }

    public void setReturn_price(String return_price) {
        this.return_price = return_price;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Payment data of the order that the after-sale record refers to.
     */
    public static class OrderBean {
        /**
         * order_status : 5
         * goods_price : 0.01
         * order_sn : 20181002050928299719084
         * pay_time : 2018-10-02 17:09:29
         * pay_type : 未支付
         */

        private int order_status;
        /**
         * This price is a bare number, "0.01" in the sample, while ItemBean.goods_price carries a
         * currency sign, "¥0.01". Code that parses prices must strip the sign for item lines but
         * not here.
         */
        private String goods_price;
        private String order_sn;
        private String pay_time;
        /**
         * A text label in the sample, not a numeric code, so callers display it rather than branch
         * on it.
         */
        private String pay_type;

        public String getGoods_price() {
            return goods_price;
        }

        public String getOrder_sn() {
            return order_sn;
        }

        public int getOrder_status() {
            return order_status;
        }

        public String getPay_time() {
            return pay_time;
        }

        public String getPay_type() {
            return pay_type;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public void setOrder_sn(String order_sn) {
            this.order_sn = order_sn;
        }

        public void setOrder_status(int order_status) {
            this.order_status = order_status;
        }

        public void setPay_time(String pay_time) {
            this.pay_time = pay_time;
        }

        public void setPay_type(String pay_type) {
            this.pay_type = pay_type;
        }
    }

    /**
     * One goods line in the after-sale record, with its own quantity, price text and spec pairs.
     */
    public static class ItemBean {
        /**
         * goods_name : 商务精英泳裤
         * image_url :
         * goods_spec_desc : [{"spec_name":"尺码","spec_value":"L"},{"spec_name":"颜色","spec_value":"海悦蓝"}]
         * number : 2
         * goods_price : ¥0.01
         * goods_id : 44
         */

        private String goods_name;
        /**
         * Empty in the sample, so callers must handle both an empty string and null before loading
         * an image.
         */
        private String image_url;
        private int number;
        /**
         * Includes the currency sign in the sample, so it is display text. It must have the sign
         * removed before it can be parsed.
         */
        private String goods_price;
        private int goods_id;
        private List<GoodsSpecDescBean> goods_spec_desc;

        public int getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public List<GoodsSpecDescBean> getGoods_spec_desc() {
            return goods_spec_desc;
        }

        public String getImage_url() {
            return image_url;
        }

        public int getNumber() {
            return number;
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

        public void setGoods_spec_desc(List<GoodsSpecDescBean> goods_spec_desc) {
            this.goods_spec_desc = goods_spec_desc;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        /**
         * One name/value pair describing a goods line. The sample line holds two such pairs, kept
         * in list order.
         */
        public static class GoodsSpecDescBean {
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

/*
 * Holds a shopping cart response: the cart-wide total price and item count, plus a list of
 * ListBean lines. Each line has its goods, sku, quantity, prices, selection flag and a list of
 * SpecBean name/value pairs. The object only holds data, and the totals are stored as received
 * rather than recalculated from the lines. Changing a line through its setters therefore leaves
 * total_price and total_number unchanged.
 */
package com.branotix.jjs.model;

import java.util.List;

public class HttpShopCarModel extends HttpResult {

    /**
     * The price is held as a String, not a number; summing or comparing prices requires the caller
     * to parse it first.
     */
    private String total_price; //总价
    private int total_number;   //总数
    /**
     * Null until setList is called, so callers must not assume a non-null list.
     */
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public int getTotal_number() {
        return total_number;
    }

    public String getTotal_price() {
        return total_price;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public void setTotal_number(int total_number) {
        this.total_number = total_number;
    }

    public void setTotal_price(String total_price) {
        this.total_price = total_price;
    }

    public static class ListBean {
        private String id;  //购物车表id
        private String goods_id;    //商品id
        private String goods_name;  //商品名称
        private String image_url;   //商品缩略图
        private String goods_spec_id;   //商品sku id
        /**
         * Quantity and both prices on a line are Strings; for example, computing a subtotal means
         * parsing number and goods_price before multiplying.
         */
        private String number;  //购买数量
        private String goods_price; //商品单价
        private String line_price;  //划线原价
        /**
         * Int flag rather than boolean; its accessors are getIsSelect and setIsSelect, which do
         * not follow the field name, so callers must use those names.
         */
        private int is_selected;    //是否选中
        private List<SpecBean> spec;

        public String getGoods_id() {
            return goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public String getGoods_spec_id() {
            return goods_spec_id;
        }

        public String getId() {
            return id;
        }

        public String getImage_url() {
            return image_url;
        }

        public int getIsSelect() {
            return is_selected;
        }


        public String getLine_price() {
            return line_price;
        }

        public String getNumber() {
            return number;
        }

        public List<SpecBean> getSpec() {
            return spec;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public void setGoods_spec_id(String goods_spec_id) {
            this.goods_spec_id = goods_spec_id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setImage_url(String image_url) {
            this.image_url = image_url;
        }

        public void setIsSelect(int isSelect) {
            this.is_selected = isSelect;
        }

        public void setLine_price(String line_price) {
            this.line_price = line_price;
        }

        public void setNumber(String number) {
            this.number = number;
        }

        public void setSpec(List<SpecBean> spec) {
            this.spec = spec;
        }

        /**
         * One specification of the chosen sku as a name and value pair, both plain Strings.
         */
        public static class SpecBean {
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

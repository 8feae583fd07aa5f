/*
 * Response model extending HttpResult that holds one goods item's id, name, prices, unit, content,
 * image list, tag list and a list of ParamBean name-value pairs.
 */
package com.branotix.jjs.model;

import java.util.List;

/**
 * 商品详情（用户）
 */
public class HttpGoodsDetailsModel extends HttpResult {

    private String content;
    /**
     * An int here, while HttpGoodsBuyModel keeps its goods id as a String, so moving it between
     * them needs conversion.
     */
    private int goods_id;
    private String goods_name;
    /**
     * goods_price and line_price are strings stored as given; nothing here compares them or checks
     * that either parses as a number.
     */
    private String goods_price;
    private String line_price;
    private String unit;
    private List<String> image;
    /**
     * The getters for the three lists return the stored lists themselves, so edits made through
     * them change this model; each list is null until set.
     */
    private List<ParamBean> param;
    private List<String> tag;

    public String getContent() {
        return content;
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

    public String getLine_price() {
        return line_price;
    }

    public String getUnit() {
        return unit;
    }

    public List<String> getImage() {
        return image;
    }

    public List<ParamBean> getParam() {
        return param;
    }

    public List<String> getTag() {
        return tag;
    }

    public void setContent(String content) {
        this.content = content;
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

    public void setLine_price(String line_price) {
        this.line_price = line_price;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }

    public void setParam(List<ParamBean> param) {
        this.param = param;
    }

    public void setTag(List<String> tag) {
        this.tag = tag;
    }

    /**
     * One param and value pair. A List allows repeated param names, and nothing here merges them.
     */
    public static class ParamBean {

        private String param;
        private String value;

        public String getParam() {
            return param;
        }

        public String getValue() {
            return value;
        }

        public void setParam(String param) {
            this.param = param;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}

/*
 * Goods summary of id, name, price and image address, read-only after parsing.
 */
package com.branotix.jjs.model;

/**
 * One goods entry of a goods list or of the mall home's recommend_list.
 */
public class HttpGoodsModel extends HttpResult {
    /**
     * goods_id : 1
     * goods_name : 商品名称
     * goods_price : 99.00
     * image_url : 商品图片地址
     */

    private int goods_id;
    private String goods_name;
    /**
     * Shown as sent, so it is text ("99.00"), not a number.
     */
    private String goods_price;
    private String image_url;

    /**
     * An int id, unlike the String ids of addresses and food categories.
     */
    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_price() {
        return goods_price;
    }

    /**
     * Image address as sent; it is not checked here.
     */
    public String getImage_url() {
        return image_url;
    }
}

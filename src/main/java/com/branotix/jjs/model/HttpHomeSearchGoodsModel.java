/*
 * Search hit with the goods id, name and image address, read-only after parsing. It has no price,
 * unlike HttpGoodsModel.
 */
package com.branotix.jjs.model;

/**
 * One goods entry found by the home search.
 */
public class HttpHomeSearchGoodsModel extends HttpResult {

    /**
     * An int, because GoodsDetailsActivity reads the "goodsID" extra as an int.
     */
    private int goods_id;
    private String goods_name;
    private String image_url;

    public int getGoods_id() {
        return goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getImage_url() {
        return image_url;
    }
}

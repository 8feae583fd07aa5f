/*
 * Mall home reply with two lists: category entries in CategoryListBean, and recommended goods that
 * reuse HttpGoodsModel, so they parse like any goods list.
 */
package com.branotix.jjs.model;

import java.util.List;

/**
 * 商城首页: the goods categories and the recommended goods.
 */
public class HttpMallHomeModel extends HttpResult {

    private List<CategoryListBean> category_list;
    /**
     * Typed as HttpGoodsModel, so each entry has goods_id, goods_name, goods_price and image_url.
     */
    private List<HttpGoodsModel> recommend_list;

    public List<CategoryListBean> getCategory_list() {
        return category_list;
    }

    public List<HttpGoodsModel> getRecommend_list() {
        return recommend_list;
    }

    public static class CategoryListBean {
        /**
         * category_id : 1
         * name : 分类名称
         * image_url : 分类图片地址
         */

        /**
         * An int: SearchGoodsActivity reads the "typeID" extra back as an Integer.
         */
        private int category_id;
        private String name;
        /**
         * Category image address as sent.
         */
        private String image_url;

        public int getCategory_id() {
            return category_id;
        }

        public String getName() {
            return name;
        }

        public String getImage_url() {
            return image_url;
        }
    }
}

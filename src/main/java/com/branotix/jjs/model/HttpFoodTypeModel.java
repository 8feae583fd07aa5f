/*
 * List of food categories under info, each with an id, a title and an image path in file_path.
 */
package com.branotix.jjs.model;

import java.util.List;

/**
 * 食品分类
 */
public class HttpFoodTypeModel extends HttpResult {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * id is a String: FoodListActivity reads it back from the "typeID" extra as a String.
         */
        private String id;
        private String title;
        /**
         * Image for the category; HttpHomeModel.FoodCategoryBean carries the same three fields.
         */
        private String file_path;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getFile_path() {
            return file_path;
        }
    }
}

/*
 * Knowledge home reply in two lists. categoryTopList fills the top row, and each section in
 * hotList nests its own articles in HotListBean.InfoBean. All ids are ints, and each item has a
 * title and an image path in file_path.
 */
package com.branotix.jjs.model;

import java.util.List;

/**
 * 知识首页: the category row on top and the hot sections below it, each with its articles.
 */
public class HttpKnowHomeModel extends HttpResult {

    private List<CategoryTopListBean> categoryTopList;
    private List<HotListBean> hotList;

    public List<CategoryTopListBean> getCategoryTopList() {
        return categoryTopList;
    }

    public List<HotListBean> getHotList() {
        return hotList;
    }

    public static class CategoryTopListBean {
        private int id;
        private String title;
        private String file_path;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getFile_path() {
            return file_path;
        }
    }

    /**
     * One section: its category id and title, and the articles under info.
     */
    public static class HotListBean {
        /**
         * The section's category id, separate from the ids of the articles in its info list.
         */
        private int id;
        private String title;
        private List<InfoBean> info;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public List<InfoBean> getInfo() {
            return info;
        }

        /**
         * Nested inside HotListBean, so its name does not clash with the other InfoBean classes of
         * this package.
         */
        public static class InfoBean {
            private int id;
            private String title;
            private String file_path;

            public int getId() {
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
}

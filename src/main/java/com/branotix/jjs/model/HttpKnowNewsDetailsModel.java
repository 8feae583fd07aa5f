/*
 * Single-article reply. like_count and is_like are the only fields with setters, so the article's
 * like state can be changed after parsing.
 */
package com.branotix.jjs.model;

/**
 * 资讯详情: one news article under info.
 */
public class HttpKnowNewsDetailsModel extends HttpResult {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        private int id;
        private String title;
        /**
         * HTML body of the article.
         */
        private String content;
        private String file_path;
        private String category_name;
        /**
         * Independent of is_like: setting one leaves the other as it was.
         */
        private int like_count;
        /**
         * A boolean here, while HttpOneDetailsModel uses an int flag for the same state.
         */
        private boolean is_like;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getFile_path() {
            return file_path;
        }

        public String getCategory_name() {
            return category_name;
        }

        public int getLike_count() {
            return like_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public boolean isIs_like() {
            return is_like;
        }

        public void setIs_like(boolean is_like) {
            this.is_like = is_like;
        }
    }
}

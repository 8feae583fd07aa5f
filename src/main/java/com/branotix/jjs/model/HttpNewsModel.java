/*
 * One page of article summaries. like_count and is_like have setters, so a list entry can be
 * changed after parsing without a new fetch.
 */
package com.branotix.jjs.model;

import java.util.List;

/**
 * 资讯列表: one page of news articles under info.
 */
public class HttpNewsModel extends HttpResult {

    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public static class InfoBean {
        private int id;
        private String title;
        private String file_path;
        private int like_count;
        /**
         * Separate from like_count: setting one leaves the other as it was, so a toggle has to set
         * both.
         */
        private boolean is_like;

        public int getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getFile_path() {
            return file_path;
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

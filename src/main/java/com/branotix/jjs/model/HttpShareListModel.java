/*
 * Holds a list response of shared posts. On top of what HttpResult carries, it keeps one list of
 * InfoBean records, each describing a post with its counters, like flag and image references.
 * Values only pass in through the setters and out through the getters; nothing here computes or
 * checks them.
 */
package com.branotix.jjs.model;

import java.util.List;

public class HttpShareListModel extends HttpResult {

    /**
     * Starts as null, so readers must handle a response where setInfo was never called or was
     * given null; no empty list is supplied here.
     */
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    /**
     * One shared post. Numeric fields such as the counts and image_id are ints and read 0 when
     * unset, while text fields read null.
     */
    public static class InfoBean {
        private int id;
        private String type_tag;
        /**
         * Kept as a String, so any arithmetic on it needs parsing by the caller.
         */
        private String need_time;
        private int like_count;
        private int comment_count;
        private String reduce_weight;
        private String service_name;
        private String file_path;
        private int image_id;
        private String image_path;
        /**
         * Boolean field named is_like; its getter is isIs_like, following the is-prefix convention
         * for boolean properties.
         */
        private boolean is_like;

        public String getPublisher_image() {
            return publisher_image;
        }

        public void setPublisher_image(String publisher_image) {
            this.publisher_image = publisher_image;
        }

        /**
         * Declared after its accessors; field order has no effect on how the getter and setter
         * behave.
         */
        private String publisher_image;

        public boolean isIs_like() {
            return is_like;
        }

        public void setIs_like(boolean is_like) {
            this.is_like = is_like;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getType_tag() {
            return type_tag;
        }

        public void setType_tag(String type_tag) {
            this.type_tag = type_tag;
        }

        public String getNeed_time() {
            return need_time;
        }

        public void setNeed_time(String need_time) {
            this.need_time = need_time;
        }

        public int getLike_count() {
            return like_count;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public int getComment_count() {
            return comment_count;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }

        public String getReduce_weight() {
            return reduce_weight;
        }

        public void setReduce_weight(String reduce_weight) {
            this.reduce_weight = reduce_weight;
        }

        public String getService_name() {
            return service_name;
        }

        public void setService_name(String service_name) {
            this.service_name = service_name;
        }

        public String getFile_path() {
            return file_path;
        }

        public void setFile_path(String file_path) {
            this.file_path = file_path;
        }

        public int getImage_id() {
            return image_id;
        }

        public void setImage_id(int image_id) {
            this.image_id = image_id;
        }

        public String getImage_path() {
            return image_path;
        }

        public void setImage_path(String image_path) {
            this.image_path = image_path;
        }
    }
}

/*
 * Holds one shared post's detail, wrapped in a single InfoBean with counts, text, media paths,
 * like state, a time string, publisher image, a weight note, a service name and a tag. All values
 * are plain and unchecked.
 */
package com.branotix.jjs.model;

public class HttpShareDetailsModel extends HttpResult{

    /**
     * Null until setInfo runs, so callers need a null check before reading any post field.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * The post itself. Each field is stored exactly as set, and no field is derived from another.
     */
    public static class InfoBean {
        /**
         * comment_count":0,
         * content":"44444",
         * file_path":"",
         * id":15,
         * image_path":""
         * is_like":false, 用户是否点过赞
         * like_count":0, 点赞数量
         * need_time":"2018-11-23 14:14:37",
         * publisher_image":""
         * reduce_weight":"",
         * service_name":"四个小时视频设计"
         * type_tag":"外观"
         */

        private int comment_count;
        private String content;
        /**
         * file_path and image_path are separate, and both are empty in the sample. Callers have to
         * handle empty and null before loading either one.
         */
        private String file_path;
        private int id;
        private String image_path;
        /**
         * Kept apart from is_like. Calling setIs_like does not change this count, so code that
         * toggles a like must adjust both fields itself.
         */
        private int like_count;
        /**
         * Plain text, with no parsing here.
         */
        private String need_time;
        private String publisher_image;
        /**
         * Text, and empty in the sample, so parsing it as a number needs an empty check first.
         */
        private String reduce_weight;
        private String service_name;
        private String type_tag;
        /**
         * Defaults to false when never set. The getter prefixes "is" to the field name, which
         * gives isIs_like.
         */
        private boolean is_like;

        public int getComment_count() {
            return comment_count;
        }

        public String getContent() {
            return content;
        }

        public String getFile_path() {
            return file_path;
        }

        public int getId() {
            return id;
        }

        public String getImage_path() {
            return image_path;
        }

        public int getLike_count() {
            return like_count;
        }

        public String getNeed_time() {
            return need_time;
        }

        public String getPublisher_image() {
            return publisher_image;
        }

        public String getReduce_weight() {
            return reduce_weight;
        }

        public String getService_name() {
            return service_name;
        }

        public String getType_tag() {
            return type_tag;
        }

        public boolean isIs_like() {
            return is_like;
        }

        public void setComment_count(int comment_count) {
            this.comment_count = comment_count;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setFile_path(String file_path) {
            this.file_path = file_path;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setImage_path(String image_path) {
            this.image_path = image_path;
        }

        public void setIs_like(boolean is_like) {
            this.is_like = is_like;
        }

        public void setLike_count(int like_count) {
            this.like_count = like_count;
        }

        public void setNeed_time(String need_time) {
            this.need_time = need_time;
        }

        public void setPublisher_image(String publisher_image) {
            this.publisher_image = publisher_image;
        }

        public void setReduce_weight(String reduce_weight) {
            this.reduce_weight = reduce_weight;
        }

        public void setService_name(String service_name) {
            this.service_name = service_name;
        }

        public void setType_tag(String type_tag) {
            this.type_tag = type_tag;
        }
    }
}

/*
 * Holds the detail response for one topic: a single InfoBean with title, description, content,
 * publisher name, image and time, like count and like flag, and a cover image reference. Its
 * fields match HttpTopicModel.InfoBean one for one, but the two are separate types. A list entry
 * therefore cannot be passed where a detail bean is expected without copying the fields.
 */
package com.branotix.jjs.model;

public class HttpTopicDetailsModel extends HttpResult {

    /**
     * A single bean, not a list, and null until setInfo is called.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    public static class InfoBean {
        private int id;
        private String title;
        private String describe;
        private String content;
        private String publisher_name;
        private String publisher_image;
        /**
         * The publish time is a String, so ordering or formatting it requires parsing by the
         * caller.
         */
        private String publisher_time;
        /**
         * The like count and like flag are separate values; setIs_like does not adjust like_count,
         * so a caller toggling a like must update both itself.
         */
        private int like_count;
        private boolean is_like;
        private int image_id;
        /**
         * The path text is stored as is; nothing here joins it with a host or checks it.
         */
        private String file_path;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescribe() {
            return describe;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getPublisher_name() {
            return publisher_name;
        }

        public void setPublisher_name(String publisher_name) {
            this.publisher_name = publisher_name;
        }

        public String getPublisher_image() {
            return publisher_image;
        }

        public void setPublisher_image(String publisher_image) {
            this.publisher_image = publisher_image;
        }

        public String getPublisher_time() {
            return publisher_time;
        }

        public void setPublisher_time(String publisher_time) {
            this.publisher_time = publisher_time;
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

        public int getImage_id() {
            return image_id;
        }

        public void setImage_id(int image_id) {
            this.image_id = image_id;
        }

        public String getFile_path() {
            return file_path;
        }

        public void setFile_path(String file_path) {
            this.file_path = file_path;
        }
    }
}

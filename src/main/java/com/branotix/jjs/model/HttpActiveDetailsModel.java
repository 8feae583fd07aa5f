/*
 * Response model that extends HttpResult and holds one InfoBean under info. Callers read the item
 * through the bean's getters, which return stored values with no conversion.
 */
package com.branotix.jjs.model;

public class HttpActiveDetailsModel extends HttpResult {

    /**
     * Null until setInfo is called, so callers should check it before reading the bean.
     */
    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public void setInfo(InfoBean info) {
        this.info = info;
    }

    /**
     * Same shape as HttpActiveListModel.InfoBean, plus content and describe; here file_path is a
     * String rather than an Object.
     */
    public static class InfoBean {
        private int id ;
        private String title;
        private String content;
        /**
         * meet_time is held as raw text; nothing here parses it or checks its format.
         */
        private String meet_time;
        private String meet_address;
        private String describe;
        private String file_path;

        public String getContent() {
            return content;
        }

        public String getDescribe() {
            return describe;
        }

        public String getFile_path() {
            return file_path;
        }

        public int getId() {
            return id;
        }

        public String getMeet_address() {
            return meet_address;
        }

        public String getMeet_time() {
            return meet_time;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDescribe(String describe) {
            this.describe = describe;
        }

        public void setFile_path(String file_path) {
            this.file_path = file_path;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setMeet_address(String meet_address) {
            this.meet_address = meet_address;
        }

        public void setMeet_time(String meet_time) {
            this.meet_time = meet_time;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}

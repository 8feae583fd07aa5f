/*
 * Response model that extends HttpResult and holds a list of InfoBean entries under info. Each
 * entry has an int id, a title, a meet time, a meet address and a file_path whose type is not
 * fixed.
 */
package com.branotix.jjs.model;

import java.util.List;

public class HttpActiveListModel extends HttpResult {


    /**
     * The getter returns the stored list itself, so changes made through it are seen by this
     * model; it is null until set.
     */
    private List<InfoBean> info;

    public List<InfoBean> getInfo() {
        return info;
    }

    public void setInfo(List<InfoBean> info) {
        this.info = info;
    }

    public static class InfoBean {

        private int id;
        private String title;
        private String meet_time;
        private String meet_address;
        /**
         * Typed as Object, so callers must check its runtime type before treating it as text.
         */
        private Object file_path;

        public Object getFile_path() {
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

        public void setFile_path(Object file_path) {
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

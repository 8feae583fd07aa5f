/*
 * Read-only holder of one rules page: the reply's info object is parsed into InfoBean, and both it
 * and its fields stay null when absent.
 */
package com.branotix.jjs.model;

/**
 * A rules page (api/v1/page): its title and HTML content under info.
 */
public class HttpRulerModel extends HttpResult {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * title : 用户协议
         * content : 页面内容（HTML）
         */

        private String title;
        private String content;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }
    }
}

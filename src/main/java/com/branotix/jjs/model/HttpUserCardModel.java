/*
 * Read-only holder of the member's service card: the info object becomes InfoBean with the card
 * name and image path, both getter-only strings, and info stays null when the reply has none.
 */
package com.branotix.jjs.model;

/**
 * The member's service card, printed on a shared slimming video: its name and image under info.
 */
public class HttpUserCardModel extends HttpResult {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * service_name : 服务卡名称
         * image_path : 服务卡图片地址
         */

        private String service_name;
        private String image_path;

        public String getService_name() {
            return service_name;
        }

        public String getImage_path() {
            return image_path;
        }
    }
}

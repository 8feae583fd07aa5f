package com.branotix.jjs.model;

/**
 * Login and token refresh reply: the new token pair under info.
 */
public class HttpLoginModel extends HttpResult {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * access_token : 用户令牌
         * refresh_token : 刷新令牌
         */

        private String access_token;
        private String refresh_token;

        public String getAccess_token() {
            return access_token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }
    }
}

/*
 * Adds to the HttpResult envelope an info object that holds the like state after the toggle.
 */
package com.branotix.jjs.model;

/**
 * Reply to a like toggle. info.sign is the new state: greater than 0 means liked, otherwise not
 * liked.
 */
public class HttpChangeLikeModel extends HttpResult {

    private InfoBean info;

    public InfoBean getInfo() {
        return info;
    }

    public static class InfoBean {
        /**
         * sign : 1
         */

        private int sign;

        /**
         * Receivers compare it with 0, not with 1.
         */
        public int getSign() {
            return sign;
        }
    }
}

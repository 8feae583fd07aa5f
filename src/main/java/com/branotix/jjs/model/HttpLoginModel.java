/*
 * Reuses HttpThirdLoginModel.InfoBean for info instead of declaring its own token bean.
 */
package com.branotix.jjs.model;

/**
 * Token refresh reply: the new token pair under info, the same pair the third-party login reply carries.
 */
public class HttpLoginModel extends HttpResult {

    private HttpThirdLoginModel.InfoBean info;

    public HttpThirdLoginModel.InfoBean getInfo() {
        return info;
    }
}

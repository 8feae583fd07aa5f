package com.branotix.jjs.util.callback;

/**
 * The four values line up with the arguments of ShareUtils.share.
 */
public interface ShareInfoCallback {
    void onShareInfo(String title, String thumUrl, String toUrl, String content);
}

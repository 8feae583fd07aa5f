package com.branotix.jjs.util;

/**
 * Thin wrapper: all sharing UI comes from DialogUtils.showShare.
 */
public class ShareUtils {

    public interface ActionCallback {
        void onAction();
    }

    public static void share(String title, String thumbUrl, String toUrl, String content) {
        DialogUtils.showShare(title, thumbUrl, toUrl, content);
    }

}

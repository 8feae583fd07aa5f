package com.branotix.jjs.util;

/**
 * Thin wrapper: all sharing UI comes from DialogUtils.showShare.
 */
public class ShareUtils {

    public interface ActionCallback {
        void onAction();
    }

    public static void share(String thumbUrl, String title, String type, String id) {
        DialogUtils.showShare(thumbUrl, title, type, id);
    }

}

// Plain stand-in for UMeng share's UMShareAPI: no platform app can be reached here, so every
// request answers as on a device without that app, through the listener's onError.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * No platform app was started, so there is no result to handle.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(platform, ACTION_GET_PROFILE, notInstalled(platform));
    }

    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        listener.onError(platform, ACTION_DELETE, notInstalled(platform));
    }

    static Throwable notInstalled(SHARE_MEDIA platform) {
        return new Throwable(platform + " client is not installed");
    }
}

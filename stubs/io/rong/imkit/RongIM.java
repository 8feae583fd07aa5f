// Working replacement for RongCloud IMKit's RongIM: connects through the in-memory RongIMClient,
// keeps the user info it is given, and opens a conversation through the app's conversation
// activity (the Intent rong://<package>/conversation/<type>?targetId=..&title=..).
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class RongIM {
    private static final RongIM INSTANCE = new RongIM();

    private final Map<String, UserInfo> userInfoCache = new HashMap<>();
    private UserInfo currentUserInfo;
    private boolean messageAttachedUserInfo;

    /**
     * Nothing to set up: the messages are kept in memory, so the app key is not used.
     */
    public static void init(Context context, String appKey) {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageWrapperListener listener) {
        RongIMClient.setOnReceiveMessageListener(listener);
    }

    public void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = new Uri.Builder().scheme("rong").authority(context.getPackageName())
                .appendPath("conversation").appendPath(type.name().toLowerCase(Locale.US))
                .appendQueryParameter("targetId", targetId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);
    }

    public void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        userInfoCache.put(userInfo.getUserId(), userInfo);
    }

    public void setMessageAttachedUserInfo(boolean attached) {
        // The flag is only stored and no sent message carries user info, unlike IMKit, which
        // attaches it to outgoing messages.
        messageAttachedUserInfo = attached;
    }
}

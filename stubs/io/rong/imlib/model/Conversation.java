// Working replacement for RongCloud IMLib's Conversation: only the conversation type the app uses.
package io.rong.imlib.model;

public class Conversation {

    /**
     * Only PRIVATE is defined here; RongCloud's ConversationType also has other types such as
     * GROUP and CHATROOM.
     */
    public enum ConversationType {
        PRIVATE
    }
}

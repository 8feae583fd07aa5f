// Working replacement for RongCloud IMLib's RongIMClient: keeps each conversation's messages in
// memory, keyed by target id, and hands received messages and connection changes to the app's
// listeners. receive(..) and changeConnectionStatus(..) are how a test delivers those events.
package io.rong.imlib;

import android.text.TextUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RongIMClient {
    private static final RongIMClient INSTANCE = new RongIMClient();
    private static OnReceiveMessageWrapperListener receiveListener;
    private static ConnectionStatusListener connectionStatusListener;

    /**
     * Messages of each conversation, oldest first.
     */
    private final Map<String, List<Message>> conversations = new HashMap<>();
    private int lastMessageId = 0;
    private String currentUserId;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * A token of the form "userId" or "userId:anything" connects as that user; an empty token
     * is rejected.
     */
    public static void connect(String token, ConnectCallback callback) {
        if (TextUtils.isEmpty(token)) {
            callback.onTokenIncorrect();
            return;
        }
        int end = token.indexOf(':');
        // Any non-empty token is accepted and the callbacks run before connect returns, whereas
        // the SDK checks the token with its server and calls back later.
        INSTANCE.currentUserId = end < 0 ? token : token.substring(0, end);
        if (callback instanceof ConnectCallbackEx) {
            ((ConnectCallbackEx) callback).OnDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS);
        }
        callback.onSuccess(INSTANCE.currentUserId);
    }

    public static void setOnReceiveMessageListener(OnReceiveMessageWrapperListener listener) {
        receiveListener = listener;
    }

    public static void setConnectionStatusListener(ConnectionStatusListener listener) {
        connectionStatusListener = listener;
    }

    /**
     * Reports a connection status change, e.g. KICKED_OFFLINE_BY_OTHER_CLIENT, to the listener.
     */
    public static void changeConnectionStatus(ConnectionStatusListener.ConnectionStatus status) {
        if (connectionStatusListener != null) {
            connectionStatusListener.onChanged(status);
        }
    }

    /**
     * Only the user id is forgotten and the stored messages stay, whereas the SDK's logout also
     * disconnects and stops push.
     */
    public void logout() {
        currentUserId = null;
    }

    /**
     * Answers at once with up to count messages older than oldestMessageId (-1 for the newest),
     * newest first.
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, int oldestMessageId, int count,
                                   ResultCallback<List<Message>> callback) {
        if (TextUtils.isEmpty(targetId)) {
            callback.onError(ErrorCode.PARAMETER_ERROR);
            return;
        }
        List<Message> result = new ArrayList<>();
        // The conversation type is ignored because messages are keyed by target id alone, whereas
        // the SDK keeps each type separate.
        List<Message> messages = messagesOf(targetId);
        for (int i = messages.size() - 1; i >= 0 && result.size() < count; i--) {
            Message message = messages.get(i);
            if (oldestMessageId < 0 || message.getMessageId() < oldestMessageId) {
                result.add(message);
            }
        }
        callback.onSuccess(result);
    }

    /**
     * Answers at once with the number of unread received messages in all conversations.
     */
    public void getTotalUnreadCount(ResultCallback<Integer> callback) {
        int count = 0;
        for (List<Message> messages : conversations.values()) {
            for (Message message : messages) {
                if (!message.getReceivedStatus().isRead()) {
                    count++;
                }
            }
        }
        callback.onSuccess(count);
    }

    /**
     * Stores a message this user sent to targetId.
     */
    public Message send(String targetId, MessageContent content) {
        Message message = new Message(++lastMessageId, content, false, System.currentTimeMillis());
        messagesOf(targetId).add(message);
        return message;
    }

    /**
     * Stores a message received from targetId, unread, and passes it to the receive listener.
     */
    public Message receive(String targetId, MessageContent content) {
        Message message = new Message(++lastMessageId, content, true, System.currentTimeMillis());
        messagesOf(targetId).add(message);
        if (receiveListener != null) {
            receiveListener.onReceived(message, 0, false, false);
        }
        return message;
    }

    /**
     * Marks every message received from targetId as read.
     */
    public void markRead(String targetId) {
        for (Message message : messagesOf(targetId)) {
            message.getReceivedStatus().setRead();
        }
    }

    private List<Message> messagesOf(String targetId) {
        List<Message> messages = conversations.get(targetId);
        if (messages == null) {
            messages = new ArrayList<>();
            conversations.put(targetId, messages);
        }
        return messages;
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ConnectCallbackEx extends ConnectCallback {
        public abstract void OnDatabaseOpened(DatabaseOpenStatus databaseOpenStatus);
    }

    public enum ErrorCode {
        /**
         * Only this code is defined here, whereas the SDK's ErrorCode has many more.
         */
        PARAMETER_ERROR(33003, "parameter error");

        private final int value;
        private final String message;

        ErrorCode(int value, String message) {
            this.value = value;
            this.message = message;
        }

        public int getValue() {
            return value;
        }

        public String getMessage() {
            return message;
        }
    }

    public enum DatabaseOpenStatus {
        DATABASE_OPEN_SUCCESS
    }

    public interface ConnectionStatusListener {
        void onChanged(ConnectionStatus connectionStatus);

        enum ConnectionStatus {
            /**
             * Only this status exists here, whereas the SDK also reports states such as connected
             * and connecting.
             */
            KICKED_OFFLINE_BY_OTHER_CLIENT
        }
    }

    public abstract static class OnReceiveMessageWrapperListener {
        public abstract boolean onReceived(Message message, int left, boolean hasPackage, boolean offline);
    }
}

// Working replacement for RongCloud IMLib's Message: one stored message of an in-memory conversation.
package io.rong.imlib.model;

public class Message {
    private final int messageId;
    private final MessageContent content;
    private final boolean received;
    private final long receivedTime;
    private final ReceivedStatus receivedStatus;

    /**
     * A message sent by this user counts as read; a received one stays unread until its
     * conversation is opened.
     */
    public Message(int messageId, MessageContent content, boolean received, long time) {
        this.messageId = messageId;
        this.content = content;
        this.received = received;
        this.receivedTime = time;
        this.receivedStatus = new ReceivedStatus(!received);
    }

    public int getMessageId() {
        return messageId;
    }

    public MessageContent getContent() {
        return content;
    }

    public boolean isReceived() {
        return received;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public ReceivedStatus getReceivedStatus() {
        return receivedStatus;
    }

    /**
     * Holds only a read flag here; RongCloud's ReceivedStatus is built from an int flag and also
     * tracks states such as listened.
     */
    public static class ReceivedStatus {
        private boolean read;

        ReceivedStatus(boolean read) {
            this.read = read;
        }

        public boolean isRead() {
            return read;
        }

        public void setRead() {
            read = true;
        }
    }
}

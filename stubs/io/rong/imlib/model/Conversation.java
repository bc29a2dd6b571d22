/* Stand-in for RongCloud IMLib (not served): a conversation (its latest message and unread count) and the
 * conversation types (value on the wire, name in conversation URIs). */
package io.rong.imlib.model;

public class Conversation {
    private final Message latestMessage;
    private final int unreadMessageCount;

    public Conversation(Message latestMessage, int unreadMessageCount) {
        this.latestMessage = latestMessage;
        this.unreadMessageCount = unreadMessageCount;
    }

    public String getTargetId() {
        return latestMessage.getTargetId();
    }

    public ConversationType getConversationType() {
        return latestMessage.getConversationType();
    }

    public Message getLatestMessage() {
        return latestMessage;
    }

    public int getUnreadMessageCount() {
        return unreadMessageCount;
    }

    /**
     * Only PRIVATE and SYSTEM are defined, while IMLib also has group, chat room and other
     * conversation types.
     */
    public enum ConversationType {
        PRIVATE(1, "private"),
        SYSTEM(6, "system");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        public static ConversationType setValue(int value) {
            for (ConversationType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return PRIVATE;
        }
    }
}

// Stand-in for the YouMe IM SDK (not served here): a chat message as the listeners receive it.
package com.youme.imsdk;

/**
 * Holds a message's fields exactly as its package-private constructor receives them; nothing is
 * checked or derived.
 */
public class YIMMessage {
    private final long id;
    private final int type;
    private final int chatType;
    private final String senderId;
    private final String receiverId;
    private final int createTime;
    private final Object body;

    YIMMessage(long id, int type, int chatType, String senderId, String receiverId, int createTime, Object body) {
        this.id = id;
        this.type = type;
        this.chatType = chatType;
        this.senderId = senderId;
        this.receiverId = receiverId;
        this.createTime = createTime;
        this.body = body;
    }

    public long getMessageID() {
        return id;
    }

    public int getMessageType() {
        return type;
    }

    public int getChatType() {
        return chatType;
    }

    public String getSenderID() {
        return senderId;
    }

    public String getReceiveID() {
        return receiverId;
    }

    public int getCreateTime() {
        return createTime;
    }

    public Object getMessageBody() {
        return body;
    }
}

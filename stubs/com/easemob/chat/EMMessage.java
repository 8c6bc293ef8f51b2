// Stand-in for the Easemob SDK's EMMessage: a text, picture or location message of the in-memory stand-in chat.
package com.easemob.chat;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class EMMessage {

    public enum Type {
        TXT, IMAGE, LOCATION
    }

    public enum ChatType {
        Chat, GroupChat, ChatRoom
    }

    private static final AtomicLong ids = new AtomicLong(System.currentTimeMillis());

    private final String msgId = String.valueOf(ids.incrementAndGet());
    private final Type type;
    private final MessageBody body;
    private final Map<String, String> attributes = new HashMap<String, String>();
    private ChatType chatType = ChatType.Chat;
    String from;
    String to;

    EMMessage(Type type, MessageBody body) {
        this.type = type;
        this.body = body;
    }

    /** A text message to the user or group `username`, not yet sent. */
    public static EMMessage createTxtSendMessage(String content, String username) {
        EMMessage message = new EMMessage(Type.TXT, new TextMessageBody(content));
        message.to = username;
        return message;
    }

    /** A picture message (the local file) to the user or group `username`, not yet sent. */
    public static EMMessage createImageSendMessage(String filePath, boolean sendOriginalImage, String username) {
        EMMessage message = new EMMessage(Type.IMAGE, new ImageMessageBody(new File(filePath)));
        message.to = username;
        return message;
    }

    /** A location message to the user or group `username`, not yet sent. */
    public static EMMessage createLocationSendMessage(double latitude, double longitude, String address, String username) {
        EMMessage message = new EMMessage(Type.LOCATION, new LocationMessageBody(address, latitude, longitude));
        message.to = username;
        return message;
    }

    public String getMsgId() {
        return msgId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public MessageBody getBody() {
        return body;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public void setChatType(ChatType chatType) {
        this.chatType = chatType;
    }

    public void setAttribute(String name, String value) {
        attributes.put(name, value);
    }
}

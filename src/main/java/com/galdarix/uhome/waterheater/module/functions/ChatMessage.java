/*
 * Holds one immutable feedback message: its direction, its text and its time as display text.
 */
package com.galdarix.uhome.waterheater.module.functions;

/**
 * 意见反馈中的一条消息
 */
public class ChatMessage {

    /** 用户发出的反馈；0 为客服的回复 */
    public static final int DIRECTION_SENT = 1;

    private final int direction;
    private final String content;
    private final String time;

    public ChatMessage(int direction, String content, String time) {
        this.direction = direction;
        this.content = content;
        this.time = time;
    }

    public int getDirection() {
        return direction;
    }

    public String getContent() {
        return content;
    }

    public String getTime() {
        return time;
    }
}

/*
 * Holds an immutable message whose only content is an integer error number set at construction.
 */
package com.galdarix.uhome.usdk.msg;

/**
 * SDK消息，带错误号
 */
public class SDKMessage {

    private final int errorNum;

    public SDKMessage(int errorNum) {
        this.errorNum = errorNum;
    }

    public int getErrorNum() {
        return errorNum;
    }
}

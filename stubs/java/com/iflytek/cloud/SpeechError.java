/*
 * Stand-in for the iFlytek MSC class com.iflytek.cloud.SpeechError (vendor SDK, not served): an
 * error code of the recognizer with its description as the message.
 */
package com.iflytek.cloud;

public class SpeechError extends Exception {

    private final int mErrorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        mErrorCode = errorCode;
    }

    @Override
    public String toString() {
        return getMessage() + "(错误码:" + mErrorCode + ")";
    }
}

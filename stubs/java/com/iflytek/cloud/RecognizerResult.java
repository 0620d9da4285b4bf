/*
 * Stand-in for the iFlytek MSC class com.iflytek.cloud.RecognizerResult (vendor SDK, not served):
 * the JSON text of one recognition result.
 */
package com.iflytek.cloud;

public class RecognizerResult {

    private final String mJson;

    public RecognizerResult(String json) {
        mJson = json;
    }

    public String getResultString() {
        return mJson;
    }
}

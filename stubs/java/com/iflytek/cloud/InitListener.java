/*
 * Stand-in for the iFlytek MSC interface com.iflytek.cloud.InitListener (vendor SDK, not served):
 * told when a SpeechRecognizer is ready, with 0 for success.
 */
package com.iflytek.cloud;

public interface InitListener {

    void onInit(int code);
}

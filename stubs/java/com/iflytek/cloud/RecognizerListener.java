/*
 * Stand-in for the iFlytek MSC interface com.iflytek.cloud.RecognizerListener (the vendor SDK is
 * not served by any registry): callbacks of one listening session of SpeechRecognizer.
 */
package com.iflytek.cloud;

import android.os.Bundle;

public interface RecognizerListener {

    void onVolumeChanged(int volume);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}

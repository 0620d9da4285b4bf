/*
 * Stand-in for the iFlytek MSC recognizer com.iflytek.cloud.SpeechRecognizer (a vendor SDK backed
 * by iFlytek's cloud, not served by any registry). It records nothing: what a test or a try
 * "speaks" through speak(String) is what the listening recognizer hears (text spoken while none
 * listens waits for the next session). A session that hears speech reports begin of speech, a
 * volume, end of speech and one result in iFlytek's dictation JSON
 * ({"sn":1,"ls":true,"bg":0,"ed":0,"ws":[{"bg":0,"cw":[{"sc":0,"w":"..."}]}]}, one "ws" word per
 * whitespace-separated part); a session that hears nothing reports the no-speech error once the
 * leading-silence time "vad_bos" (ms, 5000 when not set) has passed. Callbacks run on the main
 * thread.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedList;

public class SpeechRecognizer {

    /** iFlytek's error code for "no speech heard" */
    private static final int ERROR_NO_SPEECH = 10118;

    private static final LinkedList<String> sSpoken = new LinkedList<String>();
    private static SpeechRecognizer sListening;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final HashMap<String, String> mParams = new HashMap<String, String>();
    private RecognizerListener mListener;
    private int mSn;

    private final Runnable mNoSpeech = new Runnable() {
        @Override
        public void run() {
            if (sListening == SpeechRecognizer.this) {
                RecognizerListener listener = mListener;
                stop();
                listener.onError(new SpeechError(ERROR_NO_SPEECH, "您好像没有说话哦"));
            }
        }
    };

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            listener.onInit(0);
        }
        return recognizer;
    }

    /**
     * Text a test or a try speaks to the recognizer: the listening session hears it at once,
     * otherwise the next session does.
     */
    public static void speak(String text) {
        SpeechRecognizer listening;
        synchronized (SpeechRecognizer.class) {
            listening = sListening;
            if (listening == null) {
                sSpoken.add(text);
                return;
            }
        }
        listening.hear(text);
    }

    public void setParameter(String key, String value) {
        mParams.put(key, value);
    }

    /** Starts a listening session; 0 means started. */
    public int startListening(RecognizerListener listener) {
        String spoken;
        synchronized (SpeechRecognizer.class) {
            if (sListening != null && sListening != this) {
                sListening.stop();
            }
            sListening = this;
            mListener = listener;
            spoken = sSpoken.poll();
        }
        mHandler.removeCallbacks(mNoSpeech);
        if (spoken != null) {
            hear(spoken);
        } else {
            String vadBos = mParams.get("vad_bos");
            mHandler.postDelayed(mNoSpeech, vadBos == null ? 5000 : Long.parseLong(vadBos));
        }
        return 0;
    }

    public void stopListening() {
        stop();
    }

    public void cancel() {
        stop();
    }

    private void stop() {
        mHandler.removeCallbacks(mNoSpeech);
        synchronized (SpeechRecognizer.class) {
            if (sListening == this) {
                sListening = null;
            }
        }
    }

    private void hear(String text) {
        mHandler.removeCallbacks(mNoSpeech);
        final RecognizerListener listener = mListener;
        final String json = toJson(text);
        final int volume = Math.min(30, text.length() * 3);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (sListening != SpeechRecognizer.this) {
                    return;
                }
                listener.onBeginOfSpeech();
                listener.onVolumeChanged(volume);
                listener.onEndOfSpeech();
                stop();
                listener.onResult(new RecognizerResult(json), true);
            }
        });
    }

    private String toJson(String text) {
        try {
            JSONArray ws = new JSONArray();
            for (String word : text.split("(?<=\\s)")) {
                if (word.length() > 0) {
                    JSONObject cw = new JSONObject().put("sc", 0).put("w", word);
                    ws.put(new JSONObject().put("bg", 0).put("cw", new JSONArray().put(cw)));
                }
            }
            return new JSONObject().put("sn", ++mSn).put("ls", true).put("bg", 0).put("ed", 0)
                    .put("ws", ws).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}

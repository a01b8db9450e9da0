// Stand-in for the speech SDK's SpeechRecognizer. No recognition engine is served: audio written
// to it is counted, and when listening stops the listener gets the end of speech and one last
// result that holds no words ({"sn":1,"ls":true,"ws":[]}), on the main thread. Writing before
// startListening, or starting twice, gives the SDK's "not listening"/"busy" codes.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private static final int ERROR_NOT_LISTENING = 21004;
    private static final int ERROR_BUSY = 21001;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;
    private long bytesWritten;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context, final InitListener initListener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (initListener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    initListener.onInit(0);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        if (value == null) params.remove(key); else params.put(key, value);
        return true;
    }

    public int startListening(RecognizerListener listener) {
        if (this.listener != null) return ERROR_BUSY;
        this.listener = listener;
        bytesWritten = 0;
        final RecognizerListener l = listener;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onBeginOfSpeech();
            }
        });
        return 0;
    }

    public int writeAudio(byte[] buffer, int offset, int length) {
        if (listener == null) return ERROR_NOT_LISTENING;
        bytesWritten += Math.max(0, Math.min(length, buffer.length - offset));
        return 0;
    }

    public void stopListening() {
        final RecognizerListener l = listener;
        listener = null;
        if (l == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                l.onEndOfSpeech();
                l.onResult(new RecognizerResult("{\"sn\":1,\"ls\":true,\"ws\":[]}"), true);
            }
        });
    }

    public void cancel() {
        listener = null;
    }

    public boolean isListening() {
        return listener != null;
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}

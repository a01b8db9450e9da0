/*
 * Base class for audio sources that report to a SourceListener; subclasses fill buffer and call
 * the notify methods, which tag each callback with sourceId. TTSMultiHttpDataSource caches only
 * the bytes that arrive with type 0.
 */
package com.iflytek.uvoice.helper;

import android.content.Context;

import com.iflytek.domain.bean.SynthInfo;

public abstract class TtsSource {

    public boolean active;
    /**
     * Not assigned here, so it stays 0 unless a subclass sets it.
     */
    public int sourceId;
    public Context context;
    public SourceListener listener;
    /**
     * 每次读取的缓冲区大小
     */
    public byte[] buffer;
    public SynthInfo synthInfo;

    public interface SourceListener {
        void onBuffer(int type, int progress);
        void onSourceEnd(int type);
        void onSourceNext(int type);
        void onStream(int type, byte[] buffer, int size);
    }


    public TtsSource(Context context, SourceListener listener, int bufferSize, SynthInfo synthInfo) {
        this.context = context.getApplicationContext();
        this.listener = listener;
        // The size is fixed at construction; zero gives an empty array and a negative size throws
        // NegativeArraySizeException.
        buffer = new byte[bufferSize];
        this.synthInfo = synthInfo;
    }

    public abstract void cancel();
    public abstract boolean isDone();

    public void notifyEnd() {
        // Each notify method does nothing when no listener is set.
        if (listener != null) {
            listener.onSourceEnd(sourceId);
        }
    }

    public void notifyProgress(int percent) {
        if (listener != null) {
            listener.onBuffer(sourceId, percent);
        }
    }

    /**
     * The second argument reaches onStream as its size argument.
     */
    public void notifyStream(byte[] buffer, int offset) {
        if (listener != null) {
            listener.onStream(sourceId, buffer, offset);
        }
    }
}

/*
 * Unchecked exception for stream buffer failures, optionally carrying a message.
 */
package com.iflytek.musicplayer.streamplayer;

public class StreamBufferException extends RuntimeException {

    private static final long serialVersionUID = -1093351844821814332L;

    public StreamBufferException() {
        super();
    }

    public StreamBufferException(String msg) {
        super(msg);
    }

}

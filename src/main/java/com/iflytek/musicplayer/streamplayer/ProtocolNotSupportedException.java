package com.iflytek.musicplayer.streamplayer;

/**
 * Indicates that the protocol is not supported.
 */
public class ProtocolNotSupportedException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Unchecked, so callers need not declare or catch it.
     */
    public ProtocolNotSupportedException() {
        super();
    }

    public ProtocolNotSupportedException(String msg) {
        super(msg);
    }

}

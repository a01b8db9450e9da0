package com.iflytek.codec;

/**
 * Loads the native library once, on class initialization; a missing library throws
 * UnsatisfiedLinkError.
 */
public class MP3DecoderEx {
    static {
        System.loadLibrary("mad");
    }
}

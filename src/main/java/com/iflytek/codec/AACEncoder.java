/*
 * Loads the native aac-encoder library once, when this class is first initialized.
 */
package com.iflytek.codec;

public class AACEncoder {
    static {
        System.loadLibrary("aac-encoder");
    }
}

package com.iflytek.uvoice.create.helper;

/**
 * Holds the callback type of the create presenter's speakCheckCallback; the presenter declares
 * no member on it.
 */
public class SpeakCheckHelper {

    public interface Callback {
    }
}

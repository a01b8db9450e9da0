/*
 * throwNull throws a NullPointerException on every call, because throw null does so in Java.
 */
package com.iflytek.uvoice.helper;

public class ThrowingStub {

    public void throwNull() {
        //noinspection ConstantConditions
        throw null;
    }
}

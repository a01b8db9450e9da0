// Stand-in for Fresco's com.facebook.common.util.ByteConstants.
package com.facebook.common.util;

public final class ByteConstants {
    public static final int KB = 1024;
    public static final int MB = 1024 * KB;

    private ByteConstants() {
    }
}

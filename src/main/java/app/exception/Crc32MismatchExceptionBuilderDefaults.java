/*
 * Gives static forwarding versions of each builder method of a CRC32 mismatch exception. Build,
 * cause and message are each exposed once for every ancestor type the builder answers to. In every
 * case the call goes straight to b, with no state kept here.
 */
package app.exception;

import software.amazon.awssdk.core.exception.Crc32MismatchException;
import software.amazon.awssdk.core.exception.SdkClientException;
import software.amazon.awssdk.core.exception.SdkException;

public final class Crc32MismatchExceptionBuilderDefaults {
    public static Object build(Crc32MismatchException.Builder b) {
        return b.build();
    }

    public static SdkClientException.Builder cause(Crc32MismatchException.Builder b, Throwable cause) {
        return b.cause(cause);
    }

    /**
     * The message is passed through unchanged, including null or empty text, and the builder's
     * return value is handed back.
     */
    public static SdkClientException.Builder message(Crc32MismatchException.Builder b, String message) {
        return b.message(message);
    }

    public static SdkClientException buildAsSdkClientException(Crc32MismatchException.Builder b) {
        return b.build();
    }

    public static SdkException.Builder causeAsSdkExceptionBuilder(Crc32MismatchException.Builder b, Throwable cause) {
        return b.cause(cause);
    }

    public static SdkException.Builder messageAsSdkExceptionBuilder(Crc32MismatchException.Builder b, String message) {
        return b.message(message);
    }

    public static SdkException buildAsSdkException(Crc32MismatchException.Builder b) {
        return b.build();
    }
}

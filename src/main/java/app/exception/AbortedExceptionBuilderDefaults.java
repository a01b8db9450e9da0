/*
 * Lets each builder step of an aborted exception be called statically, with the builder as the
 * first argument. Every method delegates to b and returns its result unchanged. The methods differ
 * only in declared return type: Object, the SdkClientException types, or the SdkException types.
 */
package app.exception;

import software.amazon.awssdk.core.exception.AbortedException;
import software.amazon.awssdk.core.exception.SdkClientException;
import software.amazon.awssdk.core.exception.SdkException;

public final class AbortedExceptionBuilderDefaults {
    public static Object build(AbortedException.Builder b) {
        return b.build();
    }

    public static SdkClientException.Builder cause(AbortedException.Builder b, Throwable cause) {
        return b.cause(cause);
    }

    public static SdkClientException.Builder message(AbortedException.Builder b, String message) {
        return b.message(message);
    }

    /**
     * This is the same b.build() as build, but typed as SdkClientException so no cast is needed.
     */
    public static SdkClientException buildAsSdkClientException(AbortedException.Builder b) {
        return b.build();
    }

    public static SdkException.Builder causeAsSdkExceptionBuilder(AbortedException.Builder b, Throwable cause) {
        return b.cause(cause);
    }

    public static SdkException.Builder messageAsSdkExceptionBuilder(AbortedException.Builder b, String message) {
        return b.message(message);
    }

    public static SdkException buildAsSdkException(AbortedException.Builder b) {
        return b.build();
    }
}

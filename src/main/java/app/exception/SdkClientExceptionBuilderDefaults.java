/*
 * Forwards building, cause and message steps of a client-exception builder to that builder. The
 * results are typed as Object or as the root SdkException types.
 */
package app.exception;

import software.amazon.awssdk.core.exception.SdkClientException;
import software.amazon.awssdk.core.exception.SdkException;

/**
 * Default implementation methods of a {@code SdkClientException.Builder}.
 */
public final class SdkClientExceptionBuilderDefaults {
    public static Object build(SdkClientException.Builder b) {
        return b.build();
    }

    public static SdkException.Builder cause(SdkClientException.Builder b, Throwable cause) {
        return b.cause(cause);
    }

    public static SdkException.Builder message(SdkClientException.Builder b, String message) {
        return b.message(message);
    }

    /**
     * This is the same b.build() as build, typed as SdkException so callers avoid a cast from
     * Object.
     */
    public static SdkException buildAsSdkException(SdkClientException.Builder b) {
        return b.build();
    }
}

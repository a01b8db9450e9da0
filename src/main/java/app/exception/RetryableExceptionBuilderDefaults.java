/*
 * Gives static forwarders for a retryable-exception builder. Each method calls the same-named
 * builder method and returns its result, with the declared type widened to Object,
 * SdkClientException or SdkException. The builder holds all state.
 */
package app.exception;

import software.amazon.awssdk.core.exception.RetryableException;
import software.amazon.awssdk.core.exception.SdkClientException;
import software.amazon.awssdk.core.exception.SdkException;

public final class RetryableExceptionBuilderDefaults {
    public static Object build(RetryableException.Builder b) {
        return b.build();
    }

    public static SdkClientException.Builder cause(RetryableException.Builder b, Throwable cause) {
        return b.cause(cause);
    }

    public static SdkClientException.Builder message(RetryableException.Builder b, String message) {
        return b.message(message);
    }

    public static SdkClientException buildAsSdkClientException(RetryableException.Builder b) {
        return b.build();
    }

    /**
     * Has the same effect as cause, but the result is declared as the root SdkException builder.
     */
    public static SdkException.Builder causeAsSdkExceptionBuilder(RetryableException.Builder b, Throwable cause) {
        return b.cause(cause);
    }

    public static SdkException.Builder messageAsSdkExceptionBuilder(RetryableException.Builder b, String message) {
        return b.message(message);
    }

    public static SdkException buildAsSdkException(RetryableException.Builder b) {
        return b.build();
    }
}

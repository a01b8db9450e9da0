/*
 * Passes each builder step of a non-retryable exception through to the builder. Build appears
 * three times, typed as Object, SdkClientException and SdkException, while cause and message
 * appear once for each parent builder type. None of the methods check or change their arguments.
 */
package app.exception;

import software.amazon.awssdk.core.exception.NonRetryableException;
import software.amazon.awssdk.core.exception.SdkClientException;
import software.amazon.awssdk.core.exception.SdkException;

/**
 * Default implementation methods of a {@code NonRetryableException.Builder}.
 */
public final class NonRetryableExceptionBuilderDefaults {
    public static Object build(NonRetryableException.Builder b) {
        return b.build();
    }

    /**
     * Returns the builder's own result typed as the client-exception builder, so a chain can go on
     * to message or build.
     */
    public static SdkClientException.Builder cause(NonRetryableException.Builder b, Throwable cause) {
        return b.cause(cause);
    }

    public static SdkClientException.Builder message(NonRetryableException.Builder b, String message) {
        return b.message(message);
    }

    public static SdkClientException buildAsSdkClientException(NonRetryableException.Builder b) {
        return b.build();
    }

    public static SdkException.Builder causeAsSdkExceptionBuilder(NonRetryableException.Builder b, Throwable cause) {
        return b.cause(cause);
    }

    public static SdkException.Builder messageAsSdkExceptionBuilder(NonRetryableException.Builder b, String message) {
        return b.message(message);
    }

    /**
     * Makes the same build call as the other build methods here; only the declared type differs.
     */
    public static SdkException buildAsSdkException(NonRetryableException.Builder b) {
        return b.build();
    }
}

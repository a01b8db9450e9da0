/*
 * Forwards the build, cause and message steps of an API-call-attempt timeout builder to that
 * builder. They come in three typings: an Object build, the SdkClientException builder and
 * exception, and the SdkException builder and exception. Nothing is stored between calls, and each
 * result comes straight from b.
 */
package app.exception;

import software.amazon.awssdk.core.exception.ApiCallAttemptTimeoutException;
import software.amazon.awssdk.core.exception.SdkClientException;
import software.amazon.awssdk.core.exception.SdkException;

/**
 * Default implementation methods of {@code ApiCallAttemptTimeoutException.Builder}.
 */
public final class ApiCallAttemptTimeoutExceptionBuilderDefaults {
    public static Object build(ApiCallAttemptTimeoutException.Builder b) {
        return b.build();
    }

    /**
     * The returned value is typed as the client-exception builder. Further calls in a chain should
     * use it.
     */
    public static SdkClientException.Builder cause(ApiCallAttemptTimeoutException.Builder b,
            Throwable cause) {
        return b.cause(cause);
    }

    public static SdkClientException.Builder message(ApiCallAttemptTimeoutException.Builder b,
            String message) {
        return b.message(message);
    }

    public static SdkClientException buildAsSdkClientException(ApiCallAttemptTimeoutException.Builder b) {
        return b.build();
    }

    public static SdkException.Builder causeAsSdkExceptionBuilder(ApiCallAttemptTimeoutException.Builder b,
            Throwable cause) {
        return b.cause(cause);
    }

    public static SdkException.Builder messageAsSdkExceptionBuilder(ApiCallAttemptTimeoutException.Builder b,
            String message) {
        return b.message(message);
    }

    /**
     * This is the same build call as build and buildAsSdkClientException, widened to SdkException
     * for callers that only know the root type.
     */
    public static SdkException buildAsSdkException(ApiCallAttemptTimeoutException.Builder b) {
        return b.build();
    }
}

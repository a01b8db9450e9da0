/*
 * Wraps the builder of an API-call timeout exception in static forwarders. Each method passes its
 * arguments to the matching builder method and returns the result unchanged. Paired methods such
 * as cause and causeAsSdkExceptionBuilder make the same call under different return types.
 */
package app.exception;

import software.amazon.awssdk.core.exception.ApiCallTimeoutException;
import software.amazon.awssdk.core.exception.SdkClientException;
import software.amazon.awssdk.core.exception.SdkException;

public final class ApiCallTimeoutExceptionBuilderDefaults {
    public static Object build(ApiCallTimeoutException.Builder b) {
        return b.build();
    }

    public static SdkClientException.Builder cause(ApiCallTimeoutException.Builder b, Throwable cause) {
        return b.cause(cause);
    }

    public static SdkClientException.Builder message(ApiCallTimeoutException.Builder b, String message) {
        return b.message(message);
    }

    public static SdkClientException buildAsSdkClientException(ApiCallTimeoutException.Builder b) {
        return b.build();
    }

    /**
     * Has the same effect as cause, but the result is typed as an SdkException builder.
     */
    public static SdkException.Builder causeAsSdkExceptionBuilder(ApiCallTimeoutException.Builder b, Throwable cause) {
        return b.cause(cause);
    }

    public static SdkException.Builder messageAsSdkExceptionBuilder(ApiCallTimeoutException.Builder b, String message) {
        return b.message(message);
    }

    public static SdkException buildAsSdkException(ApiCallTimeoutException.Builder b) {
        return b.build();
    }
}

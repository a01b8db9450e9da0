/*
 * Static helpers that forward to an AwsServiceException builder. The three build variants each
 * call build once and return the result under their declared type. The setters pass their argument
 * straight through and return the builder's result, typed as an SdkException or
 * SdkServiceException builder.
 */
package aws.exception;

import software.amazon.awssdk.awscore.exception.AwsServiceException;
import software.amazon.awssdk.core.exception.SdkException;
import software.amazon.awssdk.core.exception.SdkServiceException;

/**
 * Default implementations of methods in an {@link AwsServiceException.Builder}.
 */
public final class AwsServiceExceptionBuilderDefaults {

    public static Object build(AwsServiceException.Builder b) {
        return b.build();
    }

    public static SdkException buildException(AwsServiceException.Builder b) {
        return b.build();
    }

    public static SdkServiceException buildServiceException(AwsServiceException.Builder b) {
        return b.build();
    }

    /**
     * Each cause and message pair calls the same builder method with the same argument; the two
     * differ only in declared return type.
     */
    public static SdkException.Builder causeException(AwsServiceException.Builder b, Throwable cause) {
        return b.cause(cause);
    }

    public static SdkServiceException.Builder causeServiceException(AwsServiceException.Builder b, Throwable cause) {
        return b.cause(cause);
    }

    public static SdkException.Builder messageException(AwsServiceException.Builder b, String message) {
        return b.message(message);
    }

    public static SdkServiceException.Builder messageServiceException(AwsServiceException.Builder b, String message) {
        return b.message(message);
    }

    public static SdkServiceException.Builder extendedRequestId(AwsServiceException.Builder b, String extendedRequestId) {
        return b.extendedRequestId(extendedRequestId);
    }

    public static SdkServiceException.Builder requestId(AwsServiceException.Builder b, String requestId) {
        return b.requestId(requestId);
    }

    /**
     * Nothing here checks the range of the status code, so any int, zero or negative included,
     * reaches the builder unchanged.
     */
    public static SdkServiceException.Builder statusCode(AwsServiceException.Builder b, int statusCode) {
        return b.statusCode(statusCode);
    }
}

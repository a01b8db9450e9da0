/*
 * Setters for an ObjectNotInActiveTierErrorException builder, one for each field and parent
 * exception type. Each helper makes the same call on the given builder and only changes the
 * declared return type to AwsServiceException, S3Exception, SdkServiceException or
 * SdkException.Builder. This lets the result be passed to code that expects one of those parent
 * builder types. Helpers that share a field name set the same field, so using several of them for
 * one field keeps only the last value.
 */
package app.s3.defaults;

import software.amazon.awssdk.awscore.exception.AwsErrorDetails;
import software.amazon.awssdk.awscore.exception.AwsServiceException;
import software.amazon.awssdk.core.exception.SdkException;
import software.amazon.awssdk.core.exception.SdkServiceException;
import software.amazon.awssdk.services.s3.model.ObjectNotInActiveTierErrorException;
import software.amazon.awssdk.services.s3.model.S3Exception;

public final class ObjectNotInActiveTierErrorExceptionDefaults {
    /**
     * The result is seen as AwsServiceException.Builder, so only setters declared on that type or
     * its parents can be chained from it.
     */
    public static AwsServiceException.Builder awsErrorDetailsForAwsServiceException(
            ObjectNotInActiveTierErrorException.Builder __builder, AwsErrorDetails awsErrorDetails) {
        return __builder.awsErrorDetails(awsErrorDetails);
    }

    /**
     * This makes the same cause call as the SdkException, SdkServiceException and S3Exception
     * variants; only the type of the result differs.
     */
    public static AwsServiceException.Builder causeForAwsServiceException(
            ObjectNotInActiveTierErrorException.Builder __builder, Throwable cause) {
        return __builder.cause(cause);
    }

    /**
     * The message goes to the builder unchanged, and this is the same setter the other three
     * message helpers call.
     */
    public static AwsServiceException.Builder messageForAwsServiceException(
            ObjectNotInActiveTierErrorException.Builder __builder, String message) {
        return __builder.message(message);
    }

    /**
     * The same requestId call is made by the SdkServiceException and S3Exception variants.
     */
    public static AwsServiceException.Builder requestIdForAwsServiceException(
            ObjectNotInActiveTierErrorException.Builder __builder, String requestId) {
        return __builder.requestId(requestId);
    }

    /**
     * The int is passed on as given; nothing here checks its range.
     */
    public static AwsServiceException.Builder statusCodeForAwsServiceException(
            ObjectNotInActiveTierErrorException.Builder __builder, int statusCode) {
        return __builder.statusCode(statusCode);
    }

    /**
     * This has the same effect as awsErrorDetailsForAwsServiceException but returns the narrower
     * S3Exception.Builder view, so S3Exception setters can be chained.
     */
    public static S3Exception.Builder awsErrorDetailsForS3Exception(
            ObjectNotInActiveTierErrorException.Builder __builder, AwsErrorDetails awsErrorDetails) {
        return __builder.awsErrorDetails(awsErrorDetails);
    }

    /**
     * SdkException.Builder is the widest view given here, so only its methods can be chained from
     * the result.
     */
    public static SdkException.Builder causeForSdkException(ObjectNotInActiveTierErrorException.Builder __builder,
            Throwable cause) {
        return __builder.cause(cause);
    }

    /**
     * Only the static return type changes compared with the other message helpers.
     */
    public static SdkException.Builder messageForSdkException(ObjectNotInActiveTierErrorException.Builder __builder,
            String message) {
        return __builder.message(message);
    }

    /**
     * The request id lands in the same field as the other requestId helpers.
     */
    public static SdkServiceException.Builder requestIdForSdkServiceException(
            ObjectNotInActiveTierErrorException.Builder __builder, String requestId) {
        return __builder.requestId(requestId);
    }

    /**
     * The status code is passed through; choosing among the statusCode helpers only changes the
     * returned view.
     */
    public static SdkServiceException.Builder statusCodeForSdkServiceException(
            ObjectNotInActiveTierErrorException.Builder __builder, int statusCode) {
        return __builder.statusCode(statusCode);
    }

    /**
     * This cause call is the same one the other cause variants make.
     */
    public static SdkServiceException.Builder causeForSdkServiceException(
            ObjectNotInActiveTierErrorException.Builder __builder, Throwable cause) {
        return __builder.cause(cause);
    }

    /**
     * The returned SdkServiceException.Builder view allows service-level setters such as
     * statusCode to be chained.
     */
    public static SdkServiceException.Builder messageForSdkServiceException(
            ObjectNotInActiveTierErrorException.Builder __builder, String message) {
        return __builder.message(message);
    }

    /**
     * S3Exception.Builder is the narrowest parent view given, so the most setters can be chained
     * from it.
     */
    public static S3Exception.Builder requestIdForS3Exception(ObjectNotInActiveTierErrorException.Builder __builder,
            String requestId) {
        return __builder.requestId(requestId);
    }

    /**
     * This sets the same status code field as the AwsServiceException and SdkServiceException
     * variants.
     */
    public static S3Exception.Builder statusCodeForS3Exception(ObjectNotInActiveTierErrorException.Builder __builder,
            int statusCode) {
        return __builder.statusCode(statusCode);
    }

    /**
     * This cause call is the same as the other cause helpers; only the return view differs.
     */
    public static S3Exception.Builder causeForS3Exception(ObjectNotInActiveTierErrorException.Builder __builder,
            Throwable cause) {
        return __builder.cause(cause);
    }

    /**
     * Passing a message here and through another message helper keeps only the later value.
     */
    public static S3Exception.Builder messageForS3Exception(ObjectNotInActiveTierErrorException.Builder __builder,
            String message) {
        return __builder.message(message);
    }
}

/*
 * Passes the build, cause and message steps of a service-exception builder through to the builder.
 * The results are typed against the root SdkException builder and exception.
 */
package app.exception;

import software.amazon.awssdk.core.exception.SdkException;
import software.amazon.awssdk.core.exception.SdkServiceException;

/**
 * Default implementation methods of a {@code SdkServiceException.Builder}.
 */
public final class SdkServiceExceptionBuilderDefaults {
    public static Object build(SdkServiceException.Builder b) {
        return b.build();
    }

    /**
     * The cause is passed on unchanged, and the builder's own return value is handed back.
     */
    public static SdkException.Builder cause(SdkServiceException.Builder b, Throwable cause) {
        return b.cause(cause);
    }

    public static SdkException.Builder message(SdkServiceException.Builder b, String message) {
        return b.message(message);
    }

    public static SdkException buildAsSdkException(SdkServiceException.Builder b) {
        return b.build();
    }
}

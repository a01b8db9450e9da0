/*
 * Forwards each endpoint-discovery failure builder step straight to the builder. There is an
 * Object-typed build, plus build, cause and message typed first for SdkClientException and then
 * again for SdkException. Each method returns whatever the builder call returns, changing only the
 * declared type.
 */
package app.endpointdiscovery;

import software.amazon.awssdk.core.endpointdiscovery.EndpointDiscoveryFailedException;
import software.amazon.awssdk.core.exception.SdkClientException;
import software.amazon.awssdk.core.exception.SdkException;

public final class EndpointDiscoveryFailedExceptionBuilderDefaults {
    public static Object build(EndpointDiscoveryFailedException.Builder b) {
        return b.build();
    }

    /**
     * The cause is passed on unchanged, even when null. Keep chaining on the returned builder
     * rather than on b.
     */
    public static SdkClientException.Builder cause(EndpointDiscoveryFailedException.Builder b,
            Throwable cause) {
        return b.cause(cause);
    }

    public static SdkClientException.Builder message(EndpointDiscoveryFailedException.Builder b,
            String message) {
        return b.message(message);
    }

    /**
     * This is the same b.build() call as build, typed so callers get an SdkClientException without
     * a cast.
     */
    public static SdkClientException buildAsSdkClientException(EndpointDiscoveryFailedException.Builder b) {
        return b.build();
    }

    public static SdkException.Builder causeAsSdkExceptionBuilder(EndpointDiscoveryFailedException.Builder b,
            Throwable cause) {
        return b.cause(cause);
    }

    public static SdkException.Builder messageAsSdkExceptionBuilder(EndpointDiscoveryFailedException.Builder b,
            String message) {
        return b.message(message);
    }

    public static SdkException buildAsSdkException(EndpointDiscoveryFailedException.Builder b) {
        return b.build();
    }
}

/*
 * Adds a Consumer-based way to resolve S3 endpoints, plus a factory for the stock provider. The
 * consumer fills a new S3EndpointParams builder, and the built params go to the provider's own
 * resolveEndpoint, whose future is returned as is. createDefaultProvider makes a new
 * DefaultS3EndpointProvider on each call.
 */
package app.s3.endpoints;

import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import software.amazon.awssdk.services.s3.endpoints.S3EndpointParams;
import software.amazon.awssdk.services.s3.endpoints.S3EndpointProvider;
import software.amazon.awssdk.services.s3.endpoints.internal.DefaultS3EndpointProvider;

public final class S3EndpointProviderDefaultsKt {
  public static CompletableFuture $default$resolveEndpoint(S3EndpointProvider $this, Consumer params) {
    S3EndpointParams.Builder builder = S3EndpointParams.builder();
    params.accept(builder);
    return $this.resolveEndpoint(builder.build());
  }

  public static S3EndpointProvider createDefaultProvider() {
    return new DefaultS3EndpointProvider();
  }
}

/*
 * Resource endpoint provider that holds one fixed URI, supplied through the Lombok-generated
 * constructor for the final field. endpoint() passes that URI to HttpResourcesUtils.a and then
 * returns the same URI. The retry policy and headers come from the shared fallbacks in
 * ResourcesEndpointProviderDefaultsKt.
 */
package app.region.resources;

import java.io.IOException;
import java.net.URI;
import java.util.Map;

import lombok.RequiredArgsConstructor;
import software.amazon.awssdk.regions.util.HttpResourcesUtils;
import software.amazon.awssdk.regions.util.ResourcesEndpointProvider;
import software.amazon.awssdk.regions.util.ResourcesEndpointRetryPolicy;

@RequiredArgsConstructor
public final class StaticResourcesEndpointProvider implements ResourcesEndpointProvider {
  @Override
  public final URI endpoint() throws IOException {
    URI endpoint = this.endpoint;
    HttpResourcesUtils.a(endpoint);
    return endpoint;
  }

  public final URI endpoint;

  @Override
  public ResourcesEndpointRetryPolicy retryPolicy() {
    return ResourcesEndpointProviderDefaultsKt.$default$retryPolicy(this);
  }

  @Override
  public Map headers() {
    return ResourcesEndpointProviderDefaultsKt.$default$headers(this);
  }
}

/*
 * Builds asynchronous HTTP clients from a builder, either with an empty attribute map as the
 * defaults or by handing off to the builder's build_2.
 */
package app.client.config;

import software.amazon.awssdk.http.async.SdkAsyncHttpClient;
import software.amazon.awssdk.utils.AttributeMap;

/**
 * Default methods for {@link software.amazon.awssdk.http.async.SdkAsyncHttpClient.Builder}s.
 */
public final class ClientBuilderDefaults {

  public static SdkAsyncHttpClient buildDefault(SdkAsyncHttpClient.Builder builder) {
    return builder.buildWithDefaults(AttributeMap.empty());
  }

  public static Object build(SdkAsyncHttpClient.Builder builder) {
    return builder.build_2();
  }
}

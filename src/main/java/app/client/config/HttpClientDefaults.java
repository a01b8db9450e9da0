package app.client.config;

import software.amazon.awssdk.http.async.SdkAsyncHttpClient;

/**
 * Default methods for {@link software.amazon.awssdk.http.async.SdkAsyncHttpClient} instances.
 */
public final class HttpClientDefaults {

  /**
   * @return An identifier for this HTTP client.
   */
  public static String clientName(SdkAsyncHttpClient client) {
    // Always returns the same fixed identifier; the client argument is never read.
    return "UNKNOWN";
  }
}

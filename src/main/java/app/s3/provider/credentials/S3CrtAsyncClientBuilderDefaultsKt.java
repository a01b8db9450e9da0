/*
 * Fallback build for the CRT async client builder: it forwards to build_2 and returns that result
 * as Object.
 */
package app.s3.provider.credentials;

import software.amazon.awssdk.services.s3.internal.crt.S3CrtAsyncClient;

public final class S3CrtAsyncClientBuilderDefaultsKt {
  public static Object $default$build(S3CrtAsyncClient.S3CrtAsyncClientBuilder $this) {
    return $this.build_2();
  }
}

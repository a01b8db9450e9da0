/*
 * Routes SourceException builder calls to its numbered methods. build and buildException both call
 * build_2 and return the result as Object or as SdkException. message and cause forward their
 * argument to message_3 and cause_2 and return that builder for chaining.
 */
package app.s3.endpoints.internal;

import software.amazon.awssdk.core.exception.SdkException;
import software.amazon.awssdk.services.s3.endpoints.internal.SourceException;

public final class SourceExceptionBuilderDefaultsKt {
  public static Object $default$build(SourceException.Builder $this) {
    return $this.build_2();
  }

  public static SdkException buildException(SourceException.Builder $this) {
    return $this.build_2();
  }

  public static SdkException.Builder $default$message(SourceException.Builder $this, String message) {
    return $this.message_3(message);
  }

  public static SdkException.Builder $default$cause(SourceException.Builder $this, Throwable cause) {
    return $this.cause_2(cause);
  }
}

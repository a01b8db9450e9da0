/*
 * build and buildException on a RuleError builder both delegate to build_2, so they give the same
 * result, typed as Object and as SdkException.
 */
package app.s3.endpoints.internal;

import software.amazon.awssdk.core.exception.SdkException;
import software.amazon.awssdk.services.s3.endpoints.internal.RuleError;

public final class RuleErrorBuilderDefaultsKt {
  public static Object $default$build(RuleError.Builder $this) {
    return $this.build_2();
  }

  public static SdkException buildException(RuleError.Builder $this) {
    return $this.build_2();
  }
}

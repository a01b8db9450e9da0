/*
 * intoSelf returns its argument unchanged, and the into fallback calls into() on the same object.
 */
package app.s3.endpoints.internal;

import software.amazon.awssdk.services.s3.endpoints.internal.IntoSelf;

public final class IntoSelfDefaultsKt {
  public static IntoSelf intoSelf(IntoSelf $this) {
    return $this;
  }

  public static Object $default$into(IntoSelf $this) {
    return $this.into();
  }
}

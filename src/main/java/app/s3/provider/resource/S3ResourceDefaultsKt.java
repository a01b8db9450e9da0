/*
 * Fallbacks for S3Resource: with no override, a resource reports neither a signer override nor a
 * parent resource, and both come back as empty Optionals.
 */
package app.s3.provider.resource;

import java.util.Optional;

import software.amazon.awssdk.services.s3.internal.resource.S3Resource;

public final class S3ResourceDefaultsKt {
  public static Optional $default$overrideSigner(S3Resource $this) {
    return Optional.empty();
  }

  public static Optional $default$parentS3Resource(S3Resource $this) {
    return Optional.empty();
  }
}

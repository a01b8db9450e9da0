/*
 * Function used through the shared INSTANCE. apply casts its input to String, passes it to
 * DefaultS3Presigner.N and returns the same string, so a non-String input fails the cast.
 */
package app.s3.presign;

import java.util.function.Function;

import software.amazon.awssdk.services.s3.internal.signing.DefaultS3Presigner;

public final class S3PresignerFunction implements Function {
  @Override
  public final Object apply(Object o) {
    String value = (String) o;
    DefaultS3Presigner.N(value);
    return value;
  }

  public static final S3PresignerFunction INSTANCE = new S3PresignerFunction();
}

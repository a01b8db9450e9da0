/*
 * Lets an S3 client builder accept its service configuration as a Consumer. The consumer mutates a
 * fresh S3Configuration builder, and the cast result of build_2 is passed to serviceConfiguration,
 * whose builder is returned.
 */
package app.s3.client;

import java.util.function.Consumer;

import software.amazon.awssdk.services.s3.S3BaseClientBuilder;
import software.amazon.awssdk.services.s3.S3Configuration;

public final class S3BaseClientBuilderDefaultsKt {
  public static S3BaseClientBuilder $default$serviceConfiguration(S3BaseClientBuilder $this, Consumer s3ConfigurationBuilder) {
    return $this.serviceConfiguration((S3Configuration) S3Configuration.builder().applyMutation(s3ConfigurationBuilder).build_2());
  }
}

/*
 * Carries an AwsCredentialsProvider as a DelegateCredentialsHandler. The constructor only stores
 * the provider in a public final field, and the class adds no behaviour of its own.
 */
package app.s3.provider.credentials;

import software.amazon.awssdk.auth.credentials.AwsCredentialsProvider;
import software.amazon.awssdk.crt.auth.credentials.DelegateCredentialsHandler;

public final class CredentialsDelegateHandler implements DelegateCredentialsHandler {
  public final AwsCredentialsProvider credentialsProvider;

  public CredentialsDelegateHandler(AwsCredentialsProvider credentialsProvider) {
    this.credentialsProvider = credentialsProvider;
  }
}

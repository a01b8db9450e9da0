/*
 * Forwards override settings to a GetBucketEncryptionRequest builder, given as a callback or as a
 * built object, and returns the builder as AwsRequest.Builder.
 */
package app.s3.defaults;

import java.util.function.Consumer;

import software.amazon.awssdk.awscore.AwsRequest;
import software.amazon.awssdk.awscore.AwsRequestOverrideConfiguration;
import software.amazon.awssdk.services.s3.model.GetBucketEncryptionRequest;

public final class GetBucketEncryptionRequestDefaults {
    /**
     * The callback goes straight to the builder's matching overload; nothing is built here.
     */
    public static AwsRequest.Builder overrideConfiguration(GetBucketEncryptionRequest.Builder __builder,
            Consumer<AwsRequestOverrideConfiguration.Builder> mutator) {
        return __builder.overrideConfiguration(mutator);
    }

    /**
     * Only AwsRequest.Builder methods can be chained from the result, so the caller should keep
     * its own typed reference.
     */
    public static AwsRequest.Builder overrideConfiguration(GetBucketEncryptionRequest.Builder __builder,
            AwsRequestOverrideConfiguration overrideConfiguration) {
        return __builder.overrideConfiguration(overrideConfiguration);
    }
}

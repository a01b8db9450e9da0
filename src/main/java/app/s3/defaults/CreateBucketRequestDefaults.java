/*
 * Static helpers for a CreateBucketRequest builder: one fills in the nested bucket configuration
 * through a callback, and two pass override settings straight to the builder but return it as the
 * wider AwsRequest.Builder type.
 */
package app.s3.defaults;

import java.util.function.Consumer;

import software.amazon.awssdk.awscore.AwsRequest;
import software.amazon.awssdk.awscore.AwsRequestOverrideConfiguration;
import software.amazon.awssdk.services.s3.model.CreateBucketConfiguration;
import software.amazon.awssdk.services.s3.model.CreateBucketRequest;

public final class CreateBucketRequestDefaults {
    /**
     * The callback runs once, right away, on a new empty configuration builder; the result is
     * built before it is set, so any earlier configuration on the request is replaced rather than
     * merged.
     */
    public static CreateBucketRequest.Builder createBucketConfiguration(CreateBucketRequest.Builder __builder,
            Consumer<CreateBucketConfiguration.Builder> mutator) {
        return __builder.createBucketConfiguration(
                CreateBucketConfiguration.builder().applyMutation(mutator).build());
    }

    /**
     * Chaining a bucket-specific setter after this call needs the caller's own reference or a
     * cast.
     */
    public static AwsRequest.Builder overrideConfiguration(CreateBucketRequest.Builder __builder,
            Consumer<AwsRequestOverrideConfiguration.Builder> mutator) {
        return __builder.overrideConfiguration(mutator);
    }

    public static AwsRequest.Builder overrideConfiguration(CreateBucketRequest.Builder __builder,
            AwsRequestOverrideConfiguration overrideConfiguration) {
        return __builder.overrideConfiguration(overrideConfiguration);
    }
}

/*
 * Sets the retention on a PutObjectRetentionRequest builder from a callback, and forwards override
 * settings as a callback or a built object. Only the retention helper keeps the request's builder
 * type.
 */
package app.s3.defaults;

import java.util.function.Consumer;

import software.amazon.awssdk.awscore.AwsRequest;
import software.amazon.awssdk.awscore.AwsRequestOverrideConfiguration;
import software.amazon.awssdk.services.s3.model.ObjectLockRetention;
import software.amazon.awssdk.services.s3.model.PutObjectRetentionRequest;

public final class PutObjectRetentionRequestDefaults {
    /**
     * The callback is only forwarded; the returned AwsRequest.Builder view cannot chain the
     * retention setter without a cast.
     */
    public static AwsRequest.Builder overrideConfiguration(PutObjectRetentionRequest.Builder __builder,
            Consumer<AwsRequestOverrideConfiguration.Builder> mutator) {
        return __builder.overrideConfiguration(mutator);
    }

    /**
     * The retention is built from a new builder after the callback runs once, and it replaces any
     * earlier retention.
     */
    public static PutObjectRetentionRequest.Builder retention(PutObjectRetentionRequest.Builder __builder,
            Consumer<ObjectLockRetention.Builder> mutator) {
        return __builder.retention(ObjectLockRetention.builder().applyMutation(mutator)
                .build());
    }

    /**
     * The override object goes to the builder unchanged.
     */
    public static AwsRequest.Builder overrideConfiguration(PutObjectRetentionRequest.Builder __builder,
            AwsRequestOverrideConfiguration overrideConfiguration) {
        return __builder.overrideConfiguration(overrideConfiguration);
    }
}

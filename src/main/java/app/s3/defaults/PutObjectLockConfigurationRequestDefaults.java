/*
 * Sets the lock configuration on a PutObjectLockConfigurationRequest builder from a callback, and
 * forwards override settings as a callback or an object. The configuration helper returns the
 * request's own builder type, while the override helpers return AwsRequest.Builder.
 */
package app.s3.defaults;

import java.util.function.Consumer;

import software.amazon.awssdk.awscore.AwsRequest;
import software.amazon.awssdk.awscore.AwsRequestOverrideConfiguration;
import software.amazon.awssdk.services.s3.model.ObjectLockConfiguration;
import software.amazon.awssdk.services.s3.model.PutObjectLockConfigurationRequest;

public final class PutObjectLockConfigurationRequestDefaults {
    /**
     * A new configuration builder is filled by the callback and built before it is set, so nothing
     * from an earlier configuration carries over.
     */
    public static PutObjectLockConfigurationRequest.Builder objectLockConfiguration(
            PutObjectLockConfigurationRequest.Builder __builder,
            Consumer<ObjectLockConfiguration.Builder> mutator) {
        return __builder.objectLockConfiguration(ObjectLockConfiguration.builder()
                .applyMutation(mutator).build());
    }

    /**
     * The callback is handed to the builder's overload without being run here, and chaining stops
     * at AwsRequest.Builder methods.
     */
    public static AwsRequest.Builder overrideConfiguration(PutObjectLockConfigurationRequest.Builder __builder,
            Consumer<AwsRequestOverrideConfiguration.Builder> mutator) {
        return __builder.overrideConfiguration(mutator);
    }

    /**
     * The request builder receives the override object as it is, and the result needs a cast to
     * set lock fields again.
     */
    public static AwsRequest.Builder overrideConfiguration(PutObjectLockConfigurationRequest.Builder __builder,
            AwsRequestOverrideConfiguration overrideConfiguration) {
        return __builder.overrideConfiguration(overrideConfiguration);
    }
}

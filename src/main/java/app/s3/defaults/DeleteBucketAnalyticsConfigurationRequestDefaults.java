/*
 * Passes override settings to a DeleteBucketAnalyticsConfigurationRequest builder, either through
 * a callback or as a built object, and returns the builder under the AwsRequest.Builder type.
 */
package app.s3.defaults;

import java.util.function.Consumer;

import software.amazon.awssdk.awscore.AwsRequest;
import software.amazon.awssdk.awscore.AwsRequestOverrideConfiguration;
import software.amazon.awssdk.services.s3.model.DeleteBucketAnalyticsConfigurationRequest;

public final class DeleteBucketAnalyticsConfigurationRequestDefaults {
    /**
     * The callback is handed to the builder's own overload, and that overload decides when the
     * callback runs.
     */
    public static AwsRequest.Builder overrideConfiguration(DeleteBucketAnalyticsConfigurationRequest.Builder __builder,
            Consumer<AwsRequestOverrideConfiguration.Builder> mutator) {
        return __builder.overrideConfiguration(mutator);
    }

    /**
     * The result keeps only the generic AwsRequest.Builder view, so the caller should keep its own
     * typed reference for more setters.
     */
    public static AwsRequest.Builder overrideConfiguration(DeleteBucketAnalyticsConfigurationRequest.Builder __builder,
            AwsRequestOverrideConfiguration overrideConfiguration) {
        return __builder.overrideConfiguration(overrideConfiguration);
    }
}

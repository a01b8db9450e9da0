/*
 * Passes override settings to a GetBucketIntelligentTieringConfigurationRequest builder, either
 * through a callback or as a finished object, and returns the builder as the generic
 * AwsRequest.Builder.
 */
package app.s3.defaults;

import java.util.function.Consumer;

import software.amazon.awssdk.awscore.AwsRequest;
import software.amazon.awssdk.awscore.AwsRequestOverrideConfiguration;
import software.amazon.awssdk.services.s3.model.GetBucketIntelligentTieringConfigurationRequest;

public final class GetBucketIntelligentTieringConfigurationRequestDefaults {
    /**
     * The callback is only forwarded; the request builder's overload decides how it is applied.
     */
    public static AwsRequest.Builder overrideConfiguration(
            GetBucketIntelligentTieringConfigurationRequest.Builder __builder,
            Consumer<AwsRequestOverrideConfiguration.Builder> mutator) {
        return __builder.overrideConfiguration(mutator);
    }

    /**
     * The override object is passed through unchanged, and the wider return type means
     * request-specific setters cannot be chained from the result.
     */
    public static AwsRequest.Builder overrideConfiguration(
            GetBucketIntelligentTieringConfigurationRequest.Builder __builder,
            AwsRequestOverrideConfiguration overrideConfiguration) {
        return __builder.overrideConfiguration(overrideConfiguration);
    }
}

/*
 * Passes override settings to a GetBucketCorsRequest builder, as a callback or as a ready object,
 * and returns the builder typed as AwsRequest.Builder.
 */
package app.s3.defaults;

import java.util.function.Consumer;

import software.amazon.awssdk.awscore.AwsRequest;
import software.amazon.awssdk.awscore.AwsRequestOverrideConfiguration;
import software.amazon.awssdk.services.s3.model.GetBucketCorsRequest;

public final class GetBucketCorsRequestDefaults {
    /**
     * This only delegates; the request builder applies the callback.
     */
    public static AwsRequest.Builder overrideConfiguration(GetBucketCorsRequest.Builder __builder,
            Consumer<AwsRequestOverrideConfiguration.Builder> mutator) {
        return __builder.overrideConfiguration(mutator);
    }

    /**
     * Because the result is widened, request-specific setters cannot be chained from it without a
     * cast.
     */
    public static AwsRequest.Builder overrideConfiguration(GetBucketCorsRequest.Builder __builder,
            AwsRequestOverrideConfiguration overrideConfiguration) {
        return __builder.overrideConfiguration(overrideConfiguration);
    }
}

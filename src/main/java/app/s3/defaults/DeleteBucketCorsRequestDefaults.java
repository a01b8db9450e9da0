/*
 * Forwards override settings, as a callback or a built object, to a DeleteBucketCorsRequest
 * builder and returns it as AwsRequest.Builder.
 */
package app.s3.defaults;

import java.util.function.Consumer;

import software.amazon.awssdk.awscore.AwsRequest;
import software.amazon.awssdk.awscore.AwsRequestOverrideConfiguration;
import software.amazon.awssdk.services.s3.model.DeleteBucketCorsRequest;

public final class DeleteBucketCorsRequestDefaults {
    /**
     * The callback is not run here; it goes to the builder's own overload.
     */
    public static AwsRequest.Builder overrideConfiguration(DeleteBucketCorsRequest.Builder __builder,
            Consumer<AwsRequestOverrideConfiguration.Builder> mutator) {
        return __builder.overrideConfiguration(mutator);
    }

    /**
     * Keep the original typed reference to call request-specific setters after this one, because
     * the result is widened to AwsRequest.Builder.
     */
    public static AwsRequest.Builder overrideConfiguration(DeleteBucketCorsRequest.Builder __builder,
            AwsRequestOverrideConfiguration overrideConfiguration) {
        return __builder.overrideConfiguration(overrideConfiguration);
    }
}

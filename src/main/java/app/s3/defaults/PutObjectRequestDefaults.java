/*
 * Forwards override settings to a PutObjectRequest builder, either as a callback or as a built
 * object, and returns the builder as the generic AwsRequest.Builder.
 */
package app.s3.defaults;

import java.util.function.Consumer;

import software.amazon.awssdk.awscore.AwsRequest;
import software.amazon.awssdk.awscore.AwsRequestOverrideConfiguration;
import software.amazon.awssdk.services.s3.model.PutObjectRequest;

public final class PutObjectRequestDefaults {
    /**
     * The builder's matching overload decides how the callback is applied.
     */
    public static AwsRequest.Builder overrideConfiguration(PutObjectRequest.Builder __builder,
            Consumer<AwsRequestOverrideConfiguration.Builder> mutator) {
        return __builder.overrideConfiguration(mutator);
    }

    /**
     * The result type is widened, so setters for the object upload cannot be chained from it
     * without a cast.
     */
    public static AwsRequest.Builder overrideConfiguration(PutObjectRequest.Builder __builder,
            AwsRequestOverrideConfiguration overrideConfiguration) {
        return __builder.overrideConfiguration(overrideConfiguration);
    }
}

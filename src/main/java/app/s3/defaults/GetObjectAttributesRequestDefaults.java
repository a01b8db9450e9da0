/*
 * Forwards override settings, given as a callback or as a built object, to a
 * GetObjectAttributesRequest builder and returns it as AwsRequest.Builder.
 */
package app.s3.defaults;

import java.util.function.Consumer;

import software.amazon.awssdk.awscore.AwsRequest;
import software.amazon.awssdk.awscore.AwsRequestOverrideConfiguration;
import software.amazon.awssdk.services.s3.model.GetObjectAttributesRequest;

public final class GetObjectAttributesRequestDefaults {
    /**
     * The builder's own overload receives the callback and decides when to apply it.
     */
    public static AwsRequest.Builder overrideConfiguration(GetObjectAttributesRequest.Builder __builder,
            Consumer<AwsRequestOverrideConfiguration.Builder> mutator) {
        return __builder.overrideConfiguration(mutator);
    }

    /**
     * Request-specific setters cannot be chained from the result without a cast, because its type
     * is only AwsRequest.Builder.
     */
    public static AwsRequest.Builder overrideConfiguration(GetObjectAttributesRequest.Builder __builder,
            AwsRequestOverrideConfiguration overrideConfiguration) {
        return __builder.overrideConfiguration(overrideConfiguration);
    }
}

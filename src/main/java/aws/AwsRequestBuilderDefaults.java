/*
 * Static helpers that forward to an AwsRequest builder: one reads back its override configuration,
 * the other builds the request and returns it typed as SdkRequest.
 */
package aws;

import software.amazon.awssdk.awscore.AwsRequest;
import software.amazon.awssdk.core.RequestOverrideConfiguration;
import software.amazon.awssdk.core.SdkRequest;

/**
 * Default implementations of methods in an {@link AwsRequest.Builder}.
 */
public final class AwsRequestBuilderDefaults {

    public static RequestOverrideConfiguration overrideConfiguration(AwsRequest.Builder b) {
        return b.overrideConfiguration();
    }

    public static SdkRequest build(AwsRequest.Builder b) {
        return b.build();
    }
}

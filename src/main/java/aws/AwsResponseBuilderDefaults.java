package aws;

import software.amazon.awssdk.awscore.AwsResponse;
import software.amazon.awssdk.core.SdkResponse;

/**
 * Default implementations of methods in an {@link AwsResponse.Builder}.
 */
public final class AwsResponseBuilderDefaults {

    /**
     * Typed as the core SdkResponse; callers cast to reach the concrete response type.
     */
    public static SdkResponse build(AwsResponse.Builder b) {
        return b.build();
    }
}

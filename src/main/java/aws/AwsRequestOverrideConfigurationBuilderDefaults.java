/*
 * Both static helpers call build on the same builder and return the same result; they differ only
 * in the declared return type, Object or RequestOverrideConfiguration.
 */
package aws;

import software.amazon.awssdk.awscore.AwsRequestOverrideConfiguration;
import software.amazon.awssdk.core.RequestOverrideConfiguration;

/**
 * Default implementations of methods in an {@link AwsRequestOverrideConfiguration.Builder}.
 */
public final class AwsRequestOverrideConfigurationBuilderDefaults {

    public static Object build(AwsRequestOverrideConfiguration.Builder b) {
        return b.build();
    }

    public static RequestOverrideConfiguration buildConfiguration(AwsRequestOverrideConfiguration.Builder b) {
        return b.build();
    }
}

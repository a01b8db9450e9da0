/*
 * Builds an SdkRequestOverrideConfiguration builder and returns the result typed as the base
 * RequestOverrideConfiguration, for callers that only need that type.
 */
package sdk.request;

import software.amazon.awssdk.core.RequestOverrideConfiguration;
import software.amazon.awssdk.core.SdkRequestOverrideConfiguration;

/**
 * Default implementations of methods in an {@link SdkRequestOverrideConfiguration.Builder}.
 */
public final class SdkRequestOverrideConfigurationDefaults {

    public static RequestOverrideConfiguration build(SdkRequestOverrideConfiguration.Builder b) {
        return b.build();
    }
}

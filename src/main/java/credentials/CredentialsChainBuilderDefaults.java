package credentials;

import software.amazon.awssdk.auth.credentials.AwsCredentialsProviderChain;

/**
 * Default implementations of methods in an {@link AwsCredentialsProviderChain.Builder}.
 */
public final class CredentialsChainBuilderDefaults {

    /**
     * The result is typed as Object, so callers needing the chain must cast it.
     */
    public static Object build(AwsCredentialsProviderChain.Builder b) {
        return b.build();
    }
}

package credentials;

import software.amazon.awssdk.auth.credentials.ProfileCredentialsProvider;

/**
 * Default implementations of methods in an {@link ProfileCredentialsProvider.Builder}.
 */
public final class ProfileCredentialsBuilderDefaults {

    /**
     * The result is typed as Object, so callers needing the provider must cast it.
     */
    public static Object build(ProfileCredentialsProvider.Builder b) {
        return b.build();
    }
}

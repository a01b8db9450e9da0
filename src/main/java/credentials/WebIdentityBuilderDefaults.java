package credentials;

import software.amazon.awssdk.auth.credentials.WebIdentityTokenFileCredentialsProvider;

/**
 * Default implementations of methods in an {@link WebIdentityTokenFileCredentialsProvider.Builder}.
 */
public final class WebIdentityBuilderDefaults {

    /**
     * The result is typed as Object, so callers needing the provider must cast it.
     */
    public static Object build(WebIdentityTokenFileCredentialsProvider.Builder b) {
        return b.build();
    }
}

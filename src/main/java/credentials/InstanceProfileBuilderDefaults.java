/*
 * Two static helpers that both call build on the instance-profile credentials provider builder,
 * one declaring the result as Object and the other as HttpCredentialsProvider.
 */
package credentials;

import software.amazon.awssdk.auth.credentials.HttpCredentialsProvider;
import software.amazon.awssdk.auth.credentials.InstanceProfileCredentialsProvider;

/**
 * Default implementations of methods in an {@link InstanceProfileCredentialsProvider.Builder}.
 */
public final class InstanceProfileBuilderDefaults {

    public static Object build(InstanceProfileCredentialsProvider.Builder b) {
        return b.build();
    }

    public static HttpCredentialsProvider buildProvider(InstanceProfileCredentialsProvider.Builder b) {
        return b.build();
    }
}

/*
 * Sets the encryption configuration on a GetBucketEncryptionResponse builder from a callback.
 */
package app.s3.defaults;

import java.util.function.Consumer;

import software.amazon.awssdk.services.s3.model.GetBucketEncryptionResponse;
import software.amazon.awssdk.services.s3.model.ServerSideEncryptionConfiguration;

public final class GetBucketEncryptionResponseDefaults {
    /**
     * The callback runs once, right away, on a new empty builder, and the configuration is built
     * before it is set, so any earlier configuration on the response is replaced.
     */
    public static GetBucketEncryptionResponse.Builder serverSideEncryptionConfiguration(
            GetBucketEncryptionResponse.Builder __builder,
            Consumer<ServerSideEncryptionConfiguration.Builder> mutator) {
        return __builder.serverSideEncryptionConfiguration(ServerSideEncryptionConfiguration.builder()
                .applyMutation(mutator).build());
    }
}

package aws.client;

import software.amazon.awssdk.awscore.client.builder.AwsClientBuilder;
import software.amazon.awssdk.awscore.defaultsmode.DefaultsMode;

/**
 * Default implementations of methods in an {@link AwsClientBuilder}.
 */
public final class ClientDefaultsModeDefaults {

    public static AwsClientBuilder defaultsMode(AwsClientBuilder b, DefaultsMode defaultsMode) {
        throw new UnsupportedOperationException();
    }
}

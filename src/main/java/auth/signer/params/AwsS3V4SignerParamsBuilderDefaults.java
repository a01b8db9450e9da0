package auth.signer.params;

import software.amazon.awssdk.auth.signer.params.Aws4SignerParams;
import software.amazon.awssdk.auth.signer.params.AwsS3V4SignerParams;

/**
 * Default implementations of methods in an {@link AwsS3V4SignerParams.Builder}.
 */
public final class AwsS3V4SignerParamsBuilderDefaults {

    /**
     * Typed as the Aws4SignerParams supertype, so S3-specific fields need a cast back.
     */
    public static Aws4SignerParams build(AwsS3V4SignerParams.Builder b) {
        return b.build();
    }
}

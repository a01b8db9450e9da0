package auth.signer.params;

import software.amazon.awssdk.auth.signer.params.Aws4PresignerParams;
import software.amazon.awssdk.auth.signer.params.Aws4SignerParams;

/**
 * Default implementations of methods in an {@link Aws4PresignerParams.Builder}.
 */
public final class Aws4PresignerParamsBuilderDefaults {

    /**
     * Typed as the Aws4SignerParams supertype, so presigner-specific fields need a cast back.
     */
    public static Aws4SignerParams build(Aws4PresignerParams.Builder b) {
        return b.build();
    }
}

package aws.signeroverride;

import java.util.function.Function;

import software.amazon.awssdk.awscore.util.SignerOverrideUtils;
import software.amazon.awssdk.core.SdkRequest;
import software.amazon.awssdk.core.signer.Signer;

/**
 * The request is fixed at construction and the signer arrives per call; apply returns the stored
 * request reference itself.
 */
public final class SignerOverrideFunction implements Function<Signer, SdkRequest> {
    public final SdkRequest request;

    public SignerOverrideFunction(SdkRequest request) {
        this.request = request;
    }

    @Override
    public SdkRequest apply(Signer signer) {
        // Passes the request and signer to the utility, then returns the stored request.
        SignerOverrideUtils.a(request, signer);
        return request;
    }
}

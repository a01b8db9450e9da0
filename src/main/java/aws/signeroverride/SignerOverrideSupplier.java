/*
 * A Supplier that returns the Signer fixed at construction, passing it to SignerOverrideUtils.d on
 * each get before returning it.
 */
package aws.signeroverride;

import java.util.function.Supplier;

import software.amazon.awssdk.awscore.util.SignerOverrideUtils;
import software.amazon.awssdk.core.signer.Signer;

public final class SignerOverrideSupplier implements Supplier<Signer> {
    /**
     * Final, so get returns the reference given to the constructor.
     */
    public final Signer signer;

    public SignerOverrideSupplier(Signer signer) {
        this.signer = signer;
    }

    @Override
    public Signer get() {
        // Passes the signer to the utility, then returns it unchanged.
        SignerOverrideUtils.d(this.signer);
        return this.signer;
    }
}

package credentials.webidentity;

import java.util.function.Supplier;

import software.amazon.awssdk.auth.credentials.internal.WebIdentityCredentialsUtils;

/**
 * The constructor accepts any string, null included; every get() returns that same stored value.
 */
public final class WebIdentityTokenSupplier implements Supplier<String> {
    public final String tokenFile;

    public WebIdentityTokenSupplier(String tokenFile) {
        this.tokenFile = tokenFile;
    }

    @Override
    public String get() {
        // Passes the value to the utility, then hands back the stored value unchanged.
        WebIdentityCredentialsUtils.a(tokenFile);
        return tokenFile;
    }
}

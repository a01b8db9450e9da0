package host;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Host setting: Robolectric installs the app unsigned, where Android always hands an installed
 * app's signing certificate to GET_SIGNATURES. This shadow (registered in robolectric.properties)
 * hands the test certificate signing-cert.der, as a signed install would.
 */
@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
public class SignedPackageManager extends ShadowApplicationPackageManager {

    @Implementation
    @Override
    protected PackageInfo getPackageInfo(String packageName, int flags) throws PackageManager.NameNotFoundException {
        PackageInfo info = super.getPackageInfo(packageName, flags);
        if ((flags & PackageManager.GET_SIGNATURES) != 0 && info.signatures == null) {
            try (InputStream in = SignedPackageManager.class.getResourceAsStream("/signing-cert.der")) {
                info.signatures = new Signature[]{new Signature(in.readAllBytes())};
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return info;
    }
}

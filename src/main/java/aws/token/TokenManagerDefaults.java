/*
 * A static storeToken helper for a TokenManager that stores nothing: every call throws
 * UnsupportedOperationException.
 */
package aws.token;

import software.amazon.awssdk.auth.token.credentials.SdkToken;
import software.amazon.awssdk.awscore.internal.token.TokenManager;

public final class TokenManagerDefaults {

    public static void storeToken(TokenManager tm, SdkToken token) {
        throw new UnsupportedOperationException();
    }
}

/*
 * A stateless Function on SdkException, shared through the single static INSTANCE, whose apply
 * passes the exception to CachedTokenRefresher.f.
 */
package aws.token;

import java.util.function.Function;

import software.amazon.awssdk.awscore.internal.token.CachedTokenRefresher;
import software.amazon.awssdk.core.exception.SdkException;

public final class TokenRefreshFailureMapper implements Function<SdkException, Object> {
    public static final TokenRefreshFailureMapper INSTANCE = new TokenRefreshFailureMapper();

    @Override
    public Object apply(SdkException e) {
        CachedTokenRefresher.f(e);
        // Always ends in a NullPointerException after the call.
        throw null;
    }
}

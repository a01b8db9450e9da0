/*
 * Forwards to the builder's own build call and returns the result typed as Object.
 */
package app.exception;

import software.amazon.awssdk.core.exception.SdkException;

/**
 * Default implementation methods of SdkException.Builder.
 */
public final class SdkExceptionBuilderDefaults {
    public static Object build(SdkException.Builder b) {
        return b.build();
    }
}

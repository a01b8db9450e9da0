package arn;

import software.amazon.awssdk.arns.ArnResource;

/**
 * Defaults for the ArnResource builder interface.
 */
public final class ArnResourceBuilderDefaults {

    /**
     * The result is typed as Object, so callers needing an ArnResource must cast it.
     */
    public static Object build(ArnResource.Builder b) {
        return b.build();
    }
}

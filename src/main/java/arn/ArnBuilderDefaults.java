package arn;

import software.amazon.awssdk.arns.Arn;

/**
 * Defaults for the Arn builder interface.
 */
public final class ArnBuilderDefaults {

    /**
     * The result is typed as Object, so callers needing an Arn must cast it.
     */
    public static Object build(Arn.Builder b) {
        return b.build();
    }
}

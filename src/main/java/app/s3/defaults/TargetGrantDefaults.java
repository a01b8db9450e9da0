/*
 * Sets the grantee on a TargetGrant builder from a callback.
 */
package app.s3.defaults;

import java.util.function.Consumer;

import software.amazon.awssdk.services.s3.model.Grantee;
import software.amazon.awssdk.services.s3.model.TargetGrant;

public final class TargetGrantDefaults {
    /**
     * The grantee is built right after the callback runs once on a new builder, and it replaces
     * any earlier grantee.
     */
    public static TargetGrant.Builder grantee(TargetGrant.Builder __builder, Consumer<Grantee.Builder> mutator) {
        return __builder.grantee(Grantee.builder().applyMutation(mutator).build());
    }
}

/*
 * Sets the owner on an ObjectVersion builder from a callback.
 */
package app.s3.defaults;

import java.util.function.Consumer;

import software.amazon.awssdk.services.s3.model.ObjectVersion;
import software.amazon.awssdk.services.s3.model.Owner;

public final class ObjectVersionDefaults {
    /**
     * The owner is built from a new builder once the callback has run, and it replaces any earlier
     * owner.
     */
    public static ObjectVersion.Builder owner(ObjectVersion.Builder __builder, Consumer<Owner.Builder> mutator) {
        return __builder.owner(Owner.builder().applyMutation(mutator).build());
    }
}

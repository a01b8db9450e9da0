/*
 * Sets the owner on a GetObjectAclResponse builder from a callback.
 */
package app.s3.defaults;

import java.util.function.Consumer;

import software.amazon.awssdk.services.s3.model.GetObjectAclResponse;
import software.amazon.awssdk.services.s3.model.Owner;

public final class GetObjectAclResponseDefaults {
    /**
     * The callback runs once on a new empty owner builder, and the owner is built before it is
     * set.
     */
    public static GetObjectAclResponse.Builder owner(GetObjectAclResponse.Builder __builder,
            Consumer<Owner.Builder> mutator) {
        return __builder.owner(Owner.builder().applyMutation(mutator).build());
    }
}

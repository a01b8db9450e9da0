/*
 * Sets the default retention on an ObjectLockRule builder from a callback.
 */
package app.s3.defaults;

import java.util.function.Consumer;

import software.amazon.awssdk.services.s3.model.DefaultRetention;
import software.amazon.awssdk.services.s3.model.ObjectLockRule;

public final class ObjectLockRuleDefaults {
    /**
     * The retention is built immediately after the callback runs once, so later changes need
     * another call.
     */
    public static ObjectLockRule.Builder defaultRetention(ObjectLockRule.Builder __builder,
            Consumer<DefaultRetention.Builder> mutator) {
        return __builder.defaultRetention(DefaultRetention.builder().applyMutation(mutator)
                .build());
    }
}

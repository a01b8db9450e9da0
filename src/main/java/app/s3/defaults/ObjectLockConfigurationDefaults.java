/*
 * Sets the rule on an ObjectLockConfiguration builder from a callback.
 */
package app.s3.defaults;

import java.util.function.Consumer;

import software.amazon.awssdk.services.s3.model.ObjectLockConfiguration;
import software.amazon.awssdk.services.s3.model.ObjectLockRule;

public final class ObjectLockConfigurationDefaults {
    /**
     * The callback fills a new empty rule builder, and the built rule replaces any rule set
     * earlier.
     */
    public static ObjectLockConfiguration.Builder rule(ObjectLockConfiguration.Builder __builder,
            Consumer<ObjectLockRule.Builder> mutator) {
        return __builder.rule(ObjectLockRule.builder().applyMutation(mutator).build());
    }
}

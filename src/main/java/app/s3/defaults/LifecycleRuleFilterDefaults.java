/*
 * Sets the nested "and" operator or the tag on a LifecycleRuleFilter builder, building each one
 * from a callback.
 */
package app.s3.defaults;

import java.util.function.Consumer;

import software.amazon.awssdk.services.s3.model.LifecycleRuleAndOperator;
import software.amazon.awssdk.services.s3.model.LifecycleRuleFilter;
import software.amazon.awssdk.services.s3.model.Tag;

public final class LifecycleRuleFilterDefaults {
    /**
     * The operator is built from a new builder after the callback runs once, and it replaces any
     * earlier value.
     */
    public static LifecycleRuleFilter.Builder and(LifecycleRuleFilter.Builder __builder,
            Consumer<LifecycleRuleAndOperator.Builder> mutator) {
        return __builder.and(LifecycleRuleAndOperator.builder().applyMutation(mutator)
                .build());
    }

    /**
     * A single tag is built here; only what the callback sets is included.
     */
    public static LifecycleRuleFilter.Builder tag(LifecycleRuleFilter.Builder __builder,
            Consumer<Tag.Builder> mutator) {
        return __builder.tag(Tag.builder().applyMutation(mutator).build());
    }
}

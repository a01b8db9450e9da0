/*
 * Four helpers set the nested parts of a LifecycleRule builder: the abort rule for incomplete
 * multipart uploads, the expiration, the filter and the noncurrent-version expiration. Each runs
 * its callback on a new empty builder, builds the object right away and sets it. All four return
 * the rule builder, so they can be chained in any order.
 */
package app.s3.defaults;

import java.util.function.Consumer;

import software.amazon.awssdk.services.s3.model.AbortIncompleteMultipartUpload;
import software.amazon.awssdk.services.s3.model.LifecycleExpiration;
import software.amazon.awssdk.services.s3.model.LifecycleRule;
import software.amazon.awssdk.services.s3.model.LifecycleRuleFilter;
import software.amazon.awssdk.services.s3.model.NoncurrentVersionExpiration;

public final class LifecycleRuleDefaults {
    /**
     * Only what the callback sets appears in the built object, because the builder starts empty.
     */
    public static LifecycleRule.Builder abortIncompleteMultipartUpload(LifecycleRule.Builder __builder,
            Consumer<AbortIncompleteMultipartUpload.Builder> mutator) {
        return __builder.abortIncompleteMultipartUpload(AbortIncompleteMultipartUpload.builder()
                .applyMutation(mutator).build());
    }

    /**
     * Calling this twice keeps only the expiration from the second call, since each call builds a
     * new object.
     */
    public static LifecycleRule.Builder expiration(LifecycleRule.Builder __builder,
            Consumer<LifecycleExpiration.Builder> mutator) {
        return __builder.expiration(LifecycleExpiration.builder().applyMutation(mutator)
                .build());
    }

    /**
     * The filter is complete when it is set, so changing it later means calling this again with a
     * new callback.
     */
    public static LifecycleRule.Builder filter(LifecycleRule.Builder __builder,
            Consumer<LifecycleRuleFilter.Builder> mutator) {
        return __builder.filter(LifecycleRuleFilter.builder().applyMutation(mutator)
                .build());
    }

    /**
     * The callback runs synchronously, once, before the built value is handed to the rule builder.
     */
    public static LifecycleRule.Builder noncurrentVersionExpiration(LifecycleRule.Builder __builder,
            Consumer<NoncurrentVersionExpiration.Builder> mutator) {
        return __builder.noncurrentVersionExpiration(NoncurrentVersionExpiration.builder()
                .applyMutation(mutator).build());
    }
}

/*
 * Sets the encryption settings on an InventoryS3BucketDestination builder from a callback.
 */
package app.s3.defaults;

import java.util.function.Consumer;

import software.amazon.awssdk.services.s3.model.InventoryEncryption;
import software.amazon.awssdk.services.s3.model.InventoryS3BucketDestination;

public final class InventoryS3BucketDestinationDefaults {
    /**
     * The callback fills a new empty builder, so earlier encryption settings on the destination
     * are replaced, not merged.
     */
    public static InventoryS3BucketDestination.Builder encryption(InventoryS3BucketDestination.Builder __builder,
            Consumer<InventoryEncryption.Builder> mutator) {
        return __builder.encryption(InventoryEncryption.builder().applyMutation(mutator)
                .build());
    }
}

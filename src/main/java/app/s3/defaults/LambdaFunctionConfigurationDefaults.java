/*
 * Sets the notification filter on a LambdaFunctionConfiguration builder from a callback.
 */
package app.s3.defaults;

import java.util.function.Consumer;

import software.amazon.awssdk.services.s3.model.LambdaFunctionConfiguration;
import software.amazon.awssdk.services.s3.model.NotificationConfigurationFilter;

public final class LambdaFunctionConfigurationDefaults {
    /**
     * The filter is built right after the callback runs once on a new builder, and it replaces any
     * filter set earlier.
     */
    public static LambdaFunctionConfiguration.Builder filter(LambdaFunctionConfiguration.Builder __builder,
            Consumer<NotificationConfigurationFilter.Builder> mutator) {
        return __builder.filter(NotificationConfigurationFilter.builder()
                .applyMutation(mutator).build());
    }
}

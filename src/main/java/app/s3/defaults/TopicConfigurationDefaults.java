/*
 * Sets the notification filter on a TopicConfiguration builder from a callback.
 */
package app.s3.defaults;

import java.util.function.Consumer;

import software.amazon.awssdk.services.s3.model.NotificationConfigurationFilter;
import software.amazon.awssdk.services.s3.model.TopicConfiguration;

public final class TopicConfigurationDefaults {
    /**
     * Each call builds a new filter, so a second call replaces the first filter rather than
     * merging with it.
     */
    public static TopicConfiguration.Builder filter(TopicConfiguration.Builder __builder,
            Consumer<NotificationConfigurationFilter.Builder> mutator) {
        return __builder.filter(NotificationConfigurationFilter.builder()
                .applyMutation(mutator).build());
    }
}

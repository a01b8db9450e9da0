/*
 * Sets the export destination on a StorageClassAnalysisDataExport builder from a callback.
 */
package app.s3.defaults;

import java.util.function.Consumer;

import software.amazon.awssdk.services.s3.model.AnalyticsExportDestination;
import software.amazon.awssdk.services.s3.model.StorageClassAnalysisDataExport;

public final class StorageClassAnalysisDataExportDefaults {
    /**
     * The callback fills a new empty builder once, and the built destination replaces any earlier
     * one.
     */
    public static StorageClassAnalysisDataExport.Builder destination(StorageClassAnalysisDataExport.Builder __builder,
            Consumer<AnalyticsExportDestination.Builder> mutator) {
        return __builder.destination(AnalyticsExportDestination.builder()
                .applyMutation(mutator).build());
    }
}

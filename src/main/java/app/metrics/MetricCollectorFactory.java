/*
 * Creates a metric collector with the given name through the SDK's default collector
 * implementation.
 */
package app.metrics;

import software.amazon.awssdk.metrics.MetricCollector;
import software.amazon.awssdk.metrics.internal.DefaultMetricCollector;

public final class MetricCollectorFactory {

  public static MetricCollector createCollector(String name) {
    return DefaultMetricCollector.create(name);
  }

}

/*
 * Creates a typed SDK metric from a name, value class, level and categories, handing all arguments
 * to the SDK's default metric implementation.
 */
package app.metrics;

import software.amazon.awssdk.metrics.MetricCategory;
import software.amazon.awssdk.metrics.MetricLevel;
import software.amazon.awssdk.metrics.SdkMetric;
import software.amazon.awssdk.metrics.internal.DefaultSdkMetric;

public final class MetricFactory {

  public static <T> SdkMetric<T> createMetric(String name,
                                                 Class<T> clazz,
                                                 MetricLevel level,
                                                 MetricCategory category,
                                                 MetricCategory... categories) {

    // The required first category plus the varargs means at least one category is always passed.
    return DefaultSdkMetric.create(name, clazz, level, category, categories);
  }

}

/*
 * Stream helpers for a metric collection: one keeps direct children whose name equals the given
 * name exactly, and the other streams the collection's own elements.
 */
package app.metrics;

import java.util.stream.Stream;
import java.util.stream.StreamSupport;

import software.amazon.awssdk.metrics.MetricCollection;

public final class MetricCollectionDefaults{

  public static Stream<MetricCollection> childrenWithName(MetricCollection metricCollection,
                                                                 String name) {
    return metricCollection.children().stream().filter(c -> c.name().equals(name));
  }

  public static Stream stream(MetricCollection metricCollection){
    // Passing false makes the stream sequential.
    return StreamSupport.stream(metricCollection.spliterator(), false);
  }

}

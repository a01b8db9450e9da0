/*
 * Gives fallback behaviour for PartitionMetadata, plus loaders that fetch it through
 * MetadataLoader by partition name or by Region. The no-argument dnsSuffix and hostname forward to
 * the keyed variants with an empty PartitionEndpointKey. The keyed fallbacks throw
 * UnsupportedOperationException, so the no-argument forms only work when the implementing type
 * overrides the keyed ones.
 */
package app.region;

import software.amazon.awssdk.regions.PartitionEndpointKey;
import software.amazon.awssdk.regions.PartitionMetadata;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.regions.internal.MetadataLoader;

public final class PartitionMetadataDefaultsKt {
  public static String $default$dnsSuffix(PartitionMetadata $this) {
    return $this.dnsSuffix(PartitionEndpointKey.builder().build());
  }

  public static String $default$hostname(PartitionMetadata $this) {
    return $this.hostname(PartitionEndpointKey.builder().build());
  }

  public static String $default$dnsSuffix(PartitionMetadata $this, PartitionEndpointKey endpointKey) {
    throw new UnsupportedOperationException();
  }

  public static String $default$hostname(PartitionMetadata $this, PartitionEndpointKey endpointKey) {
    throw new UnsupportedOperationException();
  }

  public static PartitionMetadata loadPartitionMetadata(String partition) {
    return MetadataLoader.partitionMetadata(partition);
  }

  public static PartitionMetadata loadPartitionMetadataForRegion(Region region) {
    return MetadataLoader.partitionMetadata(region);
  }
}

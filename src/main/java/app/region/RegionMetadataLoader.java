/*
 * Looks up the RegionMetadata for a Region by passing it straight to MetadataLoader, with no
 * caching or extra checks.
 */
package app.region;

import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.regions.RegionMetadata;
import software.amazon.awssdk.regions.internal.MetadataLoader;

public final class RegionMetadataLoader {
  public static RegionMetadata loadRegionMetadata(Region region) {
    return MetadataLoader.regionMetadata(region);
  }
}

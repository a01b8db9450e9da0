/*
 * Default retry decision for resource endpoint requests: it never retries, whatever the attempt
 * count or parameters.
 */
package app.region.resources;

import software.amazon.awssdk.regions.util.ResourcesEndpointRetryParameters;

public final class ResourcesRetryDefaultsKt {
  public static boolean shouldRetry(int attemptsCount, ResourcesEndpointRetryParameters retryParams) {
    return false;
  }
}

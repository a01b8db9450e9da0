/*
 * Provides fallback behaviour for ServiceMetadata plus a loader. Region-based endpointFor and
 * signingRegion wrap the region in a ServiceEndpointKey and call the keyed variants. The keyed
 * fallbacks throw UnsupportedOperationException, so implementers must override the keyed forms.
 * reconfigure with a Consumer fills a fresh ServiceMetadataConfiguration builder and passes the
 * built config to the config-taking reconfigure, which by default returns the same instance
 * unchanged.
 */
package app.region;

import java.net.URI;
import java.util.function.Consumer;

import software.amazon.awssdk.regions.DefaultServiceMetadata;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.regions.ServiceEndpointKey;
import software.amazon.awssdk.regions.ServiceMetadata;
import software.amazon.awssdk.regions.ServiceMetadataConfiguration;
import software.amazon.awssdk.regions.internal.MetadataLoader;

public final class ServiceMetadataDefaultsKt {
  public static URI $default$endpointFor(ServiceMetadata $this, Region region) {
    return $this.endpointFor(ServiceEndpointKey.builder().region(region).build());
  }

  public static Region $default$signingRegion(ServiceMetadata $this, Region region) {
    return $this.signingRegion(ServiceEndpointKey.builder().region(region).build());
  }

  public static URI $default$endpointFor(ServiceMetadata $this, ServiceEndpointKey endpointKey) {
    throw new UnsupportedOperationException();
  }

  public static Region $default$signingRegion(ServiceMetadata $this, ServiceEndpointKey endpointKey) {
    throw new UnsupportedOperationException();
  }

  public static ServiceMetadata loadServiceMetadata(String service) {
    ServiceMetadata metadata = MetadataLoader.serviceMetadata(service);
    // When MetadataLoader knows no metadata for the service name, a DefaultServiceMetadata built
    // from that name is returned, so this method never yields null.
    return metadata == null ? new DefaultServiceMetadata(service) : metadata;
  }

  public static ServiceMetadata $default$reconfigure(ServiceMetadata $this, ServiceMetadataConfiguration config) {
    return $this;
  }

  public static ServiceMetadata $default$reconfigure(ServiceMetadata $this, Consumer configuration) {
    ServiceMetadataConfiguration.Builder builder = ServiceMetadataConfiguration.builder();
    configuration.accept(builder);
    return $this.reconfigure(builder.build());
  }
}

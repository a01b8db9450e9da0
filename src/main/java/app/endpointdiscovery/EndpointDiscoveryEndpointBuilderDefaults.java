/*
 * Hands building to the builder's own build method and returns the result typed as Object.
 */
package app.endpointdiscovery;

import software.amazon.awssdk.core.endpointdiscovery.EndpointDiscoveryEndpoint;

public final class EndpointDiscoveryEndpointBuilderDefaults {
    public static Object build(EndpointDiscoveryEndpoint.Builder b) {
        return b.build();
    }
}

/*
 * Builds the URI of a discovered endpoint by putting a new host name into the scheme, path and
 * fragment of a known endpoint. A syntax failure is turned into an SDK client exception.
 */
package app.endpointdiscovery;

import java.net.URI;
import java.net.URISyntaxException;

import software.amazon.awssdk.core.endpointdiscovery.EndpointDiscoveryCacheLoader;
import software.amazon.awssdk.core.exception.SdkClientException;

public final class EndpointDiscoveryCacheLoaderDefaults {
    public static URI toUri(EndpointDiscoveryCacheLoader l, String hostName, URI endpoint) {
        try {
            return new URI(endpoint.getScheme(), hostName, endpoint.getPath(), endpoint.getFragment());
        } catch (URISyntaxException e) {
            throw SdkClientException.builder()
                    .message("Unable to construct discovered endpoint")
                    .cause(e)
                    .build();
        }
    }
}

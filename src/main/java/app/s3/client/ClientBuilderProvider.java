package app.s3.client;

import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.S3ClientBuilder;

/**
 * Hands out a fresh S3 client builder; the caller sets endpoint, credentials and HTTP client.
 */
public final class ClientBuilderProvider {

    private ClientBuilderProvider() {
    }

    public static S3ClientBuilder getBuilder() {
        return S3Client.builder();
    }
}

/*
 * Passes request-override settings to a CreateMultipartUploadRequest builder, given either as a
 * callback or as a finished object.
 */
package app.s3.defaults;

import java.util.function.Consumer;

import software.amazon.awssdk.awscore.AwsRequest;
import software.amazon.awssdk.awscore.AwsRequestOverrideConfiguration;
import software.amazon.awssdk.services.s3.model.CreateMultipartUploadRequest;

public final class CreateMultipartUploadRequestDefaults {
    /**
     * The return type is AwsRequest.Builder, so setters specific to multipart uploads cannot be
     * chained from the result without a cast.
     */
    public static AwsRequest.Builder overrideConfiguration(CreateMultipartUploadRequest.Builder __builder,
            Consumer<AwsRequestOverrideConfiguration.Builder> mutator) {
        return __builder.overrideConfiguration(mutator);
    }

    /**
     * The prebuilt override object goes to the builder as it is.
     */
    public static AwsRequest.Builder overrideConfiguration(CreateMultipartUploadRequest.Builder __builder,
            AwsRequestOverrideConfiguration overrideConfiguration) {
        return __builder.overrideConfiguration(overrideConfiguration);
    }
}

/*
 * Passes override settings to a GetObjectAclRequest builder, as a callback or as a built object,
 * and returns the builder as AwsRequest.Builder.
 */
package app.s3.defaults;

import java.util.function.Consumer;

import software.amazon.awssdk.awscore.AwsRequest;
import software.amazon.awssdk.awscore.AwsRequestOverrideConfiguration;
import software.amazon.awssdk.services.s3.model.GetObjectAclRequest;

public final class GetObjectAclRequestDefaults {
    /**
     * The callback is forwarded to the builder without being run here.
     */
    public static AwsRequest.Builder overrideConfiguration(GetObjectAclRequest.Builder __builder,
            Consumer<AwsRequestOverrideConfiguration.Builder> mutator) {
        return __builder.overrideConfiguration(mutator);
    }

    /**
     * The result is widened, so the caller should keep its own typed reference to set more request
     * fields.
     */
    public static AwsRequest.Builder overrideConfiguration(GetObjectAclRequest.Builder __builder,
            AwsRequestOverrideConfiguration overrideConfiguration) {
        return __builder.overrideConfiguration(overrideConfiguration);
    }
}

/*
 * Sets the legal hold on a PutObjectLegalHoldRequest builder from a callback, and forwards
 * override settings given as a callback or a built object. Only the legal-hold helper keeps the
 * request's own builder type.
 */
package app.s3.defaults;

import java.util.function.Consumer;

import software.amazon.awssdk.awscore.AwsRequest;
import software.amazon.awssdk.awscore.AwsRequestOverrideConfiguration;
import software.amazon.awssdk.services.s3.model.ObjectLockLegalHold;
import software.amazon.awssdk.services.s3.model.PutObjectLegalHoldRequest;

public final class PutObjectLegalHoldRequestDefaults {
    /**
     * The callback runs once, right away, on a new empty builder; the built legal hold replaces
     * any earlier one.
     */
    public static PutObjectLegalHoldRequest.Builder legalHold(PutObjectLegalHoldRequest.Builder __builder,
            Consumer<ObjectLockLegalHold.Builder> mutator) {
        return __builder.legalHold(ObjectLockLegalHold.builder().applyMutation(mutator)
                .build());
    }

    /**
     * Call this after the request-specific setters, or keep a typed reference, because the result
     * is widened to AwsRequest.Builder.
     */
    public static AwsRequest.Builder overrideConfiguration(PutObjectLegalHoldRequest.Builder __builder,
            Consumer<AwsRequestOverrideConfiguration.Builder> mutator) {
        return __builder.overrideConfiguration(mutator);
    }

    /**
     * The override object is passed through unchanged, and the wider return type applies here as
     * well.
     */
    public static AwsRequest.Builder overrideConfiguration(PutObjectLegalHoldRequest.Builder __builder,
            AwsRequestOverrideConfiguration overrideConfiguration) {
        return __builder.overrideConfiguration(overrideConfiguration);
    }
}

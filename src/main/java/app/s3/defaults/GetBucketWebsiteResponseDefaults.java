/*
 * Three helpers set the error document, the index document and the redirect target on a
 * GetBucketWebsiteResponse builder. Each one builds its nested object from a new builder that the
 * callback fills in, then sets it.
 */
package app.s3.defaults;

import java.util.function.Consumer;

import software.amazon.awssdk.services.s3.model.ErrorDocument;
import software.amazon.awssdk.services.s3.model.GetBucketWebsiteResponse;
import software.amazon.awssdk.services.s3.model.IndexDocument;
import software.amazon.awssdk.services.s3.model.RedirectAllRequestsTo;

public final class GetBucketWebsiteResponseDefaults {
    /**
     * The callback runs once, right away; anything it leaves unset stays unset on the built error
     * document.
     */
    public static GetBucketWebsiteResponse.Builder errorDocument(GetBucketWebsiteResponse.Builder __builder,
            Consumer<ErrorDocument.Builder> mutator) {
        return __builder.errorDocument(ErrorDocument.builder().applyMutation(mutator)
                .build());
    }

    /**
     * A new builder is used for each call, so calling this twice keeps only the second index
     * document.
     */
    public static GetBucketWebsiteResponse.Builder indexDocument(GetBucketWebsiteResponse.Builder __builder,
            Consumer<IndexDocument.Builder> mutator) {
        return __builder.indexDocument(IndexDocument.builder().applyMutation(mutator)
                .build());
    }

    /**
     * Like the other two helpers, this returns the same response builder type, so calls can be
     * chained in any order.
     */
    public static GetBucketWebsiteResponse.Builder redirectAllRequestsTo(GetBucketWebsiteResponse.Builder __builder,
            Consumer<RedirectAllRequestsTo.Builder> mutator) {
        return __builder.redirectAllRequestsTo(RedirectAllRequestsTo.builder()
                .applyMutation(mutator).build());
    }
}

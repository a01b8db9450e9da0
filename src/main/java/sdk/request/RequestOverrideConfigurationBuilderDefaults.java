/*
 * Single-value overloads for headers and raw query parameters. Each wraps the value in a
 * one-element immutable list, passes it to the builder's list-taking method and returns the same
 * builder for chaining.
 */
package sdk.request;

import java.util.Collections;

import software.amazon.awssdk.core.RequestOverrideConfiguration;

/**
 * Default implementations of methods in an {@link RequestOverrideConfiguration.Builder}.
 */
public final class RequestOverrideConfigurationBuilderDefaults {

    public static RequestOverrideConfiguration.Builder putHeader(RequestOverrideConfiguration.Builder b, String key, String value) {
        b.putHeader(key, Collections.singletonList(value));
        return b;
    }

    public static RequestOverrideConfiguration.Builder putRawQueryParameter(RequestOverrideConfiguration.Builder b, String key, String value) {
        b.putRawQueryParameter(key, Collections.singletonList(value));
        return b;
    }
}

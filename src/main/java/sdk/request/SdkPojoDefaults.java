package sdk.request;

import software.amazon.awssdk.core.SdkPojo;

/**
 * Default implementations of methods in an {@link SdkPojo}.
 */
public final class SdkPojoDefaults {

    public static boolean equalsBySdkFields(SdkPojo p, Object other) {
        throw new UnsupportedOperationException();
    }
}

// Stand-in for the object-storage SDK's ObjectMetadata: user metadata sent as x-oss-meta-* headers.
package com.alibaba.sdk.android.oss.model;

import java.util.Map;
import java.util.TreeMap;

public class ObjectMetadata {
    private final Map<String, String> userMetadata = new TreeMap<>();

    public void addUserMetadata(String key, String value) {
        userMetadata.put(key, value);
    }

    public Map<String, String> getUserMetadata() {
        return userMetadata;
    }
}

// Stand-in for the object-storage SDK's PutObjectResult: the server's answer to a stored object.
package com.alibaba.sdk.android.oss.model;

public class PutObjectResult {
    private final int statusCode;
    private final String eTag;
    private final String requestId;

    public PutObjectResult(int statusCode, String eTag, String requestId) {
        this.statusCode = statusCode;
        this.eTag = eTag;
        this.requestId = requestId;
    }

    @Override
    public String toString() {
        return "PutObjectResult(status=" + statusCode + ", etag=" + eTag + ", requestId=" + requestId + ")";
    }
}

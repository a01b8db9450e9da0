/*
 * Abstract placeholder request base whose constructor passes null for both base-constructor
 * arguments.
 */
package com.iflytek.uvoice.http.request.user;

import com.iflytek.domain.http.BaseUVPostRequest;

/**
 * 占位请求
 */
public abstract class PlaceholderUserRequest extends BaseUVPostRequest {
    protected PlaceholderUserRequest() {
        super(null, null);
    }
}

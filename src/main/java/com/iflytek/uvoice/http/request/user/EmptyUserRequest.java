/*
 * Abstract request base whose constructor passes null for both base-constructor arguments.
 */
package com.iflytek.uvoice.http.request.user;

import com.iflytek.domain.http.BaseUVPostRequest;

/**
 * 空请求
 */
public abstract class EmptyUserRequest extends BaseUVPostRequest {
    protected EmptyUserRequest() {
        super(null, null);
    }
}

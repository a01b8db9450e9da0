/*
 * Abstract post-request base whose no-argument constructor passes a null callback and a null
 * operation name.
 */
package com.iflytek.uvoice.http.request.user;

import com.iflytek.domain.http.BaseUVPostRequest;

public abstract class UserRequestBase extends BaseUVPostRequest {

    protected UserRequestBase() {
        super(null, null);
    }

}

package com.iflytek.uvoice.http.request.user;

import com.iflytek.domain.http.BaseUVPostRequest;

public class UserRequestBaseStub extends BaseUVPostRequest {

    protected UserRequestBaseStub() {
        // Carries no result callback and no request name.
        super(null, null);
    }

}

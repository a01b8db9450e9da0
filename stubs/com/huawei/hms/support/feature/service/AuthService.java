// Stand-in for the HMS account kit's AuthService: gives the intent that starts a sign-in.
package com.huawei.hms.support.feature.service;

import android.content.Intent;

public interface AuthService {
    Intent getSignInIntent();
}

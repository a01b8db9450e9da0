// Stand-in for the QQ connect SDK's QzoneShare: a share to Qzone takes the same path as a QQ share
// (see the Tencent stand-in).
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

public class QzoneShare {
    private final QQToken token;

    public QzoneShare(Context context, QQToken token) {
        this.token = token;
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        Tencent.share(params, listener);
    }
}

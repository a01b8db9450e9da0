// Stand-in for the push SDK's XGPushClickedResult: a notification the user clicked.
package com.tencent.android.tpush;

public class XGPushClickedResult {
}

// Stand-in for the push SDK's XGPushRegisterResult: the outcome of registering the device.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
}

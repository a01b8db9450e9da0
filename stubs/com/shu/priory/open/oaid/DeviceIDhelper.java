// Stand-in for the ad SDK's OAID helper. The ad SDK serves no ads here and there is no device
// identifier service to ask, so every request ends in onError.
package com.shu.priory.open.oaid;

import android.content.Context;

public class DeviceIDhelper {
    public static void getOaid(Context context, DeviceIdListener listener) {
        if (listener != null) {
            listener.onError("no device identifier service");
        }
    }
}

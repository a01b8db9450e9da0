// Stand-in for the ad SDK's OAID DeviceIdListener: gets the device's advertising id or an error.
package com.shu.priory.open.oaid;

public interface DeviceIdListener {
    void OnIdsAvalid(String oaid);

    void onError(String message);
}

/*
 * Turns the OAID helper's two callbacks into the listener's single OnSupport call. A delivered id
 * becomes a supplier whose getOAID returns it, while the VAID and AAID are empty strings. An error
 * becomes OnSupport(false, null), and its message is dropped.
 */
package com.iflytek.uvoice.utils;

import android.content.Context;

import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;
import com.shu.priory.open.oaid.DeviceIDhelper;
import com.shu.priory.open.oaid.DeviceIdListener;

/**
 * Reads the device's advertising ids (OAID) and hands them to the listener; a device without the
 * id service gets OnSupport(false, null).
 */
public final class MiitHelper {
    private MiitHelper() {
    }

    public static void fetchDeviceIds(Context context, final IIdentifierListener listener) {
        // The listener is called on whatever thread the helper answers on, since nothing here
        // switches threads.
        DeviceIDhelper.getOaid(context, new DeviceIdListener() {
            @Override
            public void OnIdsAvalid(final String oaid) {
                listener.OnSupport(true, new IdSupplier() {
                    @Override
                    public String getOAID() {
                        return oaid;
                    }

                    @Override
                    public String getVAID() {
                        // This helper delivers only the one id, so the other two ids are always
                        // empty.
                        return "";
                    }

                    @Override
                    public String getAAID() {
                        return "";
                    }
                });
            }

            @Override
            public void onError(String message) {
                listener.OnSupport(false, null);
            }
        });
    }
}

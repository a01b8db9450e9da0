package com.iflytek.lib.localringset.inter;

/**
 * Told whether the ring was set, with the ring type asked for.
 */
public interface LocalRingSetCallback {
    void onResult(boolean success, int type);
}

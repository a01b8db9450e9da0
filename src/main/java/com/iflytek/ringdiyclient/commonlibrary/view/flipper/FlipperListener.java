/*
 * Callbacks through which the flipper views report child switches and taps.
 */
package com.iflytek.ringdiyclient.commonlibrary.view.flipper;

import android.view.View;

public interface FlipperListener {

    void onChildChanged(int childIndex, boolean derect);

    boolean onChildClicked(View view, int childIndex);

}

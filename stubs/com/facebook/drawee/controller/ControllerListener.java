// Stand-in for Fresco's com.facebook.drawee.controller.ControllerListener: told when a
// DraweeView's image (or its low-resolution stand-in) is set, or when loading failed.
package com.facebook.drawee.controller;

import android.graphics.drawable.Animatable;

public interface ControllerListener<INFO> {
    void onIntermediateImageSet(String id, INFO imageInfo);

    void onFinalImageSet(String id, INFO imageInfo, Animatable animatable);

    void onFailure(String id, Throwable throwable);
}

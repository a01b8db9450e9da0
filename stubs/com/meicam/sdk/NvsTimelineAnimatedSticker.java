// Stand-in for the video engine SDK's animated sticker (com.meicam.sdk.NvsTimelineAnimatedSticker): an asset
// package id or a custom image shown from its in point to its out point.
package com.meicam.sdk;

public class NvsTimelineAnimatedSticker {
    final String packageId;
    final String customImagePath;
    final long inPoint;
    final long outPoint;

    NvsTimelineAnimatedSticker(String packageId, String customImagePath, long inPoint, long outPoint) {
        this.packageId = packageId;
        this.customImagePath = customImagePath;
        this.inPoint = inPoint;
        this.outPoint = outPoint;
    }
}

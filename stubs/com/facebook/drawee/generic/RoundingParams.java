// Stand-in for Fresco's com.facebook.drawee.generic.RoundingParams: whether a DraweeView's image
// is cut to a circle, or the radius its corners are rounded by.
package com.facebook.drawee.generic;

public class RoundingParams {
    private boolean roundAsCircle;
    private float cornersRadius;

    public RoundingParams setRoundAsCircle(boolean roundAsCircle) {
        this.roundAsCircle = roundAsCircle;
        return this;
    }

    public boolean getRoundAsCircle() {
        return roundAsCircle;
    }

    public RoundingParams setCornersRadius(float radius) {
        cornersRadius = radius;
        return this;
    }

    public float getCornersRadius() {
        return cornersRadius;
    }
}

// Stand-in for the video engine SDK's 2D point (com.meicam.sdk.NvsPosition2D): a plain value class.
package com.meicam.sdk;

public class NvsPosition2D {
    public float x;
    public float y;

    public NvsPosition2D(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

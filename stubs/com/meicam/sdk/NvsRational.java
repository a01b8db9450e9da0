// Stand-in for the video engine SDK's rational number (com.meicam.sdk.NvsRational): a plain value class.
package com.meicam.sdk;

public class NvsRational {
    public int num;
    public int den;

    public NvsRational(int num, int den) {
        this.num = num;
        this.den = den;
    }
}

// Stand-in for the video engine SDK's video resolution (com.meicam.sdk.NvsVideoResolution): a plain value class.
package com.meicam.sdk;

public class NvsVideoResolution {
    public int imageWidth;
    public int imageHeight;
    public NvsRational imagePAR;
}

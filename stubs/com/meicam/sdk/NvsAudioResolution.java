// Stand-in for the video engine SDK's audio resolution (com.meicam.sdk.NvsAudioResolution): a plain value class.
package com.meicam.sdk;

public class NvsAudioResolution {
    public int sampleRate;
    public int channelCount;
}

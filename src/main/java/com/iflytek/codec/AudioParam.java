/*
 * Holds the settings for one audio stream: sample rate, sample bits, channels, frame size and
 * count, bit rate and header length. Most setters store their value as given. setSampleBits and
 * setChannelFormat also derive a format code from their argument, so mAudioFormat and
 * mChannelFormat have no setters of their own and change only through these two calls. The class
 * is Serializable with a fixed serialVersionUID, so instances can be written out and read back.
 */
package com.iflytek.codec;

import java.io.Serializable;

public class AudioParam implements Serializable {
    private static final long serialVersionUID = 824177297005127783L;
    private int mAudioFormat;
    private int mChannelFormat;
    /**
     * Stays 0 until setFrameCount is called.
     */
    private int mFrameCount = 0;
    private int mSample;
    private int mFrameSize;
    private int mSampleBits;
    /**
     * Defaults to one channel until setChannelFormat is called.
     */
    private int mChannelCount = 1;
    private long mBitRate;
    private int mFileHeaderLength = 0;

    public int getAudioFormat() {
        return this.mAudioFormat;
    }

    public long getBitRate() {
        return this.mBitRate;
    }

    public int getChannelCount() {
        return this.mChannelCount;
    }

    public int getChannelFormat() {
        return this.mChannelFormat;
    }

    public int getFileHeaderLength() {
        return this.mFileHeaderLength;
    }

    public int getFrameCount() {
        return this.mFrameCount;
    }

    public int getFrameSize() {
        return this.mFrameSize;
    }

    public int getSample() {
        return this.mSample;
    }

    public int getSampleBits() {
        return this.mSampleBits;
    }

    public void setBitrate(long bitrate) {
        this.mBitRate = bitrate;
    }

    /**
     * Sets the channel code from the count: 1 channel gives 2, and 2 or more give 3. Any value
     * below 2, including 0 or a negative number, also gives 2, and the raw count is still stored
     * unchanged.
     */
    public void setChannelFormat(int channels) {
        if (channels >= 2) {
            this.mChannelFormat = 3;
        } else {
            this.mChannelFormat = 2;
        }

        this.mChannelCount = channels;
    }

    public void setFileHeaderLength(int headerLength) {
        this.mFileHeaderLength = headerLength;
    }

    public void setFrameCount(int count) {
        this.mFrameCount = count;
    }

    public void setFrameSize(int size) {
        this.mFrameSize = size;
    }

    public void setSample(int sample) {
        this.mSample = sample;
    }

    /**
     * Sets the audio format code from the bit depth: 16 or more gives 2, and anything lower (8
     * bits, say) gives 3. The bit depth itself is stored as given.
     */
    public void setSampleBits(int sampleBit) {
        if (sampleBit >= 16) {
            this.mAudioFormat = 2;
        } else {
            this.mAudioFormat = 3;
        }

        this.mSampleBits = sampleBit;
    }

    @Override
    public String toString() {
        // The label mSampleBit prints mSample, and mSampleBits is printed separately.
        return "AudioParam{mAudioFormat=" + this.mAudioFormat + ", mChannelFormat=" + this.mChannelFormat + ", mSampleBit=" + this.mSample + ", mFrameSize=" + this.mFrameSize + ", mFrameCount=" + this.mFrameCount + ", mSampleBits=" + this.mSampleBits + ", mChannelCount=" + this.mChannelCount + ", mBitRate=" + this.mBitRate + ", mFileHeaderLength=" + this.mFileHeaderLength + "}";
    }
}

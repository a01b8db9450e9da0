package com.iflytek.audioprocessor;

/**
 * 类说明：具体进行混音处理的任务
 */
public class AudioMixTask extends BaseAudioTask {
    public String bgPath;
    public String fgPath;
    public float bgRatio;
    public float fgRatio;
    public int sampleRate = 16000;
    public int channels = 1;
    public int bitsPerSample = 16;
    public long fadeBeginTime;
    public long fadeEndTime;

    /**
     * 混音功能类的构造方法
     *
     * @param fgUrl      混音时主声音部分的输入路径
     * @param bgUrl      混音时背景部分的输入路径
     * @param outFileUrl 混音后的音频输出路径
     * @param fVol       主声音音量系数
     * @param bgVol      背景音量系数
     * @param listener   混音结果监听器
     */
    public AudioMixTask(String fgUrl, String bgUrl, String outFileUrl, float fVol, float bgVol, Listener listener) {
        super(fgUrl, outFileUrl, listener);
        // 6 identifies mixing in Listener callbacks.
        callbackId = 6;
        fgPath = fgUrl;
        bgPath = bgUrl;
        fgRatio = fVol;
        bgRatio = bgVol;
    }

    /**
     * 将毫秒时长换算为当前格式下的PCM字节数
     */
    public final long durationToBytes(long duration) {
        // ms × bits × rate × channels / 8000 converts milliseconds to bytes (8 bits per byte, 1000
        // ms per second). Example: 1000 ms at 16000 Hz, 16-bit mono gives 32000 bytes. Integer
        // division truncates.
        return duration * bitsPerSample * sampleRate * channels / 8000;
    }

    /**
     * 设置混合音频的格式参数
     *
     * @param sampleRate 采样率
     * @param channels   声道数
     * @param bits       每个采样点的bit数
     */
    public void setFormat(int sampleRate, int channels, int bits) {
        // Non-positive values are ignored and the previous setting is kept, by default 16000 Hz,
        // mono, 16-bit.
        if (sampleRate > 0) {
            this.sampleRate = sampleRate;
        }
        if (channels > 0) {
            this.channels = channels;
        }
        if (bits > 0) {
            this.bitsPerSample = bits;
        }
    }

    /**
     * 设置淡入淡出时间
     *
     * @param beginTime 淡入时间
     * @param endTime   淡出时间
     */
    public void setFadeTimes(long beginTime, long endTime) {
        fadeBeginTime = beginTime;
        fadeEndTime = endTime;
    }
}

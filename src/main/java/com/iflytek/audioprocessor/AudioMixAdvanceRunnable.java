/*
 * Configures one native mix of a foreground PCM file over a background PCM file and runs it as a
 * task. Setters fill timing and damping fields before run(). run() converts each millisecond value
 * to a byte offset with durationToBytes, using the sample rate, channel count and bit depth from
 * AudioMixTask. It then calls AudioMix.mix2AudioSimple once. The result goes to the listener as
 * callback 6, through notifySuccess or notifyError, and these stay silent once the task is
 * cancelled.
 */
package com.iflytek.audioprocessor;

import com.iflytek.audiomix.AudioMix;

/**
 * 混音功能类，进行简单的混音处理，配置参数由外部进行设置。
 * <p>
 * 主要将两段PCM合成，其中前段PCM是主声音，后段PCM是背景音乐
 */
public class AudioMixAdvanceRunnable extends AudioMixTask {

    /**
     * Apart from the frontTimes count, these timings are milliseconds until run() converts them.
     * All default to 0.
     */
    public int frontTimes;
    public   long frontInterval;
    public   long bgMusicBegin;
    public   long beginBlank;
    public  long endBlank;

    /**
     * Read only when bgmusicAlpha is true.
     */
    public long dampingPercent;
    public boolean bgmusicAlpha;

    /**
     * 混音功能类的构造方法
     *
     * @param fgPath     混音时主声音部分的输入路径
     * @param bgPath     混音时背景部分的输入路径
     * @param outFileUrl 混音后的音频输出路径
     * @param fVol       主声音音量系数
     * @param bgVol      背景音量系数
     * @param listener   混音结果监听器
     */
    public AudioMixAdvanceRunnable(String fgPath, String bgPath, String outFileUrl, float fVol, float bgVol, Listener listener) {
        super(fgPath, bgPath, outFileUrl, fVol, bgVol, listener);
    }

    /**
     * 设置混音的配置参数
     * @param frontTimes 前景播放次数
     * @param frontInterval 前景播放间隔，单位ms
     * @param bgMusicBegin 背景开始播放时间，单位ms
     * @param beginBlank 开头空白长度，单位ms
     * @param endBlank 结尾空白长度，单位ms，不大于0时原样传入
     */
    public void setTimings(int frontTimes, long frontInterval, long bgMusicBegin, long beginBlank, long endBlank) {
        this.frontTimes = frontTimes;
        this.frontInterval = frontInterval;
        this.bgMusicBegin = bgMusicBegin;
        this.beginBlank = beginBlank;
        this.endBlank = endBlank;
    }

    /**
     * 设置是否按{@link #setDampingPercent(long)}的百分比压低背景音量，默认不压低。
     * @param alpha true为压低背景音量，false不压低
     */
    public void setBgmusicAlpha(boolean alpha) {
        this.bgmusicAlpha = alpha;
    }

    /**
     * 设置背景音量压低后的百分比。
     * @param percent 百分比
     */
    public void setDampingPercent(long percent) {
        this.dampingPercent = percent;
    }

    @Override
    public void run() {
        try {
            // With defaults of 16 kHz, mono and 16 bits, 1000 ms becomes 1000*16*16000*1/8000 =
            // 32000 bytes. The lowered background volume is bgRatio*dampingPercent/100, so 0.8
            // with 50 gives 0.4. Without alpha it equals bgRatio. An endBlank of 0 or less is
            // passed through unconverted.
            int errCode = AudioMix.mix2AudioSimple(fgPath, bgPath, outputPath, frontTimes, durationToBytes(frontInterval),
                    durationToBytes(bgMusicBegin), fgRatio, bgRatio, bgmusicAlpha ? bgRatio * dampingPercent / 100 : bgRatio,
                    durationToBytes(fadeBeginTime), durationToBytes(fadeEndTime), durationToBytes(beginBlank),
                    endBlank > 0 ? durationToBytes(endBlank) : endBlank);
            // Any non-zero native result is reported as the generic error -1.
            if(errCode==0){
                notifySuccess();
            }else{
                notifyError(-1);
            }
        } catch (Exception e) {
            // A full-disk message maps to -3. Every other exception maps to -1.
            if ("No space left on device".equalsIgnoreCase(e.getMessage())) {
            	notifyError(-3);
            } else {
            	notifyError(-1);
            }
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        // Also prints inherited fields, including sampleRate and both paths, for logging.
        return "AudioMixAdvanceRunnable{" +
                "mFrontTimes=" + frontTimes +
                ", mFrontInterval=" + frontInterval +
                ", mBgMusicBegin=" + bgMusicBegin +
                ", mBeginBlank=" + beginBlank +
                ", mEndBlank=" + endBlank +
                ", dampingPercent=" + dampingPercent +
                ", isBgmusicAlpha=" + bgmusicAlpha +
                ", mFgPath='" + fgPath + '\'' +
                ", mBgPath='" + bgPath + '\'' +
                ", mFgRatio=" + fgRatio +
                ", mBgRatio=" + bgRatio +
                ", mSampleRate=" + sampleRate +
                ", mFadeBeginTime=" + fadeBeginTime +
                ", mFadeEndTime=" + fadeEndTime +
                ", mInPath='" + inputPath + '\'' +
                ", mOutPath='" + outputPath + '\'' +
                '}';
    }
}

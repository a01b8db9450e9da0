package com.iflytek.common.util;

/**
 * 音频时长计算工具
 */
public class BitrateUtils {
    /**
     * 音频时长的计算
     * 通过采样率、数据量（Byte）计算
     * 采样深度：16bit 位宽、单声道计算
     * @param sampleRate PCM数据的采样率
     * @param length 数据长度（Byte）
     * @return 返回时长（ms）
     */
    public static long calcBitrate(int sampleRate, long length){
        // Assumes mono 16-bit, so the byte rate is 2 × sampleRate. Example: 32000 bytes at 16000
        // Hz gives 1000 ms.
        long byteRate = 1 * 16 * sampleRate / 8;
        return length * 8 * 1000 / (byteRate * 8);
    }

    /**
     * 通过传入实际的音频数据参数计算时长
     * @param length 数据长度（Byte）
     * @param sampleRate 采样率
     * @param chan 声道数
     * @param bit 采样位深
     * @return 返回时长（ms）
     */
    public static long calcBitrateFull(long length, int sampleRate, int chan, int bit){
        // Example: 32000 bytes, 16000 Hz, 1 channel, 16 bit gives 1000 ms. A zero in any factor
        // throws ArithmeticException.
        return length * 1000 * 8 / (sampleRate * chan * bit);
    }
}

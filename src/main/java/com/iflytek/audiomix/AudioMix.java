package com.iflytek.audiomix;

/**
 * AudioMixAdvanceRunnable passes the interval, start, fade and blank arguments as PCM byte counts,
 * not milliseconds.
 */
public class AudioMix {
	static {
		// Runs when the class is first used. If the library cannot load, UnsatisfiedLinkError is
		// thrown.
		System.loadLibrary("audiomix");
	}
	
	/**
	 * 静态方法，混合两段PCM音频，前段PCM音频是主音频，后段是背景音频。
	 * @param in1Path 主音频路径；
	 * @param in2Path 背景音频路径；
	 * @param outPath 合成音频路径；
	 * @param frontTimes 主音频插入(循环)次数；
	 * @param frontInterval 主音频循环间隔
	 * @param bgMusicBegin 背景音频开始位置
	 * @param inputVol 主音频音量；
	 * @param bgMusicVol 背景音频音量；
	 * @param lowerBgmusicVol 压低后的背景音频音量；
	 * @param fadeBeginTime 淡入时间
	 * @param fadeEndTime 淡出时间
	 * @param frontBlank 开头空白长度
	 * @param temp 结尾空白长度
	 * @return 0表示成功
	 */
	public static native int mix2AudioSimple(String in1Path, String in2Path, String outPath, int frontTimes,
			long frontInterval, long bgMusicBegin, float inputVol, float bgMusicVol, float lowerBgmusicVol, long fadeBeginTime, long fadeEndTime, long frontBlank, long temp);
}

/*
 * Carries the text segments and voice settings that SpeechTtsPlayer consumes: loadItem reads
 * lrcItems, synthSize and playIndex, and applyParameters reads speaker, speed, pitch, volume,
 * engine type, sample rate, audio format and the synthesize-only flag. The constructor passes the
 * common fields to CachedTtsItem and then overwrites the speed, volume and pitch defaults with its
 * arguments, so a null argument replaces a default. isSameItem compares the synthesis settings to
 * decide whether two items are the same playback.
 */
package com.iflytek.musicplayer.playitem;

import android.content.Context;

import com.iflytek.musicplayer.constants.LrcItem;
import com.iflytek.musicplayer.constants.PlayerType;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.util.ArrayList;

/**
 * 讯飞合成音频播放项
 */
public class IflyTtsPlayItem extends CachedTtsItem {
	/**
	 * 音频资源信息
	 */
	public ArrayList<LrcItem> lrcItems;
	/**
	 * 合成总数量
	 */
	public int synthSize;
	/**
	 * 合成启始索引
	 */
	public int playIndex;
	/**
	 * 发音人
	 */
	public  String speaker;
	/**
	 * 合成文本
	 */
	public String text2;
	/**
	 * 合成语速, 0~100
	 */
	public String speed2 = "50";
	/**
	 * 合成音量, 0~100
	 */
	public String volume = "50";
	/**
	 * 合成音调, 0~100
	 */
	public String pitch = "50";
	/**
	 * 引擎类型, 在线合成:"cloud" , 本地合成:"local"
	 */
	public String engineType;
	/**
	 * 采样率
	 */
	public int sampleRate = 16000;
	/**
	 *  本地资源路径, 引擎 local 的本地资源
	 */
	public String ttsResPath;
	/**
	 * 请求音频焦点
	 */
	public boolean requestAudioFocus = true;
	/**
	 * 合成音频格式
	 */
	public String audioFormat = "pcm";
	/**
	 * 是否只tts合成而不播放
	 */
	public boolean onlyTtsNoPlay = false;
	/**
	 * 只合成时的音频文件保存路径
	 */
	public String outputPath = IflyEnvironment.getFilesDirPath() + "/msc/tts.wav";
	

	/**
	 * 基本构造方法
	 * @param context 上下文引用
	 * @param operationCode 操作码
	 * @param url 音频URL
	 * @param text 合成文本
	 */
	public IflyTtsPlayItem(String operationCode, Context context, String url, String text,
						   String speed, String text2, String speaker, String speaking_speed,
						   String engineType, String ttsResPath, String speaking_volume, String speaking_pitch) {
		// speed goes to CachedTtsItem, while speaking_speed becomes speed2, the value sent to the
		// engine.
		super(operationCode, context, url, text, speed);
		this.text2 = text2;
		this.speaker = speaker;
		this.speed2 = speaking_speed;
		this.engineType = engineType;
		this.ttsResPath = ttsResPath;
		this.volume = speaking_volume;
		this.pitch = speaking_pitch;

	}
	
	@Override
	public PlayerType getPlayerType() {
		return PlayerType.TypeIFLYTTS;
	}


	@Override
	public boolean isSameItem(PlayableItem item) {
		if (item == null || (!(item instanceof IflyTtsPlayItem))) {
			return false;
		}
		//合成参数任一不同，都视为不同的播放项
		boolean next = text2 != null && text2.equals(((IflyTtsPlayItem) item).text2);
		boolean next1 = speaker != null && speaker.equals(((IflyTtsPlayItem) item).speaker);
		boolean next2 = speed2 != null && speed2.equals(((IflyTtsPlayItem) item).speed2);
		boolean next3 = url == ((IflyTtsPlayItem) item).getUrl()
				|| (url != null && url.equals(((IflyTtsPlayItem) item).getUrl()));
		boolean next4 = engineType != null && engineType.equals(((IflyTtsPlayItem) item).engineType);
		boolean next5 = volume != null && volume.equals(((IflyTtsPlayItem) item).volume);
		boolean next6 = pitch == ((IflyTtsPlayItem) item).pitch
				|| (pitch != null && pitch.equals(((IflyTtsPlayItem) item).pitch));
		boolean next7 = sampleRate == ((IflyTtsPlayItem) item).sampleRate;
		boolean next8 = audioFormat == ((IflyTtsPlayItem) item).audioFormat;
		boolean next9 = onlyTtsNoPlay == ((IflyTtsPlayItem) item).onlyTtsNoPlay;

		// lrcItems, playIndex, synthSize, ttsResPath and outputPath are not compared, so items
		// differing only in segments or start position count as the same.
		return next && next1 &&  next2 && next3 && next4 && next6 && next5 && next7 && next8 && next9;
	}

	public ArrayList<LrcItem> getLrcItems() {
		return lrcItems;
	}

	public void setLrcItems(ArrayList<LrcItem> lrcItems) {
		this.lrcItems = lrcItems;
	}

	/**
	 * Index of the segment SpeechTtsPlayer starts from.
	 */
	public int getPlayIndex() {
		return playIndex;
	}

	public void setPlayIndex(int playIndex) {
		this.playIndex = playIndex;
	}

	/**
	 * Zero or less makes SpeechTtsPlayer play the whole segment list.
	 */
	public int getSynthSize() {
		return synthSize;
	}

	public void setSynthSize(int synthSize) {
		this.synthSize = synthSize;
	}

	@Override
	public String toString() {
		return "MscTtsPlayItem{" +
				"mLrcItems=" + lrcItems +
				", mSynthSize=" + synthSize +
				", mPlayIndex=" + playIndex +
				", speaker_vcn='" + speaker + '\'' +
				", speaking_text='" + text2 + '\'' +
				", speaking_speed='" + speed2 + '\'' +
				", speaking_volume='" + volume + '\'' +
				", speaking_pitch='" + pitch + '\'' +
				", engineType='" + engineType + '\'' +
				", sample_rate=" + sampleRate +
				", ttsResPath='" + ttsResPath + '\'' +
				", request_audio_focus=" + requestAudioFocus +
				", audio_format='" + audioFormat + '\'' +
				", only_tts_no_play=" + onlyTtsNoPlay +
				", output_audio_file_path='" + outputPath + '\'' +
				'}';
	}
}

/*
 * Base for audio players. The play, pause, seek, progress and stop calls only notify the
 * registered PlayerEventListener, while feed and feedRange hand data blocks to the AudioDataSink.
 * Subclasses implement load and openStream and may override reset, getPosition, canSeek and
 * isCompatible, whose defaults report position -1, no seeking and no compatibility. The listener,
 * sink and error source are all optional, and each forwarding call does nothing while its target
 * is null.
 */
package com.iflytek.musicplayer.streamplayer;

import com.iflytek.musicplayer.constants.LrcItem;

import java.io.IOException;
import java.util.ArrayList;

/**
 * 音频播放器抽象类.
 * 
 * 继承该类，实现抽象方法，即可创建音频播放器.
 */
public abstract class StreamPlayer {
	public PlayerEventListener listener;
	public AudioDataSink dataSink;
	public boolean opened = false;
	public ErrorListener source;// 触发错误的源
    public  void play(){
        if(listener!=null){
            listener.onPlay();
        }
    }
    public void pause(){
        if (listener != null){
            listener.onPause();
        }
	}
    public void seek(int pos){
        if (listener != null){
            listener.onSeek(pos);
        }
    }
    public void updateProgress(long pos){
        if (listener != null){
            listener.onProgress(pos);
        }

    }
    public void stop(){
        if (listener != null){
            listener.onStop();
        }
    }
	/**
	 * Passes the name to the source only once per player instance.
	 */
	public void open(String name) {
		// The opened flag is set only when a source was actually called, so an open that runs
		// before setSource still lets a later call through.
		if (!opened) {
			if (source != null) {
				source.onError(name);
				opened = true;
			}
		}
	}

	/**
	 * Forwards a block of data to the data sink.
	 */
	public void feed(byte[] data, int len) {
		// With no sink set, the block is dropped rather than buffered.
		if (dataSink != null)
			dataSink.write2(data, len);
	}

	public void feedRange(byte[] data, int offset, int len) {
		if (dataSink != null)
			dataSink.writeRange(data, offset, len);
	}

	public void setSource(ErrorListener src) {
		source = src;
	}

	public void setListener(PlayerEventListener list) {
		listener = list;
	}

	public void setDataSink(AudioDataSink dataSink) {
		this.dataSink = dataSink;
	}

	public abstract void load() throws IOException;

	public void reset() {
	}

	public int getPosition() {
		return -1;
	}

	public boolean isCompatible(StreamPlayer another) {
		return false;
	}

	public abstract void openStream(String name, int bytes, boolean flag)
			throws IOException;

	/**
	 * 是否支持拖拽
	 */
	public boolean canSeek(int pos) {
		return false;
	}

	/**
	 * 设置歌词
	 */
	public void setLyrics(ArrayList<LrcItem> lrcList) {
	}

	/**
	 * Proxy class for receiving parsed stream data.
	 */
	public static interface AudioDataSink {
		/**
		 * write2 gets a buffer and the count of valid bytes from its start, while writeRange gets
		 * a slice starting at offset.
		 */
		void write2(byte[] pcmData, int decodeLen);
		void writeRange(byte[] pcmData, int offset, int len);
	}
	public static interface PlayerEventListener {
		void onSeek(int pos);
		void onPause();
		void onProgress(long pos);
		void onStop();
		void onPlay();
		void onError(int errorCode);
	}
}

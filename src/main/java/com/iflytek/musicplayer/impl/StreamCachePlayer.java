/*
 * Adapts a StreamAudioPlayer to the player interface for items of kind TypeNETTTS, passing most
 * controls on as asynchronous requests. init builds the stream player on the given handler and
 * wires eight callbacks that turn its events into PlaybackListener calls. play sets a file stream
 * named by the item's text as the cache stream, then sets the data source and requests
 * preparation. Playback itself is started by the audio-parameter callback, not by play.
 */
package com.iflytek.musicplayer.impl;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.iflytek.musicplayer.constants.PlayerType;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.CachedTtsItem;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.musicplayer.streamplayer.StreamAudioPlayer;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

public class StreamCachePlayer extends AbstractPlayer {

	public CachedTtsItem item = null ;

	public StreamAudioPlayer player ;

	public MusicPlayer.PlaybackListener listener ;

	public Handler handler ;

	public StreamCachePlayer(Handler handler){
		this.handler = handler ;
	}

	@Override
	public void init(Context context) {
		// A repeated init releases the current player asynchronously and builds a fresh one.
		if(player != null)
			release();

		player = new StreamAudioPlayer(handler);
		player.setProgressListener(progListener);
		player.setCompleteListener(completeListener);
		player.setPauseListener(pauseListener);
		player.setStatusListener(statusListener);
		player.setParamListener(paramListener);
		player.setPlayListener(playListener);
		player.setSourceEndListener(endListener);
		player.setStopListener(stopListener);
	}

	@Override
	public boolean isLocal() {
		return false;
	}

	@Override
	public void release() {
		if (player != null) {
			player.releaseAsync();
			player = null;
		}
	}

	@Override
	public boolean isStarted() {
		if (player != null)
			return player.restartAsync();
		return false;
	}

	@Override
	public MusicPlayer.PlayState getState() {
		if (player != null) {
			return player.getPlayState();
		}

		return MusicPlayer.PlayState.UNINIT ;
	}

	@Override
	public boolean isPlaying() {
		if (player == null)
			return false;
		return player.isPlaying();
	}

	/**
	 * Returns the pause request's result, not the current state.
	 */
	@Override
	public boolean isPaused() {
		if (player != null) {
			return player.pauseAsync();
		}
		return false;
	}

	@Override
	public int seekTo(int mSeconds) {
		return 0;
	}

	@Override
	public int seekByPercent(int percent){
		return 0 ;
	}

	@Override
	public int stop() {
		if (player != null) {
			player.stopAsync();
		}
		return 0;
	}

	@Override
	public int play(PlayableItem playable) {
		// Returns -2 for any kind but TypeNETTTS and -5 before init; after that, the item must be
		// a CachedTtsItem for the cast.
		if(!supportsType(playable.getPlayerType())) {
			Log.e("CacheStreamPlayer", "播放器不兼容") ;
			return -2 ;
		}

		if(player == null) {
			Log.e("CacheStreamPlayer", "你还没有调用create方法，不能使用");
			return -5 ;
		}

		item = (CachedTtsItem) playable ;
		String fileName = item.getName() ;
		// The item's text serves as the cache file path; with a null name nothing is prepared,
		// though the cache stream may already be set.
		recordToFile(item.getText()) ;
		reset();
		if(fileName != null) {
			// Caching follows the item's isPlayable flag, and the item's index goes with the
			// source.
			player.setCacheEnabled(item.isPlayable());
			player.setDataSourceAsync(fileName,item.getIndex());
			player.prepareAsync();
		}

		return 0;
	}

	/**
	 * The callbacks read this field when they fire, so a listener set after init still receives
	 * events.
	 */
	@Override
	public void setListener(MusicPlayer.PlaybackListener listener){
		this.listener = listener;
	}

	@Override
	public boolean supportsType(PlayerType type) {
		if(type == null)
			return false ;

		switch (type)
		{
			case TypeNETTTS:
				return true ;
			default:
				return false ;
		}
	}

	@Override
	public int getPosition() {
		if (player == null)
			return 0;
		return player.getPlayPosition();
	}

	@Override
	public int getDuration() {
		if(player != null)
			return player.getDurationMillis();
		return 0 ;
	}

	public final void reset(){

	}

	@Override
	public void onError(int code, int productCode) {
		super.onError(code, productCode);
		reset();
	}

	/**
	 * Opens the path for writing, replacing any existing file, and hands the stream to the player.
	 * It does nothing without a path or a player, and a path that cannot be opened is only
	 * printed.
	 */
	public final void recordToFile(String fileName){
		try {
			if(fileName != null && player != null){
				FileOutputStream waveStream = new FileOutputStream(fileName);
				player.setCacheStream(waveStream);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private StreamAudioPlayer.ProgressListener progListener = new StreamAudioPlayer.ProgressListener(){

		@Override
		public void onProgress(StreamAudioPlayer player, int progress) {
			if (listener != null) {
				listener.onBuffering(progress);
			}
		}
	};

	private StreamAudioPlayer.CompleteListener completeListener = new StreamAudioPlayer.CompleteListener() {

		@Override
		public void onComplete(StreamAudioPlayer player) {
			if (listener != null) {
				listener.onCompletion2();
			}
		}
	};

	/**
	 * Only the status reaches onError2; the code argument is dropped.
	 */
	private StreamAudioPlayer.StatusListener statusListener = new StreamAudioPlayer.StatusListener() {
		@Override
		public void onStatus(StreamAudioPlayer player, int status, int code) {
			if (listener != null) {
				listener.onError2(status);
			}

		}
	};

	private StreamAudioPlayer.PauseListener pauseListener = new StreamAudioPlayer.PauseListener() {

		@Override
		public void onPause(StreamAudioPlayer player) {
			if (listener != null) {
				listener.onPaused();
			}
		}
	};

	private StreamAudioPlayer.StopListener stopListener = new StreamAudioPlayer.StopListener() {

		@Override
		public void onStop(StreamAudioPlayer player) {
			if (listener != null) {
				listener.onReset(false);
			}
		}
	};

	private StreamAudioPlayer.ParamListener paramListener = new StreamAudioPlayer.ParamListener() {

		// Audio parameters mean the source is ready: onPrepared2 is reported first, then playback
		// is requested whether or not a listener exists.
		@Override
		public void onAudioParam(StreamAudioPlayer player) {
			if (listener != null) {
				listener.onPrepared2();
			}
			player.playAsync();
		}
	};

	private StreamAudioPlayer.PlayListener playListener = new StreamAudioPlayer.PlayListener() {

		@Override
		public void onPlay(StreamAudioPlayer player) {
			if (listener != null) {
				listener.onPlaying();
			}
		}
	};

	private StreamAudioPlayer.SourceEndListener endListener = new StreamAudioPlayer.SourceEndListener() {

		// The end of the source is reported as onIdle, separately from completion.
		@Override
		public void onSourceEnd(StreamAudioPlayer player) {
			if (listener != null) {
				listener.onIdle();
			}
		}
	};
}

/*
 * Plays a net TTS item as a stream through StreamAudioPlayer, optionally mixed with a background
 * track from MusicPlayer, and turns both players' callbacks into events on one outer
 * PlaybackListener. init must run before play: it builds the stream player with this object
 * registered for all its callbacks, and a MusicPlayer that also reports back here. play sets the
 * stream source and cache file and starts asynchronous preparation. onAudioParam then either
 * starts the stream at once or opens the background URL and schedules the stream start through the
 * handler. When the stream completes with a background track present, completion is held back by
 * the item's duration, then reported, and the music is reset; currentItem, the handler and the two
 * player fields tie these callbacks together.
 */
package com.iflytek.musicplayer.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.musicplayer.constants.PlayerType;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.impl.supers.MusicPlayer.PlayState;
import com.iflytek.musicplayer.impl.supers.MusicPlayer.PlaybackListener;
import com.iflytek.musicplayer.playitem.NetTtsPlayItem;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.musicplayer.streamplayer.StreamAudioPlayer;
import com.iflytek.musicplayer.streamplayer.StreamAudioPlayer.BufferListener;
import com.iflytek.musicplayer.streamplayer.StreamAudioPlayer.CompleteListener;
import com.iflytek.musicplayer.streamplayer.StreamAudioPlayer.ParamListener;
import com.iflytek.musicplayer.streamplayer.StreamAudioPlayer.PauseListener;
import com.iflytek.musicplayer.streamplayer.StreamAudioPlayer.PlayListener;
import com.iflytek.musicplayer.streamplayer.StreamAudioPlayer.ProgressListener;
import com.iflytek.musicplayer.streamplayer.StreamAudioPlayer.SourceEndListener;
import com.iflytek.musicplayer.streamplayer.StreamAudioPlayer.StatusListener;
import com.iflytek.musicplayer.streamplayer.StreamAudioPlayer.StopListener;
import com.iflytek.musicplayer.streamplayer.StreamBuffer;
import com.iflytek.musicplayer.streamplayer.StreamBufferListener;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;

/**
 * This object is the listener for the stream player and, through init, for the background
 * MusicPlayer. That is why the PlaybackListener methods such as onCompletion2 and onPlaying deal
 * with the music.
 */
public class CacheStreamPlayer extends AbstractPlayer implements ProgressListener,
        CompleteListener,
        StatusListener,
        ParamListener,
        PlayListener,
        SourceEndListener,
        StopListener,
        PauseListener,
        PlaybackListener,
        StreamBufferListener,
        BufferListener {
    
    public StreamAudioPlayer streamPlayer;
    public MusicPlayer musicPlayer;
    public PlaybackListener listener;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object. What
     * 1 starts the stream after the background music's lead-in, and what 2 reports completion
     * after the background tail, then resets the music.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent only by onAudioParam, after the background URL has been opened.
                case 1:
                    streamPlayer.playAsync();
                    break;
                // Sent only by onComplete, when a background track is present.
                case 2:
                    if (listener != null) {
                        listener.onCompletion2();
                    }
                    stopMusicPlayer();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Set by play and null until then, which keeps hasValidSource false so every path runs
     * stream-only.
     */
    public NetTtsPlayItem currentItem = null;
    
    /**
     * Seeks the stream to msec milliseconds. Only when that seek succeeds is a background track
     * that is not playing resumed, and the result is always 0.
     */
    @Override
    public int setSpeed(int msec) {
        if (streamPlayer != null && streamPlayer.seekTo(msec)) {
            if (hasValidSource() && !musicPlayer.isPlaying()) {
                musicPlayer.resume();
            }
        }
        return 0;
    }
    
    /**
     * Hands the shared handler to the stream player and registers this object for all its
     * callbacks, so every stream event funnels through the methods below.
     */
    public final StreamAudioPlayer createStreamPlayer() {
        StreamAudioPlayer streamPlayer = new StreamAudioPlayer(handler);
        streamPlayer.setProgressListener(this);
        streamPlayer.setCompleteListener(this);
        streamPlayer.setPauseListener(this);
        streamPlayer.setStatusListener(this);
        streamPlayer.setParamListener(this);
        streamPlayer.setPlayListener(this);
        streamPlayer.setSourceEndListener(this);
        streamPlayer.setStopListener(this);
        streamPlayer.setEventListener(this);
        streamPlayer.setBufferListener(this);
        return streamPlayer;
    }
    
    @Override
    public PlayState getState() {
        
        // While the background music is opening, preparing, playing or paused, its state wins over
        // the stream's; e.g. music PAUSED with the stream PLAYING reports PAUSED. Otherwise the
        // stream's state is used, or UNINIT before init.
        if (hasValidSource() && (musicPlayer.getPlayState() == PlayState.OPENING
                || musicPlayer.getPlayState() == PlayState.PREPARE
                || musicPlayer.getPlayState() == PlayState.PLAYING
                || musicPlayer.getPlayState() == PlayState.PAUSED)) {
            return musicPlayer.getPlayState();
        }
        
        if (streamPlayer != null) {
            return streamPlayer.getPlayState();
        }
        return PlayState.UNINIT;
    }
    
    @Override
    public boolean supportsType(PlayerType type) {
        // Only TypeNETTTS is accepted; a null type returns false.
        if (type != null) {
            switch (type) {
            //流媒体支持NETTTS类型
            case TypeNETTTS:
                return true;
            default:
                return false;
            }
        }
        return false;
    }
    
    @Override
    public boolean isPlaying() {
        if (streamPlayer == null) {
            return false;
        }
        // Relies on musicPlayer being non-null whenever streamPlayer is, which holds because init
        // creates both and release clears both.
        return streamPlayer.isPlaying() || musicPlayer.isPlaying();
    }
    
    @Override
    public boolean isPaused() {

        // Acts rather than queries. If the background music is active but the stream is not
        // playing, both players are stopped, pending handler messages are dropped, the listener is
        // told to reset, and true is returned.
        if (hasValidSource() && (musicPlayer.getPlayState() == PlayState.PLAYING
                || musicPlayer.getPlayState() == PlayState.OPENING
                || musicPlayer.getPlayState() == PlayState.PREPARE)) {

            if (streamPlayer != null && streamPlayer.getPlayState() != PlayState.PLAYING) {
                // 背景音乐已打开但流未在播放，直接停止并通知重置
                streamPlayer.stopAsync();
                musicPlayer.reset(true);
                handler.removeCallbacksAndMessages(null);
                if (listener != null)
                    listener.onReset(true);

                return true;
            }
        }
        
        // Otherwise each player in PLAYING is paused. The && short-circuits, so if the stream's
        // pauseAsync returns false the music is left untouched and false is returned; a player in
        // any other state counts as success.
        return (streamPlayer == null || (streamPlayer.getPlayState() != PlayState.PLAYING || streamPlayer.pauseAsync())) && (!hasValidSource()
                || (musicPlayer.getPlayState() != PlayState.PLAYING || musicPlayer.pause()));
    }
    
    @Override
    public int play(PlayableItem item) {
        
        // Returns -2 for an unsupported type and -5 before init has created the stream player.
        if (!supportsType(item.getPlayerType())) {
            Log.e("CacheStreamPlayer", "播放器不兼容");
            return -2;
        }
        if (streamPlayer == null) {
            Log.e("CacheStreamPlayer", "你还没有调用create方法，不能使用");
            return -5;
        }
        currentItem = (NetTtsPlayItem) item;
        streamPlayer.setDataSource(currentItem.getStreamItem());
        String descr = currentItem.getName();
        // The item's text is used as the cache file path. If the file cannot be opened, the stack
        // trace is printed and play continues without a cache stream.
        setOutputFile(streamPlayer, currentItem.getText()); // set output file
        resetState();
        
        // Without a name no prepareAsync is issued, so onAudioParam, which starts playback, is not
        // triggered from here.
        if (descr != null) {
            streamPlayer.setCacheEnabled(currentItem.isPlayable());
            streamPlayer.setDataSourceAsync(descr, currentItem.getIndex());
            streamPlayer.setLrcItems(currentItem.getLrcItems());
            streamPlayer.prepareAsync();
        }
        // The item's speed value serves as both channel volumes of the background track.
        if (hasValidSource()) {
            float vol = currentItem.getSpeed();
            musicPlayer.setVolume(vol, vol);
        }
        return 0;
    }
    
    @Override
    public void release() {
        // Drops a pending stream start first, so the handler never calls playAsync after
        // streamPlayer is nulled.
        handler.removeMessages(1);
        if (streamPlayer != null) {
            streamPlayer.releaseAsync();
            streamPlayer = null;
        }
        if (musicPlayer != null) {
            musicPlayer.reset(true);
            musicPlayer.release2();
            musicPlayer = null;
        }
    }
    
    /**
     * 恢复处于暂停状态的流播放与背景音乐
     */
    @Override
    public boolean isStarted() {
        // Resumes rather than queries. Each player in PAUSED is restarted, short-circuiting on the
        // first failed restart, and a player in any other state counts as success.
        return (streamPlayer == null || (streamPlayer.getPlayState() != PlayState.PAUSED || streamPlayer.restartAsync())) && (!hasValidSource()
                || (musicPlayer.getPlayState() != PlayState.PAUSED || musicPlayer.resume()));
    }
    
    @Override
    public void setListener(PlaybackListener listener) {
        this.listener = listener;
    }
    
    @Override
    public void setParams(int first, int second) {
        super.setParams(first, second);
        resetState();
    }
    
    @Override
    public int getPosition() {
        if (streamPlayer == null) {
            return 0;
        }
        return streamPlayer.getPlayPosition();
    }
    
    @Override
    public int getDuration() {
        if (streamPlayer != null) {
            return streamPlayer.getDurationMillis();
        }
        return 0;
    }
    
    /**
     * Stops rather than pauses: the stream is stopped asynchronously and the background music
     * reset. Then all pending handler messages are dropped, so neither a delayed stream start nor
     * a delayed completion fires afterwards.
     */
    @Override
    public int pause() {
        if (streamPlayer != null) {
            streamPlayer.stopAsync();
        }
        
        if (hasValidSource()) {
            musicPlayer.reset(true);
        }
        handler.removeCallbacksAndMessages(null);
        return 0;
    }
    
    /**
     * True only after init and play, with a non-blank background URL. Every background-music
     * branch in this class is gated on it.
     */
    public final boolean hasValidSource() {
        return musicPlayer != null && currentItem != null && StringUtils2.isNotBlank(currentItem.getUrl());
    }
    
    public final void setOutputFile(StreamAudioPlayer player, String filename) {
        if ((filename != null) && (player != null)) {
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(filename);
                player.setCacheStream(fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
    }
    
    public final void resetState() {
    }
    
    public final void stopMusicPlayer() {
        if (musicPlayer != null) {
            musicPlayer.reset(true);
        }
    }
    
    @Override
    public void onPaused() {
        if (listener != null) {
            listener.onPaused();
        }
    }
    
    @Override
    public void onProgress(StreamAudioPlayer player, int pos) {
        if (listener != null) {
            // 流播放进度以缓冲事件上报
            listener.onBuffering(pos);
        }
    }
    
    /**
     * Called by MusicPlayer when the background track ends. While the stream is still playing, the
     * track is reset and reopened at the item's volume, looping it under the speech; otherwise it
     * is left stopped.
     */
    @Override
    public void onCompletion2() {
    	// 流仍在播放时重新播放背景音乐
    	if (streamPlayer != null && streamPlayer.isPlaying()) {
    		musicPlayer.reset(true);
            float vol = currentItem.getSpeed();
            musicPlayer.setVolume(vol, vol);
            musicPlayer.open(currentItem
                    .getUrl());
            return;
    	}
    }
    
    @Override
    public void onError2(int what) {
    }
    
    @Override
    public void onPlaying() {
        if (listener != null) {
            listener.onPlaying();
        }
    }
    
    /**
     * Any status code from the stream is forwarded as an error code, and the background music is
     * stopped.
     */
    @Override
    public void onStatus(StreamAudioPlayer streamAudioPlayer, int what, int data) {
        if (listener != null) {
            listener.onError2(what);
        }
        
        stopMusicPlayer();
    }
    
    @Override
    public void onResumed() {
        if (listener != null) {
            listener.onPlaying();
        }
    }
    
    /**
     * The stream is ready. With background music, the track is opened now and the stream start is
     * delayed by the item's offset plus one second; e.g. an offset of 500 starts the speech 1500
     * ms later. Without background music, the stream starts immediately.
     */
    @Override
    public void onAudioParam(StreamAudioPlayer streamAudioPlayer) {
        if (listener != null) {
            listener.onPrepared2();
        }
        
        if (hasValidSource()) {
            handler.sendEmptyMessageDelayed(1, currentItem.getOffset() + 1000L);
            musicPlayer.open(currentItem.getUrl());
        }
        else {
            streamAudioPlayer.playAsync();
        }
    }
    
    @Override
    public void onPlay(StreamAudioPlayer streamAudioPlayer) {
        hasValidSource();
        if (listener != null)
            listener.onPlaying();
    }
    
    @Override
    public void onPause(StreamAudioPlayer streamAudioPlayer) {
        if (listener != null) {
            listener.onPaused();
        }
    }
    
    @Override
    public void onSourceEnd(StreamAudioPlayer streamAudioPlayer) {
        if (listener != null) {
            listener.onIdle();
        }
    }
    
    /**
     * With background music, completion is deferred by the item's duration in milliseconds through
     * what 2, so the track can play out before the music is reset. The listener's onRelease fires
     * immediately in either case.
     */
    @Override
    public void onComplete(StreamAudioPlayer streamAudioPlayer) {
        if (hasValidSource()) {
            handler.sendEmptyMessageDelayed(2, currentItem.getDuration());
        }
        else {
            if (listener != null) {
                listener.onCompletion2();
            }
        }
        if (listener != null)
            listener.onRelease();
    }
    
    /**
     * A stream stop is always reported as a non-forced reset.
     */
    @Override
    public void onStop(StreamAudioPlayer streamAudioPlayer) {
        if (listener != null) {
            listener.onReset(false);
        }
    }

	/**
	 * Background-player events whose bodies below are empty are dropped and reach the outer
	 * listener in no form.
	 */
	@Override
	public void onSpeakProgress(int i, int j, int k) {
		
	}

	@Override
	public void onIdle() {
		
	}

	@Override
	public void onBuffering(int act) {
		
	}

	@Override
	public void onProgress(int pos) {
		
	}

	@Override
	public void onPrepared2() {
		
	}

	@Override
	public void onOpening() {
		
	}

	@Override
	public void onReset(boolean force) {
		
	}

	@Override
	public void onRelease() {
		
	}

	@Override
	public void onEnd() {
		
	}

    /**
     * Returns 0 without seeking; seeking happens through setSpeed.
     */
    @Override
    public int seekTo(int msec) {
        return 0;
    }

	@Override
	public boolean isLocal() {
		return false;
	}

	@Override
	public void onBufferReady(StreamBuffer buffer) {
	}

	@Override
	public void onBufferUpdate(int percent) {
        if (listener != null) {
        	// 缓冲进度以播放进度事件上报
     	   listener.onProgress(percent);
        }

	}

	@Override
	public void onBufferFull(StreamBuffer buffer) {
		
	}

	/**
	 * Replaces any previous stream player but keeps an existing MusicPlayer, so a repeated init
	 * keeps the background player and its listener registration.
	 */
	@Override
	public void init(Context parent) {
		 if (streamPlayer != null) {
	            streamPlayer.releaseAsync();
	            streamPlayer = null;
	        }
	        streamPlayer = createStreamPlayer();
	        if (musicPlayer == null) {
	            musicPlayer = new MusicPlayer();
	            musicPlayer.setListener(this);
	        }
	}

	
}

/*
 * Speaks an engine TTS item through SpeechTtsPlayer, optionally over a background track from
 * MusicPlayer, and merges both into events on one outer PlaybackListener. init must run first: it
 * creates the speech player wired to ttsListener and, if none exists yet, a MusicPlayer wired to
 * musicListener. There are two start orders. For the engine type "local", play opens the music
 * first and musicListener.onPlaying schedules the speech after the item's offset plus one second.
 * For other engines the speech loads first and ttsListener.onPrepared2 opens the music. When
 * speech completes with music present, completion is delayed by the item's duration, after which
 * the music is reset.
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
import com.iflytek.musicplayer.impl.supers.SpeechTtsPlayer;
import com.iflytek.musicplayer.playitem.IflyTtsPlayItem;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;

public class TtsMediaPlayer extends AbstractPlayer
{
    public SpeechTtsPlayer ttsPlayer;
    
    public PlaybackListener listener;
    
    public MusicPlayer musicPlayer;
    
    /**
     * What 1 loads currentItem into the speech player after the music's lead-in; what 2 reports
     * completion and resets the music.
     */
    public final Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    ttsPlayer.loadItem(currentItem);
                    break;
                case 2:
                    if(listener != null)
                    	listener.onCompletion2();
                    stopMusicPlayer();
                    break;
                default:
                    break;
            }
        }
    };
    
    /**
     * Set by play; while it is null, hasValidSource is false and everything runs speech-only.
     */
    public IflyTtsPlayItem currentItem = null;
    
    /**
     * 获取播放器的状态
     *
     * @return 播放器的状态
     */
    @Override
    public PlayState getState() {
    	
		// The background music's state wins while it is opening, preparing, playing or paused;
		// otherwise the speech state is used, or UNINIT before init.
		if(hasValidSource() && (musicPlayer.getPlayState() == PlayState.OPENING
				|| musicPlayer.getPlayState() == PlayState.PREPARE
				|| musicPlayer.getPlayState() == PlayState.PLAYING
				|| musicPlayer.getPlayState() == PlayState.PAUSED)){
			return musicPlayer.getPlayState();
		}
		
		if (ttsPlayer != null)
        {
            return ttsPlayer.currentState();
        }
		
        return PlayState.UNINIT;
    }
    
    @Override
    public void setListener(PlaybackListener listener)
    {
        this.listener = listener;
    }
    
    ;
    
    @Override
    public boolean supportsType(PlayerType type)
    {
        // Only TypeIFLYTTS is accepted, so a null type returns false.
        return type == PlayerType.TypeIFLYTTS;
    }
    
    @Override
    public boolean isPlaying()
    {
        if (ttsPlayer == null)
        {
            return false;
        }
        // Relies on init having created musicPlayer together with ttsPlayer.
        return ttsPlayer.isSpeaking() || musicPlayer.isPlaying();
    }
    
    @Override
    public boolean isPaused()
    {
		// Acts rather than queries. With music active and the speech not playing, both are
		// stopped, pending messages are dropped, the listener is told to reset, and true is
		// returned.
		if(hasValidSource() && (musicPlayer.getPlayState() == PlayState.PLAYING
    			|| musicPlayer.getPlayState() == PlayState.OPENING
    			|| musicPlayer.getPlayState() == PlayState.PREPARE)){
			
			if(ttsPlayer!=null && ttsPlayer.currentState()!=PlayState.PLAYING){
    			// 背景音乐已打开但语音未在播放，直接停止并通知重置
    			ttsPlayer.stop();
    			musicPlayer.reset(true);
    			handler.removeCallbacksAndMessages(null);
    			if(listener != null)
					listener.onReset(true);
    			
    			return true;
			}
		}
		
        // Otherwise each player in PLAYING is paused, short-circuiting on the first false result;
        // a player in any other state counts as success.
        return (ttsPlayer == null || (ttsPlayer.currentState() != PlayState.PLAYING || ttsPlayer
            .pause()))
            && (!hasValidSource()
            || (musicPlayer.getPlayState() != PlayState.PLAYING || musicPlayer
            .pause()));
    }
    
    @Override
    public int play(PlayableItem item)
    {
        // Returns -2 for an unsupported type and -5 before init.
        if (!supportsType(item.getPlayerType()))
        {
            Log.e("TtsMediaPlayer", "播放器不兼容");
            return -2;
        }
        if (ttsPlayer == null)
        {
            Log.e("TtsMediaPlayer", "你还没有调用create方法，不能使用");
            return -5;
        }
        currentItem = (IflyTtsPlayItem) item;
        if (hasValidSource())
        {
            float vol = currentItem.getSpeed();
            musicPlayer.setVolume(vol, vol);
            // For the "local" engine the music starts first, and speech is loaded later from
            // musicListener.onPlaying.
            if ("local".equals(currentItem.engineType)) {
            	musicPlayer.open(currentItem.getUrl());
            } else {
            	ttsPlayer.loadItem(currentItem);
            }
        }
        else
        {
            // With no background URL, speech loads directly and its events reach the listener
            // through ttsListener.
            ttsPlayer.loadItem(currentItem);
        }
        return 0;
    }
    
    @Override
    public void release()
    {
        // Drops both a delayed speech load and a delayed completion before the players are nulled.
        handler.removeCallbacksAndMessages(null);
            if (ttsPlayer != null)
            {
                ttsPlayer.release();
                ttsPlayer = null;
            }
            if (musicPlayer != null)
            {
                musicPlayer.reset(true);
                musicPlayer.release2();
                musicPlayer = null;
            }

    }
    
    /**
     * 恢复处于暂停状态的语音与背景音乐
     */
    @Override
    public boolean isStarted()
    {
        // Resumes each player in PAUSED, short-circuiting on the first failed resume; a player in
        // any other state counts as success.
        return (ttsPlayer == null || (ttsPlayer.currentState() != PlayState.PAUSED || ttsPlayer
            .resume()))
            && (!hasValidSource()
            || (musicPlayer.getPlayState() != PlayState.PAUSED || musicPlayer
            .resume()));
    }
    
    @Override
    public int setSpeed(int msec)
    {

        // Seeks the speech to msec and, on success, resumes a background track that is not
        // playing; always returns 0.
        if (ttsPlayer != null && ttsPlayer.seekTo(msec))
        {
            if (hasValidSource() && !musicPlayer.isPlaying())
            {
                musicPlayer.resume();
            }
        }
        return 0;
    }
    
    @Override
    public int pause()
    {
        // Stops rather than pauses: speech is stopped, the music reset and all pending handler
        // messages dropped.
        if (ttsPlayer != null)
        {
            ttsPlayer.stop();
        }
        
            if (hasValidSource())
            {
               musicPlayer.reset(true);
            }
        handler.removeCallbacksAndMessages(null);
        return 0;
    }
    
    public final boolean hasValidSource()
    {
        return musicPlayer != null && currentItem != null
                && StringUtils2.isNotBlank(currentItem.getUrl());
    }
    
    /**
     * Receives SpeechTtsPlayer events. Playing, paused and resumed are forwarded only without a
     * background track, because musicListener reports those while music is present.
     */
    public PlaybackListener ttsListener = new PlaybackListener()
    {
        
        @Override
        public void onProgress(int percent)
        {

            if (listener != null)
            {
                listener.onProgress(percent);
            }
        }
        
        @Override
        public void onBuffering(int percent)
        {
            if (listener != null)
            {
                listener.onBuffering(percent);
            }
        }
        
        @Override
        public void onCompletion2()
        {

            // With music, completion is deferred by the item's duration through what 2; onRelease
            // is reported at once either way.
            if (hasValidSource())
            {
                handler.sendEmptyMessageDelayed(2, currentItem.getDuration());
            }
            else
            {
                if(listener != null)
                	listener.onCompletion2();
            }
            if(listener != null)
                listener.onRelease();
        }
        
        @Override
        public void onError2(int what)
        {
            
            if (listener != null)
            {
                listener.onError2(what);
            }
            stopMusicPlayer();
        }
        
        @Override
        public void onPlaying()
        {

            if (!hasValidSource()&& listener != null)
            {
                listener.onPlaying();
            }
        }
        
        @Override
        public void onPaused()
        {

            if (!hasValidSource()&& listener != null)
            {
                listener.onPaused();
            }
        }
        
        @Override
        public void onResumed()
        {
            
            if (!hasValidSource()&& listener != null)
            {
                listener.onPlaying();
            }
        }
        
        @Override
        public void onPrepared2()
        {

            if (listener != null)
            {
                listener.onPrepared2();
            }
            if (hasValidSource())
            {
            	// "local" items already opened the music in play, so only other engines open it
            	// here, after the speech is prepared.
            	if (!"local".equals(currentItem.engineType)) { 
                   musicPlayer.open(currentItem
                    .getUrl());
            	}
            }
        }
        
        @Override
        public void onRelease()
        {
        }
        
        // Forwards every reset as non-forced, whatever force was passed in.
        @Override
        public void onReset(boolean force)
        {
            if (listener != null)
            {
                listener.onReset(false);
            }
        }

    	@Override
    	public void onIdle() {
    		
    	}

    	@Override
    	public void onOpening() {
    		
    	}

		@Override
		public void onSpeakProgress(int i, int j, int k) {
			if (listener != null)
            {
                listener.onSpeakProgress(i,j,k);
            }
		}

        
    };
    
    /**
     * Receives MusicPlayer events; it forwards play-state changes and drives the "local" engine's
     * delayed speech start.
     */
    public PlaybackListener musicListener = new PlaybackListener()
    {
        
        @Override
        public void onProgress(int pos)
        {
        }
        
        @Override
        public void onBuffering(int percent)
        {
        }
        
        @Override
        public void onCompletion2()
        {
        	// 语音仍在播放时重新播放背景音乐
        	if (ttsPlayer != null && ttsPlayer.isSpeaking())
        	{
        		// Reopens the track at the item's volume, looping it for as long as the speech is
        		// still speaking.
        		musicPlayer.reset(true);
        		float vol = currentItem.getSpeed();
                musicPlayer.setVolume(vol, vol);
                musicPlayer.open(currentItem
                        .getUrl());
                return;
        	}
        }
        
        @Override
        public void onError2(int what)
        {
        }
        
        @Override
        public void onPlaying()
        {

            if (listener != null)
            {
                listener.onPlaying();
            }

            // For the "local" engine, speech is scheduled once the music plays and nothing is
            // speaking yet, after the offset plus 1000 ms; e.g. an offset of 2000 gives 3000 ms.
            // The isSpeaking check keeps a looped replay of the track from scheduling a second
            // load.
            if (hasValidSource() && "local".equals(currentItem.engineType) && !ttsPlayer.isSpeaking())
            {
                handler.sendEmptyMessageDelayed(1, currentItem.getOffset() + 1000L);
            }
        }
        
        @Override
        public void onPaused()
        {
            if (listener != null)
            {
                listener.onPaused();
            }
        }
        
        @Override
        public void onResumed()
        {

            if (listener != null)
            {
                listener.onPlaying();
            }
        }

        
        @Override
        public void onPrepared2()
        {

        }
        
        @Override
        public void onRelease()
        {
        }
        
        @Override
        public void onReset(boolean force)
        {
        }

    	@Override
    	public void onIdle() {
    		
    	}

    	@Override
    	public void onOpening() {
    		
    	}

		@Override
		public void onSpeakProgress(int i, int j, int k) {
			
		}

    };

	public final void stopMusicPlayer() {
		if (musicPlayer != null) {
			musicPlayer.reset(true);
		}
	}

	/**
	 * Replaces any previous speech player but keeps an existing MusicPlayer and its musicListener
	 * registration.
	 */
	@Override
	public void init(Context context) {
		if (ttsPlayer != null)
        {
            ttsPlayer.release();
            ttsPlayer = null;
        }
		ttsPlayer = new SpeechTtsPlayer(context);
		ttsPlayer.setListener(ttsListener);
		if (musicPlayer == null) {
			musicPlayer = new MusicPlayer();
			musicPlayer.setListener(musicListener);
		}
	}

	/**
	 * Position, duration and seekTo all return 0 here without querying either player.
	 */
	@Override
	public int getPosition() {
		return 0;
	}

	@Override
	public int getDuration() {
		return 0;
	}

	@Override
	public int seekTo(int msec) {
		return 0;
	}

	@Override
	public boolean isLocal() {
		return false;
	}
	
}

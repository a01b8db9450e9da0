/*
 * Plays a local TTS item through two MusicPlayer instances: a cache player that opens the item's
 * URL at once, and a stream player that opens the item's name after the item's offset plus 5000
 * ms. A Handler carries that delayed open as message 1 and a delayed outer completion as message
 * 2. streamOpenTime and heldStreamDelay let a pause of the cache player hold a pending open, and
 * let a later resume reschedule it with the time that was left. The two inner listeners forward
 * the players' events to one outer listener and restart the cache audio while the stream still
 * plays. init must run before play, which returns -5 while streamPlayer is null.
 */
package com.iflytek.musicplayer.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.musicplayer.constants.PlayerType;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.impl.supers.MusicPlayer.PlayState;
import com.iflytek.musicplayer.impl.supers.MusicPlayer.PlaybackListener;
import com.iflytek.musicplayer.playitem.LocalTtsPlayItem;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;

/**
 * 带缓存的流媒体播放器
 */
public class CacheStreamPlayer2 extends AbstractPlayer {
	/**
	 * Opens currentItem.getName(); getPosition, getDuration and the fallback branch of getState
	 * read this player, and null means init has not run or release has.
	 */
	public MusicPlayer streamPlayer;
	/**
	 * Opens currentItem.getUrl(); it is only used while isCacheEnabled holds, and its state takes
	 * priority in getState while it is active.
	 */
	public MusicPlayer cachePlayer;
	/**
	 * The single outer listener that receives forwarded events; it may be null, so every forward
	 * checks it first.
	 */
	public PlaybackListener listener;
	/**
	 * Set by play; its URL decides isCacheEnabled, so cache mode can change from item to item.
	 */
	public LocalTtsPlayItem currentItem = null;
	/**
	 * When message 1 is due (uptime ms), and what was left of its delay when a pause held it back
	 * (-1: nothing held).
	 */
	public long streamOpenTime;
	public long heldStreamDelay = -1;
	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * created this object. Message 1 opens the stream player with the current item's name. Message
	 * 2 reports completion to the outer listener and then resets the cache player.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				streamPlayer.open(currentItem.getName());
				break;
			case 2:
				if (null != listener) {
					listener.onCompletion2();
				}
				stopCachePlayer();
				break;

			default:
				break;
			}
		}
	};

	@Override
	public int getPosition() {
		if (null == streamPlayer) {
			return 0;
		}
		return streamPlayer.getCurrentPosition();
	}

	@Override
	public int getDuration() {
		// Duration is only reported while the stream plays; a paused or opening stream gives 0.
		if (null != streamPlayer && streamPlayer.isPlaying()) {
			return streamPlayer.getDuration();
		}
		return 0;
	}

	@Override
	public PlayState getState() {
		// The cache player's state wins while it is opening, preparing, playing or paused;
		// otherwise the stream player's state is returned, or UNINIT when there is none. Example:
		// cache READY after its reset and stream PLAYING gives PLAYING.
		if (isCacheEnabled()
				&& (cachePlayer.getPlayState() == PlayState.OPENING
						|| cachePlayer.getPlayState() == PlayState.PREPARE
						|| cachePlayer.getPlayState() == PlayState.PLAYING || cachePlayer
						.getPlayState() == PlayState.PAUSED)) {
			return cachePlayer.getPlayState();
		}

		if (null != streamPlayer) {
			return streamPlayer.getPlayState();
		}

		return PlayState.UNINIT;
	}

	@Override
	public boolean supportsType(PlayerType playerType) {
		if (null == playerType) {
			return false;
		}
		// Only TypeLOCALTTS is accepted, which is what lets play cast the item to
		// LocalTtsPlayItem.
		switch (playerType) {
		case TypeLOCALTTS:
			return true;
		default:
			return false;
		}
	}

	@Override
	public boolean isPlaying() {
		if (null == streamPlayer) {
			return false;
		}
		// Relies on init having created both players together; true when either one is playing.
		return streamPlayer.isPlaying() || cachePlayer.isPlaying();
	}

	@Override
	public boolean isPaused() {
		// Pauses each player that is in PLAYING; a player in any other state counts as success, so
		// false only comes from a pause call that itself failed.
		boolean streamRet = true;
		if (null != streamPlayer
				&& streamPlayer.getPlayState() == PlayState.PLAYING) {
			streamRet = streamPlayer.pause();
		}

		boolean cacheRet = true;
		if (isCacheEnabled()
				&& cachePlayer.getPlayState() == PlayState.PLAYING) {
			cacheRet = cachePlayer.pause();
			// A stream not yet opened waits with the paused music; isStarted sends it on again.
			if (handler.hasMessages(1)) {
				handler.removeMessages(1);
				// Example: play at uptime 10000 with offset 2000 makes streamOpenTime 17000; a
				// pause at 13000 stores 4000. max keeps the value at 0 when the message was
				// already due but not yet handled.
				heldStreamDelay = Math.max(0, streamOpenTime - SystemClock.uptimeMillis());
			}
		}

		return streamRet && cacheRet;
	}

	@Override
	public boolean isLocal() {
		return false;
	}

	@Override
	public int play(PlayableItem item) {
		// Returns -2 for an unsupported type, -5 before init and 0 otherwise; errors while opening
		// arrive later through the listeners.
		if (!supportsType(item.getPlayerType())) {
			Log.e("CacheStreamPlayer", "播放器不兼容");
			return -2;
		}

		if (null == streamPlayer) {
			Log.e("CacheStreamPlayer", "你还没有调用create方法，不能使用");
			return -5;
		}

		currentItem = (LocalTtsPlayItem) item;
		// Clears any delay held back from a previous item, so isStarted cannot reschedule a stale
		// open.
		heldStreamDelay = -1;
		if (isCacheEnabled()) {
			// The item's speed is passed as both channel volumes of the cache player.
			float speed = currentItem.getSpeed();
			cachePlayer.setVolume(speed, speed);
			cachePlayer.open(currentItem.getUrl());
			// streamOpenTime records when message 1 falls due, so isPaused can compute the
			// remainder; the offset is added as milliseconds.
			streamOpenTime = SystemClock.uptimeMillis() + currentItem.getOffset() + 5 * 1000L;
			handler.sendEmptyMessageDelayed(1,
					currentItem.getOffset() + 5 * 1000L);
		} else {
			// Without a URL the stream opens at once and no message 1 is queued.
			String name = currentItem.getName();
			streamPlayer.open(name);
		}
		return 0;
	}

	@Override
	public int seekTo(int msec) {
		if (null != streamPlayer) {
			// Passing true makes the stream restart once the seek completes. A cache player that
			// is not playing is resumed, which only acts when it is PAUSED.
			streamPlayer.seek(msec, true);
			if (isCacheEnabled()) {
				if (!cachePlayer.isPlaying()) {
					cachePlayer.resume();
				}
			}
		}
		return 0;
	}

	@Override
	public int setSpeed(int spd) {
		return 0;
	}

	@Override
	public void setListener(PlaybackListener listener) {
		this.listener = listener;
	}

	@Override
	public void onError(int what, int extra) {
		super.onError(what, extra);
	}

	@Override
	public int pause() {
		// Message 1 is cancelled first so a queued stream open cannot fire after the reset.
		// reset(true) swaps in fresh MediaPlayers in state READY, so isStarted cannot resume
		// afterwards.
		handler.removeMessages(1);
		if (null != streamPlayer) {
			streamPlayer.reset(true);
		}

		if (isCacheEnabled()) {
			cachePlayer.reset(true);
		}
		return 0;
	}

	/**
	 * Each call builds a new MusicPlayer whose only listener is the given one.
	 */
	public final MusicPlayer createPlayer(PlaybackListener listener) {
		MusicPlayer player = new MusicPlayer();
		player.setListener(listener);
		return player;
	}

	public final boolean isCacheEnabled() {
		// Cache mode needs a cache player, an item and a non-blank URL; play, getState, isPaused,
		// seekTo and the stream's completion all branch on it.
		return null != cachePlayer && null != currentItem
				&& StringUtils2.isNotBlank(currentItem.getUrl());
	}

	public final void stopCachePlayer() {
		if (null != cachePlayer) {
			cachePlayer.reset(true);
		}
	}

	@Override
	public void release() {
		// Removing message 1 keeps the handler from opening a player that is about to be nulled.
		// After this, play returns -5 until init runs again.
		handler.removeMessages(1);
		if (null != streamPlayer) {
			streamPlayer.reset(true);
			streamPlayer.release2();
			streamPlayer = null;
		}

		if (null != cachePlayer) {
			cachePlayer.reset(true);
			cachePlayer.release2();
			cachePlayer = null;
		}
	}

	@Override
	public void init(Context context) {
		// Only missing players are created, so repeated calls keep existing ones; the context
		// argument is not used here.
		if (null == streamPlayer) {
			streamPlayer = createPlayer(new MainPlayerListener());
		}

		if (null == cachePlayer) {
			cachePlayer = createPlayer(new CachePlayerListener());
		}

	}

	@Override
	public boolean isStarted() {
		boolean streamRet = true;
		if (null != streamPlayer
				&& streamPlayer.getPlayState() == PlayState.PAUSED) {
			streamRet = streamPlayer.resume();
		}

		boolean cacheRet = true;
		if (null != cachePlayer && cachePlayer.getPlayState() == PlayState.PAUSED) {
			cacheRet = cachePlayer.resume();
			// Rescheduling happens only when the cache player was PAUSED. Example: a held 4000 ms
			// at uptime 20000 makes message 1 due at 24000; -1 then marks the delay as spent.
			if (heldStreamDelay >= 0) {
				streamOpenTime = SystemClock.uptimeMillis() + heldStreamDelay;
				handler.sendEmptyMessageDelayed(1, heldStreamDelay);
				heldStreamDelay = -1;
			}
		}

		return streamRet && cacheRet;
	}

	/**
	 * Forwards only paused, playing and resumed events from the cache player; its errors and
	 * resets reach no one.
	 */
	public class CachePlayerListener implements PlaybackListener {

		@Override
		public void onPrepared2() {

		}

		@Override
		public void onPaused() {
			if (null != listener) {
				listener.onPaused();
			}
		}

		@Override
		public void onPlaying() {
			if (null != listener) {
				listener.onPlaying();
			}
		}

		@Override
		public void onProgress(int percent) {

		}

		@Override
		public void onBuffering(int percent) {

		}

		@Override
		public void onIdle() {

		}

		@Override
		public void onCompletion2() {
			// 主播放器仍在播放时，缓存播放器从头重新播放
			if (null != streamPlayer && (streamPlayer.isPlaying())) {
				cachePlayer.reset(true);

				float speed = currentItem.getSpeed();
				cachePlayer.setVolume(speed, speed);
				cachePlayer.open(currentItem.getUrl());
			}
		}

		@Override
		public void onSpeakProgress(int precent, int i, int j) {

		}

		@Override
		public void onResumed() {
			if (null != listener) {
				listener.onResumed();
			}
		}

		@Override
		public void onError2(int errorId) {

		}

		@Override
		public void onOpening() {

		}

		@Override
		public void onReset(boolean playerReset) {

		}

		@Override
		public void onRelease() {

		}

	}

	/**
	 * Forwards the stream player's paused, playing, resumed, error and reset events, and decides
	 * when the outer completion is reported.
	 */
	public class MainPlayerListener implements PlaybackListener {

		@Override
		public void onPrepared2() {

		}

		@Override
		public void onPaused() {
			if (null != listener) {
				listener.onPaused();
			}
		}

		@Override
		public void onPlaying() {
			if (null != listener) {
				listener.onPlaying();
			}
		}

		@Override
		public void onProgress(int percent) {

		}

		@Override
		public void onBuffering(int percent) {

		}

		@Override
		public void onIdle() {

		}

		@Override
		public void onCompletion2() {
			// In cache mode the outer completion waits currentItem.getDuration() ms through
			// message 2, which also stops the cache player. Otherwise completion is forwarded at
			// once.
			if (isCacheEnabled()) {
				handler.sendEmptyMessageDelayed(
						2, currentItem.getDuration());
			} else {
				if (null != listener) {
					listener.onCompletion2();
				}
			}
		}

		@Override
		public void onSpeakProgress(int precent, int i, int j) {

		}

		@Override
		public void onResumed() {
			if (null != listener) {
				listener.onResumed();
			}
		}

		@Override
		public void onError2(int errorId) {
			// The error is forwarded first, then the cache player is reset so it does not go on
			// playing alone.
			if (null != listener) {
				listener.onError2(errorId);
			}

			stopCachePlayer();
		}

		@Override
		public void onOpening() {

		}

		@Override
		public void onReset(boolean playerReset) {
			// The outer listener always receives false here.
			if (null != listener) {
				listener.onReset(false);
			}
		}

		@Override
		public void onRelease() {

		}

	}

}

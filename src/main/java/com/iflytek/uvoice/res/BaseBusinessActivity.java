/*
 * Base activity that connects a screen to the shared player service. From onCreate to onDestroy it
 * listens for player broadcasts on the local broadcast manager and turns them into overridable
 * callbacks. play starts or toggles a UrlPlayer for a source id and type and remembers it in
 * currentPlayer; broadcasts reach the state callbacks only while the service's current player is
 * that same object, otherwise onPlaybackComplete is called. Playback owned by this activity is
 * stopped on destroy and on the back key.
 */
package com.iflytek.uvoice.res;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;

import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.ys.core.toast.ToastUtils;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.UrlPlayer;
import com.iflytek.musicplayer.impl.supers.MusicPlayer.PlayState;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.PlayerHelper;

public class BaseBusinessActivity extends AnimationActivity {

	private PlayStateReceiver playStateReceiver;
	/**
	 * Id and type of the source last passed to play; together with currentPlayer they decide
	 * whether a repeat call stops or starts playback.
	 */
	protected int sourceId;

	protected int sourceType;

	protected MusicPlayer currentPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		registerPlayReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterPlayReceiver();
		stopPlayback();
	}

	// 注册播放事件接收器
	private void registerPlayReceiver() {
		playStateReceiver = new PlayStateReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.iflytek.somusicbeta.playstatechanged");
		filter.addAction("com.iflytek.somusicbeta.playbackcomplete");
		filter.addAction("com.iflytek.somusicbeta.playbackerror");
		filter.addAction("com.iflytek.somusicbeta.volchenged");
		filter.addAction("com.iflytek.somusicbeta.buffering");
		filter.addAction("com.iflytek.somusicbeta.playbackprepare");
		// Configuration-change and phone broadcasts are received too; beyond the player check
		// below, no branch acts on them.
		filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
		filter.addAction("com.iflytek.woting.phone");

		LocalBroadcastManager.getInstance(this).registerReceiver(
				playStateReceiver, filter);
	}

	// 注销播放事件接收器
	private void unregisterPlayReceiver() {
		// Null only when registration never ran.
		if (playStateReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					playStateReceiver);
		}
	}

	private class PlayStateReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			PlayerService service = PlayerHelper.getPlayerService();
			if (action == null || service == null)
				return;

			MusicPlayer player = service.getCurrentPlayer();
			// Any broadcast arriving while the service holds a different player, for example one
			// started by another screen, is reported as completion so subclasses see this
			// activity's playback as over.
			if (player == null || currentPlayer == null
					|| player != currentPlayer) {
				onPlaybackComplete();
				return;
			}

			if ("com.iflytek.somusicbeta.playstatechanged".equals(action)) {
				String stateName = intent.getStringExtra("playstate");
				PlayState state = null;
				// A missing or unknown state name falls back to onPlaybackComplete instead of
				// letting valueOf throw.
				if (stateName != null) {
					try {
						state = Enum.valueOf(PlayState.class, stateName);
					} catch (IllegalArgumentException e) {
						state = null;
					}
				}
				if (state == null) {
					onPlaybackComplete();
				} else {
					switch (state) {
					case PLAYING:
						onPlaying();
						break;
					case PAUSED:
						onPaused();
						break;
					case OPENING:
						onOpening();
						break;
					// Other states, such as PREPARE, trigger no callback.
					default:
						break;
					}
				}
			} else if ("com.iflytek.somusicbeta.buffering".equals(action)) {
			} else if ("com.iflytek.somusicbeta.playbackcomplete".equals(action)) {
				onPlaybackComplete();
			} else if ("com.iflytek.somusicbeta.playbackerror".equals(action)) {
				onPlaybackError();
			} else if ("com.iflytek.somusicbeta.volchenged".equals(action)) {
				intent.getIntExtra("volumevalue", 0);
			} else if ("com.iflytek.somusicbeta.playbackprepare".equals(action)) {
			} else if ("com.iflytek.woting.phone".equals(action)) {
			}
		}
	}

	/**
	 * Empty hooks for subclasses; of these, only onPlaybackError has a default, a playback_error
	 * toast.
	 */
	protected void onPlaying() {

	}

	protected void onPaused() {

	}

	protected void onPlaybackComplete() {

	}

	protected void onPlaybackError() {
		ToastUtils.show(BaseBusinessActivity.this,
				BaseBusinessActivity.this.getString(R.string.playback_error));
	}

	protected void onOpening() {

	}

	/**
	 * Returns 0 when a repeat request for the same source stopped active playback, 1 when a new
	 * UrlPlayer was started, and -1 when the URL is empty or the service is unavailable. Example:
	 * play(url, 5, 2) returns 1, a second identical call while PLAYING returns 0, and a third
	 * returns 1 again.
	 */
	protected int play(String playUrl, int source_id, int source_type) {
		if (!StringUtils.isEmpty(playUrl)) {
			PlayerService service = PlayerHelper.getPlayerService();
			if (service != null) {
				PlayState state = service.getPlayState();
				MusicPlayer player = service.getCurrentPlayer();
				// The same player object with the same source id and type marks a repeat request
				// for what is already loaded; in OPENING, PREPARE or PLAYING it acts as a stop.
				if (player == currentPlayer && source_type == sourceType
						&& source_id == sourceId) {
					if (state == PlayState.OPENING || state == PlayState.PREPARE
							|| state == PlayState.PLAYING) {
						service.stop();
						return 0;
					} else {
						// From any other state, such as PAUSED, a fresh player restarts the URL
						// from the beginning instead of resuming.
						currentPlayer = new UrlPlayer(playUrl);
						service.play(currentPlayer);
						return 1;
					}
				} else {
					// A different source replaces the remembered id, type and player before
					// playback starts.
					sourceId = source_id;
					sourceType = source_type;
					currentPlayer = new UrlPlayer(playUrl);
					service.play(currentPlayer);
					return 1;
				}
			}
		}
		return -1;
	}

	/**
	 * Stops the service only when its current player is this activity's and it is opening,
	 * preparing, playing or paused, so playback started elsewhere keeps running.
	 */
	protected void stopPlayback() {
		PlayerService service = PlayerHelper.getPlayerService();
		if (service != null) {
			MusicPlayer player = service.getCurrentPlayer();
			PlayState state = service.getPlayState();
			if (player == currentPlayer
					&& (state == PlayState.OPENING || state == PlayState.PLAYING
							|| state == PlayState.PREPARE || state == PlayState.PAUSED)) {
				service.stop();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back press stops this activity's playback before the default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			stopPlayback();
		}
		return super.onKeyDown(keyCode, event);
	}
}

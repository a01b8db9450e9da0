/*
 * Runs music playback as a bound and started Android service: clients bind through LocalBinder and
 * call playItem, play or the toggle methods, which drive either player or a handed-in UrlPlayer.
 * Both report through playerListener, which turns each callback into a local broadcast and keeps a
 * second, looping MediaPlayer (the watermark track) in step with the main playback. A phone call
 * sets inCall, which blocks new playback, and stores a deferredAction that applyDeferredAction
 * replays when the call ends. When no client is bound and the state is READY or PREPARE, a delayed
 * handler message stops the service after 60 seconds.
 */
package com.iflytek.musicplayer;

import android.Manifest;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.impl.supers.MusicPlayer.PlayState;
import com.iflytek.musicplayer.impl.supers.MusicPlayer.PlaybackListener;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;

import java.io.IOException;

import com.hjq.permissions.XXPermissions;

public class PlayerService extends Service {


    /**
     * Created in onCreate; several methods use it without a null check, so they need onCreate to
     * have run.
     */
    public Player player = null;


    private int currentVolume = 0;
    /**
     * Last volume asked for through setVolume2; volatile so each worker thread sees newer requests
     * and drops its own stale one.
     */
    private volatile int requestedVolume = 0;
    private final Object volumeLock = new Object();
    private int startId = -1;
    /**
     * Set when a request arrives while the item is still opening (a key press in togglePlayback or
     * a call starting in requestStop); onPlaying consumes it with one resume() call, and onReset
     * and applyDeferredAction clear it.
     */
    private boolean pendingOpen = false;
    private boolean bound = false;
    private boolean stopRequested = false;
    /**
     * Watermark volume in (0, 1], derived in play(item, data, volume) and applied to both channels
     * of mediaPlayer.
     */
    private float volumeLevel;
    private boolean inCall = false;
    private PowerManager.WakeLock wakeLock = null;
    /**
     * The item player plays; stopPlayback and onReset(true) clear it, and switchItem releases it
     * when a different item replaces it.
     */
    public PlayableItem currentItem = null;
    /** A player a screen handed to play(MusicPlayer); it plays in place of the current item. */
    private MusicPlayer currentPlayer;
    private ServiceListener listener;
    /**
     * Plays the watermark track alongside the main player; created looping in onCreate, released
     * in onDestroy, and started, paused and stopped by the playerListener callbacks.
     */
    private MediaPlayer mediaPlayer;
    private boolean progressActive;
    private boolean needWaterMark;
    private String dataSource;

    /**
     * 限制播放
     */
    private boolean blocked = false;


    private LocalBinder binder = new LocalBinder();
    /**
     * Every storage eject reaches the listener, but playback is stopped only when the current item
     * is live.
     */
    private final BroadcastReceiver mediaEjectReceiver = new BroadcastReceiver() {
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(Intent.ACTION_MEDIA_EJECT)) {
                if (listener != null) {
                    listener.onMediaEject();
                }
                if (currentItem != null && currentItem.isLive()) {
                    stopPlayback();
                }
            }
        }
    };

    private final BroadcastReceiver airplaneReceiver = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
                boolean enabled;

                // Get airplane mode
                ContentResolver cr = context.getContentResolver();
                // A missing setting counts as off through the default 0, and only a switch to on
                // reaches the listener.
                enabled = Settings.System.getInt(cr, Settings.System.AIRPLANE_MODE_ON, 0) != 0;


                if (true == enabled && listener != null) {
                    listener.onAirplaneMode();
                }
            }
        }
    };

    /**
     * Shared by player and any handed-in player, so both report through the same broadcasts, which
     * only in-process receivers get through LocalBroadcastManager.
     */
    private PlaybackListener playerListener = new PlaybackListener() {

        @Override
        public void onPaused() {
            LogUtil.info("PlayerService", "onPaused");
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            progressActive = false;
            notifyChange("com.iflytek.somusicbeta.playstatechanged");
        }

        @Override
        public void onPlaying() {
            LogUtil.info("PlayerService", "onStarted NeedWaterMark=" + needWaterMark);
            if (needWaterMark) {
                try {
                    // Restarts the watermark from the beginning on every onPlaying: reset and the
                    // synchronous prepare() reload dataSource, so this call waits until the source
                    // is ready; a failure is only logged and the state broadcast still goes out.
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(dataSource);
                    mediaPlayer.prepare();
                    mediaPlayer.setLooping(true);
                    mediaPlayer.start();
                    mediaPlayer.setVolume(volumeLevel, volumeLevel);
                } catch (Exception e) {
                    Log.e(getClass().getSimpleName(), "onStarted: ", e);
                }
            }
            notifyChange("com.iflytek.somusicbeta.playstatechanged");
            // Clearing the flag before resume() keeps a later onPlaying from calling it again for
            // the same request.
            if (pendingOpen) {
                pendingOpen = false;
                resume();
            }
        }

        @Override
        public void onCompletion2() {
            LogUtil.info("PlayerService", "onFinished");
            // Keeps the CPU awake for up to 10 seconds after a track finishes.
            wakeLock.acquire(10000);
            progressActive = false;
            notifyChange("com.iflytek.somusicbeta.playbackcomplete");
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        }

        @Override
        public void onResumed() {
            LogUtil.info("PlayerService", "onResumed");
            if (needWaterMark) {
                // Continues the watermark from where onPaused stopped it, instead of reloading it
                // as onPlaying does.
                mediaPlayer.start();
            }
            notifyChange("com.iflytek.somusicbeta.playstatechanged");
        }

        @Override
        public void onPrepared2() {
            LogUtil.info("PlayerService", "onPrepare");
            notifyChange("com.iflytek.somusicbeta.playbackprepare");
        }

        @Override
        public void onProgress(int position) {
            Intent intent = new Intent("com.iflytek.somusicbeta.streamdata_playingindex");
            intent.putExtra("playing_index", position);
            LocalBroadcastManager.getInstance(PlayerService.this).sendBroadcast(intent);
        }

        @Override
        public void onBuffering(int percent) {
            LogUtil.info("PlayerService", "onBuffering percent=" + percent);
            Intent intent = new Intent("com.iflytek.somusicbeta.buffering");
            intent.putExtra("buffervalue", percent);
            LocalBroadcastManager.getInstance(PlayerService.this).sendBroadcast(intent);
        }

        @Override
        public void onIdle() {
            notifyChange("com.iflytek.somusicbeta.streamdata_end");
        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            LogUtil.info("PlayerService", "onSpeakProgress percent=" + percent + " beginPos=" + beginPos + " endPos=" + endPos);
            Intent intent = new Intent("com.iflytek.somusicbeta.progress");
            intent.putExtra("progress_percent", percent);
            intent.putExtra("progress_begin_pos", beginPos);
            intent.putExtra("progress_end_pos", endPos);
            LocalBroadcastManager.getInstance(PlayerService.this).sendBroadcast(intent);
            // Marks text progress as active until a pause, completion, error or reset clears the
            // flag.
            progressActive = true;
        }

        @Override
        public void onError2(int errorCode) {
            LogUtil.info("PlayerService", "onErrorOccurred errorCode=" + errorCode);
            progressActive = false;
            notifyError(errorCode);
        }

        @Override
        public void onOpening() {
            LogUtil.info("PlayerService", "onOpening");
            notifyChange("com.iflytek.somusicbeta.playstatechanged");
        }

        @Override
        public void onReset(boolean needClear) {
            LogUtil.info("PlayerService", "onStopped needClear=" + needClear);
            progressActive = false;
            // Looping is switched off before stopping the watermark; needClear also drops the
            // current item, and pendingOpen is cleared last so a later onPlaying does not call
            // resume() for an open that was reset.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.setLooping(false);
                mediaPlayer.stop();
            }
            if (needClear) {
                currentItem = null;
            }
            notifyChange("com.iflytek.somusicbeta.playstatechanged");
            pendingOpen = false;
        }

        @Override
        public void onRelease() {
            Intent intent = new Intent("com.iflytek.somusicbeta.forcemusiccomplete");
            LocalBroadcastManager.getInstance(PlayerService.this).sendBroadcast(intent);
        }

    };

    public void setPlayerListener(PlaybackListener listener) {
        // Only affects player, not a handed-in player.
        player.setListener(listener);
    }


    public int getDuration() {
        // Returns 0 unless the state is PLAYING or PAUSED; the state comes from currentPlayer when
        // one is set, the length from player.
        if (isPlaying2()) {
            return player.getDuration();
        }
        return 0;
    }

    public PlayableItem getPlayableItem() {
        return currentItem;
    }

    /** The screens' other names for getPlayableItem(). */
    public PlayableItem getCurrentItem() {
        return currentItem;
    }

    public PlayableItem getPlayingItem() {
        return currentItem;
    }

    /** The screens' other names for getPosition(): the play progress in milliseconds. */
    public int getCurrentPosition() {
        return getPosition();
    }

    public int getProgress() {
        return getPosition();
    }

    public int getPlayProgress() {
        return getPosition();
    }

    public int getCurrentProgress() {
        return getPosition();
    }

    public PlayState getPlayState() {
        // A handed-in player takes precedence, so while one is set every state check here (toggle,
        // idle stop, call handling, broadcasts) reflects it rather than player.
        return currentPlayer != null ? currentPlayer.getPlayState() : player.getPlayState();
    }

    public MusicPlayer getCurrentPlayer() {
        return currentPlayer;
    }

    /** Plays a UrlPlayer's URL through that player, after stopping what plays now. */
    public void play(MusicPlayer musicPlayer) {
        // Stopping first releases any earlier handed-in player and clears currentItem; then a
        // non-UrlPlayer, or a request while blocked or in a call, leaves the service stopped.
        stopPlayback();
        if (blocked || inCall || !(musicPlayer instanceof UrlPlayer)) {
            return;
        }
        currentPlayer = musicPlayer;
        musicPlayer.setListener(playerListener);
        musicPlayer.open(((UrlPlayer) musicPlayer).url);
    }

    private void releaseCurrentPlayer() {
        // Resets with clearing before releasing, then drops the reference so getPlayState falls
        // back to player.
        if (currentPlayer != null) {
            currentPlayer.reset(true);
            currentPlayer.release2();
            currentPlayer = null;
        }
    }

    public int getPosition() {
        if (isPlaying2()) {
            return player.getPosition();
        } else {
            return 0;
        }

    }

    public int getVolume() {
        return currentVolume;
    }

    /**
     * Idle check: the service stops itself only if the state is READY or PREPARE, no client is
     * bound and stopRequested is false; otherwise the message is dropped and nothing is
     * rescheduled.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if ((getPlayState() == PlayState.READY || getPlayState() == PlayState.PREPARE) && stopRequested == false
                    && bound == false) {
                stopSelfDelayed();
            }
        }
    };

    private void scheduleIdleStop() {
        // Clearing first leaves at most one pending idle check, so each start command or stop
        // restarts the 60-second wait.
        handler.removeCallbacksAndMessages(null);
        Message msg = handler.obtainMessage();
        handler.sendMessageDelayed(msg, 60 * 1000);
    }

    public boolean isPlaying2() {
        return getPlayState() == PlayState.PLAYING || getPlayState() == PlayState.PAUSED;
    }

    public boolean isProgressActive() {
        return progressActive;
    }


    public void setStreamParam(int param) {
        if (player != null) {
            player.setStreamType(param);
        }
    }


    /**
     * Only state changes act, and RINGING and OFFHOOK both count as a call starting; e.g. RINGING
     * then OFFHOOK calls onCallStarted twice, but requestStop returns early the second time if the
     * first stored a positive deferredAction.
     */
    private class PhoneCallListener extends PhoneStateListener {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == callState) {
                return;
            }

            callState = state;
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    onCallEnded();
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    onCallStarted();
                    break;
            }
        }
    }

    private PhoneCallListener phoneStateListener;
    private int callState = TelephonyManager.CALL_STATE_IDLE;
    // What to do once a call ends: -1 nothing, 1 play the current item again,
    // 2 undo the call's interruption of playback, 3 the call came while opening
    private int deferredAction = 0;

    private void notifyChange(String what) {
        LogUtil.info("PlayerService", "notifyChange : " + what);
        Intent intent = new Intent(what);
        // Only the play-state action carries a "playstate" extra, holding the name of the current
        // state.
        if (what.equals("com.iflytek.somusicbeta.playstatechanged")) {
            intent.putExtra("playstate", getPlayState().toString());
        }

        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void notifyError(int errcode) {
        LogUtil.info("PlayerService", "notifyError  err: " + errcode);
        Intent intent = new Intent("com.iflytek.somusicbeta.playbackerror");
        intent.putExtra("playerrorcode", errcode);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void onCallEnded() {
        inCall = false;
        applyDeferredAction();
    }

    public void onCallStarted() {
        inCall = true;
        requestStop();
    }

    public boolean resume() {
        return player.resume();
    }


    public void playItem(PlayableItem item) {
        releaseCurrentPlayer();
        // The handed-in player is dropped and an active player stopped before the blocked, in-call
        // and null checks, so a refused request still ends what was playing.
        if (player.isActive()) {
            player.stop();
        }
        synchronized (this) {
            if (blocked || inCall || item == null) {
                return;
            }
            switchItem(item);
            player.play(item);
        }
        // A plain item plays without the watermark; play(item, data, volume) turns it back on
        // after this returns.
        needWaterMark = false;
    }

    /**
     * 触发播放
     */
    public void togglePlayPause() {
        synchronized (this) {
            togglePlayback(false);
        }
    }

    public void togglePlayback(boolean fromKey) {
        synchronized (this) {
            // The state picks the call: PLAYING calls resume(), PAUSED calls pausePlayback(),
            // READY replays currentItem, and OPENING only toggles pendingOpen when the request
            // came from a key; togglePlayPause passes false, so it never toggles.
            switch (getPlayState()) {
                case PLAYING:
                    resume();
                    break;

                case PAUSED:
                    pausePlayback();
                    break;

                case READY:
                    playItem(currentItem);
                    break;

                case OPENING:
                    if (fromKey) {
                        pendingOpen = !pendingOpen;
                    }
                    break;

                default:
                    break;
            }
        }
    }

    public void play(PlayableItem item, String data, float volume) {
        playItem(item);
        // The watermark fields are set after playItem has started the item, so only an onPlaying
        // that arrives after this point restarts the watermark.
        needWaterMark = true;
        dataSource = data;
        // Above 1 up to 100 is a percentage (50 gives 0.5), below 1 a fraction (0.3 stays 0.3);
        // anything else, such as exactly 1, 0, a negative value or 150, becomes 1.
        if (volume > 1 && volume <= 100) {
            volumeLevel = volume / 100;
        } else if (volume > 0 && volume < 1) {
            volumeLevel = volume;
        } else {
            volumeLevel = 1;
        }
    }


    private void registerReceivers() {
        IntentFilter f = new IntentFilter(Intent.ACTION_MEDIA_EJECT);
        // The eject broadcast carries a file URI, and a filter without a data scheme would not
        // match an intent that has data.
        f.addDataScheme("file");
        registerReceiver(mediaEjectReceiver, f);

        IntentFilter intent = new IntentFilter(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        registerReceiver(airplaneReceiver, intent);
    }

    /** The screens' other names for pausePlayback(), which they call on a paused item. */
    public boolean pause() {
        return pausePlayback();
    }

    public boolean resumePaused() {
        return pausePlayback();
    }

    public boolean continuePlay() {
        return pausePlayback();
    }

    public boolean pausePlayback() {
        // Refused with false while blocked or in a call, the same gates playItem uses.
        if (!blocked && !inCall) {
            return player.pause();
        } else {
            return false;
        }
    }

    public void seekTo(int newPos) {
        if (player != null) {
            player.seekTo(newPos);
        }
    }


    public void switchItem(PlayableItem Item) {
        // The old item is released only when a different object replaces it; a failed release is
        // printed and the switch still goes ahead.
        if (currentItem != null && currentItem != Item) {
            try {
                currentItem.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        currentItem = Item;
        notifyChange("com.iflytek.somusicbeta.playstatechanged");
    }


    public void setVolume2(final int vol) {
        // Latest request wins: a value equal to the last request (initially 0) spawns nothing, and
        // each new value gets its own thread; e.g. 5 then 8 in quick succession: the thread for 5
        // finds requestedVolume 8 under the lock and returns, so only 8 is set and saved.
        if (vol != requestedVolume) {
            requestedVolume = vol;
            new Thread(new Runnable() {

                public void run() {
                    synchronized (volumeLock) {
                        // A newer request has been made; its own thread sets and saves it.
                        if (vol != requestedVolume) {
                            return;
                        }
                        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                        // Flag 0 sets the volume without showing the system volume UI;
                        // currentVolume changes only after the stream does, and saveVolumePref
                        // stores it for onCreate to restore.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
                        currentVolume = vol;
                        saveVolumePref();
                    }
                }
            }).start();
        }
    }




    public void stop() {
        stopPlayback();
    }

    public void stopPlayback() {
        // Releases the handed-in player, forgets the item and stops player, then restarts the
        // 60-second idle countdown.
        releaseCurrentPlayer();
        currentItem = null;
        player.stop();
        scheduleIdleStop();
    }

    private void stopSelfDelayed() {
        // Passing the latest startId makes stopSelf do nothing if a newer start command has
        // arrived since.
        stopSelf(startId);
    }


    private void unregisterReceivers() {
        unregisterReceiver(mediaEjectReceiver);
        unregisterReceiver(airplaneReceiver);
    }


    private void saveVolumePref() {
        // commit() writes synchronously; the only caller here runs on a volume worker thread.
        getSharedPreferences("com.iflytek.somusicbeta", Context.MODE_PRIVATE).edit()
                .putInt("volume", getVolume()).commit();
    }

    public IBinder onBind(Intent intent) {
        // A bound client cancels the pending idle check; onUnbind decides about stopping once all
        // clients have left.
        handler.removeCallbacksAndMessages(null);
        bound = true;
        return binder;
    }


    public void onCreate() {
        super.onCreate();

        // The app context is set on MusicPlayer before Player is built, and the listener is
        // attached before any playback so every callback becomes a broadcast.
        MusicPlayer.setAppContext(this);
        player = new Player();
        player.init(this);
        setPlayerListener(playerListener);

        SharedPreferences prefs = getSharedPreferences("com.iflytek.somusicbeta", Context.MODE_PRIVATE);
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // -1 means no volume was saved; a saved value goes through setVolume2, so a saved 0 is
        // skipped because it equals the initial request.
        int vol = prefs.getInt("volume", -1);
        if (vol >= 0) {
            setVolume2(vol);
        }

        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        // Not reference counted, so the timed acquires in onCompletion2 need no matching releases
        // and the one release in onDestroy frees it.
        wakeLock.setReferenceCounted(false);
        registerReceivers();
        Message msg = handler.obtainMessage();
        // First idle check after creation, sent without clearing earlier messages.
        handler.sendMessageDelayed(msg, 60 * 1000);
        phoneStateListener = new PhoneCallListener();
        // Call-state listening starts only once the privacy agreement flag is set and
        // READ_PHONE_STATE is granted; otherwise inCall never turns true and this service does not
        // react to calls.
        if ((Boolean) SharedPrefsHelper.get(this, "key_privacy_dialog_agreement", Boolean.FALSE)) {
            if (XXPermissions.isGranted(this, Manifest.permission.READ_PHONE_STATE)) {
                TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
                tm.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        }

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(true);
    }

    public void onDestroy() {
        mediaPlayer.release();
        mediaPlayer = null;
        if (getPlayState() == PlayState.PLAYING || getPlayState() == PlayState.OPENING) {
            LogUtil.info("PlayerService", "stop service when is playing");
        }

        if (phoneStateListener != null) {
            TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            tm.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            phoneStateListener = null;
        }
        stopPlayback();
        wakeLock.release();
        unregisterReceivers();
        super.onDestroy();
    }

    public void onRebind(Intent intent) {
        handler.removeCallbacksAndMessages(null);
        bound = true;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Stores the id for stopSelfDelayed and restarts the idle countdown; START_STICKY asks the
        // system to recreate the service after it is killed.
        this.startId = startId;
        scheduleIdleStop();
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        bound = false;
        // Stops at once, without waiting for the timer, when the state is READY; returning true
        // makes later binds arrive through onRebind, which cancels the timer again.
        if (getPlayState() == PlayState.READY && stopRequested == false) {
            stopSelfDelayed();
        }
        return true;
    }

    public void requestStop() {
        // A positive value means this call is already handled, so a second call start keeps the
        // first decision; -1 marks a call with nothing to undo.
        if (deferredAction > 0) {
            return;
        }

        deferredAction = -1;
        // While opening, the outcome waits: pendingOpen makes onPlaying call resume() when the
        // open completes, and case 3 of applyDeferredAction settles it after the call.
        if (player.isOpening()) {
            deferredAction = 3;
            pendingOpen = true;
            return;
        }

        switch (getPlayState()) {
            case PLAYING:
                // A playing item gets resume() now and player.pause() when the call ends (case 2).
                deferredAction = 2;
                player.resume();
                break;
            case OPENING:
            case PREPARE:
                // stopPlayback clears currentItem, so it is saved and put back for case 1 to play
                // again after the call.
                PlayableItem item = currentItem;
                stopPlayback();
                currentItem = item;
                deferredAction = 1;
                break;
            default:
                break;
        }
    }

    public void applyDeferredAction() {
        // Nothing is replayed while a call is still active, and -1 or the initial 0 leave nothing
        // to replay.
        if (inCall) {
            return;
        }
        if (deferredAction <= 0) {
            return;
        }

        switch (deferredAction) {
            case 1:
                player.play(currentItem);
                break;
            case 2:
                player.pause();
                break;
            case 3:
                // If the open completed during the call, onPlaying already cleared pendingOpen
                // after calling resume(), so player.pause() follows as in case 2; if it had not
                // completed, pendingOpen is still true and is only cleared so onPlaying skips
                // resume(); while still opening, it returns with deferredAction left at 3.
                if (player.isOpening()) {
                    return;
                }

                if (pendingOpen) {
                    pendingOpen = false;
                } else {
                    player.pause();
                }
                break;
        }

        // Back to -1, so the next call's requestStop decides afresh.
        deferredAction = -1;
    }

    /**
     * Returned from onBind; getService gives in-process clients direct access to this service.
     */
    public class LocalBinder extends Binder {

        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    /**
     * Receives storage-eject and airplane-mode-on events from the two receivers registered in
     * onCreate.
     */
    public static interface ServiceListener {
        void onMediaEject();

        void onAirplaneMode();
    }
}

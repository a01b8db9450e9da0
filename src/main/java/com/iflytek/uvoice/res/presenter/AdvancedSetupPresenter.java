/*
 * Drives an audio-tuning screen that loads a synthesized voice track and an optional background
 * track, mixes them into a PCM preview for the shared player service, and runs the save pipeline.
 * Saving chains network callbacks: login check, server draft save, works synth request, local mix,
 * MP3 encode, upload, then pay order, with each step's result starting the next. Slow work runs on
 * background executors or AES async callbacks. Results return to the UI thread through
 * runOnUiThread or through the message codes that handleMessage switches on. Later steps read
 * shared public fields (durations, volumes, offset, cached paths in synthInfo), so initialize must
 * run before the other entry points.
 */
package com.iflytek.uvoice.res.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.iflytek.audioprocessor.AudioMixAdvanceRunnable;
import com.iflytek.audioprocessor.BaseAudioTask;
import com.iflytek.audioprocessor.Mp3EncodeTask;
import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.util.AesUtil;
import com.iflytek.common.util.BitrateUtils;
import com.iflytek.common.util.DateUtils;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.Md5Utils2;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.eventbus.EventBusUtil;
import com.iflytek.common.util.eventbus.EventMessage;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonbiz.utils.LyricUtils;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.controlview.bean.CheapSoundFile;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.domain.bean.AdvancedParams;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.domain.bean.PayOrderSpeaker;
import com.iflytek.domain.bean.Scene;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.bean.UserDrafts;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.NormalPlayItem;
import com.iflytek.musicplayer.playitem.PcmPlayItem;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.create.AdvancedSetupActivity;
import com.iflytek.uvoice.create.CreateWorkActivity;
import com.iflytek.uvoice.create.LoadingDialog;
import com.iflytek.uvoice.create.NameInputDialog;
import com.iflytek.uvoice.create.diyh5.DiyH5AudioParams;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.DraftDao;
import com.iflytek.uvoice.helper.ObjectCloner;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.helper.UploadFileHelper;
import com.iflytek.uvoice.http.request.WorksSynthAddRequest;
import com.iflytek.uvoice.http.request.pay.PayOrderGenRequest;
import com.iflytek.uvoice.http.request.user.DraftsSaveRequest;
import com.iflytek.uvoice.http.result.Bgmusics_qry_by_categResult;
import com.iflytek.uvoice.http.result.CommonSpeaker_price_listResult;
import com.iflytek.uvoice.http.result.Works_synth_addResult;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.http.result.user.User_drafts_saveResult;
import com.iflytek.uvoice.res.CommonH5Activity;
import com.iflytek.uvoice.res.model.RequestFactory;
import com.iflytek.uvoice.user.LoginLauncher;
import com.iflytek.uvoice.utils.AudioFileUtils;
import com.iflytek.uvoice.utils.UrlHelper;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Presenter the view calls for clicks, seek bar changes, load results and activity results; it
 * also passes itself to LoginLauncher.startLogin as the login callback.
 */
public class AdvancedSetupPresenter implements PresenterContract, LoginLauncher.LoginCallback {
    private static final String TAG = "AdvancedSetupPresenter";

    /**
     * Cast from the view's context in the constructor, so the hosting context must be an
     * AnimationActivity or construction fails with ClassCastException.
     */
    public AnimationActivity activity;
    /**
     * The only shown use is running progressTask, the local draft write, off the UI thread after
     * the server draft save succeeds.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Scratch file in the audio folder; releaseResources deletes it when the screen is torn down.
     */
    public String tmpPath;
    public DraftDao draftsHelper;
    public String workName;
    public Tag tag;
    public BgMusic bgMusic;
    public Tag category;
    /**
     * Carries synthesis state between stages: source paths, cached mix and MP3 paths, and output
     * URLs; confirmSaveOrExit picks its starting stage from which of these are already set.
     */
    public SynthInfo synthInfo;
    public Speaker speaker;
    public UserDrafts drafts;
    public CommonSpeaker_price_listResult priceResult;
    /**
     * Set once a pay order has been generated; while it is non-null, onSaveClicked and
     * checkLoginAndSave go straight to the pay page instead of synthesizing again.
     */
    public Pay_order_genResult payOrderResult;
    /**
     * Voice track paths copied from synthInfo; the code AES-decrypts both with the app short id
     * before reading their audio.
     */
    public String ttsWavPath;
    public String ttsPcmPath;
    /**
     * Forwarded unchanged to the works synth request.
     */
    public String auditId;
    public Scene scene;

    public AudioEditView view;
    /**
     * Progress breakpoints for the save dialog; encodeTtsPcm scales its encoder progress into
     * 0..progressStart, and confirmSaveOrExit resets all three for the stage it starts from.
     */
    public int progressStart = 30;
    public int progressMid = 70;
    public int progressEnd = 100;
    /**
     * Set when the screen opens without background music; error paths, result handling and cancel
     * then finish the activity instead of leaving the user on it.
     */
    public boolean shouldFinish;
    /**
     * Login state captured by refreshLoginState before saving; sent to the pay page as pre_login
     * "1" or "0".
     */
    public boolean loggedIn;
    /**
     * Writes the draft to the local database; checkLoginAndSave's server draft callback runs it on
     * executor only when the server save succeeded.
     */
    public Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            saveDraftToDb();
        }
    };

    /**
     * Decoded background PCM cache path; loadBgPcm derives it from the MD5 of the MP3 path, and
     * updateBgMusic sets it to an empty string when there is no music.
     */
    public String bgPcmPath;
    /**
     * Length of the background PCM as returned by calcBitrate; the code compares it with
     * millisecond gaps such as 4000 and divides it by 1000 for audio_duration, so it is handled as
     * milliseconds. It is 0 without music.
     */
    public long bgPcmDuration;
    public String bgMp3Path;
    public NameInputDialog loadingDialog;
    public AudioMixAdvanceRunnable mixer;
    /**
     * Plain copy of the voice PCM made for the mixer; deleteTempFile removes it after each mix
     * ends.
     */
    public String decryptPath;
    /**
     * Guards encryptMixPcmFile so a second call while an async encryption is still running does
     * nothing.
     */
    public boolean encrypting;
    /**
     * How many copies of the voice track the mix lays over the background, from
     * computeRepeatCount; 1 whenever looping is off.
     */
    public int mixCount = 1;
    /**
     * How many background passes the voice needs, from computePlayCount; buildDelayedText
     * multiplies the background length by it for the trailing delay.
     */
    public int playCount = 1;
    /**
     * Foreground and background gains in 0..1, set from seek bar progress divided by 100; for
     * example progress 50 gives 0.5.
     */
    public float fgVolume = 1.0f;
    public float bgVolume = 0.5f;
    /**
     * True between onSeekStart and onSeekStop; progressUpdater then stops moving the seek bar so
     * the user's drag is not overwritten.
     */
    public boolean isSeeking;
    public int seekProgress;
    /**
     * Position in the background track where the voice starts, used in the same units as
     * bgPcmDuration; it reduces the room left for voice copies.
     */
    public long startOffset;
    /**
     * Either MIXTYPE_PLAY or MIXTYPE_SAVE; MixCompleteAction and MixErrorAction read it to decide
     * whether to play the mix or continue saving.
     */
    public int mixType;
    public AdvancedParams initialParams;
    /**
     * Seek position saved when a volume drag stops playback; handleMessage's PLAY case restores it
     * into seekProgress so replay resumes at the same spot, and notifySeekable does nothing while
     * it is positive.
     */
    public int lastSeekProgress;
    /**
     * Set by onLoadFileError; the background loaders check it after their slow step and then skip
     * reporting to the view.
     */
    public boolean loadFailed;
    /**
     * Loading flags for the two tracks; handleMessage hides the loading dialog only when the other
     * track is not still loading.
     */
    public boolean ttsLoading;
    public CheapSoundFile ttsSoundFile;
    public boolean bgLoading;
    public CheapSoundFile bgSoundFile;
    /**
     * Items last handed to the player service; every playback check compares the service's current
     * item with these, so controls ignore audio started elsewhere.
     */
    public PlayableItem playItem;
    public NormalPlayItem bgPlayItem;
    public PlayProgressHandler progressHandler;
    /**
     * PlayerEventReceiver applies playbackPosition modulo the background length to the stream
     * once, then sets playbackStarted so later PLAYING events skip it.
     */
    public boolean playbackStarted;
    public int playbackPosition;
    public Mp3EncodeTask mp3Encoder;
    public UploadFileHelper ttsTask;
    /**
     * Player duration cached by startTtsProgressTimer and progressUpdater; zero means the
     * percentage is reported as 0 to avoid dividing by zero.
     */
    public int currentDuration;
    public RequestFactory resModel;
    public WorksSynthAddRequest worksRequest;
    public Works_synth_addResult worksResult;
    public PayOrderGenRequest payRequest;
    public PlayerEventReceiver playerReceiver;
    public DraftsSaveRequest saveRequest;
    public Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            // Runs on the UI thread through postProgressUpdater; before playback (READY) it shows
            // 0, otherwise it reports position, whether to move the seek bar, and percent.
            int progress = getPlayerServiceInstance().getPosition();
            MusicPlayer.PlayState playState = getPlayerServiceInstance().getPlayState();
            if (playState == MusicPlayer.PlayState.READY) {
                view.showMessage(0, true, 0);
            } else {
                currentDuration = getPlayerServiceInstance().getDuration();
                boolean shouldSeek = !(currentDuration == 0 || isSeeking);
                // Percent is integer math: position 4500 of duration 9000 gives 4500*100/9000 =
                // 50.
                view.showMessage(progress, shouldSeek, currentDuration == 0 ? 0 : progress * 100 / currentDuration);
            }
        }
    };
    /**
     * Settings object handed to the next screen and to the pay page, and stored as JSON in the
     * draft; it is never the same instance as initialParams.
     */
    public AdvancedParams advancedParams;
    public int modifyCount = 0;
    /**
     * Read from the intent with default 1; it is sent with the synth request, and the value 1
     * turns on the flag passed to concatWatermark.
     */
    public int aiMarked = 1;
    /**
     * Cache-file name of the last saved mix parameters, stored with the pay order so a later save
     * can compare against it.
     */
    public String lastParams;
    /**
     * Default 16000; loadTtsSound and encodeTtsPcm replace it with the value read from the
     * decrypted WAV header. Duration math, the mixer format and PCM playback all use it.
     */
    public int sampleRate = 16000;
    /**
     * True when settings came from the intent or a parsed draft; it keeps stored volumes instead
     * of the music's defaults and suppresses the loading dialog in loadBgPcm.
     */
    public boolean hasInitialParams;


    /**
     * Registers itself with the view before building RequestFactory, so the view can call back
     * into this presenter from then on.
     */
    public AdvancedSetupPresenter(AudioEditView view) {
        this.view = view;
        this.activity = (AnimationActivity) view.getContext();

        tmpPath = FolderMgr.getInstance().getAudioDir() + "ttswav.tmp";
        view.setPresenter(this);
        resModel = new RequestFactory(activity);
    }


    /**
     * Builds the launch intent; each extra key must match what initialize reads back, and the
     * scene extra is added only when a scene exists.
     */
    public static Intent createIntent(Context cxt, Tag tag, BgMusic bgmusic,
                                      Tag category, SynthInfo synthType, Speaker anchor,
                                      CommonSpeaker_price_listResult priceResult,
                                      AdvancedParams advancedSetupParams, Scene scene, UserDrafts draft, String auditId, int mIsAuditWorks) {
        Intent intent = new Intent(cxt, AdvancedSetupActivity.class);
        intent.putExtra("tag", tag);
        intent.putExtra("bgmusic", bgmusic);
        intent.putExtra("priceresult", priceResult);
        intent.putExtra("category", category);
        intent.putExtra("synthinfo", synthType);
        intent.putExtra("anchor", anchor);
        intent.putExtra("advanced_setup_params", advancedSetupParams);
        intent.putExtra("draft", draft);
        intent.putExtra("audit_id.key", auditId);
        intent.putExtra("key_ai_marked", mIsAuditWorks);
        if (scene != null) {
            intent.putExtra(Scene.KEY, scene);
        }
        return intent;
    }

    /**
     * Updates only the stored volume and params; for example progress 35 becomes 0.35. The mix
     * picks it up the next time buildCacheFileName is computed.
     */
    public void onBgMusicVolumeChanged(SeekBar seekBar, int progress, boolean fromUser) {
        bgVolume = (float) progress / 100;
        advancedParams.bgmusicVolume = bgVolume;

    }

    /**
     * Tear-down: deletes the scratch file, stops both players, unregisters the receiver, cancels
     * mixer, encoder, upload and all three requests, then closes the loading dialog.
     */
    public void releaseResources() {
        LogUtil.info(TAG, "onDestroy delete TtsWavPathTemp=" + tmpPath);
        FileUtils.deleteIfExist(tmpPath);
        stopBgPlayback();
        unregisterPlayerReceiver();
        cancelMixer();
        cancelEncode();
        cancelTts();
        stopPlayback();
        cancelWorksRequest();
        cancelPayOrderRequest();
        cancelSaveRequest();
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    public void onBgVolumeTouchEnd(SeekBar seekBar) {
        // Reports a different event depending on which seek bar was released.
        if (seekBar.getId() == R.id.sb_bgmusic_volumn) {
            DataCollector.reportEvent("A1300005", null);
        } else {
            DataCollector.reportEvent("A1300004", null);
        }
    }

    /**
     * Both next and back stop the preview and return to the create-work screen with the current
     * settings.
     */
    public void onNextStepClicked() {
        stopPlayback();
        goToCreateWork();
    }

    public void onBackClicked() {
        stopPlayback();
        goToCreateWork();
    }

    /**
     * Keeps the current seek position in lastSeekProgress, stops the preview and asks the view for
     * a PLAY message, so playback restarts with the new volume at the same spot.
     */
    public void onFgVolumeTouchEnd(SeekBar seekBar) {
        this.lastSeekProgress = seekProgress;
        stopPlayback();
        view.showProgress(PLAY, 100);
        recordAction("6");
    }



    /**
     * Stops the progress ticks and drops the handler so a later startTtsProgressTimer builds a
     * fresh one; called when playback reports an error.
     */
    public final void stopAndRelease() {
        if (progressHandler != null) {
            progressHandler.stopTicks();
            progressHandler = null;
        }
        view.dismissLoading();
    }

    /**
     * True only for text that fits an int: "42" passes, while "12a", null and "99999999999" make
     * parseInt throw and return false.
     */
    public final boolean isNumeric(String str) {
        try {
            Integer.parseInt(str);
            return true;

        } catch (Exception e2) {
            return false;
        }
    }


    /**
     * Stops the progress ticks on pause and tells the view whether the watermark applies, which is
     * when it is not globally hidden and the speaker requires it.
     */
    public final void refreshWatermarkView() {
        if (progressHandler != null) {
            progressHandler.stopTicks();
            progressHandler = null;
        }
        view.setPlaying(!CreateWorkPresenter.hideWatermark && speaker.watermark);
    }

    /**
     * True when the background after the offset and a 4000 margin is longer than the voice; for
     * example 60000 - 5000 - 4000 = 51000 against a 20000 voice gives true.
     */
    public boolean isPlaybackOverflow() {
        long bgDuration = bgPcmDuration - startOffset - 4000;
        return bgDuration > ttsPcmDuration;
    }

    /**
     * Replaces any running ticker; the assignment inside the formatting call refreshes
     * currentDuration before startTicks and the view update use it.
     */
    public final void startTtsProgressTimer() {
        if (progressHandler != null) {
            progressHandler.stopTicks();
        }
        progressHandler = new PlayProgressHandler(this);
        DateUtils.formatMillisAsClock(currentDuration = getPlayerServiceInstance().getDuration());
        progressHandler.startTicks(currentDuration);
        view.setRingtoneMode(!CreateWorkPresenter.hideWatermark && speaker.watermark, currentDuration);
    }


    /**
     * All cancel helpers follow this pattern: cancel, then null the field so later checks see no
     * request in flight.
     */
    public final void cancelSaveRequest() {
        if (saveRequest != null) {
            saveRequest.cancel();
            saveRequest = null;
        }
    }

    /**
     * After playback stops, re-enables controls unless a replay is pending, as lastSeekProgress >
     * 0 shows.
     */
    public final void notifySeekable() {
        if (lastSeekProgress > 0) {
            return;
        }
        view.setControlsEnabled(isSeeking, !CreateWorkPresenter.hideWatermark && speaker.watermark);
    }

    public final void cancelEncode() {
        if (mp3Encoder != null) {
            mp3Encoder.cancel();
            mp3Encoder = null;
        }
    }

    /**
     * Code 10 is the same value as BG_LOAD_ERROR; setting loadFailed makes running loaders discard
     * their result.
     */
    public void onLoadFileError(int msg) {
        if (msg == 10) {
            loadFailed = true;
            showError("加载文件失败");
        }
    }

    public final void cancelMixer() {
        if (mixer != null) {
            mixer.cancel();
            mixer = null;
        }
    }


    /**
     * Deletes any cached MP3 and mix first, so every save re-mixes or re-encodes from the current
     * settings.
     */
    public final void onSaveClicked() {
        FileUtils.deleteIfExist(synthInfo.cacheOutPutPath);
        FileUtils.deleteIfExist(synthInfo.cacheMixPath);
        // With music the mix runs in save mode, and MixCompleteAction continues into
        // confirmSaveOrExit once the file exists.
        if (hasBgMusic()) {
            /*
            如果有背景音乐则混合，
             */
            startMix(MIXTYPE_SAVE);
            view.resetView();
            return;
        }
        if (payOrderResult != null) {
            openPayOrderActivity();
            Map<String, String> params = new HashMap<>();
            //来源
            params.put("from", "1");
            DataCollector.reportEvent("A1400000", params);
        } else {
            confirmSaveOrExit();
        }
    }

    public final void cancelPayOrderRequest() {
        if (payRequest != null) {
            payRequest.cancel();
            payRequest = null;
        }
    }

    /**
     * Inserts silence tags around the text so server timing matches the mixer's 2000 lead, 3000
     * gaps and tail. Example: mixCount 2, voice 10000, background 30000, playCount 1 gives total
     * 2000+10000+3000+10000 = 25000 and "[dd2000]T[dd3000]T[dd5000]".
     */
    public String buildDelayedText(String text) {
        String srtText = LyricUtils.removeDuplicateTags(text);
        if (!hasBgMusic()) {
            return srtText;
        }
        StringBuilder srtBuilder = new StringBuilder();
        long totalMs = 0;
        if (bgMusic != null) {
            srtBuilder.append("[dd").append(2000).append("]");
            totalMs = 2000;
        }
        for (int i = 0; i < mixCount; i++) {
            if (i != 0) {
                totalMs += 3000;
                srtBuilder.append("[dd").append(3000).append("]");
            }
            totalMs += ttsPcmDuration;
            srtBuilder.append(srtText);
        }
        if (bgMusic != null) {
            // Without looping the tail is the fixed 2000 fade that doMix also uses; with looping
            // it fills the rest of the background passes.
            if (!view.isWaveformReady()) {
                srtBuilder.append("[dd").append(2000).append("]");
            } else {
                srtBuilder.append("[dd").append(bgPcmDuration * playCount - totalMs).append("]");
            }
        }
        return srtBuilder.toString();
    }

    /**
     * Releases the upload helper started by startBgMusicDownloadTask; used when the user aborts a
     * save.
     */
    public final void cancelTts() {
        if (ttsTask != null) {
            ttsTask.release();
            ttsTask = null;
        }
    }

    /**
     * Acts only when the service's current item is playItem: an item still opening or preparing is
     * stopped, a playing one gets resume(), and a paused one is left as is.
     */
    public final void togglePlayPause() {
        PlayerService playerService = PlayerHolder.getPlayerService();
        if (playerService == null || playItem == null || !playItem.matches(playerService.getPlayableItem())) {
            return;
        }
        MusicPlayer.PlayState playState = playerService.getPlayState();
        if (playState == MusicPlayer.PlayState.OPENING || playState == MusicPlayer.PlayState.PREPARE) {
            playerService.stopPlayback();
        } else if (playState == MusicPlayer.PlayState.PLAYING) {
            playerService.resume();
        }
    }

    public final void cancelWorksRequest() {
        if (worksRequest != null) {
            worksRequest.cancel();
            worksRequest = null;
        }
    }


    /**
     * Plays a plain PCM file through the shared service; the three setters get the same 16, 1 and
     * sampleRate values that doMix gives the mixer's setFormat.
     */
    public final void playPcmFile(String pcmPath) {
        LogUtil.info(TAG, "playPcm pcmPath = " + pcmPath);
        PlayerService playerService = PlayerHolder.getPlayerService();
        if (playerService == null) {
            return;
        }
        PcmPlayItem playItem = new PcmPlayItem();
        playItem.setSeekOffset(16);
        playItem.setWriteOffset(1);
        playItem.setReadOffset(sampleRate);
        playItem.openFile(pcmPath);
        playItem.setKey("0");
        // Watermarked speakers play with the URL and volume from the cached app config; others
        // play the item alone.
        if (speaker.watermark) {
            LogUtil.info(TAG, "playPcm pcmPath with watermark");
            AppBaseConfigResult appBaseConfigResult = CacheForEverHelper.getAppBaseConfig();
            playerService.play(playItem, appBaseConfigResult.wmurl, appBaseConfigResult.wmvolume);
        } else {
            LogUtil.info(TAG, "playPcm pcmPath without watermark");
            playerService.playItem(playItem);
        }
        // Applied after play starts so a position saved during a volume drag is restored.
        if (this.seekProgress > 0) {
            playerService.seekTo(this.seekProgress);
        }
        this.playItem = playItem;
    }


    /**
     * Clearing the id makes the next server draft save create a new draft rather than update the
     * old one.
     */
    public void clearDraftId() {
        if (drafts != null) {
            drafts.drafts_id = null;
        }
    }

    /**
     * Stores the drag position and passes it to the view; the player itself seeks only in
     * onSeekStop.
     */
    public void onSeekProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        this.seekProgress = progress;
        view.setZoomLevel(progress);
    }

    /**
     * Drops the previous synth and pay results and deletes the cached MP3, so a new synth request
     * cannot reuse stale output.
     */
    public final void clearSynthData() {
        worksResult = null;
        payOrderResult = null;
        synthInfo.outputUrl = null;
        synthInfo.bgMusicOutputUrl = null;
        LogUtil.info(TAG, "clearData delete SynthInfo.cacheOutPutPath=" + synthInfo.cacheOutPutPath);
        FileUtils.deleteIfExist(synthInfo.cacheOutPutPath);
        synthInfo.cacheOutPutPath = null;
    }

    /**
     * Paired with onSeekStop; while true, progressUpdater does not move the seek bar.
     */
    public void onSeekStart(SeekBar seekBar) {
        isSeeking = true;

    }

    /**
     * Returns 1 when the voice fits after the offset and 4000 margin, otherwise ceil((voice +
     * 4000) / background); for example voice 30000 over background 20000 gives ceil(34000/20000) =
     * 2. Any zero length also gives 1.
     */
    public final int computePlayCount() {
        if (bgPcmDuration > 0 && ttsPcmDuration > 0) {
            if (bgPcmDuration - startOffset - 4000 > ttsPcmDuration) {
                return 1;
            }
            return (int) Math.ceil(((double) (ttsPcmDuration + 4000) / bgPcmDuration));
        }
        return 1;
    }


    /**
     * Seeks only if our item is playing or paused, then clears isSeeking in every case.
     */
    public void onSeekStop(SeekBar seekBar) {
        PlayerService playerService = PlayerHolder.getPlayerService();
        if (playerService != null && playItem != null
                && playItem.matches(playerService.getPlayableItem())) {
            MusicPlayer.PlayState playState = playerService.getPlayState();
            if (playState == MusicPlayer.PlayState.PLAYING || playState == MusicPlayer.PlayState.PAUSED) {
                playerService.seekTo(seekProgress);
            }
        }
        isSeeking = false;

    }

    /**
     * Returns -1 when there is no background length; otherwise converts the voice length to
     * waveform pixels through the view.
     */
    public final int getTtsOffset() {
        if (bgPcmDuration <= 0) {
            return -1;
        }
        return view.timeToPixels((int) ttsPcmDuration);
    }


    /**
     * Listens on the local broadcast bus for the player's state, completion, error and stream
     * actions; unregisterPlayerReceiver must run on tear-down to detach it.
     */
    public final void registerPlayerReceiver() {
        playerReceiver = new PlayerEventReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.iflytek.somusicbeta.playstatechanged");
        intentFilter.addAction("com.iflytek.somusicbeta.playbackcomplete");
        intentFilter.addAction("com.iflytek.somusicbeta.playbackerror");
        intentFilter.addAction("com.iflytek.somusicbeta.volchenged");
        intentFilter.addAction("com.iflytek.somusicbeta.buffering");
        intentFilter.addAction("com.iflytek.somusicbeta.playbackprepare");
        intentFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        intentFilter.addAction("com.iflytek.woting.phone");
        intentFilter.addAction("com.iflytek.somusicbeta.streamdata_end");
        intentFilter.addAction("com.iflytek.somusicbeta.streamdata_playingindex");
        intentFilter.addAction("com.iflytek.somusicbeta.forcemusiccomplete");
        LocalBroadcastManager.getInstance(activity).registerReceiver(playerReceiver, intentFilter);
    }

    /**
     * Counts voice copies with 3000 gaps that fit in the background minus offset and 4000 margin;
     * the last copy counts when the remainder holds a whole voice. Example: room 50000, voice
     * 10000, period 13000 leaves remainder 11000 >= 10000, so ceil gives 4, since 4*10000+3*3000 =
     * 49000 fits.
     */
    public final int computeRepeatCount() {
        if (this.ttsPcmDuration <= 0 || !view.isWaveformReady()) {
            return 1;
        } else {
            long srcPcmDuration = this.bgPcmDuration - this.startOffset - 4000;
            if (this.ttsPcmDuration > srcPcmDuration) {
                return 1;
            } else {
                // With room 56000 instead, the remainder 4000 is under 10000, so
                // floor(56000/13000) = 4.
                return (int) (srcPcmDuration % (this.ttsPcmDuration + 3000) >= this.ttsPcmDuration ? Math.ceil((double) srcPcmDuration / (this.ttsPcmDuration + 3000)) : Math.floor((double) srcPcmDuration / (this.ttsPcmDuration + 3000)));
            }
        }
    }

    /**
     * Sends the server draft save only when logged in; a missing speaker number becomes -1, and a
     * background number that is empty or not an int, such as "abc", also becomes -1.
     */
    public final void requestDraftSave() {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            cancelSaveRequest();
            saveRequest = resModel.newUserRequest(draftSaveCallback, drafts.drafts_id, drafts.work_name, drafts.works_text,
                    drafts.speaker_no != null && !drafts.speaker_no.isEmpty() ? Integer.parseInt(drafts.speaker_no) : -1,
                    drafts.bgmusic_no != null && !drafts.bgmusic_no.isEmpty() && isNumeric(drafts.bgmusic_no) ? Integer.parseInt(drafts.bgmusic_no) : -1,
                    drafts.scene_no, drafts.rate, drafts.default_pitch, drafts.speaker_emot_vol);
        }
    }

    /**
     * Sends the works synth request whether or not the draft save succeeded; only on success is
     * the new draft id stored, broadcast and written locally.
     */
    public ResultCallback draftSaveCallback = new ResultCallback() {
        @Override
        public void onResult(BaseHttpResult result, int errorCode) {
            cancelSaveRequest();
            if (errorCode == 0) {
                User_drafts_saveResult userDraftsSaveResult = (User_drafts_saveResult) result;
                if (userDraftsSaveResult.requestSuccess()) {
                    drafts.drafts_id = userDraftsSaveResult.drafts_id;
                    /* 数据刷新事件*/
                    EventBusUtil.post(new EventMessage<>(1118487, (drafts.drafts_id)));
                    executor.execute(progressTask);
                }
            }
            submitSynthList();
        }
    };


    /**
     * Builds the pay-order line from synthInfo and the music, then either returns to an H5 caller
     * or requests a pay order.
     */
    public final void submitCreateWork() {
        PayOrderSpeaker payOrderSpeaker = new PayOrderSpeaker();
        if (synthInfo != null) {
            payOrderSpeaker.order_name = this.workName;
            payOrderSpeaker.speaker_id = synthInfo.speaker_no;
            payOrderSpeaker.speaker_name = synthInfo.speaker_name;
            payOrderSpeaker.speaker_poster = synthInfo.speaker_imgUrl;
            payOrderSpeaker.content = LyricUtils.removeDuplicateTags(synthInfo.speaking_text);
            payOrderSpeaker.speed = synthInfo.speaking_rate;
            payOrderSpeaker.common_id = synthInfo.common_id;
        }
        if (bgMusic != null) {
            payOrderSpeaker.bg_music_id = bgMusic.music_id;
        }

        payOrderSpeaker.sort = "";
        // synthType 8 is the same case that gets the H5 title in initialize; the result goes back
        // to the caller through setResult, and no pay order is made.
        if (synthInfo != null && synthInfo.synthType == 8) {
            LogUtil.d(LogUtil.defaultTag, "createWork-创作h5类型");
            hideLoading();
            if (exitConfirmDialog != null) {
                exitConfirmDialog.dismiss();
                exitConfirmDialog = null;
            }

            DiyH5AudioParams h5AudioParams = new DiyH5AudioParams();
            h5AudioParams.payOrderSpeaker = payOrderSpeaker;
            // Reads worksResult, which worksCallback sets before the save pipeline starts, so this
            // branch runs only after a successful synth request.
            h5AudioParams.temp_works_id = worksResult.temp_works_id;
            h5AudioParams.mWorkName = workName;
            h5AudioParams.gen_type = 2;
            h5AudioParams.scene = scene;
            h5AudioParams.mCurBgMusic = bgMusic;
            h5AudioParams.mAnchor = speaker;
            h5AudioParams.mSynthInfo = synthInfo;
            Intent intent = new Intent();
            intent.putExtra("diy_h5_create_audio_result", h5AudioParams);
            activity.setResult(Activity.RESULT_OK, intent);
            activity.finish();
        } else {
            // The speaker line goes into the order, with needbuy true, only when looping is on;
            // otherwise an empty list goes with needbuy false.
            ArrayList<PayOrderSpeaker> pays = new ArrayList<>();
            Boolean needbuy = false;//不需要购买
            if (view.isWaveformReady()) {
                pays.add(payOrderSpeaker);
                needbuy = true;//需要购买免费图
            }
            submitPayOrder(pays, needbuy);
            view.resetView();
        }
    }

    /**
     * Error code 1 shows the network toast and 2 the server toast. On success the order, synth
     * result and last mix key are cached and the pay page opens; on failure the activity finishes
     * when shouldFinish is set.
     */
    public ResultCallback payCallback = new ResultCallback() {
        @Override
        public void onResult(BaseHttpResult result, int errorCode) {
            cancelPayOrderRequest();

            if (errorCode == 1) {
                hideLoading();
                ToastUtils.showShortToast(activity, activity.getResources().getString(R.string.http_pls_try_later_network));
            } else if (errorCode == 2) {
                hideLoading();
                ToastUtils.showShortToast(activity, activity.getResources().getString(R.string.http_pls_try_later_server));
            } else {

                Pay_order_genResult pay_order_genResult = (Pay_order_genResult) result;
                if (pay_order_genResult.requestSuccess()) {
                    payOrderResult = pay_order_genResult;

                    // Cached so a later session can reuse the order and synth result for the same
                    // mix parameters.
                    CacheForEverHelper.put("cache_order_result", payOrderResult, false);/* 缓存支付订单 */
                    CacheForEverHelper.put("cache_synth_result", worksResult, false);/* 缓存合成结果 */
                    /* 记录当前合成条件的md5值 */
                    CacheForEverHelper.put("cache_last_params", lastParams, false);
                    openPayOrderActivity();
                    /* 数据收集预支付成功事件-来源 */
                    Map<String, String> params = new HashMap<>();
                    //来源
                    if (bgMusic == null) {
                        params.put("from", "1");
                    } else {
                        params.put("from", "2");
                    }
                    DataCollector.reportEvent("A1400000", params);
                    return;
                } else {
                    hideLoading();
                    ToastUtils.showShortToast(activity, pay_order_genResult.getMessage());
                }
            }
            if (shouldFinish) {
                activity.finish();
            }
        }
    };

    /**
     * Needs worksResult from a successful synth request; the scene number is -1 when there is no
     * scene.
     */
    public final void submitPayOrder(ArrayList<PayOrderSpeaker> pays, Boolean needbuy) {
        cancelPayOrderRequest();
        payRequest = resModel.newPayRequest(payCallback, workName, worksResult.temp_works_id,  synthInfo.synthType, pays, 2, scene != null ? scene.getSceneNo() : -1, needbuy);
    }


    /**
     * Accepts a result only when it succeeds and carries a non-blank temp_works_id, which names
     * the cached MP3; it then starts the local mix and encode.
     */
    public ResultCallback worksCallback = new ResultCallback() {

        @Override
        public void onResult(BaseHttpResult result, int errorCode) {
            cancelWorksRequest();

            if (errorCode == 1) {//网络未接通
                hideLoading();
                ToastUtils.showShortToast(activity, activity.getResources().getString(R.string.http_pls_try_later_network));
            } else if (errorCode == 2) {//服务器返回空结果
                hideLoading();
                ToastUtils.showShortToast(activity, activity.getResources().getString(R.string.http_pls_try_later_server));
            } else {
                Works_synth_addResult worksSynthResult = (Works_synth_addResult) result;
                if (worksSynthResult.requestSuccess() && StringUtils2.isNotBlank(worksSynthResult.temp_works_id)) {
                    worksResult = worksSynthResult;
                    startMixEncodeTask();
                    return;
                } else {
                    hideLoading();
                    ToastUtils.showShortToast(activity, worksSynthResult.getMessage());
                }
            }
            if (shouldFinish) {
                activity.finish();
            }
        }
    };

    /**
     * Nulls decryptPath only when the file existed, so a path whose file was never written stays
     * set.
     */
    public final void deleteTempFile() {
        if (decryptPath != null) {
            File tpcm = new File(decryptPath);
            if (tpcm.exists()) {
                tpcm.delete();
                decryptPath = null;
            }
        }
    }

    /**
     * Runs on the UI thread after a failed mix; the soft reference lets a released presenter be
     * skipped.
     */
    public static class MixErrorAction extends MixAction {
        public SoftReference<AdvancedSetupPresenter> activityRef;

        public MixErrorAction(int errCode, AdvancedSetupPresenter activity) {
            super(errCode);
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void run() {
            AdvancedSetupPresenter activity = activityRef.get();
            if (activity == null) {
                return;
            }
            //UI操作
            if (actionType == 6) {
                if (activity.mixType == MIXTYPE_PLAY) {
                    activity.view.showSaveDialog();
                    activity.setProgress(R.string.play);

                } else if (activity.mixType == MIXTYPE_SAVE) {
                    // 关闭进度条
                    activity.hideLoading();
                    activity.setProgress(R.string.save);
                }
            }
        }
    }


    /**
     * Base for mix results posted to the UI thread; the status code from the mixer callback is
     * kept as actionType.
     */
    public abstract static class MixAction implements Runnable {
        public final int actionType;

        public MixAction(int actionType) {
            this.actionType = actionType;
        }
    }

    /**
     * Created inside startTtsProgressTimer on the UI thread, so its posts run on that thread's
     * Looper.
     */
    public static class PlayProgressHandler extends Handler {
        public SoftReference<AdvancedSetupPresenter> activityRef;
        public Runnable tickTask;
        public int delayMs = 100;

        public PlayProgressHandler(AdvancedSetupPresenter editPresenter) {
            activityRef = new SoftReference<>(editPresenter);
            tickTask = new Runnable() {

                @Override
                public void run() {
                    AdvancedSetupPresenter presenter = activityRef.get();
                    if (presenter == null) {
                        return;
                    }
                    Log.d("PlayTick", "run: " + presenter.getPlayerServiceInstance().getPosition());
                    // The tick chain ends when the player reports position 0 or less, so it must
                    // be started again on each PLAYING event.
                    if (presenter.getPlayerServiceInstance().getPosition() <= 0) {
                        return;
                    }
                    presenter.postProgressUpdater();
                    // Reposts every delayMs (100), so the view updates about ten times a second
                    // while audio plays.
                    postDelayed(this, delayMs);

                }
            };
        }

        public void stopTicks() {
            removeCallbacks(tickTask);
        }

        public void startTicks(int duration) {
            AdvancedSetupPresenter presenter = activityRef.get();
            if (presenter == null) {
                return;
            }
            // The first tick waits 1000 ms, giving the player time to report a positive position.
            postDelayed(tickTask, 1000L);
        }
    }


    /**
     * Uploads a file through UploadFileHelper; flag 2 sends to the UGC background folder with the
     * boolean off, any other flag to works_offline with it on.
     */
    public final void startBgMusicDownloadTask(String str, int flag) {
        ttsTask = new UploadFileHelper(new SynthesisCallback(this, flag, str));
        if (flag == 2) {
            ttsTask.uploadFileWithFlag(str, "works_offline/bgmusic_ugc", false);
        } else {
            ttsTask.uploadFileWithFlag(str, "works_offline", true);
        }
    }

    /**
     * Receives the player broadcasts; it acts only when both an action and a current item exist,
     * and otherwise just re-enables controls.
     */
    public class PlayerEventReceiver extends BroadcastReceiver {
        public SoftReference<AdvancedSetupPresenter> activityRef;

        public PlayerEventReceiver(AdvancedSetupPresenter editPresenter) {
            this.activityRef = new SoftReference<>(editPresenter);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            AdvancedSetupPresenter presenter = activityRef.get();
            if (presenter == null) {
                return;
            }
            String action = intent.getAction();
            PlayerService playerService = PlayerHolder.getPlayerService();
            PlayableItem playItem = playerService != null ? playerService.getPlayableItem() : null;
            if (action == null || playerService == null || playItem == null) {
                presenter.notifySeekable();
                return;
            }
            LogUtil.info(TAG, "PlayerEventReceiver received action=" + action);

            if ("com.iflytek.somusicbeta.playstatechanged".equals(action)) {
                // valueOf throws if the playstate extra is missing or names no enum constant.
                MusicPlayer.PlayState playState = Enum.valueOf(MusicPlayer.PlayState.class,
                        intent.getStringExtra("playstate"));

                switch (playState) {
                    case PLAYING: {
                        // When our background item starts, the stream position is set once; for
                        // example playbackPosition 70000 over background 30000 gives 10000.
                        if (playItem == presenter.bgPlayItem) {
                            if (presenter.isPlayingOrPreparing() && !presenter.playbackStarted) {
                                playerService.setStreamParam((int) (presenter.playbackPosition % presenter.bgPcmDuration));
                                presenter.playbackStarted = true;
                            }
                        } else if (playItem == presenter.playItem) {
                            // 开始播放，开启进度条
                            presenter.startTtsProgressTimer();
                        }
                        break;
                    }
                    case PAUSED: {
                        if (playItem == presenter.playItem) {
                            presenter.refreshWatermarkView();
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            } else if ("com.iflytek.somusicbeta.playbackcomplete".equals(action)) {
                // 播放结束
                LogUtil.info(TAG, "received PLAYBACK_COMPLETE");
                if (playItem == presenter.playItem) {
                    presenter.notifySeekable();
                }
                encryptMixPcmFile();
            } else if (!"com.iflytek.somusicbeta.forcemusiccomplete".equals(action)
                    && "com.iflytek.somusicbeta.playbackerror".equals(action)) {
                LogUtil.info(TAG, "received PLAYBACK_ERROR");
                if (playItem == presenter.playItem) {
                    presenter.stopAndRelease();
                }
                encryptMixPcmFile();
            }
        }
    }

    /**
     * Runs on the UI thread after a successful mix; play mode starts playback, and save mode
     * checks the ringtone length and continues the save.
     */
    public static class MixCompleteAction extends MixAction {
        public SoftReference<AdvancedSetupPresenter> activityRef;
        public String outPath;
        public int duration;

        public MixCompleteAction(int track, int errCode, String outPut, AdvancedSetupPresenter activity) {
            super(errCode);
            this.outPath = outPut;
            // The field named duration gets sampleRate from mixCallback and is passed to
            // calcBitrate with the file length, the same way other lengths are derived.
            this.duration = track;
            activityRef = new SoftReference<>(activity);
        }

        @Override
        public void run() {
            AdvancedSetupPresenter activity = activityRef.get();
            if (activity == null) {
                return;
            }
            //UI操作
            if (this.actionType == 6) {
                if (activity.mixType == MIXTYPE_PLAY) {
                    LogUtil.info(TAG, "MixCompleteAction type is MIXTYPE_PLAY and start play outPath=" + this.outPath);
                    activity.playPcmFile(this.outPath);
                } else if (activity.mixType == MIXTYPE_SAVE) {
                    LogUtil.info(TAG, "MixCompleteAction type is MIXTYPE_SAVE  ");
                    //保存的时候
                    File file = new File(this.outPath);
                    long mixDuration = BitrateUtils.calcBitrate(duration, file.length());
                    // For ringtone scenes a mix longer than maxTime seconds is deleted and the
                    // save stops; maxTime 40 means any length over 40000 fails.
                    if (activity.scene != null && activity.scene.getIsRing() == 1
                            && mixDuration > activity.scene.getMaxTime() * 1000) {
                        FileUtils.deleteIfExist(this.outPath);
                        //超过预期时长，出提示
                        new com.iflytek.widget.DurationDialog(activity.activity, mixDuration, activity.scene.getMaxTime(), null).show();
                        activity.hideLoading();
                    } else {
                        activity.confirmSaveOrExit();
                    }

                }
            }
        }
    }

    /**
     * Detaches the receiver; the field is not cleared here.
     */
    public final void unregisterPlayerReceiver() {
        if (playerReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(playerReceiver);
        }
    }

    public boolean hasBgMusic() {
        return bgMusic != null;
    }

    /**
     * Opens the help page, the same as onHelpClicked.
     */
    public void onCreateWorkClicked() {
        onHelpClicked();
    }

    /**
     * Synchronized so offset updates from the view are applied one at a time; it stops playback,
     * requests replay and recounts copies only when looping is on.
     */
    public synchronized void setStartOffset(long startOffset) {
        stopPlayback();
        this.startOffset = startOffset;
        view.showProgress(PLAY, 100);
        if (view.isWaveformReady()) {
            applyTtsParams();
        }
    }

    /**
     * Parses the background file into a waveform on the cache executor and reports
     * BG_LOAD_COMPLETE or BG_LOAD_ERROR; a missing file only shows a toast.
     */
    public final void loadBgMusicSound(final String bgMusicPcmPath) {
        if (!FileUtils.isFileNotEmpty(bgMusicPcmPath)) {
            showError("背景音文件不存在");
            return;
        }
        bgLoading = true;
        loadFailed = false;
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    bgSoundFile = CheapSoundFile.create(bgMusicPcmPath, null, "mp3");
                    // A failure elsewhere during parsing makes the result be dropped with no
                    // report.
                    if (loadFailed) {
                        return;
                    }
                    if (bgSoundFile == null || bgSoundFile.getSampleRate() == 0) {
                        view.setLoadProgress(BG_LOAD_ERROR);
                        return;
                    }
                } catch (Exception e) {
                    view.setLoadProgress(BG_LOAD_ERROR);
                    return;
                }
                view.setLoadProgress(BG_LOAD_COMPLETE);
            }
        });
    }

    /**
     * Shows the music name, or clears the label and resets the modified flag when there is no
     * music.
     */
    public final void updateMusicInfo() {
        if (hasBgMusic()) {
            view.showResult(true, bgMusic.music_name);
        } else {
            advancedParams.isModified = false;
            view.showResult(false, "");
        }
    }

    /**
     * Decrypts the voice WAV to a side file, parses it and reads its header value into sampleRate,
     * then deletes the side file. If decryption throws, the still-encrypted file is parsed
     * directly.
     */
    public final void loadTtsSound() {
        if (!FileUtils.isFileNotEmpty(ttsWavPath)) {
            showError("干声文件不存在");
            return;
        }
        ttsLoading = true;
        loadFailed = false;
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (FileUtils.isFileNotEmpty(ttsWavPath)) {
                        String decryptTTSPcmPath = ttsWavPath + ".decrypt";
                        try {
                            AesUtil.decryptFile(ttsWavPath, decryptTTSPcmPath, UVoiceApplication.getInstance().getShortId());
                            ttsSoundFile = CheapSoundFile.create(decryptTTSPcmPath, null, "wav");
                            sampleRate = AudioFileUtils.getWavSampleCount(decryptTTSPcmPath);
                            LogUtil.info(TAG, "decryptmTTSWavPath mPcmSamples=" + sampleRate);
                            FileUtils.deleteFile(decryptTTSPcmPath);
                        } catch (Exception e) {
                            LogUtil.error(LogUtil.defaultTag, "TTSWavPath解密异常：" + e.getMessage());
                            ttsSoundFile = CheapSoundFile.create(ttsWavPath, null, "wav");
                        }
                    }
                    if (loadFailed) {
                        return;
                    }
                    if (ttsSoundFile == null || ttsSoundFile.getSampleRate() == 0) {
                        view.setLoadProgress(TTS_LOAD_ERROR);
                        return;
                    }
                } catch (Exception e) {
                    view.setLoadProgress(TTS_LOAD_ERROR);
                    return;
                }
                view.setLoadProgress(TTS_LOAD_COMPLETE);
            }
        });

        // Without music no background load will run, so the loading dialog is shown here for up to
        // 30000.
        if (!hasBgMusic()) {
            showLoadingProgress(30 * 1000, false, 10);
        }
    }

    /**
     * Tick callbacks may arrive off the UI thread; this moves progressUpdater onto it.
     */
    public final void postProgressUpdater() {
        this.activity.runOnUiThread(progressUpdater);
    }

    /**
     * Same checks as isBusyPlaying, applied to bgPlayItem instead of playItem.
     */
    public boolean isPlayingOrPreparing() {
        PlayerService playerService = PlayerHolder.getPlayerService();
        if (playerService != null
                && bgPlayItem != null
                && bgPlayItem.matches(playerService.getPlayableItem())) {
            MusicPlayer.PlayState playState = playerService.getPlayState();
            return playState == MusicPlayer.PlayState.OPENING || playState == MusicPlayer.PlayState.PLAYING
                    || playState == MusicPlayer.PlayState.PREPARE;
        }
        return false;
    }

    /**
     * Copies the chosen music's settings into synthInfo, or clears them; the PCM path uses the
     * same MD5 naming as loadBgPcm, so both point to one cache file.
     */
    public final void updateSynthInfoBg() {
        if (synthInfo != null) {
            if (bgMusic != null) {
                synthInfo.bgmusic_no = bgMusic.getMusicId();
                synthInfo.bgmusic_name = bgMusic.music_name;
                synthInfo.fgMVolume = fgVolume;
                synthInfo.bgMHeaderTime = bgMusic.getBgMHeaderTime();
                synthInfo.bgMEndTime = bgMusic.getBgMEndTime();
                synthInfo.bgMVolume = bgMusic.getBgMVolume();
                synthInfo.bgmusic_url = bgMusic.audio_url;
                synthInfo.bgMMp3Path = bgMusic.getFilePath();
                synthInfo.bgMPcmPath = FolderMgr.getInstance().getBgMusicDir() + Md5Utils2.getStringMd5(bgMusic.getFilePath());
            } else {
                synthInfo.bgmusic_no = null;
                synthInfo.bgmusic_name = null;
                synthInfo.fgMVolume = fgVolume;
                synthInfo.bgMHeaderTime = 0;
                synthInfo.bgMEndTime = 0;
                synthInfo.bgMVolume = 0f;
                synthInfo.bgmusic_url = null;
                synthInfo.bgMMp3Path = null;
                synthInfo.bgMPcmPath = null;
            }
        }
    }

    /**
     * Each entry's text becomes this screen's text with delay tags, so the server's timing follows
     * the mix; earlier results are cleared first.
     */
    public final void submitWorksSynthList(ArrayList<SynthInfo> synths) {
        cancelWorksRequest();
        clearSynthData();
        for (SynthInfo synth : synths) {
            synth.speaking_text = buildDelayedText(synthInfo.speaking_text);
            synth.common_id = this.synthInfo.common_id;
        }

        worksRequest = resModel.newSynthRequest(worksCallback, synths, synthInfo.synthType, drafts.drafts_id, synthInfo.sampleId, true, scene != null ? scene.getSceneNo() : -1, auditId, aiMarked);
        view.resetView();
    }

    /**
     * Music of type 1 needs its own uploaded URL; confirmSaveOrExit treats the save as unfinished
     * until bgMusicOutputUrl is set for it.
     */
    public final boolean isOnlineBgMusicType() {
        return bgMusic != null && bgMusic.mType == 1;
    }

    public final void showError(String error) {
        view.showToast(error);
    }

    /**
     * Encodes a PCM file to synthInfo.cacheOutPutPath on the cache executor; completion encrypts
     * the mix, measures, watermarks and uploads the MP3.
     */
    public final void encodeTtsPcm(final String pcmFilePath) {
        LogUtil.info(TAG, "encode PCM file to Mp3 , inPath=" + pcmFilePath);

        int actualSampleRate = sampleRate;

        // 尝试从 .wav 文件读取实际采样率
        if (actualSampleRate == 16000 && FileUtils.isFileNotEmpty(ttsWavPath)) {
            try {
                String decryptWavPath = ttsWavPath + ".decrypt_for_sample";
                AesUtil.decryptFile(ttsWavPath, decryptWavPath, UVoiceApplication.getInstance().getShortId());

                int wavSampleRate = AudioFileUtils.getWavSampleCount(decryptWavPath);
                if (wavSampleRate > 0) {
                    actualSampleRate = wavSampleRate;
                    this.sampleRate = wavSampleRate;  // 更新 sampleRate
                    LogUtil.info(TAG, "encode: read actual sample rate from WAV header: " + actualSampleRate + "Hz");
                }

                FileUtils.deleteFile(decryptWavPath);
            } catch (Exception e) {
                LogUtil.error(TAG, "encode: failed to read sample rate from WAV, use default: " + e.getMessage());
            }
        }

        LogUtil.info(TAG, "encode PCM file to Mp3 with sample rate=" + actualSampleRate + "Hz, inPath=" + pcmFilePath);

        // 16bit 音频: sampleRate * 16 / 1000
        int calculatedBitrate = actualSampleRate * 16 / 1000;

        mp3Encoder = new Mp3EncodeTask(pcmFilePath, this.synthInfo.cacheOutPutPath, 1, actualSampleRate, calculatedBitrate, new BaseAudioTask.Listener() {

            // Clears the encoder, shows a save toast and closes the dialog; the screen finishes
            // when opened without music.
            @Override
            public void onError(int code, int type) {
                mp3Encoder = null;
                setProgress(R.string.save);
                dismissSaveDialog();
                if (shouldFinish) {
                    activity.finish();
                }
            }

            // Encrypts the plain mix before measuring, then uploads the watermarked copy with flag
            // 1.
            @Override
            public void onComplete(String outPath, int type) {
                LogUtil.info(TAG, "encode PCM file to Mp3  over , start encryptMixPcmFile");
                encryptMixPcmFile();
                synthInfo.outPutPathDuration = FileUtils.getVideoDuration(activity, synthInfo.cacheOutPutPath);
                LogUtil.info(TAG, "encode PCM file to Mp3  over , outPath=" + outPath);
                String outPathRealy = AudioFileUtils.concatWatermark(activity, synthInfo.cacheOutPutPath, worksResult.temp_works_id, aiMarked == 1);
                startBgMusicDownloadTask(outPathRealy, 1);
            }

            @Override
            public void onProgress(final int current, final int max, int type) {
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (saveProgressDialog != null) {
                                // Maps encoder progress into 0..progressStart; with progressStart
                                // 30, current 50 and max 100 the dialog shows 15.
                                saveProgressDialog.setProgress((progressStart * current) / max);
                            }
                        }
                    });
                }
            }
        });
        CacheForEverHelper.execute(mp3Encoder);
    }

    public void onBgMusicSelectClicked() {
        // Stops both players so nothing keeps playing while the picker is open.
        stopBgPlayback();
        stopPlayback();
        openBgMusicSelect();
        DataCollector.reportEvent("A1300002", null);
    }

    /**
     * Names the output MP3 after the server's temp works id and the mix after the current
     * parameters, then starts onSaveClicked; lastParams ends up holding the new name.
     */
    public final void startMixEncodeTask() {
        synthInfo.cacheOutPutPath = FolderMgr.getInstance().getWorksCacheDir() + worksResult.temp_works_id + ".mp3";
        String mixPCMFilePath = buildCacheFileName();
        synthInfo.cacheMixPath = FolderMgr.getInstance().getWorksCacheDir() + mixPCMFilePath;
        LogUtil.info(TAG, "startMixEncode SynthInfo.cacheOutPutPath=" + synthInfo.cacheOutPutPath + " SynthInfo.cacheMixPath=" + synthInfo.cacheMixPath);
        if (isLastParamsSame(mixPCMFilePath)) {
            //当前创作的条件和上一次保存的条件一致
            onSaveClicked();
        } else {
            //当前创作的条件和上一次保存的条件不一致
            onSaveClicked();
        }
        lastParams = mixPCMFilePath;
    }

    /**
     * 将背景音乐 MP3 解码为 PCM，已存在时直接通知解码完成
     */
    public final void loadBgPcm() {
        // Reuses an already decoded PCM; otherwise decodes the MP3 at the current sampleRate in
        // the background. BG_DECODE_COMPLETE then measures it and starts the waveform load.
        bgPcmPath = FolderMgr.getInstance().getBgMusicDir() + Md5Utils2.getStringMd5(bgMusic.getFilePath());
        LogUtil.info(TAG, "mp3ToPcm CurBgMusic.getFilePath()+" + bgMusic.getFilePath() + " BgmusicPcmPath=" + bgPcmPath);
        if (FileUtils.isFileNotEmpty(bgPcmPath)) {
            LogUtil.info(TAG, "mp3ToPcm BgmusicPcmPath exist ");
            view.setLoadProgress(BG_DECODE_COMPLETE);
        } else if (FileUtils.isFileNotEmpty(bgMusic.getFilePath())) {
            LogUtil.info(TAG, "mp3ToPcm getFilePath exist ");
            CacheForEverHelper.execute(new Runnable() {
                @Override
                public void run() {
                    AudioFileUtils.convertToPcm(bgMusic.getFilePath(), bgPcmPath, sampleRate);
                    // A failure reported during decoding suppresses the completion message.
                    if (loadFailed) {
                        return;
                    }
                    view.setLoadProgress(BG_DECODE_COMPLETE);
                }
            });
        }

        // Only first-time setups show the loading dialog; restored settings skip it.
        if (!hasInitialParams) {
            showLoadingProgress(30 * 1000, false, 10);
        }
    }

    public void onBgVolumeTouchStart(SeekBar seekBar) {
        // 背景音量调节
        DataCollector.reportEvent("A1300004", null);
    }


    /**
     * A paused preview resumes; otherwise the given file becomes the cached mix path and plays
     * from the start.
     */
    public final void startCachedPlayback(PlayerService playerService, String str) {
        if (isPaused()) {
            playerService.continuePlay();
            DataCollector.reportEvent("A1300010", null);
            return;
        }
        this.synthInfo.cacheMixPath = str;
        playPcmFile(str);
        DataCollector.reportEvent("A1300010", null);
    }

    /**
     * Same steps as onFgVolumeTouchEnd, so playback stops as soon as a drag begins and restarts at
     * the saved position.
     */
    public void onFgVolumeTouchStart(SeekBar seekBar) {
        //干声调节
        lastSeekProgress = seekProgress;
        stopPlayback();
        view.showProgress(PLAY, 100);
        recordAction("6");
    }

    /**
     * Looks up an earlier upload URL keyed by the MD5 of the local source path plus singer; blank
     * means the music still needs uploading.
     */
    public final String queryBgMusicCache() {
        return CacheForEverHelper.getLocalBgMusicUploadUrl(Md5Utils2.getStringMd5(bgMusic.mLocalSrcPath + bgMusic.mSinger));
    }

    /**
     * Returns true only when the voice URL exists and, for online music, the music URL too.
     * Otherwise it opens a progress dialog, resumes from the furthest finished stage and returns
     * false.
     */
    public final boolean confirmSaveOrExit() {
        if (StringUtils2.isBlank(synthInfo.outputUrl) || (isOnlineBgMusicType() && StringUtils2.isBlank(synthInfo.bgMusicOutputUrl))) {
            this.saveProgressDialog = new LoadingDialog(this.activity);
            // Cancelling the dialog asks for confirmation: confirm stops upload and encode and may
            // finish the screen, while declining shows the dialog again.
            this.saveProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    exitConfirmDialog = new AskDialog(activity, "终止保存？", "", false);
                    exitConfirmDialog.setListener(new AskDialog.AskDialogListener() {
                        @Override
                        public void onConfirmed() {
                            cancelTts();
                            cancelEncode();
                            if (saveProgressDialog != null) {
                                saveProgressDialog.releaseImage();
                                dismissSaveDialog();
                            }
                            hideLoading();
                            if (shouldFinish) {
                                activity.finish();
                            }
                        }

                        @Override
                        public void onCancelled() {
                            if (saveProgressDialog != null) {
                                saveProgressDialog.show();
                            }
                        }
                    });
                    exitConfirmDialog.show();
                }
            });
            this.saveProgressDialog.show();
            // Stage 1: the voice is uploaded, so only the music upload may remain; a cached URL
            // goes straight to submitCreateWork.
            if (StringUtils2.isNotBlank(synthInfo.outputUrl)) {//第一步合成已完成，本阶段处理混合
                LogUtil.info(TAG, "111 SynthInfo.outputUrl=" + synthInfo.outputUrl);
                String mBgMMp3Url = queryBgMusicCache();
                if (StringUtils2.isNotBlank(mBgMMp3Url)) {//第二步合成已完成
                    synthInfo.bgMusicOutputUrl = mBgMMp3Url;
                    submitCreateWork();
                } else {
                    // The whole bar belongs to the music upload here, so all stages before it are
                    // set to 0.
                    progressStart = 0;
                    progressMid = 0;
                    progressEnd = 100;
                    startBgMusicDownloadTask(synthInfo.bgMMp3Path, 2);
                }
            } else if (FileUtils.isFileNotEmpty(synthInfo.cacheOutPutPath)) {//第一步本地编码已完成
                LogUtil.info(TAG, "222 SynthInfo.cacheOutPutPath=" + synthInfo.cacheOutPutPath);
                progressStart = 0;
                // Online music without a cached URL leaves 70..100 for its upload; otherwise the
                // voice upload fills the bar.
                if (isOnlineBgMusicType()) {//在线配乐，最终上传服务器
                    if (StringUtils2.isNotBlank(queryBgMusicCache())) {
                        progressMid = 100;
                    } else {
                        progressMid = 70;
                        progressEnd = 100;
                    }
                } else {
                    progressMid = 100;
                }
                String outPathRealy = AudioFileUtils.concatWatermark(activity, synthInfo.cacheOutPutPath, worksResult.temp_works_id, aiMarked == 1);
                startBgMusicDownloadTask(outPathRealy, 1);
            } else if (FileUtils.isFileNotEmpty(synthInfo.cacheMixPath)) {//第一步PCM混合已完成，未编码
                LogUtil.info(TAG, "333 SynthInfo.cacheMixPath=" + synthInfo.cacheMixPath);
                progressStart = 30;
                if (isOnlineBgMusicType()) {
                    if (StringUtils2.isNotBlank(queryBgMusicCache())) {
                        progressMid = 100;
                    } else {
                        progressMid = 70;
                        progressEnd = 100;
                    }
                } else {
                    progressMid = 100;
                }
                encodeTtsPcm(synthInfo.cacheMixPath);
            } else {
                // Stage 4: nothing is cached, so the encrypted voice PCM is decrypted into the mix
                // path and then encoded.
                LogUtil.info(TAG, "444 no online bg muisc , mSynthInfo.mTTSPcmPath=" + synthInfo.ttsPcmPath);
                progressStart = 30;
                if (isOnlineBgMusicType()) {
                    if (StringUtils2.isNotBlank(queryBgMusicCache())) {
                        progressMid = 100;
                    } else {
                        progressMid = 70;
                        progressEnd = 100;
                    }
                } else {
                    progressMid = 100;
                }
                // Names the mix file from the current parameters when no earlier step set it.
                if (synthInfo.cacheMixPath == null) {
                    synthInfo.cacheMixPath = FolderMgr.getInstance().getWorksCacheDir() + buildCacheFileName();
                }
                LogUtil.info(TAG, "start decryptFile  TTSPcmPath=" + synthInfo.ttsPcmPath + " to cacheMixPath=" + synthInfo.cacheMixPath);
                AesUtil.decryptFileAsync(synthInfo.ttsPcmPath, synthInfo.cacheMixPath, UVoiceApplication.getInstance().getShortId(), new AesUtil.Callback() {
                    @Override
                    public void onSuccess() {
                        encodeTtsPcm(synthInfo.cacheMixPath);
                    }

                    @Override
                    public void onFailure() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.showToast("文件操作异常003");
                            }
                        });
                    }
                });
            }
            return false;
        }
        return true;
    }

    /**
     * Closes only a dialog that is showing and attached; otherwise the reference stays for a later
     * call.
     */
    public final void dismissSaveDialog() {
        if (saveProgressDialog != null && saveProgressDialog.isShowing() && saveProgressDialog.isAttached()) {
            saveProgressDialog.dismiss();
            saveProgressDialog = null;
        }
    }

    /**
     * Sends a copy of synthInfo, so the text rewrite in submitWorksSynthList changes the copy and
     * not the original.
     */
    public final void submitSynthList() {
        ArrayList<SynthInfo> synthList = new ArrayList<>();
        synthList.add(new SynthInfo(synthInfo));
        submitWorksSynthList(synthList);
    }

    /**
     * MD5 of every value that shapes the mix (paths, volumes, copy count, gap, offset and both
     * view flags); any change gives a new name, which is how playback and save detect a stale
     * cached mix.
     */
    public final String buildCacheFileName() {
        return Md5Utils2.getStringMd5(ttsPcmPath + bgPcmPath + fgVolume + bgVolume + mixCount + "3000" + startOffset + view.isSaving() + view.isWaveformReady());
    }


    /**
     * Stops the background item in any active or paused state and clears the view's selected tab.
     */
    public final void stopBgPlayback() {
        PlayerService playerService = PlayerHolder.getPlayerService();
        if (playerService == null || bgPlayItem == null
                || !bgPlayItem.matches(playerService.getPlayableItem())) {
            return;
        }
        MusicPlayer.PlayState playState = playerService.getPlayState();
        if (playState == MusicPlayer.PlayState.PLAYING
                || playState == MusicPlayer.PlayState.OPENING
                || playState == MusicPlayer.PlayState.PREPARE || playState == MusicPlayer.PlayState.PAUSED) {
            playerService.stopPlayback();
            view.setCurrentTab(-1);
        }
    }

    /**
     * Stops the preview in any active or paused state; items that are not ours are left alone.
     */
    public final void stopPlayback() {
        PlayerService playerService = PlayerHolder.getPlayerService();
        if (playerService == null || playItem == null
                || !playItem.matches(playerService.getPlayableItem())) {
            return;
        }
        MusicPlayer.PlayState playState = playerService.getPlayState();
        if (playState == MusicPlayer.PlayState.OPENING
                || playState == MusicPlayer.PlayState.PLAYING
                || playState == MusicPlayer.PlayState.PREPARE || playState == MusicPlayer.PlayState.PAUSED) {
            playerService.stopPlayback();
        }
    }

    /**
     * Voice length plus the 4000 margin used by the repeat and play-count math.
     */
    public long getTtsTotalDuration() {
        return this.ttsPcmDuration + 4000;
    }

    /**
     * Stores the view's alpha setting in the params and restarts preview so the new mix is heard.
     */
    public final void onBgAlphaChanged() {
        advancedParams.isBgmusicAlpha = view.isSaving();
        stopPlayback();
        view.showProgress(PLAY, 100);
    }

    /**
     * 获取播放器服务实例
     */
    public final PlayerService getPlayerServiceInstance() {
        return PlayerHolder.getPlayerService();
    }

    /**
     * Recounts copies, records the 3000 gap and loop state, then stops and requests replay so the
     * next play builds a new mix.
     */
    public final void applyTtsParams() {
        mixCount = computeRepeatCount();
        advancedParams.ttsDevideDur = 3000;
        advancedParams.isTextLoop = view.isWaveformReady();
        stopPlayback();
        view.showProgress(PLAY, 100);
        buildDelayedText(synthInfo.speaking_text);
    }

    /**
     * Passes the current tag, scene, category and music so the picker opens on them; the result
     * arrives in handleActivityResult under REQUEST_BG_MUSIC.
     */
    public final void openBgMusicSelect() {
        Intent bgSelect = new Intent(activity, com.iflytek.uvoice.create.BgMusicSelectActivity.class);
        if (tag != null) {
            bgSelect.putExtra("tag", tag);
        }
        if (scene != null) {
            bgSelect.putExtra("scene", scene);
        }
        if (category != null) {
            bgSelect.putExtra("category", category);
        }
        if (bgMusic != null) {
            bgSelect.putExtra("bgmusic", bgMusic);
        }
        bgSelect.putExtra("from_type", 2);
        view.startActivityWithIntent(bgSelect, REQUEST_BG_MUSIC, R.anim.slide_in_right, R.anim.push_scale_out);
    }

    public void onTextLoopToggled() {
        applyTtsParams();
        recordAction("4");
    }

    /**
     * Opens the help page with version parameters appended to the URL.
     */
    public final void onHelpClicked() {
        Intent intent = new Intent(activity, CommonH5Activity.class);
        intent.putExtra("link_url", UrlHelper.appendVersionParams(activity.getString(R.string.url_high_helper), activity));
        intent.putExtra("title", activity.getString(R.string.tune_title));
        intent.putExtra("right_action",2);
        intent.putExtra("righttv_text", "反馈");
        activity.startActivityWithPushAnim(intent);
        DataCollector.reportEvent("A1300001", null);
    }

    /**
     * Despite the name it only shows the string resource as a toast.
     */
    public final void setProgress(int resId) {
        view.showToastRes(resId);
    }

    /**
     * Pauses the preview and opens the pay page with everything needed to finish the work; the
     * result returns under REQUEST_PAY_ORDER. It needs worksResult and drafts to be set.
     */
    public final void openPayOrderActivity() {
        hideLoading();
        togglePlayPause();
        Intent intent = new Intent(activity, com.iflytek.uvoice.create.pay.PayOrderActivity.class);

        intent.putExtra("payorder_result", payOrderResult);
        intent.putExtra("sampleid", synthInfo.sampleId);
        intent.putExtra("samplename", synthInfo.sampleName);
        intent.putExtra("key_draft_id", drafts.drafts_id);

        if (tag != null) {
            intent.putExtra("tag", tag);
        }

        intent.putExtra("pre_login", loggedIn ? "1" : "0");
        intent.putExtra("fromtype", synthInfo.fromType);
        intent.putExtra("workid", worksResult.temp_works_id);

        if (synthInfo.speakerLabel != null) {
            intent.putExtra("speakerlabel", synthInfo.speakerLabel);
        }

        intent.putExtra("price", priceResult);
        intent.putExtra("synthinfo", synthInfo);
        intent.putExtra("advanced_setup_params", advancedParams);

        if (bgMusic != null) {
            intent.putExtra("bgmusic", bgMusic);
        }
        intent.putExtra("anchor", speaker);
        if (scene != null) {
            intent.putExtra(Scene.KEY, scene);
        }

        view.startActivityWithIntent(intent, REQUEST_PAY_ORDER, R.anim.slide_in_right, R.anim.push_scale_out);
        // Keeps the used music at the end of the locally cached list.
        updateCachedBgMusicList();
    }

    /**
     * In the cached list under key "-1", removes the first entry with the same id, borrows its
     * audio_url when ours is blank, and appends ours; an empty cache starts a new list with status
     * "0".
     */
    public final void updateCachedBgMusicList() {
        if (bgMusic != null) {
            Bgmusics_qry_by_categResult result = CacheForEverHelper.getBgMusicResult("-1");
            if (result != null && result.size() > 0) {
                int size = result.size();
                BgMusic current = null;
                for (int i = 0; i < size; i++) {
                    current = result.bgmusics.get(i);
                    if (current != null && current.music_id.equals(bgMusic.music_id)) {
                        result.bgmusics.remove(i);
                        break;
                    }
                }
                if (current != null && current.music_id.equals(bgMusic.music_id) && StringUtils2.isBlank(bgMusic.audio_url)) {
                    bgMusic.audio_url = current.audio_url;
                }
                result.add(bgMusic);
            } else {
                result = new Bgmusics_qry_by_categResult();
                result.status = "0";
                result.add(bgMusic);
            }
            CacheForEverHelper.saveBgMusicResult(result, "-1");
        }
    }

    /**
     * Encrypts the plain mix next to itself and deletes the plain file on success; the path is
     * recomputed from the current parameters first, and a missing file or a running encryption
     * makes it return.
     */
    public final void encryptMixPcmFile() {
        LogUtil.info(TAG, "encryptMixPcmFile");
        synthInfo.cacheMixPath = FolderMgr.getInstance().getWorksCacheDir() + buildCacheFileName();
        if (!encrypting) {
            String cacheMixPath = synthInfo.cacheMixPath;
            if (cacheMixPath == null || !cacheMixPath.endsWith(".encrypt")) {
                String mixPath = synthInfo.cacheMixPath;
                if (!new File(mixPath).exists()) {
                    LogUtil.info(TAG, "encryptMixPcmFile but cacheMixFile is not exists ,cacheMixPath=" + mixPath);
                    return;
                }
                final String encryptPath = synthInfo.cacheMixPath + ".encrypt";
                encrypting = true;
                AesUtil.encryptFileAsync(synthInfo.cacheMixPath, encryptPath, UVoiceApplication.getInstance().getShortId(), new AesUtil.Callback() {
                    @Override
                    public void onFailure() {
                        encrypting = false;
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.showToast("文件操作异常001");
                            }
                        });
                    }

                    @Override
                    public void onSuccess() {
                        File file = new File(synthInfo.cacheMixPath);
                        if (file.exists()) {
                            file.delete();
                        }
                        // Later play requests see the ".encrypt" suffix and decrypt before
                        // playing.
                        synthInfo.cacheMixPath = encryptPath;
                        LogUtil.info(TAG, "encryptMixPcmFile over  SynthInfo.cacheMixPath=" + synthInfo.cacheMixPath);
                        encrypting = false;
                    }
                });
            }
        }
    }

    /**
     * Only the background error code clears its loading flag here.
     */
    public void onErrorCode(int msg) {
        if (msg == BG_LOAD_ERROR) {
            bgLoading = false;
        }
    }

    /**
     * Finishes this screen and opens the create-work screen with the music, including its decoded
     * PCM path, the settings and the draft.
     */
    public final void goToCreateWork() {
        activity.finish();
        Intent intent = new Intent(activity, CreateWorkActivity.class);
        if (bgMusic != null) {
            bgMusic.mPcmPath = bgPcmPath;
            intent.putExtra("bgmusic", bgMusic);
        }
        intent.putExtra("advanced_setup_params", advancedParams);
        intent.putExtra("draft", drafts);
        activity.startActivity(intent);
    }

    /**
     * Progress/100 like the background volume; it affects the mix through buildCacheFileName.
     */
    public void onFgVolumeChanged(SeekBar seekBar, int progress, boolean fromUser) {
        fgVolume = (float) progress / 100;
        advancedParams.fgmusicVolume = fgVolume;
    }

    public void onBgAlphaToggled() {
        onBgAlphaChanged();
        recordAction("5");
    }

    /**
     * When logged in: checks ringtone length, reuses an existing pay order without music, takes
     * the work name from the draft, then saves the draft. Otherwise it opens one-tap login or the
     * login screen.
     */
    public final void checkLoginAndSave() {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            long duration = bgPcmDuration - startOffset;
            // With looping on a ringtone, the whole background after the offset is the final
            // length; over maxTime seconds stops the save.
            if (view.isWaveformReady() && scene != null && scene.getIsRing() == 1 && bgMusic != null) {  //铃声，设置长度限制
                if (duration > scene.getMaxTime() * 1000) {
                    new com.iflytek.widget.DurationDialog(activity, duration, scene.getMaxTime(), null).show();
                    hideLoading();
                    return;
                }
            }
            if (bgMusic == null && payOrderResult != null) {//无配乐且有支付信息，直接进入支付创作页
                openPayOrderActivity();
                Map<String, String> params = new HashMap<>();
                //来源
                params.put("from", "2");
                DataCollector.reportEvent("A1400000", params);
                return;
            }
            // draft
            if (drafts != null && (!drafts.work_name.isEmpty())) {
                workName = drafts.work_name;
                synthInfo.defaultWorkName = drafts.work_name;
            }
            requestDraftSave();
        } else {
            // login
            String oneKeyLoginEnabled = (String) SharedPrefsHelper.get(activity, "onekeylogin.key", "false");
            if (oneKeyLoginEnabled.equals("true")) {
                LoginLauncher.startLogin(activity, 1, this);
            } else {

                Intent toLogin = new Intent(activity, com.iflytek.uvoice.user.LoginActivity.class);
                toLogin.putExtra("fromtype", 1);
                view.startActivityWithIntent(toLogin, REQUEST_LOGIN, R.anim.slide_in_right, R.anim.push_scale_out);
            }
        }
    }

    /**
     * Records login state before saving so the pay page knows whether the user was already logged
     * in.
     */
    public void refreshLoginState() {
        loggedIn = UserAccountManager.getInstance().isLoggedIn();
        checkLoginAndSave();
        DataCollector.reportEvent("e_00003005", null);
    }

    public void hideLoading() {
        this.view.dismissDialog2();
    }

    /**
     * Runs on executor; it stores the settings JSON, updates an existing row or inserts one, and
     * keeps the new row id unless insert returns -1.
     */
    public final void saveDraftToDb() {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            drafts.advanced_params = JSON.toJSONString(advancedParams);
            if (draftsHelper.existsDraft(drafts.id)) {
                draftsHelper.updateDraft(drafts);
            } else {
                long draftId = draftsHelper.insertDraft(drafts);
                if (draftId != -1) {
                    drafts.id = draftId;
                }
            }
        }
    }

    /**
     * Prepares a plain voice PCM at decryptPath, then mixes. An existing encrypted PCM is
     * decrypted; otherwise a thread converts the WAV to the PCM path and copies it.
     */
    public final void startMix(int mixType) {
        LogUtil.info(TAG, "mix Audio mixType=" + mixType + " mPcmSamples=" + sampleRate);
        this.mixType = mixType;
        this.decryptPath = this.ttsPcmPath + ".decrypt";
        if (FileUtils.isFileNotEmpty(this.ttsPcmPath)) {
            AesUtil.decryptFileAsync(this.ttsPcmPath, this.decryptPath, UVoiceApplication.getInstance().getShortId(), new AesUtil.Callback() {
                @Override
                public void onSuccess() {
                    doMix();
                }

                @Override
                public void onFailure() {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.showToast("文件操作异常002");
                        }
                    });
                }
            });
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AudioFileUtils.wavToPcm(ttsWavPath, ttsPcmPath);
                    try {
                        FileUtils.copyFileByPath(ttsPcmPath, decryptPath);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    doMix();
                }
            }).start();
        }

    }

    /**
     * Mixes the plain voice over the background into synthInfo.cacheMixPath; the 3000 gap and 2000
     * head and tail must stay in step with buildDelayedText.
     */
    public final void doMix() {
        LogUtil.info(TAG, " mixReal ");
        //这里进行最终的合成
        mixer = new AudioMixAdvanceRunnable(decryptPath, bgPcmPath, this.synthInfo.cacheMixPath, fgVolume, bgVolume, mixCallback);
        mixer.setFormat(sampleRate, 1, 16);
        // Looping sends -1 as the last value, and otherwise 2000, the same tail buildDelayedText
        // adds when looping is off.
        mixer.setTimings(computeRepeatCount(), 3000, startOffset, 2000, view.isWaveformReady() ? -1 : 2000);
        mixer.setDampingPercent(bgMusic.damping_percent);
        mixer.setFadeTimes(2000, 2000);
        mixer.setBgmusicAlpha(view.isSaving());
        CacheForEverHelper.execute(mixer);
    }

    /**
     * Mixer callbacks move results to the UI thread and delete the plain voice copy on both error
     * and completion.
     */
    public BaseAudioTask.Listener mixCallback = new BaseAudioTask.Listener() {

        @Override
        public void onError(int err, int type) {
            LogUtil.error(TAG, " mixAudio onRunError err=" + err + " type=" + type);
            activity.runOnUiThread(new MixErrorAction(type, AdvancedSetupPresenter.this));
            deleteTempFile();
        }

        @Override
        public void onProgress(int progress, int max, int status) {
            LogUtil.info(TAG, " mixAudio onRunProgress cur=" + progress + " max=" + max);

        }

        @Override
        public void onComplete(String outPut, int status) {
            LogUtil.info(TAG, " mixAudio onRunComplete outPath=" + outPut + " type=" + status);
            activity.runOnUiThread(new MixCompleteAction(sampleRate, status, outPut, AdvancedSetupPresenter.this));
            deleteTempFile();
        }
    };

    /**
     * Handles the load-progress codes the loaders hand to the view, and the PLAY code passed to
     * view.showProgress.
     */
    public void handleMessage(Message message) {
        switch (message.what) {
            case BG_LOAD_ERROR:
                hideLoading();
                bgLoading = false;
                showError("背景音加载失败");
                break;
            case BG_LOAD_COMPLETE:
                if (!ttsLoading) {
                    hideLoading();
                }
                bgLoading = false;
                // The view gets the voice length plus the 4000 margin for its waveform scale.
                view.onSoundFileLoaded(bgPcmDuration, ttsPcmDuration + 4000, bgSoundFile);
                if (bgSoundFile != null) {
                    mixCount = computeRepeatCount();
                }
                // A restart requested before loading finished is carried out once the waveform is
                // ready.
                if (pendingRestart) {
                    pendingRestart = false;
                    stopPlayback();
                    view.showProgress(PLAY, 100);
                }
                break;
            case TTS_LOAD_ERROR:
                hideLoading();
                ttsLoading = false;
                showError("干声加载失败");
                break;
            case TTS_LOAD_COMPLETE:
                ttsLoading = false;
                // Hides loading unless the background is still loading.
                if (!hasBgMusic() || !bgLoading) {
                    hideLoading();
                }
                if (ttsSoundFile != null) {
                    mixCount = computeRepeatCount();
                }
                break;
            case BG_DECODE_COMPLETE: {
                File bgPcm = new File(bgPcmPath);
                // Length is derived from sampleRate and file size; it fills the music's missing
                // duration in whole seconds, for example 125400 becomes 125.
                bgPcmDuration = BitrateUtils.calcBitrate(sampleRate, bgPcm.length());
                playCount = computePlayCount();
                if (this.bgMusic.audio_duration <= 0) {
                    this.bgMusic.audio_duration = (int) (bgPcmDuration / 1000);
                }
                loadBgMusicSound(bgMp3Path);
                break;
            }
            case PLAY: {
                // A position saved during a volume drag becomes the seek target for this replay.
                if (lastSeekProgress > 0) {//seek期间播放按钮不可用
                    seekProgress = lastSeekProgress;
                    lastSeekProgress = 0;
                }
                onPlayButtonClicked();
                break;
            }
            default:
                break;
        }
    }

    /**
     * Toggles busy playback; with music it reuses a cached mix only when its path contains the
     * current parameter name, and otherwise mixes again. Without music it resumes or plays the
     * voice PCM.
     */
    public void onPlayButtonClicked() {
        stopBgPlayback();
        final PlayerService playerService = PlayerHolder.getPlayerService();
        if (playerService == null) {
            return;
        }
        if (isBusyPlaying()) {
            togglePlayPause();
        } else if (hasBgMusic()) {
            String cacheMixFileName = FolderMgr.getInstance().getWorksCacheDir()
                    + buildCacheFileName();
            if (synthInfo.cacheMixPath != null
                    && synthInfo.cacheMixPath.contains(cacheMixFileName)) {
                //当前合成条件和上次的一致
                if (synthInfo.cacheMixPath.endsWith(".encrypt")) {
                    //已加密
                    if (FileUtils.isFileNotEmpty(synthInfo.cacheMixPath)) {
                        if (synthInfo.cacheMixPath.endsWith(".encrypt")) {
                            LogUtil.info(TAG, "onClickPlay encrypt  cacheMixPath exits but need decrypt");
                            // Removes the 8-character ".encrypt" suffix to get the plain file
                            // path.
                            final String decodePath = synthInfo.cacheMixPath.substring(0, synthInfo.cacheMixPath.length() - 8);
                            AesUtil.decryptFileAsync(synthInfo.cacheMixPath, decodePath, UVoiceApplication.getInstance().getShortId(), new AesUtil.Callback() {
                                @Override
                                public void onSuccess() {
                                    LogUtil.info(TAG, "onClickPlay cacheMixPath decrypt over start play ");
                                    startCachedPlayback(playerService, decodePath);
                                }

                                @Override
                                public void onFailure() {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            activity.showToast("文件操作异常002");
                                        }
                                    });
                                }
                            });
                        } else {//播放编好的PCM文件
                            LogUtil.info(TAG, "onClickPlay cacheMixPath not exits start pLay");
                            startCachedPlayback(playerService, synthInfo.cacheMixPath);
                        }

                    } else {
                        //重新生成混合文件
                        LogUtil.info(TAG, "onClickPlay cacheMixPath not  exits ");
                        stopPlayback();
                        startMix(MIXTYPE_PLAY);
                        view.hideProgressDialog();

                    }
                } else {
                    if (FileUtils.isFileNotEmpty(synthInfo.cacheMixPath)) { //播放编好的PCM文件
                        startCachedPlayback(playerService, synthInfo.cacheMixPath);
                    } else {
                        //重新生成混合文件
                        stopPlayback();
                        startMix(MIXTYPE_PLAY);
                        view.hideProgressDialog();
                    }
                }

            } else {
                // Parameters changed, so the path is renamed and a new mix is built for playback.
                synthInfo.cacheMixPath = cacheMixFileName;
                LogUtil.info(TAG, "onClickPlay restart play");
                stopPlayback();
                startMix(MIXTYPE_PLAY);
                view.hideProgressDialog();
            }
        } else if (isPaused()) {
            // 暂停状态
            playerService.continuePlay();
            DataCollector.reportEvent("A1300010", null);
        } else {
            //没有背景音乐的情况下播放干声
            playPcmFile(synthInfo.ttsPcmPath);
        }
    }

    /**
     * Consumed in BG_LOAD_COMPLETE, where it triggers one stop and replay request.
     */
    public boolean pendingRestart;

    /**
     * Applies only when the requested state differs from the view's; updateBgMusic's false
     * therefore applies only while looping is on.
     */
    public void onTextLoopChanged(boolean isChecked) {
        if ((isChecked && !view.isWaveformReady()) || (!isChecked && view.isWaveformReady())) {
            applyTtsParams();
        }
    }

    /**
     * Counts edits and recomputes whether the settings differ from plain synthesis.
     */
    public void recordAction(String tune) {
        modifyCount++;
        advancedParams.isModified = needsReSynth();
    }

    /**
     * False without music; with music any alpha off, looping, changed volume or moved selection
     * marks the params modified.
     */
    public final boolean needsReSynth() {
        return hasBgMusic() && (!view.isSaving() || view.isWaveformReady() || bgVolume != bgMusic.getBgMVolume()
                || fgVolume != 1.0f || playCountOffsetA != view.getSelectionEnd()
                || playCountOffsetB != view.getSelectionEnd() + getTtsOffset() + extraOffset * 2);
    }

    /**
     * Reads all extras. Settings come from a deep copy of the intent's, then from the draft JSON,
     * then defaults. It starts loading, measures both tracks, and without music jumps straight
     * into the save flow.
     */
    public void initialize(Bundle savedArguments) {
        AnimationActivity activity1 = this.activity;
        draftsHelper = new DraftDao(activity1);
        DensityUtils.dpToPx(6.0f, activity1);
        DensityUtils.dpToPx(16.0f, activity);
        Intent intent = activity.getIntent();
        tag = (Tag) intent.getSerializableExtra("tag");
        auditId = intent.getStringExtra("audit_id.key");
        aiMarked = intent.getIntExtra("key_ai_marked", 1);
        bgMusic = (BgMusic) intent.getSerializableExtra("bgmusic");
        category = (Tag) intent.getSerializableExtra("category");
        synthInfo = (SynthInfo) intent.getSerializableExtra("synthinfo");
        speaker = (Speaker) intent.getSerializableExtra("anchor");
        priceResult = (CommonSpeaker_price_listResult) intent.getSerializableExtra("priceresult");
        initialParams = (AdvancedParams) intent.getSerializableExtra("advanced_setup_params");
        scene = (Scene) intent.getSerializableExtra(Scene.KEY);
        drafts = (UserDrafts) intent.getSerializableExtra("draft");
        if (initialParams != null) {
            advancedParams = (AdvancedParams) ObjectCloner.deepCopy(initialParams);
            hasInitialParams = true;
        } else {
            if (drafts == null || drafts.advanced_params == null || drafts.advanced_params.isEmpty()) {
                advancedParams = new AdvancedParams();
                hasInitialParams = false;
            } else {
                advancedParams = JSON.parseObject(drafts.advanced_params, AdvancedParams.class);
                if (advancedParams == null) {
                    advancedParams = new AdvancedParams();
                    hasInitialParams = false;
                } else {
                    hasInitialParams = true;
                }
            }
        }
        if (synthInfo != null) {
            if (synthInfo.synthType == 8) {
                view.setFileName(activity.getString(R.string.h5_active_title_set));
            }
            ttsWavPath = synthInfo.ttsWavPath;
            ttsPcmPath = synthInfo.ttsPcmPath;
            loadTtsSound();
            if (FileUtils.isFileNotEmpty(ttsPcmPath)) {
                File ttsPcm = new File(ttsPcmPath);
                // Measured at the default rate; loadTtsSound updates sampleRate later, in the
                // background.
                ttsPcmDuration = BitrateUtils.calcBitrate(sampleRate, ttsPcm.length());
                Log.d("AdvancedSetupPresenter", "execute OnCreate mTTSPcmDuration: " + ttsPcmDuration);
            }
            bgMp3Path = synthInfo.bgMMp3Path;
            bgPcmPath = synthInfo.bgMPcmPath;
            if (FileUtils.isFileNotEmpty(bgPcmPath)) {
                File bgPcm = new File(bgPcmPath);
                bgPcmDuration = BitrateUtils.calcBitrate(sampleRate, bgPcm.length());
            }
            updateBgMusic();
        }
        registerPlayerReceiver();
        boolean advanceHelp = resModel.isAdvanceHelpEnabled();
        view.updateToolbar(advanceHelp,
                100,
                advancedParams.isTextLoop,
                advancedParams.isBgmusicAlpha,
                advancedParams.isModified);

        if (bgMusic == null) {
            Log.d("AdvancedSetupPresenter", "execute OnCreate no BgMusic ");
            activity.findViewById(R.id.lfs_bgmusic_selected).setVisibility(View.INVISIBLE);
            // No music means nothing to tune, so saving starts at once and the screen closes when
            // done.
            shouldFinish = true;
            refreshLoginState();
        } else {
            DataCollector.reportEvent("A1300000", null);
        }

    }

    /**
     * Forwards to the view's dialog; callers pass 30000 with the other flags false and 10.
     */
    public void showLoadingProgress(int maxDuration, boolean locked, int flagB) {
        this.view.showDialog(maxDuration, locked, flagB);
    }

    /**
     * Loads volumes from the music defaults or the stored settings, pushes them to the view and
     * starts PCM decoding; without music it clears paths and length. It always recounts copies and
     * forgets the background item.
     */
    public final void updateBgMusic() {
        LogUtil.info(TAG, "updateBgMusic");
        if (bgMusic != null) {
            if (!hasInitialParams) {
                bgVolume = bgMusic.getBgMVolume();
                onTextLoopChanged(false);
            } else if (initialParams != null) {
                bgVolume = initialParams.bgmusicVolume;
                fgVolume = initialParams.fgmusicVolume;
            }
            advancedParams.fgmusicVolume = fgVolume;
            advancedParams.bgmusicVolume = bgVolume;
            view.setScale(fgVolume, bgVolume);

            bgMp3Path = bgMusic.getFilePath();
            loadBgPcm();
        } else {
            bgPcmPath = "";
            bgMp3Path = "";
            bgPcmDuration = 0;
        }
        updateMusicInfo();
        mixCount = computeRepeatCount();
        bgPlayItem = null;
    }

    /**
     * Also reloads lastParams from the cache as a side effect.
     */
    public final boolean isLastParamsSame(String ttsPCMName) {
        lastParams = (String) CacheForEverHelper.get("cache_last_params");
        return ttsPCMName.equals(lastParams);
    }

    /**
     * Handles picker, pay and login results; a new music id clears its old upload URL and resets
     * the volumes to the music defaults. Any result finishes the screen when shouldFinish is set.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_BG_MUSIC && data != null) {
                BgMusic bgMusic = (BgMusic) data.getSerializableExtra("bgmusic");
                category = (Tag) data.getSerializableExtra("category");
                if (bgMusic != null) {
                    // The same music keeps its uploaded URL so a save can skip re-uploading it.
                    if (this.bgMusic == null || !bgMusic.music_id.equals(this.bgMusic.music_id)) {
                        synthInfo.bgMusicOutputUrl = null;
                    }
                }

                this.bgMusic = bgMusic;
                updateSynthInfoBg();

                hasInitialParams = false;
                updateBgMusic();
                if (this.bgMusic != null) {
                    drafts.bgmusic_name = this.bgMusic.music_name;
                    drafts.bgmusic_no = this.bgMusic.music_id;
                    drafts.bgmusic_url = this.bgMusic.audio_url;
                    drafts.bgmusic_local_location = this.bgMusic.getFilePath();
                } else {
                    drafts.bgmusic_name = "";
                    drafts.bgmusic_no = "";
                    drafts.bgmusic_url = "";
                    drafts.bgmusic_local_location = "";
                }
                stopPlayback();
            } else if (requestCode == REQUEST_PAY_ORDER && data != null) {
                synthInfo.outputUrl = data.getStringExtra("url");
                synthInfo.bgMusicOutputUrl = data.getStringExtra("bgmusic_outputurl");
                if (shouldFinish) {
                    activity.setResult(Activity.RESULT_OK);
                }
            } else if (requestCode == REQUEST_LOGIN) {
                checkLoginAndSave();
            }
        }
        if (shouldFinish) {
            activity.finish();
        }
    }

    /**
     * 是否处于暂停状态
     */
    public final boolean isPaused() {
        // True only for our preview item in the PAUSED state.
        PlayerService playerService = PlayerHolder.getPlayerService();
        return playerService != null && playItem != null
                && playItem.matches(playerService.getPlayableItem())
                && playerService.getPlayState() == MusicPlayer.PlayState.PAUSED;
    }

    /**
     * 是否正在播放
     */
    public final boolean isBusyPlaying() {
        // True for our preview item while opening, preparing or playing.
        PlayerService playerService = PlayerHolder.getPlayerService();
        if (playerService != null && playItem != null
                && playItem.matches(playerService.getPlayableItem())) {
            MusicPlayer.PlayState playState = playerService.getPlayState();
            return playState == MusicPlayer.PlayState.OPENING
                    || playState == MusicPlayer.PlayState.PLAYING
                    || playState == MusicPlayer.PlayState.PREPARE;
        }
        return false;
    }

    /**
     * Message codes for handleMessage; they share numbers with request codes, but the two sets are
     * compared in separate places.
     */
    private static final int BG_LOAD_ERROR = 10;
    private static final int BG_LOAD_COMPLETE = 11;
    private static final int TTS_LOAD_ERROR = 12;
    private static final int TTS_LOAD_COMPLETE = 13;
    private static final int BG_DECODE_COMPLETE = 14;

    /**
     * Request codes for startActivityWithIntent, checked only in handleActivityResult.
     */
    private static final int REQUEST_PAY_ORDER = 13;
    private static final int REQUEST_BG_MUSIC = 50;
    private static final int REQUEST_LOGIN = 51;

    /**
     * Compared with the view's selection only in needsReSynth; extraOffset counts twice there.
     */
    public int playCountOffsetA;
    public int playCountOffsetB;

    /**
     * Voice PCM length from calcBitrate, handled in the same units as bgPcmDuration; 0 when the
     * voice file is missing.
     */
    public long ttsPcmDuration;

    /**
     * The save progress dialog and its abort confirmation; both are created in confirmSaveOrExit
     * and the dialog is cleared by dismissSaveDialog.
     */
    public LoadingDialog saveProgressDialog;
    public AskDialog exitConfirmDialog;

    /**
     * mixType values read by the mix result actions.
     */
    private static final int MIXTYPE_PLAY = 1;
    private static final int MIXTYPE_SAVE = 2;


    /**
     * Message code that makes handleMessage restore the saved seek and press play.
     */
    private static final int PLAY = 16;

    public int extraOffset;
}

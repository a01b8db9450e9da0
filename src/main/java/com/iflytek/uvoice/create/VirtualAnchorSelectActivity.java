/*
 * Previews a text rendered by a chosen speaker through speech synthesis and plays it on the shared
 * player. setSpeaker reloads the request from the intent and makes sure a synthesis server config
 * exists, taken from the cache or fetched. When the engine is local or UVoice is not supported and
 * no voice code is known, it first queries the speaker. It then parses the text into lyric items
 * on a background thread, and message 20 on the main handler calls playSynthesis. playSynthesis
 * builds a local or network TTS item and hands it to the player. Replies from the network are
 * routed by request identity, and onDestroy cancels pending requests and stops playback.
 */
package com.iflytek.uvoice.create;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.iflytek.cloud.util.ResourceUtil;
import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.commonbiz.utils.LyricUtils;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.domain.bean.Scene;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.constants.LrcItem;
import com.iflytek.musicplayer.impl.supers.MusicPlayer.PlayState;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.musicplayer.playitem.CachedTtsItem;
import com.iflytek.musicplayer.playitem.IflyTtsPlayItem;
import com.iflytek.musicplayer.playitem.NetTtsPlayItem;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.LyricsParser;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.helper.TTSMultiHttpDataSource;
import com.iflytek.uvoice.http.request.SpeakerQryRequest;
import com.iflytek.uvoice.http.request.config.AppSynthServerConfigRequest;
import com.iflytek.uvoice.http.result.SpeakerQryResult;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.http.result.config.App_cfg_synth_serverResult;

import java.util.ArrayList;

public class VirtualAnchorSelectActivity extends BaseTitleActivity implements ResultCallback {

    /**
     * Reloaded from the intent on each setSpeaker call for a new speaker; playSynthesis writes the
     * speaker's fields and engine settings into it.
     */
    public SynthInfo synthInfo;

    public Speaker speaker;

    /**
     * Comes from the intent; set to null when a local music file has since been deleted.
     */
    public BgMusic bgMusic;

    /**
     * Written by the background parsing thread and read on the main thread after message 20
     * arrives.
     */
    public ArrayList<LrcItem> lrcItems;

    /**
     * The in-flight requests are kept so onResult can tell the replies apart by identity; each is
     * null when nothing is pending.
     */
    public AppSynthServerConfigRequest configRequest;
    public App_cfg_synth_serverResult synthServerConfig;

    public SpeakerQryRequest speakerRequest;

    /**
     * Holds the number of lyric items used for synthesis, as returned by computeSegmentCount,
     * rather than an index.
     */
    public int segmentIndex;
    public int maxSynthLength;
    public boolean noUVoiceSupport;

    /**
     * The last item handed to the player; used to tell whether the player is working on this
     * screen's item.
     */
    public CachedTtsItem playableItem;

    /**
     * The request is cancelled and cleared first, so its field no longer matches any later reply.
     * Error code 1 and error code 2 each show a toast. On success the config is saved to the
     * permanent cache, and the flow continues the same way as in setSpeaker.
     */
    public final void onConfigResult(BaseHttpResult result, int errorCode) {
        if (configRequest != null) {
            configRequest.cancel();
            configRequest = null;
        }

        if (errorCode == 1) {
            ToastUtils.showShortToast(this, getResources().getString(R.string.str_req_cancel_retry));
        } else if (errorCode == 2) {
            ToastUtils.showShortToast(this, getResources().getString(R.string.str_network_exception));
        } else {
            App_cfg_synth_serverResult synthServer = (App_cfg_synth_serverResult) result;
            if (synthServer.requestSuccess()) {
                CacheForEverHelper.saveSynthServerConfig(synthServer);
                this.synthServerConfig = synthServer;
                if ((noUVoiceSupport || isLocalEngine(synthInfo)) && StringUtils2.isBlank(synthInfo.speakerMscName)) {
                    requestSpeaker();
                } else {
                    splitLrcTextAsync();
                }
            } else {
                ToastUtils.showShortToast(this, synthServer.getMessage());
            }
        }
    }

    /**
     * A reply counts only when it succeeds and has a speaker with a non-blank speaker_code.
     * Storing that code in speakerMscName means proceedWithConfig now goes on to parse the lyrics
     * instead of asking for the speaker again.
     */
    public final void onSpeakerResult(SpeakerQryResult result, int errorCode) {

        if (speakerRequest != null) {
            speakerRequest.cancel();
            speakerRequest = null;
        }

        if (errorCode == 1) {
            ToastUtils.showShortToast(this, getResources().getString(R.string.str_req_cancel_retry));
        } else if (errorCode == 2) {
            ToastUtils.showShortToast(this, getResources().getString(R.string.str_network_exception));
        } else {
            if (result.requestSuccess() && result.speaker != null && StringUtils2.isNotBlank(result.speaker.speaker_code)) {
                this.speaker = result.speaker;
                synthInfo.speakerMscName = result.speaker.speaker_code;
                proceedWithConfig();
            } else {
                ToastUtils.showShortToast(this, result.getMessage());
            }
        }
    }

    /**
     * Counts only OPENING, PLAYING and PREPARE, and only when the player holds an item matching
     * ours; a paused item gives false.
     */
    public final boolean isPlayingCurrentItem() {
        PlayerService playService = PlayerHolder.getPlayerService();
        if (playService != null) {
            if (playableItem != null && playableItem.matches(playService.getPlayableItem())) {
                PlayState playState = playService.getPlayState();
                if ((playState == PlayState.OPENING || playState == PlayState.PLAYING
                        || playState == PlayState.PREPARE)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Unlike isPlayingCurrentItem, this also stops our item when it is PAUSED; items that do not
     * match ours are left alone.
     */
    public final void stopPlayback() {
        PlayerService playService = PlayerHolder.getPlayerService();
        if (playService != null) {
            if (playableItem != null && playableItem.matches(playService.getPlayableItem())) {
                PlayState playState = playService.getPlayState();
                if ((playState == PlayState.OPENING || playState == PlayState.PLAYING
                        || playState == PlayState.PREPARE || playState == PlayState.PAUSED)) {
                    playService.stopPlayback();
                }
            }
        }
    }

    // 用当前发音人合成并播放文本
    public final void playSynthesis(final SynthInfo synthInfo1) {
        // These fields go into this.synthInfo, while the item below is built from synthInfo1; on
        // the message-20 path both are the same object.
        this.synthInfo.speaker_no = speaker.speaker_no;
        this.synthInfo.speaker_name = speaker.speaker_name;
        this.synthInfo.speaker_imgUrl = speaker.img_url;
        this.synthInfo.speakerMscName = speaker.speaker_code;

        // using_mode 1 selects the on-device engine; any other value selects the cloud engine.
        if (1 == speaker.using_mode) {
            this.synthInfo.engineType = "local";
        } else {
            this.synthInfo.engineType = "cloud";
        }
        this.synthInfo.ttsResPath = buildResourcePath(speaker.speaker_code);

        // 不支持UVoice或离线发音人时语速取50，否则取0
        if (noUVoiceSupport || speaker.isOfflineSpeaker()) {
            this.synthInfo.speaking_rate = String.valueOf(50);
        } else {
            this.synthInfo.speaking_rate = String.valueOf(0);
        }

        // While our previous item is still active, it is stopped and the whole method runs again
        // 100 ms later. The retry checks again, so it keeps deferring until the player has left
        // the active states.
        if (isPlayingCurrentItem()) {
            stopPlayback();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    playSynthesis(synthInfo1);
                }
            }, 100);
            return;
        }

        // Looked up before the item is built; only the network branch uses it.
        String server = resolveServerUrl(synthInfo1.speaker_no);

        PlayerService playService = PlayerHolder.getPlayerService();
        if (playService != null) {
            segmentIndex = computeSegmentCount();

            if (bgMusic != null) {
                // For a local background track (mType 1) whose file is now missing or empty, the
                // music is dropped from this preview and from the request.
                if (bgMusic.mType == 1 && !FileUtils.isFileNotEmpty(bgMusic.getFilePath())) {
                    showToast("本地背景乐已被删除");
                    bgMusic = null;
                    synthInfo1.bgmusic_url = null;
                }
            }

            CachedTtsItem AudioItem;
            // The on-device engine, or a missing UVoice capability, uses a locally synthesized
            // item with the text, voice, rate, engine, resource path, volume and pitch. Otherwise
            // the item streams from the server through a data source that synthesizes segmentIndex
            // lyric items, starting at the first one with visible text.
            if ("local".equals(this.synthInfo.engineType) || noUVoiceSupport) {
                IflyTtsPlayItem iflyTtsPlayItem = new IflyTtsPlayItem(null, this, synthInfo1.bgmusic_url, FolderMgr.getInstance().getBgMusicRelativePath(),
                        bgMusic != null ? bgMusic.getFileName() : null,
                        synthInfo1.speaking_text,
                        synthInfo1.speakerMscName,
                        synthInfo1.speaking_rate,
                        synthInfo1.engineType,
                        synthInfo1.ttsResPath,
                        synthInfo1.speaking_volumn,
                        String.valueOf(synthInfo1.default_pitch));
                iflyTtsPlayItem.setLrcItems(lrcItems);
                iflyTtsPlayItem.setPlayIndex(findDisplayStartIndex());
                iflyTtsPlayItem.setSynthSize(segmentIndex);
                AudioItem = iflyTtsPlayItem;
            } else {
                NetTtsPlayItem netTtsPlayItem = new NetTtsPlayItem(server, this,
                        synthInfo1.bgmusic_url, FolderMgr.getInstance().getBgMusicRelativePath(),
                        bgMusic != null ? bgMusic.getFileName() : null);
                netTtsPlayItem.setLrcItems(lrcItems);
                TTSMultiHttpDataSource dataSource = new TTSMultiHttpDataSource(this);
                dataSource.setSynthInfo(synthInfo1);
                dataSource.setSynthSize(segmentIndex);
                dataSource.setIndex(findDisplayStartIndex());
                netTtsPlayItem.setStreamItem(dataSource);
                AudioItem = netTtsPlayItem;
            }

            if (bgMusic != null) {
                AudioItem.setTiming(bgMusic.getBgMHeaderTime(), bgMusic.getBgMEndTime(), bgMusic.getBgMVolume());
            }
            PlayState playState = playService.getPlayState();
            PlayableItem newPlayableItem = playService.getPlayableItem();

            // When the new item matches what the player already holds, and that is also our
            // previous item, the player's state is changed and the method returns without
            // reloading.
            if (AudioItem.matches(newPlayableItem) && playableItem != null && playableItem.matches(newPlayableItem)) {
                if (playState == PlayState.OPENING || playState == PlayState.PREPARE
                        || playState == PlayState.PLAYING) {
                    playService.resume();
                    return;
                } else if (playState == PlayState.PAUSED) {
                    playService.pause();
                    return;
                }
            }

            if (!"local".equals(synthInfo1.engineType)) {
                handler.sendEmptyMessageDelayed(15, 200);
            }

            // Recorded before playback starts so later isPlayingCurrentItem and stopPlayback calls
            // recognize this item.
            playableItem = AudioItem;

            // Speakers flagged with a watermark are played with the watermark URL and volume from
            // the cached base config.
            if (speaker.watermark) {
                AppBaseConfigResult configResult = CacheForEverHelper.getAppBaseConfig();
                playService.play(playableItem, configResult.wmurl, configResult.wmvolume);
            } else {
                playService.playItem(playableItem);
            }
        }
    }


    /**
     * Picking the same speaker again while the player is busy only toggles play and pause,
     * whichever item the player holds. Otherwise the intent extras are read again, so earlier
     * changes that playSynthesis made to synthInfo are discarded. The method then either requests
     * the speaker, parses the text or fetches the server config.
     */
    public void setSpeaker(Speaker speaker) {
        PlayerService playerService = PlayerHolder.getPlayerService();
        if (this.speaker == speaker && isPlayerBusy()) {
            playerService.togglePlayPause();
        } else {
            this.speaker = speaker;
            bgMusic = (BgMusic) getIntent().getSerializableExtra("bgmusic");
            synthInfo = (SynthInfo) getIntent().getSerializableExtra("synthinfo");

            // Read from the cached base config on every selection, so a config refreshed in the
            // meantime takes effect.
            noUVoiceSupport = !CacheForEverHelper.getAppBaseConfig().supportUVoice();

            if (synthServerConfig == null || synthServerConfig.size() <= 0) {
                synthServerConfig = CacheForEverHelper.getSynthServerConfig();
            }
            if (synthServerConfig != null && synthServerConfig.size() > 0) {
                if ((noUVoiceSupport || isLocalEngine(synthInfo)) && StringUtils2.isBlank(synthInfo.speakerMscName)) {
                    requestSpeaker();
                } else {
                    splitLrcTextAsync();
                }
            } else {
                requestConfig(null);
            }
        }
    }

    /**
     * Unlike isPlayingCurrentItem, this does not check which item is loaded, and it counts PAUSED
     * as busy.
     */
    public final boolean isPlayerBusy() {
        PlayerService playerService = PlayerHolder.getPlayerService();
        if (playerService == null) {
            return false;
        }
        PlayState playState = playerService.getPlayState();
        return playState == PlayState.OPENING
                || playState == PlayState.PLAYING
                || playState == PlayState.PREPARE
                || playState == PlayState.PAUSED;
    }

    /**
     * Does nothing without a selected speaker; a pending query is cancelled so only the newest
     * reply matches speakerRequest.
     */
    public final void requestSpeaker() {
        if (speaker != null) {
            if (speakerRequest != null) {
                speakerRequest.cancel();
                speakerRequest = null;
            }

            speakerRequest = new SpeakerQryRequest(this, speaker.speaker_no);
            speakerRequest.start(this);
        }
    }

    /**
     * A null url is passed through to the request unchanged, as every call in this class does.
     */
    public final void requestConfig(String url) {
        if (configRequest != null) {
            configRequest.cancel();
            configRequest = null;
        }

        configRequest = new AppSynthServerConfigRequest(this, url);
        configRequest.start(this);
    }

    public boolean isLocalEngine(SynthInfo synthInfo) {
        return "local".equals(synthInfo.engineType);
    }

    /**
     * Parsing runs off the main thread, and message 20 then brings playback back onto the
     * handler's thread. When emoTag is not -1 it becomes a prefix passed to the parser, for
     * example 3 gives "3]".
     */
    public final void splitLrcTextAsync() {
        // 在后台线程中解析歌词文本
        new Thread(new Runnable() {
            @Override
            public void run() {
                String tag = "";
                if (synthInfo.emoTag != -1) {
                    tag += synthInfo.emoTag;
                    tag += "]";
                }
                lrcItems = LyricsParser.parseLrc(synthInfo.speaking_text, tag);


                if (handler != null) {
                    handler.sendEmptyMessage(20);
                }
            }
        }).start();
    }

    /**
     * Holds the same decision as the end of setSpeaker and runs after a speaker query succeeds.
     */
    public final void proceedWithConfig() {
        if (synthServerConfig == null || synthServerConfig.size() <= 0) {
            synthServerConfig = CacheForEverHelper.getSynthServerConfig();
        }
        if (synthServerConfig != null && synthServerConfig.size() > 0) {
            if ((noUVoiceSupport || isLocalEngine(synthInfo)) && StringUtils2.isBlank(synthInfo.speakerMscName)) {
                requestSpeaker();
            } else {
                splitLrcTextAsync();
            }
        } else {
            requestConfig(null);
        }
    }

    /**
     * Stops only our own active item, then forgets the speaker so the next setSpeaker call is
     * treated as a new choice.
     */
    public void releaseSpeaker() {
        if (isPlayingCurrentItem()) {
            stopPlayback();
        }
        this.speaker = null;
    }

    // 按最大合成长度截断歌词，返回参与合成的条数
    public final int computeSegmentCount() {
        // Returns 0 before the lyrics have been parsed.
        if (lrcItems == null) {
            return 0;
        }

        int clipSize = 0;

        int segment = 0;
        int synthTextLen;
        AppBaseConfigResult baseConfig = CacheForEverHelper.getAppBaseConfig();
        // The limit comes from the cached base config, or 20000 when there is none; zero or less
        // means no limit, so every item is used.
        maxSynthLength = baseConfig != null ? baseConfig.temp_worsk_synth_max_len : 20000;

        if (maxSynthLength <= 0) {
            return lrcItems.size();
        }

        int itemSize = lrcItems.size();
        // Lengths are measured after LyricUtils.stripMatches and added up item by item. If the
        // total reaches the limit exactly at item i, the count is i + 1. If an item would pass the
        // limit, its text is shortened from the end until it fits, and the shortened text is
        // stored back into the item. For example, with a limit of 10 and lengths 4, 4 and 5, the
        // third item is cut to 2 or fewer and 3 is returned. Because the item is changed in place,
        // a later call measures the shortened text.
        for (int i = 0; i < itemSize; i++) {
            LrcItem lrcItem = lrcItems.get(i);
            String textCopy = lrcItem.mSynthText;
            synthTextLen = LyricUtils.stripMatches(textCopy, "").length();

            if ( clipSize +  synthTextLen == maxSynthLength) {
                segment = i + 1;
                return segment;
            } else {
                boolean mgrowint = false;
                while (clipSize + synthTextLen > maxSynthLength) {
                    mgrowint = true;

                    if (textCopy.endsWith("")) {
                        textCopy = textCopy.substring(0, textCopy.length() - 6);
                    } else if (textCopy.endsWith("") || textCopy.endsWith("")) {
                        textCopy = textCopy.substring(0, textCopy.length() - 7);
                    } else {
                        textCopy = textCopy.substring(0, textCopy.length() - 1);
                    }

                    // 重新计算一把长度
                    synthTextLen = LyricUtils.stripMatches(textCopy, "").length();
                }

                // 说明临界值被打到
                if (mgrowint) {
                    lrcItem.mSynthText = textCopy;
                    segment = i + 1;

                    return segment;
                } else {
                    clipSize += synthTextLen;
                }
            }
        }
        return lrcItems.size();
    }


    /**
     * The page content, its tag and its scene all come from the launching intent.
     */
    @Override
    public ActivityViewDelegate createDelegate() {
        return new VirtualAnchorTabPage(this,
                getIntent().getStringExtra("content"),
                (Tag) getIntent().getSerializableExtra("tag"),
                (Scene) getIntent().getSerializableExtra(Scene.KEY));
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler is created after super.onCreate, so messages sent by the parsing thread
        // before this point would find no handler.
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 20:
                        // the lyrics may be parsed after the picker is gone
                        if (!isDestroyed()) {
                            playSynthesis(synthInfo);
                        }
                        break;
                }
            }
        };
    }

    @Override
    public void onRightNavClick() {

    }

    @Override
    public void onDestroy() {
        // A preview whose server config or voice is still being asked for does not start once
        // the picker is gone.
        if (configRequest != null) {
            configRequest.cancel();
        }
        if (speakerRequest != null) {
            speakerRequest.cancel();
        }
        PlayerService playService = PlayerHolder.getPlayerService();
        if (playService != null) {
            playService.stopPlayback();
        }

        super.onDestroy();
    }

    /**
     * A reply for a request that has been cancelled or replaced matches neither field and is
     * ignored.
     */
    @Override
    public void onResult(BaseHttpResult result, int errorCode) {
        if (result.getHttpRequest() == configRequest) {
            onConfigResult(result, errorCode);
        } else if (result.getHttpRequest() == speakerRequest) {
            onSpeakerResult((SpeakerQryResult) result, errorCode);
        }
    }

    /**
     * Returns the index of the first lyric item whose display text is not empty, so display
     * lengths 0, 0, 5 give 2. The result is 0 when the list is empty or has no visible text, and
     * it is capped at the last index.
     */
    public final int findDisplayStartIndex() {
        int displayIndex = 0;
        if (lrcItems == null || lrcItems.isEmpty()) {
            return displayIndex;
        }

        int lrcSize = lrcItems.size();
        int textCount = 0;
        for (int i = 0; i < lrcSize; i++) {
            if (textCount > 0) {
                textCount += lrcItems.get(i).mDisPlayText.length();
                continue;
            }

            textCount += lrcItems.get(i).mDisPlayText.length();
            if (textCount > 0) {
                displayIndex = i;
                break;
            }
        }

        if (textCount == 0) {
            displayIndex = 0;
        } else {
            int itemSize = lrcItems.size();
            displayIndex = Math.min(itemSize - 1, displayIndex);
        }

        return displayIndex;
    }

    /**
     * Joins two asset resource paths with ";"; the second one is built from the speaker name
     * given.
     */
    public final String buildResourcePath(String speakerName) {
        StringBuffer sb = new StringBuffer();
        sb.append(ResourceUtil.generateResourcePath(this, ResourceUtil.RESOURCE_TYPE.assets, ""));
        sb.append(";");
        sb.append(ResourceUtil.generateResourcePath(this, ResourceUtil.RESOURCE_TYPE.assets, "" + speakerName + ""));

        return sb.toString();
    }

    /**
     * Uses the per-speaker server from the synthesis config, loading the cached config if none is
     * held. When speakerNo is blank or has no entry, it falls back to the default server string
     * resource.
     */
    public final String resolveServerUrl(String speakerNo) {
        String server = null;
        if (StringUtils2.isNotBlank(speakerNo)) {
            if (synthServerConfig == null || synthServerConfig.size() <= 0) {
                synthServerConfig = CacheForEverHelper.getSynthServerConfig();
            }
            if (synthServerConfig != null && synthServerConfig.size() > 0) {
                server = synthServerConfig.getServer(speakerNo);
            }
        }

        if (StringUtils2.isBlank(server)) {
            server = getString(R.string.default_synth_server);
        }

        return server;
    }
}

/*
 * Scans the device for audio and keeps only files whose duration and size fall within limits taken
 * from the cached app base config, turning each into a BgMusic entry. Scanner callbacks are posted
 * to the inherited handler before the BgMusicCallback hears of them. The filtered list lives in
 * musicList and is written to CacheForEverHelper, from which loadCachedMusic later restores it.
 * removeMusic edits and saves that same list, and choosing an entry copies its source file into
 * the audio cache directory and returns it to the calling Activity.
 */
package com.iflytek.uvoice.create.biz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.Md5Utils2;
import com.iflytek.commonbiz.media.AudioInfo;
import com.iflytek.commonbiz.media.AudioScanner;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.uvoice.biz.MusicPlaybackController;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class LocalBgMusicPresenter extends MusicPlaybackController implements AudioScanner.ScanCallback {
    public AudioScanner musicScanner = null;
    /**
     * Defaults for the three filters, kept only when no base config is cached; otherwise the
     * constructor replaces all three.
     */
    public int minDuration = 20;
    public int minSize = 100;
    public int maxSize = 20;
    public BgMusicCallback callback;
    public ArrayList<BgMusic> musicList;


    public LocalBgMusicPresenter(Context context, BgMusicCallback callback) {
        super(context);
        this.callback = callback;
        AppBaseConfigResult appBaseConfig = CacheForEverHelper.getAppBaseConfig();
        if (appBaseConfig != null) {
            minDuration = appBaseConfig.getLocmusic_duration_min();
            minSize = appBaseConfig.getLocmusic_size_min();
            maxSize = appBaseConfig.getLocmusic_size_max();
        }
    }

    /**
     * Reverses the scanner's list in place, then builds a fresh musicList on the handler's thread,
     * so each completed scan replaces the earlier result rather than adding to it.
     */
    @Override
    public void onScanComplete(final ArrayList<AudioInfo> audioList) {
        if (audioList != null && audioList.size() > 0) {
            // 扫描结果逆序排列
            Collections.reverse(audioList);
        }

        handler.post(new Runnable() {

            @Override
            public void run() {
                musicList = new ArrayList<>();

                if (audioList != null && audioList.size() > 0) {

                    for (AudioInfo info : audioList
                    ) {

                        String musicPath = info.mPath;
                        // Files stored under the app's base directory are left out; with the
                        // defaults a file passes at 20 s → 20000 ms, 100 KB → 102400 bytes and 20
                        // MB → 20971520 bytes.
                        if (musicPath != null && !musicPath.startsWith(FolderMgr
                                .getInstance().getBaseDir())) {
                            // 时长单位秒，最小大小单位 KB，最大大小单位 MB
                            boolean valid = info.mDuration >= minDuration * 1000 && info.mSize >= minSize * 1024 && info.mSize <= maxSize * 1024 * 1024;


                            if (valid) {// 只有时长和大小符合要求的音频才展示出来
                                BgMusic music = new BgMusic();
                                // The id is the MD5 of the display name, so two files with the
                                // same name get the same id.
                                music.music_id = Md5Utils2.getStringMd5(info.mName);
                                music.music_name = info.mName;
                                // Milliseconds rounded to whole seconds, for example 20499 ms
                                // gives 20 and 20500 ms gives 21.
                                music.audio_duration = Math.round(info.mDuration / 1000f);
                                music.audio_url = info.mPath;
                                music.mType = 1;

                                music.mLocalSrcPath = info.mPath;
                                music.mSinger = info.mSinger;

                                music.mSize = info.mSize;

                                musicList.add(music);
                            }
                        }
                    }
                    // Empties the list the scanner passed in once its entries have been converted.
                    audioList.clear();
                }

                // Saved even when nothing passed the filter, so an empty scan overwrites the
                // cached list with an empty one.
                CacheForEverHelper.saveLocalBgMusic(musicList);
                if (callback != null) {
                    callback.onMusicListLoaded(musicList);
                }
                pause();
            }
        });
    }

    @Override
    public void onScanError() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoadStarted();
                }
            }
        });
    }

    @Override
    public void onScanProgress(final int progress, final String file) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoadError(progress, file);
                }
            }
        });
    }

    /**
     * The reference is cleared, so a second call after a cancel does nothing.
     */
    public void cancelScan() {
        if (musicScanner != null) {
            musicScanner.cancel();
            musicScanner = null;
        }
    }

    /**
     * Reads the cached list through CacheForEverHelper.execute and only then posts to the handler,
     * so musicList is assigned before the callback receives it.
     */
    public void loadCachedMusic() {
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                musicList = CacheForEverHelper.getLocalBgMusic();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onCachedMusicLoaded(musicList);
                        }
                    }
                });
            }
        });
    }

    /**
     * Removes the entry by equality and then tells the callback and saves the list; with no list
     * loaded nothing happens, while an entry not in the list still triggers the callback and a
     * save.
     */
    public void removeMusic(BgMusic music) {
        if (musicList != null) {
            int musicIndex = musicList.indexOf(music);
            musicList.remove(music);
            if (callback != null) {
                callback.onMusicRemoved(music);
            }

            if (musicIndex == sourceType) {
                pause();
            }

            CacheForEverHelper.saveLocalBgMusic(musicList);
        }
    }

    /**
     * Each call creates a new scanner and keeps it so cancelScan can stop it; the scanner reports
     * back to this object.
     */
    public void startScan(Context context) {
        musicScanner = new AudioScanner();

        musicScanner.start4(context, this, true);

        if (callback != null) {
            callback.onScanStarted();
        }
    }

    /**
     * The constructor's context must be an Activity: a usable local file is copied into the cache
     * and returned as the "bgmusic" extra before the Activity closes, otherwise the callback is
     * asked to download it.
     */
    public void selectMusic(BgMusic music) {
        if(FileUtils.isFileNotEmpty(music.mLocalSrcPath)){
            copyMusicToLocal(music);

            Intent intent = new Intent();
            intent.putExtra("bgmusic", music);
            ((Activity)context).setResult(Activity.RESULT_OK, intent);
            ((Activity)context).finish();
        }
        else{
            if(callback!=null){
                callback.onMusicNeedDownload(music);
            }
        }
    }

    /**
     * The cache name is the MD5 of the source path plus .mp3, so one source always maps to one
     * cache file and the copy is skipped once a non-empty copy exists; null input is ignored.
     */
    public static final void copyMusicToLocal(final BgMusic music) {
        if(music!=null){
            music.mFilePath = FolderMgr.getInstance().getAudioCacheDir() + Md5Utils2.getStringMd5(music.mLocalSrcPath) + ".mp3";
            if (!FileUtils.isFileNotEmpty(music.getFilePath())) {
                FileUtils.copyFile(new File(music.mLocalSrcPath), new File(music.getFilePath()));
            }
        }
    }

    /**
     * Scan and cache-load events are posted to the handler, while removal and download requests
     * are called on the caller's thread.
     */
    public interface BgMusicCallback {
        void onScanStarted();

        void onLoadStarted();

        void onLoadError(int progress, String file);

        void onMusicListLoaded(ArrayList<BgMusic> musicList);

        void onCachedMusicLoaded(ArrayList<BgMusic> musicList);

        void onMusicRemoved(BgMusic music);

        void onMusicNeedDownload(BgMusic music);

    }
}

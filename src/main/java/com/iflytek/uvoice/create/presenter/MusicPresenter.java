/*
 * Connects a background-music view to LocalBgMusicPresenter, which it creates and registers itself
 * with as both the music callback and the playback state listener. Each helper callback is
 * forwarded to a matching view method, and only when a view is present. The public methods pass
 * view actions to the helper after null checks. playMusic plays only local files that exist with
 * content, and hands anything else back to the view.
 */
package com.iflytek.uvoice.create.presenter;

import android.content.Context;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.FileUtils;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.uvoice.biz.MusicPlaybackController;
import com.iflytek.uvoice.create.biz.LocalBgMusicPresenter;
import com.iflytek.uvoice.create.view.BgMusicView;

import java.util.ArrayList;

public class MusicPresenter implements LocalBgMusicPresenter.BgMusicCallback, MusicPlaybackController.PlaybackStateListener {
    public LocalBgMusicPresenter bizHelper;
    public Context context;
    public BgMusicView view;

    public MusicPresenter(Context context, BgMusicView view) {
        this.context = context;
        // The helper gets this as its callback before view is assigned, so a callback fired during
        // construction would find view still null and be dropped.
        this.bizHelper = new LocalBgMusicPresenter(context, this);
        this.bizHelper.setStateListener(this);
        this.view = view;
    }

    @Override
    public void onStateChanged(int state) {
        if (view != null) {
            // The playback state value is passed to the view as the selected position.
            view.onPositionSelected(state);
        }
    }

    @Override
    public void onScanStarted() {
        if (view != null) {
            view.onEmpty();
        }
    }

    @Override
    public void onLoadStarted() {
        if (view != null) {
            view.onRefreshed();
        }
    }

    @Override
    public void onMusicListLoaded(ArrayList<BgMusic> res) {
        if (view != null) {
            view.onMusicListLoaded(res);
        }
    }

    @Override
    public void onCachedMusicLoaded(ArrayList<BgMusic> res) {
        if (view != null) {
            view.onMusicListRefreshed(res);
        }
    }

    @Override
    public void onLoadError(int errCode, String errMessage) {
        if (view != null) {
            view.onMusicError(errCode, errMessage);
        }
    }

    @Override
    public void onMusicNeedDownload(BgMusic music) {
        if (view != null) {
            // A music item that needs downloading is reported to the view through onMusicSelected.
            view.onMusicSelected(music);
        }
    }

    @Override
    public void onMusicRemoved(BgMusic music) {
        if (view != null) {
            view.onSearchCleared();
        }
    }

    public void releaseBiz() {
        if (bizHelper != null) bizHelper.cancelScan();
    }

    public void stopPlayer() {
        if (bizHelper != null) {
            // Playback is paused before the helper releases its player.
            bizHelper.pause();
            bizHelper.release();
        }
    }

    public void pausePlayer() {
        if (bizHelper != null) {
            bizHelper.pause();
        }
    }

    public void playMusic(BgMusic music, int index) {
        // A blank local path is ignored; a missing or empty file is handed to onMusicSelected, and
        // an existing one plays from position 0 at the given index.
        if (bizHelper != null && music != null &&StringUtils2.isNotBlank(music.mLocalSrcPath)) {
            if (FileUtils.isFileNotEmpty(music.mLocalSrcPath)) {
                bizHelper.playItem(music.mLocalSrcPath, index, 0);
            } else {
                if (view != null) {
                    view.onMusicSelected(music);
                }
            }
        }
    }

    public void downloadMusic(BgMusic music) {
        // Passes the item to the helper's removeMusic.
        if (bizHelper != null && music != null) bizHelper.removeMusic(music);
    }

    public void loadMusicList() {
        if (bizHelper != null) bizHelper.startScan(context);
    }

    public void cancelDownload(BgMusic music) {
        // Passes the item to the helper's selectMusic.
        if (bizHelper != null && music != null) bizHelper.selectMusic(music);
    }
}

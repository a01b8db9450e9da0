/*
 * Callback contract for a background-music list screen: loading, refresh, errors, empty results,
 * selection by item or position, and search clearing.
 */
package com.iflytek.uvoice.create.view;

import com.iflytek.domain.bean.BgMusic;

import java.util.ArrayList;

public interface BgMusicView {
    void onMusicListLoaded(ArrayList<BgMusic> musicList);
    void onMusicListRefreshed(ArrayList<BgMusic> musicList);
    void onMusicError(int errorCode, String message);
    void onEmpty();
    void onMusicSelected(BgMusic music);
    void onPositionSelected(int position);
    void onRefreshed();
    void onSearchCleared();
}

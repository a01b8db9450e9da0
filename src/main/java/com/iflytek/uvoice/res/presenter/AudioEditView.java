/*
 * View contract for an audio editing screen that a presenter drives. It loads a sound file into a
 * waveform, converts time to pixels, and controls zoom, playback and toolbar state. It also shows
 * dialogs, progress, toasts and results. Because it extends ValueCallback, a presenter delivered
 * through onResult ends up in setPresenter.
 */
package com.iflytek.uvoice.res.presenter;

import android.content.Context;
import android.content.Intent;

import com.iflytek.controlview.bean.CheapSoundFile;
import com.iflytek.uvoice.res.view.ValueCallback;

public interface AudioEditView extends ValueCallback<PresenterContract>{
    /**
     * Direct calls and onResult both end here, so an implementation keeps its presenter in one
     * place.
     */
    void setPresenter(PresenterContract presenter);

    /** The presenter hands itself on through the value callback. */
    @Override
    default void onResult(PresenterContract presenter) {
        setPresenter(presenter);
    }

    void onSoundFileLoaded(long duration,long max,CheapSoundFile soundFile);
    void setScale(float density,float screenWidth);
    void resetView();
    int timeToPixels(int time) ;
    void setZoomLevel(int zoomLevel);
    void setControlsEnabled(boolean isPlaying,boolean isWaveformReady);
    void updateToolbar(boolean enableZoomIn,int zoomLevel,boolean isPlaying,boolean isWaveformReady,boolean isSaving);
    void hideProgressDialog() ;
    void dismissDialog2() ;
    void setFileName(String filename) ;
    void setPlaying(boolean isPlaying) ;
    int getSelectionEnd() ;
    void setLoadProgress(int time) ;
    void setRingtoneMode(final boolean emeeMode, final int title);
    void showToast(String msg) ;
    Context getContext();
    void startActivityWithIntent(Intent intent, int requestCode,int enterAnim,int exitAnim);
    void showResult(boolean succ, String msg) ;
    void dismissLoading() ;
    boolean isWaveformReady();
    void setCurrentTab(final int isRegularEdit);
    boolean isSaving();
    void showSaveDialog() ;
    void showToastRes(int id);
    void showDialog(final int dialogType, boolean isRegularEdit, int title) ;
     void showProgress(int msg,final long finalTime) ;
    void showMessage(int title,boolean cancelWork, int message);
}

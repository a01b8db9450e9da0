/*
 * Carries the four file paths of a finished output synthesis. When run, it closes the progress
 * dialog, drops the task and writes the paths into the presenter's synthInfo. It then opens the
 * advanced setup.
 */
package com.iflytek.uvoice.res.presenter;

/**
 * The output synthesis finished: its files go into the synth info and the advanced setup opens with them.
 */
public class SynthCompleteRunnable implements Runnable {

    public final CreateWorkPresenter presenter;
    public final String mp3Path;
    public final String voicePcmPath;
    public final String bgMusicPath;
    public final String bgPcmPath;

    public SynthCompleteRunnable(CreateWorkPresenter presenter, String mp3Path, String voicePcmPath, String bgMusicPath, String bgPcmPath) {
        this.presenter = presenter;
        this.mp3Path = mp3Path;
        this.voicePcmPath = voicePcmPath;
        this.bgMusicPath = bgMusicPath;
        this.bgPcmPath = bgPcmPath;
    }

    @Override
    public void run() {
        CreateWorkPresenter.dismissProgressDialog(presenter);
        // The task has finished, so the presenter no longer holds it.
        presenter.ttsTask = null;
        // Without a synthInfo the paths are dropped, yet the advanced setup below still opens.
        if (presenter.synthInfo != null) {
            presenter.synthInfo.ttsWavPath = mp3Path;
            presenter.synthInfo.ttsPcmPath = voicePcmPath;
            presenter.synthInfo.bgMMp3Path = bgMusicPath;
            presenter.synthInfo.bgMPcmPath = bgPcmPath;
        }
        CreateWorkPresenter.onAdvancedSetupClick(presenter);
    }
}

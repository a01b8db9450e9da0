package com.iflytek.uvoice.res.presenter;

/**
 * Keeps the saved draft in the local store too; runs on the presenter's executor.
 */
public class SaveDraftRunnable implements Runnable {

    public final CreateWorkPresenter presenter;

    public SaveDraftRunnable(CreateWorkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void run() {
        CreateWorkPresenter.saveDraftToDb(presenter);
    }
}

package com.iflytek.uvoice.res.presenter;

import com.iflytek.uvoice.user.SaveDraftDialog;
import android.app.Activity;

/**
 * The answer to "save as a draft?" when the create screen is left: saving sends the draft to the
 * server (whose answer keeps it locally and closes the screen); discarding closes the screen.
 */
public class SaveDraftDialogListener implements SaveDraftDialog.Listener {

    public final CreateWorkPresenter presenter;

    public SaveDraftDialogListener(CreateWorkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSave() {
        CreateWorkPresenter.saveDraft(presenter);
    }

    @Override
    public void onDiscard() {
        presenter.activity.setResult(Activity.RESULT_OK, presenter.resultIntent);
        presenter.activity.finish();
    }
}

package com.iflytek.uvoice.res.presenter;

import com.iflytek.uvoice.helper.SensitiveChecker;

/**
 * The text was audited before and is unchanged: once its result passes, the output synthesis starts.
 */
public class RecheckOutputCallback implements SensitiveChecker.AuditCallback {

    public final CreateWorkPresenter presenter;

    public RecheckOutputCallback(CreateWorkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAuditResult(boolean success, String auditId) {
        presenter.view.hideKeyboard();
        if (success) {
            CreateWorkPresenter.startOutputSynth(presenter);
        }
    }
}

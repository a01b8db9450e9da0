/*
 * Handles the audit result on the output path. The keyboard hides whatever the result, only a
 * passed audit starts the output synthesis, and auditId is not used.
 */
package com.iflytek.uvoice.res.presenter;

import com.iflytek.uvoice.helper.SensitiveChecker;

/**
 * The text passed the audit: the output synthesis starts.
 */
public class AuditOutputCallback implements SensitiveChecker.AuditCallback {

    public final CreateWorkPresenter presenter;

    public AuditOutputCallback(CreateWorkPresenter presenter) {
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

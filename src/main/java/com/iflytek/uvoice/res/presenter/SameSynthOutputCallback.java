package com.iflytek.uvoice.res.presenter;

import com.iflytek.uvoice.helper.SensitiveChecker;

/**
 * The synthesis of this text and these settings is already on disk: once the audit passes, the advanced setup opens with it.
 */
public class SameSynthOutputCallback implements SensitiveChecker.AuditCallback {

    public final CreateWorkPresenter presenter;

    public SameSynthOutputCallback(CreateWorkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onAuditResult(boolean success, String auditId) {
        presenter.view.hideKeyboard();
        if (success) {
            CreateWorkPresenter.onAdvancedSetupClick(presenter);
        }
    }
}

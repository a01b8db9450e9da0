package com.iflytek.uvoice.res.presenter;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpRequestListener;

/**
 * Answer of deleting a draft that was left empty: the loading dialog closes, and a deleted draft also leaves the local store.
 */
public class DraftDeleteCallback implements HttpRequestListener {

    public final CreateWorkPresenter presenter;

    public DraftDeleteCallback(CreateWorkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRequestComplete(BaseHttpResult result, int requestId) {
        presenter.view.hideKeyboard();
        if (requestId == 0 && result instanceof BaseResult && ((BaseResult) result).requestSuccess()) {
            CreateWorkPresenter.deleteDraftFromDb(presenter);
        }
    }
}

/*
 * Passes every answer of the scene query, together with its code, unchanged to the presenter's
 * static onSceneResult, which holds all the handling.
 */
package com.iflytek.uvoice.res.presenter;

import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpRequestListener;

/**
 * Answer of the scene query made for a draft's scene.
 */
public class SceneQueryCallback implements HttpRequestListener {

    public final CreateWorkPresenter presenter;

    public SceneQueryCallback(CreateWorkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRequestComplete(BaseHttpResult result, int requestId) {
        CreateWorkPresenter.onSceneResult(presenter, result, requestId);
    }
}

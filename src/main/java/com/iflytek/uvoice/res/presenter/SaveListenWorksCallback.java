package com.iflytek.uvoice.res.presenter;

import com.iflytek.common.util.log.LogUtil;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpRequestListener;

/**
 * Answer of recording a listened text; the record only informs the server, so the answer is only logged.
 */
public class SaveListenWorksCallback implements HttpRequestListener {

    public final CreateWorkPresenter presenter;

    public SaveListenWorksCallback(CreateWorkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onRequestComplete(BaseHttpResult result, int requestId) {
        LogUtil.debug("CreateWorkPresenter", "SaveListenWorksRequest result=" + result + " requestId=" + requestId);
    }
}

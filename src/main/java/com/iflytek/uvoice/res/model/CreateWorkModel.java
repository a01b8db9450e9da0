package com.iflytek.uvoice.res.model;

import android.content.Context;

import com.iflytek.framework.http.HttpRequestListener;
import com.iflytek.uvoice.http.request.TextSegmentRequest;
import com.iflytek.uvoice.http.request.config.AppSynthServerConfigRequest;
import com.iflytek.uvoice.http.request.user.DraftsDeleteRequest;

import java.util.ArrayList;

/**
 * The create screen's requests: each is started on the application context and returned, so the
 * presenter can cancel it.
 */
public class CreateWorkModel {

    public final Context context;

    public CreateWorkModel(Context context) {
        this.context = context.getApplicationContext();
    }

    public DraftsDeleteRequest deleteDrafts(HttpRequestListener listener, ArrayList<String> draftIds) {
        DraftsDeleteRequest request = new DraftsDeleteRequest(listener, draftIds);
        request.execute(context);
        return request;
    }

    /** The synth servers for every province: no province is named. */
    public AppSynthServerConfigRequest requestSynthServerConfig(HttpRequestListener listener) {
        AppSynthServerConfigRequest request = new AppSynthServerConfigRequest(listener, null);
        request.execute(context);
        return request;
    }

    /** The text as the server splits it for synthesis; a refused text fails the request. */
    public TextSegmentRequest requestTextConvert(HttpRequestListener listener, String text) {
        TextSegmentRequest request = new TextSegmentRequest(listener, text);
        request.execute(context);
        return request;
    }
}

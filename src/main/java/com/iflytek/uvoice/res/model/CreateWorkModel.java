package com.iflytek.uvoice.res.model;

import android.content.Context;

import com.iflytek.framework.http.HttpRequestListener;
import com.iflytek.uvoice.http.request.TextConvertRequest;
import com.iflytek.uvoice.http.request.config.SynthServerConfigRequest;
import com.iflytek.uvoice.http.request.user.UserDraftsDeleteRequest;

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

    public UserDraftsDeleteRequest deleteDrafts(HttpRequestListener listener, ArrayList<String> draftIds) {
        UserDraftsDeleteRequest request = new UserDraftsDeleteRequest(listener, draftIds);
        request.execute(context);
        return request;
    }

    public SynthServerConfigRequest requestSynthServerConfig(HttpRequestListener listener) {
        SynthServerConfigRequest request = new SynthServerConfigRequest(listener);
        request.execute(context);
        return request;
    }

    public TextConvertRequest requestTextConvert(HttpRequestListener listener, String text) {
        TextConvertRequest request = new TextConvertRequest(listener, text);
        request.execute(context);
        return request;
    }
}

/*
 * Builds and starts network requests using the Context kept in the context field. Each method
 * constructs one request from its arguments, calls start on it at once and returns it, so the
 * caller receives a request that is already running. Nothing is stored here, so keeping or
 * cancelling a request is up to the caller.
 */
package com.iflytek.uvoice.res.model;

import android.content.Context;

import com.iflytek.domain.bean.AudioParam;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.http.request.AssetPackagesRequest;
import com.iflytek.uvoice.http.request.AuditTextSubmitRequest;
import com.iflytek.uvoice.http.request.QryMusicsRequest;
import com.iflytek.uvoice.http.request.SaveArrangeVideoRequest;
import com.iflytek.uvoice.http.request.TagQueryRequest;

import java.util.ArrayList;

public class AudioRequestFactory {

    public Context context;

    public AudioRequestFactory(Context context) {
        this.context = context;
    }



    /**
     * pageNum goes straight into AssetPackagesRequest; no range check is done here.
     */
    public AssetPackagesRequest newDetailRequest(ResultCallback callBack, int pageNum) {
        AssetPackagesRequest request = new AssetPackagesRequest(callBack, pageNum);
        request.start(context);
        return request;
    }

    public QryMusicsRequest newTagRequest(ResultCallback callBack, int pageNum, String tag) {
        QryMusicsRequest request = new QryMusicsRequest(callBack, pageNum, tag);
        request.start(context);
        return request;
    }

    /**
     * Title, description, cover, slice list and text for the arrangement all go into one
     * SaveArrangeVideoRequest, which is started before it is returned.
     */
    public SaveArrangeVideoRequest newAudioParamRequest(ResultCallback callBack,
                                                        String requestGwViewid,
                                                        String title, String description, String coverUrl,
                                                        ArrayList<AudioParam> slices, String text) {
        SaveArrangeVideoRequest request = new SaveArrangeVideoRequest(callBack, requestGwViewid, title, description,
                coverUrl, slices, text);
        request.start(context);
        return request;
    }

    /**
     * Returns a TagQueryRequest built from the callback and the integer slices, already started.
     */
    public TagQueryRequest newSynthRequest(ResultCallback callBack, int slices) {
        TagQueryRequest request = new TagQueryRequest(callBack, slices);
        request.start(context);
        return request;
    }

    /**
     * The text and its md5 value are passed together; nothing here checks that the hash matches
     * the text.
     */
    public AuditTextSubmitRequest newVersionRequest(ResultCallback callBack, String str, String md5) {
        AuditTextSubmitRequest request = new AuditTextSubmitRequest(callBack, str, md5);
        request.start(context);
        return request;
    }


}

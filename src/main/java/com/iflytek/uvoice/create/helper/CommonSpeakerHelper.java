/*
 * Sends three kinds of speaker request and forwards their results to a CommonSpeakerListener. Tag
 * and speaker searches use this object as their callback. onResult tells them apart by comparing
 * the result's request with the tagRequest and searchRequest fields, so a response whose request
 * has since been replaced is dropped. The common-speaker lookup has its own callback and sends its
 * results to the listener passed into that call. Each start method first runs j() on the previous
 * request of its kind and clears the field, so at most one request per kind is tracked.
 */
package com.iflytek.uvoice.create.helper;

import android.content.Context;

import com.iflytek.domain.bean.CommonSpeaker;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.http.request.CommonSpeakerSearchRequest;
import com.iflytek.uvoice.http.request.TagListRequest;
import com.iflytek.uvoice.http.result.CommonSpeakerSearchListResult;
import com.iflytek.uvoice.http.result.Tag_list_qryResult;

import java.util.List;

/**
 * 常用发音人搜索帮助类
 */
public class CommonSpeakerHelper implements ResultCallback {

    private Context context;
    private CommonSpeakerListener listener;

    /**
     * Each field holds the request of its kind, or null; onResult depends on these exact
     * references to route responses.
     */
    private TagListRequest tagRequest;
    private CommonSpeakerSearchRequest searchRequest;
    private CommonSpeakerSearchRequest commonRequest; // 常用发音人列表

    public interface CommonSpeakerListener {
        void onSearchStarted();
        void onSearchFinished();
        void onTagsLoaded(Tag_list_qryResult result);
        void onCommonSpeakersLoaded(List<CommonSpeaker> commonSpeakers);
    }

    public CommonSpeakerHelper(Context context) {
        this.context = context;
    }
    
    public CommonSpeakerHelper(Context context, CommonSpeakerListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * commonRequest is left untouched here; only tag and search requests are dropped.
     */
    public void cancelRequests() {
        cancelTagRequest();
        cancelSearchRequest();
    }

    private void cancelTagRequest() {
        if (tagRequest != null) {
            tagRequest.j();
            tagRequest = null;
        }
    }

    /**
     * onSearchFinished fires only when a search was pending, so a replaced search still gets its
     * finished callback before the next started one.
     */
    private void cancelSearchRequest() {
        if (searchRequest != null) {
            searchRequest.j();
            searchRequest = null;
            if (listener != null) {
                listener.onSearchFinished();
            }
        }
    }

    private void cancelCommonRequest() {
        if (commonRequest != null) {
            commonRequest.j();
            commonRequest = null;
        }
    }

    public void loadTags() {
        cancelTagRequest();
        // The cancel call above always leaves tagRequest null, so this check always passes and a
        // new request is made.
        if (tagRequest == null) {
            tagRequest = new TagListRequest(this, 1);
            tagRequest.start(context);
        }
    }

    public void searchSpeakers(List<String> attributes, List<String> names) {
        cancelSearchRequest();
        if (searchRequest == null) {
            if (listener != null) {
                listener.onSearchStarted();
            }
            searchRequest = new CommonSpeakerSearchRequest(this, attributes, names);
            searchRequest.start(context);
        }
    }

    /**
     * Results go only to commonSpeakerListener, never to the listener field. commonRequest is not
     * cleared when its response arrives, so the next call runs j() on that completed request
     * before replacing it.
     */
    public void searchCommonSpeakers(List<String> vcnList, CommonSpeakerListener commonSpeakerListener) {
        cancelCommonRequest();
        if (commonRequest == null) {
            commonRequest = new CommonSpeakerSearchRequest(new ResultCallback() {
                @Override
                public void onResult(BaseHttpResult result, int requestType) {
                    CommonSpeakerSearchListResult r = (CommonSpeakerSearchListResult) result;
                    if (r != null) {
                        commonSpeakerListener.onCommonSpeakersLoaded(r.commonSpeakers);
                    }
                }
            }, vcnList);
            commonRequest.start(context);
        }
    }

    @Override
    public void onResult(BaseHttpResult result, int requestType) {
        if (result == null) {
            return;
        }
        // Identity, not equality, picks the branch; a response from a request that was replaced or
        // dropped matches neither field and is ignored.
        if (result.getHttpRequest() == tagRequest) {
            Tag_list_qryResult r = (Tag_list_qryResult) result;
            if (r != null) {
                listener.onTagsLoaded(r);
            }
        } else if (result.getHttpRequest() == searchRequest) {
            CommonSpeakerSearchListResult r = (CommonSpeakerSearchListResult) result;
            // Cleared before the callbacks, so a listener that starts a new search from inside
            // them does not hit the cancel path and get a second onSearchFinished.
            searchRequest = null;
            // The search is reported finished before its results.
            if (listener != null) {
                listener.onSearchFinished();
            }
            if (r != null && listener != null) {
                listener.onCommonSpeakersLoaded(r.commonSpeakers);
            }
        }
    }

}

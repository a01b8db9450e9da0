package com.iflytek.uvoice.create.helper;

import android.content.Context;

import com.iflytek.domain.bean.CommonSpeaker;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.http.request.SpeakRequest;
import com.iflytek.uvoice.http.request.TagRequest;
import com.iflytek.uvoice.http.result.CommonSpeakerSearchListResult;
import com.iflytek.uvoice.http.result.TagCategoryBean;
import com.iflytek.uvoice.http.result.Tag_list_qryResult;

import java.util.List;

/**
 * Loads the speaker tags and the speakers that carry the chosen tags, and hands the lists to a
 * Callback. It answers both requests itself; one of each kind is in flight at a time.
 */
public class SpeakModel implements ResultCallback {

    public interface Callback {
        void onTagsLoaded(List<TagCategoryBean> categories);

        void onSpeakersLoaded(List<CommonSpeaker> speakers);

        void onLoadFailed(int errCode);
    }

    public final Context context;
    private Callback callback;
    private Callback speakerCallback;
    public TagRequest tagRequest;
    public SpeakRequest speakerRequest;

    public SpeakModel(Context context) {
        this(context, null);
    }

    public SpeakModel(Context context, Callback callback) {
        this.context = context;
        this.callback = callback;
    }

    /** Cancels every request in flight. */
    public void reset() {
        clearRequests();
        if (tagRequest != null) {
            tagRequest.cancel();
            tagRequest = null;
        }
    }

    /** Cancels the speaker request in flight. */
    public void clearRequests() {
        if (speakerRequest != null) {
            speakerRequest.cancel();
            speakerRequest = null;
        }
    }

    /** Loads the speakers that carry the tags tagIds (ids joined with ","; null for all). */
    public void loadSpeakers(String tagIds, Callback callback) {
        clearRequests();
        this.speakerCallback = callback;
        speakerRequest = new SpeakRequest(this, tagIds, 0);
        speakerRequest.postRequest(context);
    }

    @Override
    public void onResult(BaseHttpResult httpResult, int errCode) {
        if (httpResult instanceof Tag_list_qryResult) {
            tagRequest = null;
            Tag_list_qryResult result = (Tag_list_qryResult) httpResult;
            if (callback == null) {
                return;
            }
            if (errCode == 0 && result.requestSuccess()) {
                callback.onTagsLoaded(result.tagList);
            } else {
                callback.onLoadFailed(errCode);
            }
            return;
        }
        speakerRequest = null;
        Callback target = speakerCallback != null ? speakerCallback : callback;
        if (target == null) {
            return;
        }
        if (errCode == 0 && httpResult instanceof CommonSpeakerSearchListResult
                && ((CommonSpeakerSearchListResult) httpResult).requestSuccess()) {
            target.onSpeakersLoaded(((CommonSpeakerSearchListResult) httpResult).commonSpeakers);
        } else {
            target.onLoadFailed(errCode);
        }
    }
}

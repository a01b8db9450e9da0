/*
 * Loads one page of detailed speakers through CommonSpeakerDetailRequest and reports loading state
 * and results to a SpeakerSearchListener. Only one request is tracked: search first runs j() on
 * the previous one, clears it and reports onLoadingFinished, then starts the new one. Each request
 * gets its own handler that remembers its page, so results arrive with the page number they were
 * requested for.
 */
package com.iflytek.uvoice.create.helper;

import android.content.Context;

import com.iflytek.domain.bean.Speaker;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.http.request.CommonSpeakerDetailRequest;
import com.iflytek.uvoice.http.result.DetailSpeakerSearchListResult;

import java.util.List;

/**
 * 详细发音人搜索帮助类
 */
public class SpeakerSearchHelper {
    private Context context;
    private SpeakerSearchListener listener;
    
    private CommonSpeakerDetailRequest request;
    
    public interface SpeakerSearchListener {
        void onLoadingStarted();
        void onLoadingFinished();
        void onSpeakersLoaded(int page,List<Speaker> speakers);
    }

    public SpeakerSearchHelper(Context context, SpeakerSearchListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * onLoadingFinished fires only when a request was pending, so a replaced search still ends
     * before the next onLoadingStarted.
     */
    private void cancelRequest() {
        if (request != null) {
            request.j();
            request = null;
            if (listener != null) {
                listener.onLoadingFinished();
            }
        }
    }
    
    public void search(int page) {
        cancelRequest();
        if (request == null) {
            if(listener != null) {
                listener.onLoadingStarted();
            }
            request = new CommonSpeakerDetailRequest(page, new SpeakerSearchResponseHandler(page));
            request.start(context);
        }
    }
    
    /**
     * An inner class, so it can clear the outer request field. It fires onLoadingFinished before
     * onSpeakersLoaded, and a null result gives only the finished call.
     */
    class SpeakerSearchResponseHandler implements ResultCallback {
        private int page;
        public SpeakerSearchResponseHandler(int page) {
            this.page = page;
        }
        @Override
        public void onResult(BaseHttpResult result, int requestType) {
            request = null;
            listener.onLoadingFinished();
            DetailSpeakerSearchListResult res = (DetailSpeakerSearchListResult) result;
            if (res != null) {
                listener.onSpeakersLoaded(page,res.speakers);
            }
        }
    }
}

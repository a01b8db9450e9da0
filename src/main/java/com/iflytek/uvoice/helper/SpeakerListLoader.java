/*
 * Loads one page of speakers for a category and acts only on the answer to the latest request.
 * load cancels any pending request before starting the next; onResult caches successful lists for
 * categories 2 and 1 through CacheForEverHelper and then passes the result to the listener.
 */
package com.iflytek.uvoice.helper;

import android.content.Context;

import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.http.request.SpeakerListRequest;
import com.iflytek.uvoice.http.result.SpeakersQryByCategResult;

public class SpeakerListLoader implements ResultCallback {

	public Listener listener;
	public SpeakerListRequest request;
	public int speakerCategory;
	public SpeakerListLoader(Listener l) {
		this.listener = l;
	}

	public void cancelRequest() {
		if (request != null) {
			request.cancel();
			request = null;
		}
	}

	public void load(Context context, int speakerCategroy) {
	    cancelRequest();
	    this.speakerCategory = speakerCategroy;

	    // Category 1 passes 1 as the eighth argument and every other category 0; the category also
	    // goes in the last argument.
	    request = new SpeakerListRequest(0, 20, this, null, speakerCategroy, 1, 0,speakerCategroy == 1? 1 :0,speakerCategroy);
	    request.start(context);
	}

    @Override
    public void onResult(BaseHttpResult result, int resultCode) {
        if (result == null) {
            return;
        }
        // Responses from cancelled or replaced requests are dropped by comparing against the
        // current request.
        if (result.getHttpRequest() == this.request) {
            SpeakersQryByCategResult vr = (SpeakersQryByCategResult) result;

            if (resultCode == 0 && vr.requestSuccess()) {
                if (2 == speakerCategory) {
                    CacheForEverHelper.saveRealAnchorList(vr);
                } else if (1 == speakerCategory) {
                    CacheForEverHelper.saveVirtualAnchorList(vr);
                }
            }

            // The listener is called on failure too, with the result code unchanged.
            if (this.listener != null) {
                this.listener.onResult(vr, resultCode);
            }
        }
    }

    public interface Listener {
        void onResult(SpeakersQryByCategResult result, int code);
    }
}

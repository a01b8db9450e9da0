package com.iflytek.uvoice.http.request;

import com.iflytek.framework.http.ResultCallback;

/**
 * The sample works of the home tabs: works voiced by one speaker type ("1" synthesised, "2" real
 * voices), optionally of one tag, a page at a time.
 */
public class HomeAudioRequest extends WorksListRequest {

    public HomeAudioRequest(String speakerType, ResultCallback callback) {
        this(speakerType, null, 0, 20, callback);
    }

    public HomeAudioRequest(String speakerType, String tag, int pageIndex, int pageSize, ResultCallback callback) {
        super(speakerType, tag, pageIndex, pageSize, callback);
    }

    /** Whether the answer may be kept in and served from the request cache. */
    public void setCacheEnabled(boolean enabled) {
        setShouldCache(enabled);
    }
}

package com.iflytek.uvoice.http.request;

import com.iflytek.framework.http.ResultCallback;

/**
 * The speaker tags (tag type 1) with their categories, for filtering speakers by tag.
 */
public class TagRequest extends TagListRequest {

    public TagRequest(ResultCallback callback) {
        super(callback, 1);
    }
}

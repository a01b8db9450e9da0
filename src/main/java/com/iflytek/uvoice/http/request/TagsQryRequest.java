/*
 * Asks for categories. The tag type and parent id given to the constructor go into the data as
 * "tag_type" and "higher_id", and CategoryQryResult's parser reads the reply into a
 * CategoryQryResult.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.result.CategoryQryResult;

/**
 * The categories of one tag type (for example "4", the background music categories), optionally
 * only those under one parent category.
 */
public class TagsQryRequest extends BaseUVPostRequest {
    public final String tagType;
    /**
     * Passed to addStringParam as it is, null included, with no check in this class.
     */
    public final String higherId;

    public TagsQryRequest(ResultCallback callback, String tagType, String higherId) {
        super(callback, "category_qry");
        this.tagType = tagType;
        this.higherId = higherId;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new CategoryQryResult.ResponseParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new CategoryQryResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams params = new ProtocolParams();
        // Both are strings, so a tag type such as "4" must be passed as text, not as an int.
        params.addStringParam("tag_type", tagType);
        params.addStringParam("higher_id", higherId);
        return new RequestParamBuilder().buildJsonParams(params);
    }
}

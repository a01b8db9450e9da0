/*
 * Builds the POST body for "user_favorite_save", which adds one work to the user's favorites. The
 * body holds only the work id under "works_id".
 */
package com.iflytek.uvoice.http.request.user;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;

/**
 * 新增收藏
 */
public class UserFavoriteSaveRequest extends BaseUVPostRequest {
    public String worksId; // 作品id

    public UserFavoriteSaveRequest(ResultCallback resultCallback, String worksId) {
        super(resultCallback, "user_favorite_save");
        this.worksId = worksId;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        // The reply is read with the generic BaseResultParser into a BaseResult, so callers get
        // only the common result fields and no save-specific payload.
        return new BaseResultParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new BaseResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams mProtocolParams = new ProtocolParams();
        mProtocolParams.addStringParam("works_id", worksId);
        return new RequestParamBuilder().buildJsonParams(mProtocolParams);
    }


}

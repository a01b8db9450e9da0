/*
 * Deletes several synthesis records at once. The speaker type goes into a ProtocolParams, and the
 * record ids are attached as a JSON array under works_ids. BaseResultParser reads the reply into a
 * BaseResult.
 */
package com.iflytek.uvoice.http.request.user;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;

import java.util.List;

/**
 * UserWorksDeleteRequest
 *
 * 删除合成记录：一次删除可能删除多条合成记录，需要传值：
 *     1. List<String> works_ids;
 *     2. int speaker_type;
 */
public class UserWorksDeleteRequest extends BaseUVPostRequest {
    /**
     * 合成记录id集合
     */
    public List<String> worksIds;
    /**
     * 发音人类型
     */
    public int speakerType ;

    /**
     * The id list is stored by reference, so any changes made to it before the body is built are
     * sent.
     */
    public UserWorksDeleteRequest(ResultCallback resultCallback, List<String> worksIds, int speakerType) {
        super(resultCallback, "user_works_delete");
        this.worksIds = worksIds;
        this.speakerType = speakerType;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new BaseResultParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new BaseResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams params = new ProtocolParams();

        params.addIntParam("speaker_type",speakerType);

        RequestParamBuilder builder = new RequestParamBuilder();
        // speaker_type is added first, and the params are then passed to buildJsonArrayParams
        // together with the list, so both end up in one body.
        return  builder.buildJsonArrayParams(params,worksIds,"works_ids");
    }


}

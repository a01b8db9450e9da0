/*
 * Looks up a single synthesis record by id and detail type, and UserWorksSingleQueryParser reads
 * the reply into User_works_qry_singleResult.
 */
package com.iflytek.uvoice.http.request.user;

import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.uvoice.http.parser.user.UserWorksSingleQueryParser;
import com.iflytek.uvoice.http.result.user.User_works_qry_singleResult;

/**
 * UserWorksQrySingleRequest
 * 合成记录查询
 * 1. 参数：合成记录id String works_id;
 */
public class UserWorksQrySingleRequest extends BaseUVPostRequest {
    /**
     *  合成记录id
     */
    public String worksId;

    /**
     *  详情查询类型
     */
    public int type;
    /**
     * The two-argument form delegates to the three-argument one with type 1, so callers that omit
     * the type always query with type 1.
     */
    public UserWorksQrySingleRequest(ResultCallback resultCallback, String worksId) {
        this(resultCallback,worksId,1);

    }

    /**
     * The full constructor stores both values unchanged, and type is not range-checked.
     */
    public UserWorksQrySingleRequest(ResultCallback resultCallback, String worksId ,int type) {
        super(resultCallback, "user_works_qry_single");
        this.worksId = worksId;
        this.type =type;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new UserWorksSingleQueryParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new User_works_qry_singleResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams params = new ProtocolParams();

        // works_id and type are always written. For example, new UserWorksQrySingleRequest(cb,
        // "42") sends works_id "42" and type 1.
        params.addStringParam("works_id",worksId);
        params.addIntParam("type",type);

        RequestParamBuilder builder = new RequestParamBuilder();
        return  builder.buildJsonParams(params);
    }
}

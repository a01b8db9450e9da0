/*
 * Fetches one page of the user's synthesis records for a speaker type, optionally with the total
 * count. The constructor fills the inherited paging fields and logs its arguments. getDataString
 * adds the flags, a fixed data-list flag and the paging keys, RequestParamBuilder turns them into
 * JSON, and UserWorksListParser reads the reply into Qry_user_works_listResult.
 */
package com.iflytek.uvoice.http.request.user;

import android.util.Log;

import com.iflytek.domain.http.ProtocolPageRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.user.UserWorksListParser;
import com.iflytek.uvoice.http.result.user.Qry_user_works_listResult;

/**
 * 用户合成记录列表查询
 */
public class UserWorksListRequest extends ProtocolPageRequest {

    /**
     * 是否需要返回数据的总数目
     */
    public String needTotalCount;

    public int speakerType;

    public UserWorksListRequest(ResultCallback resultCallback,
                                int pageIndex, int pageSize,
                                String need_total_count, int speaker_type) {
        super(resultCallback, "user_works_qry_list");
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
        this.needTotalCount = need_total_count;
        this.speakerType = speaker_type;

        // Each construction writes a debug log under the tag url, showing the callback, paging and
        // flag arguments.
        Log.d("url", "Qry_user_works_listRequest() called with: " + "l = [" + resultCallback + "], pageIndex = [" + pageIndex + "], " + "pageSize = [" + pageSize + "], need_total_count = [" + need_total_count + "], speaker_type = [" + speaker_type + "]");
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new UserWorksListParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new Qry_user_works_listResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams params = new ProtocolParams();
        // needTotalCount is a String here and is sent as given. need_data_list is always sent as
        // the string "1", and no field changes it.
        params.addStringParam("need_total_count", needTotalCount);
        params.addStringParam("need_data_list", "1");
        params.addIntParam("speaker_type", speakerType);
        addPageParams(params);

        RequestParamBuilder builder = new RequestParamBuilder();
        String data = builder.buildJsonParams(params);
        return data;
    }
}

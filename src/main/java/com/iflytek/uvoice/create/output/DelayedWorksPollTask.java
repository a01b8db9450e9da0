/*
 * Polls the server for one user work, identified by worksId and type, and treats any response that
 * carries a user_works object as done, without checking its synthesis state. The constructor sets
 * a retry limit of 5 and a 200 ms interval on PollingHelper. createRequest builds each query, and
 * isPollComplete reports completion and notifies the inherited listener.
 */
package com.iflytek.uvoice.create.output;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.uvoice.helper.pay.PollingHelper;
import com.iflytek.uvoice.http.request.user.UserWorksQrySingleRequest;
import com.iflytek.uvoice.http.result.user.User_works_qry_singleResult;

/**
 * 延迟回写作品轮询
 */
public class DelayedWorksPollTask extends PollingHelper {

    /**
     * 作品ID
     */
    public String worksId;

    public int type;

    public DelayedWorksPollTask(String pWorksId, int type) {
        super();

        this.worksId = pWorksId;

        this.type = type;

        //最大轮询次数
        this.setMaxRetries(5);
        this.setIntervalMillis(200);
    }

    @Override
    public BaseUVPostRequest createRequest() {
        return new UserWorksQrySingleRequest(this, worksId, this.type);
    }

    @Override
    public boolean isPollComplete(BaseResult pResult) {
        User_works_qry_singleResult lResult = (User_works_qry_singleResult) pResult;

        // A null result or a missing user_works returns false and sends no listener callback at
        // all.
        boolean lBusinessSuccess = lResult != null && lResult.user_works != null;
        if (lBusinessSuccess) {
            if (null != listener) {
                listener.onPollSuccess(pResult, this);
            }
        }

        return lBusinessSuccess;
    }

}

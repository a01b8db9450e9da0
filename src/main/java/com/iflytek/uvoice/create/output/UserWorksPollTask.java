/*
 * Polls the server for one user work until its audio synthesis has succeeded and an audio_url is
 * present, with a retry limit of 5 set on PollingHelper. createRequest builds each query from
 * worksId and type. isPollComplete returns true only for that finished state and otherwise reports
 * progress to the inherited listener.
 */
package com.iflytek.uvoice.create.output;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.uvoice.helper.pay.PollingHelper;
import com.iflytek.uvoice.http.request.user.UserWorksQrySingleRequest;
import com.iflytek.uvoice.http.result.user.User_works_qry_singleResult;

/**
 * 音频作品合成轮询
 */
public class UserWorksPollTask extends PollingHelper {

    /**
     * 作品ID
     */
    public String worksId;

    public int type;

    public UserWorksPollTask(String pWorksId, int type) {
        super();

        this.worksId = pWorksId;

        this.type = type;

        //最大轮询次数
        this.setMaxRetries(5);
    }

    @Override
    public BaseUVPostRequest createRequest() {
        return new UserWorksQrySingleRequest(this, worksId, this.type);
    }

    @Override
    public boolean isPollComplete(BaseResult pResult) {
        User_works_qry_singleResult lResult = (User_works_qry_singleResult) pResult;

        //轮询条件
        //1.业务成功
        //2.音频合成结果返回
        boolean lBusinessSuccess = (lResult != null) && (lResult.user_works != null && lResult.user_works.synthSuccess()) && StringUtils2.isNotBlank(lResult
                .user_works.audio_url);

        if (lBusinessSuccess) {
            //轮询成功
            if (null != listener) {
                listener.onPollSuccess(pResult, this);
            }
        } else {
            //仍然在轮询状态
            //合成失败,通知一次结果
            if (null != lResult && null != lResult.user_works && lResult.user_works.synthError()) {
                // A synthesis error sends tick code 0 with the remaining time and returns false
                // before any progress update.
                listener.onTick(0, lResult.remaining_time, this);
                return lBusinessSuccess;
            }
            //更新剩余合成时间
            if (null != listener && null != lResult) {
                // For any other unfinished response, percent and remaining_time go to
                // onProgressCount, then tick code 2 is sent; a null result sends nothing.
                listener.onProgressCount(lResult.percent, lResult.remaining_time, this);
                listener.onTick(2, lResult.remaining_time, this);
            }
        }

        return lBusinessSuccess;
    }
}

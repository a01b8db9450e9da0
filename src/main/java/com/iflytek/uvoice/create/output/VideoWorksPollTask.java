/*
 * Polls the video works detail endpoint for one work until synthesis reports success and a video
 * URL is present. The constructor sets the retry limit to Integer.MAX_VALUE and takes the interval
 * from the caller. isPollComplete notifies the inherited listener on success, or forwards status
 * and remaining duration on each unfinished poll.
 */
package com.iflytek.uvoice.create.output;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.uvoice.helper.pay.PollingHelper;
import com.iflytek.uvoice.http.request.VideoWorksDetailRequest;
import com.iflytek.uvoice.http.result.VideoWorksDetailResult;

/**
 * 视频作品合成轮询任务
 */
public class VideoWorksPollTask extends PollingHelper {

    //-----应用变量-----

    /**
     * 作品ID
     */
    public String worksId;

    public VideoWorksPollTask(String pWorksId, long pIntervalMillis) {
        super();

        this.worksId = pWorksId;
        //最大轮询次数
        this.setMaxRetries(Integer.MAX_VALUE);
        //间隔
        this.setIntervalMillis(pIntervalMillis);
    }

    @Override
    public BaseUVPostRequest createRequest() {
        return new VideoWorksDetailRequest(this,worksId);
    }

    @Override
    public boolean isPollComplete(BaseResult pResult) {
        VideoWorksDetailResult lResult = (VideoWorksDetailResult)pResult;

        //轮询条件
        //1.业务成功
        //2.视频合成结果返回
        boolean lBusinessSuccess = (lResult != null) && (lResult.works != null && lResult.works.isSynthSuccess()) && StringUtils2.isNotBlank(lResult.works
                .getVidioUrl());

        if(lBusinessSuccess) {
            //轮询成功
            if(null != listener) {
                listener.onPollSuccess(pResult, this);
            }
        } else {
            //仍然在轮询状态
            //更新倒计时
            if(null != listener && null != lResult && null != lResult.works) {
                // synth_status is passed through unchanged as the tick code, unlike
                // UserWorksPollTask, which sends fixed codes; a response without works sends no
                // tick.
                listener.onTick(lResult.works.synth_status,lResult.works.synth_duration_left, this);
            }
        }

        return lBusinessSuccess;
    }

}

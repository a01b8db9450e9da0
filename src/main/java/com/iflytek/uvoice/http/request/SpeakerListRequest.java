/*
 * Queries the paged speaker list from "speaker_list_qry2", adding filters for tag, speaker type,
 * recommendation, offline speakers, top private speakers and VIP to the paging parameters of the
 * parent PagedRequest. Each filter value is a final field fixed at construction and copied into
 * ProtocolParams by getDataString. SpeakersQryByCategParser turns the reply into a
 * SpeakersQryByCategResult.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.SpeakersQryByCategParser;
import com.iflytek.uvoice.http.result.SpeakersQryByCategResult;

/**
 * 发音人列表查询
 * 
 */
public class SpeakerListRequest extends PagedRequest {

    public final String tag;
    public final int speakerType;
    /**
     * Holds the constructor's needTotalCount argument and is sent as "need_total_count".
     */
    public final int needTotalCount3;

    public final int recommend;
    public final int qryOfflineSpeaker;
    public final int needTopPrivate;
    public final int isvip;

    /**
     * Shorter form that sends isvip as 0; every other argument is passed through unchanged.
     */
    public SpeakerListRequest(int pageIndex, int pageSize, ResultCallback callback, String tag, int speakerType, int needTotalCount, int recommend, int qryOfflineSpeaker, int needTopPrivate) {
        this(pageIndex,pageSize,callback,tag,speakerType,needTotalCount,recommend,qryOfflineSpeaker,needTopPrivate, 0);
    }
    public SpeakerListRequest(int pageIndex, int pageSize, ResultCallback callback, String tag, int speakerType, int needTotalCount, int recommend, int qryOfflineSpeaker, int needTopPrivate, int isvip) {
        // pageIndex and pageSize go to the parent. The remaining ints are stored as given, with no
        // range check.
        super("speaker_list_qry2", pageIndex, pageSize, callback);
        this.tag = tag;
        this.speakerType = speakerType;
        this.needTotalCount3 = needTotalCount;
        this.recommend = recommend;
        this.qryOfflineSpeaker = qryOfflineSpeaker;
        this.needTopPrivate = needTopPrivate;
        this.isvip=isvip;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new SpeakersQryByCategParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new SpeakersQryByCategResult();
    }

    @Override
    public String getDataString() {

        // Every filter is added on each call, after the paging parameters from buildPageParams.
        ProtocolParams params = buildPageParams();
        params.addStringParam("tag", tag);
        params.addIntParam("recommend", recommend);
        params.addIntParam("need_top_private", needTopPrivate);
        params.addIntParam("qry_offline_speaker", qryOfflineSpeaker);
        params.addIntParam("need_total_count", needTotalCount3);
        params.addIntParam("speaker_type", speakerType);
        params.addIntParam("isvip", isvip);

        return new RequestParamBuilder().buildJsonParams(params);
    }
}

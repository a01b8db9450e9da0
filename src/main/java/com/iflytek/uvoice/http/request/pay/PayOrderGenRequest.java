/*
 * Builds the "pay_order_gen" request that creates a payment order for a work. Fields are filled in
 * one of two ways. The general constructors end in the full one: the shortest sets VIP on, and
 * both shorter ones set speakerVersion to 0 and the content loop off. The H5 constructor instead
 * derives the speakers, gen type and scene from DiyH5AudioParams and makes a random sn.
 * getDataString writes the scalar fields into ProtocolParams and attaches speakers as the
 * "pay_order_speakers" array. PayOrderGenParser reads the reply into a Pay_order_genResult.
 */
package com.iflytek.uvoice.http.request.pay;

import com.iflytek.common.util.UuidUtils;
import com.iflytek.domain.bean.PayOrderSpeaker;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.create.diyh5.DiyH5AudioParams;
import com.iflytek.uvoice.http.parser.pay.PayOrderGenParser;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;

import java.util.ArrayList;

/**
 * 生成支付订单接口
 */
public class PayOrderGenRequest extends BaseUVPostRequest {

    public String orderName;
    public String worksId;
    public String sn;
    public int worksType;
    /**
     * The default of 1 survives only on the H5 path when h5AudioParams is null. Every other
     * constructor overwrites it.
     */
    public int genType = 1;

    /**
     * No constructor sets payType, level or videoTplId. Unless a caller assigns them before
     * getDataString, pay_type is sent as "0", level as 0 and videoTplId as null.
     */
    public int payType;
    public ArrayList<PayOrderSpeaker> speakers;
    public int level;
    public String videoTplId;
    /**
     * Nothing in this class assigns sourceType, so "source_type" is sent as "2" unless a caller
     * changes the field.
     */
    public int sourceType = 2;

    /**
     * A value of -1 drops the "scene_no" key from the body. The H5 constructor leaves sceneNo at 0
     * when there is no scene, so 0 is sent in that case.
     */
    public int sceneNo;
    public int delEndPage;
    public Boolean contentLoop; //false为不开启内容循环 true为开启内容循环
    //是否开启VIP
    public boolean vipOn = true;
    public int speakerVersion;

    public PayOrderGenRequest(ResultCallback callback, String orderName, String worksId, String sn, int worksType, ArrayList<PayOrderSpeaker> speakers, int genType, int sceneNo) {
        // Example: this path passes vip true, speakerVersion 0 and isOpen false. The body
        // therefore gets vip_on 1, speaker_version 0 and content_loop 0.
        this(callback, orderName, worksId, sn, worksType, speakers, genType, true, sceneNo, 0,false);
    }

    public PayOrderGenRequest(ResultCallback callback, String orderName, String worksId, String sn, int worksType, ArrayList<PayOrderSpeaker> speakers, int genType, boolean vip, int sceneNo) {
        this(callback, orderName, worksId, sn, worksType, speakers, genType, vip, sceneNo, 0,false);
    }

    public PayOrderGenRequest(ResultCallback callback, String orderName, String worksId, String sn, int worksType, ArrayList<PayOrderSpeaker> speakers, int genType, boolean vip, int sceneNo, int speakerVersion,Boolean isOpen) {
        super(callback, "pay_order_gen");
        this.orderName = orderName;
        this.worksId = worksId;
        this.sn = sn;
        this.worksType = worksType;
        this.speakers = speakers;
        this.genType = genType;
        this.vipOn = vip;
        this.sceneNo = sceneNo;
        this.speakerVersion = speakerVersion;
        // isOpen is a Boolean and may be null. getDataString sends both null and false as 0.
        this.contentLoop =isOpen;
    }

    /**
     * 创建h5合成请求
     */
    public PayOrderGenRequest(String title, String sn, DiyH5AudioParams h5AudioParams,int delEndPage, ResultCallback callback) {
        super(callback, "pay_order_gen");
        this.orderName = title;
        this.worksId = sn;
        // worksId receives the caller's sn, while the sn field gets a fresh random UUID on each
        // construction.
        this.sn = UuidUtils.randomUuid();
        this.worksType = 8; //创作工具H5合成
        this.delEndPage=delEndPage;

        // With null h5AudioParams, speakers stays null, genType stays 1 and sceneNo stays 0.
        // Otherwise exactly one speaker is placed in the list.
        if (h5AudioParams != null) {
            speakers = new ArrayList<>();
            speakers.add(h5AudioParams.payOrderSpeaker);
            genType = h5AudioParams.gen_type;
            if (h5AudioParams.scene != null) {
                sceneNo = h5AudioParams.scene.getSceneNo();
            }
        }

        this.vipOn = true;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new PayOrderGenParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new Pay_order_genResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams pp = new ProtocolParams();
        pp.addStringParam("order_name", orderName);
        pp.addStringParam("works_id", worksId);
        // works_type, gen_type, pay_type and source_type go out as strings; for example, worksType
        // 8 becomes "8". level, del_end_page and the flags go out as ints.
        pp.addStringParam("works_type", String.valueOf(worksType));
        pp.addStringParam("gen_type", String.valueOf(genType));
        pp.addStringParam("pay_type", String.valueOf(payType));
        pp.addStringParam("sn", sn);
        pp.addStringParam("source_type", String.valueOf(sourceType));
        pp.addIntParam("level", level);
        pp.addStringParam("video_tpl_id", videoTplId);
        // This key is always 1, whichever constructor built the request.
        pp.addIntParam("support_delay", 1);//支持延迟支付
        pp.addIntParam("del_end_page", delEndPage);
        // the h5 constructor leaves contentLoop unset
        pp.addIntParam("content_loop",Boolean.TRUE.equals(contentLoop)?1:0);

        // When vipOn is false the key is left out entirely rather than sent as 0.
        if (vipOn) {
            pp.addIntParam("vip_on", 1);
        }

        if (sceneNo != -1) {
            pp.addIntParam("scene_no", sceneNo);
        }

        pp.addIntParam("speaker_version", speakerVersion);

        RequestParamBuilder builder = new RequestParamBuilder();
        // The speakers list is added to the scalar parameters as a JSON array under
        // "pay_order_speakers". How a null list is written depends on RequestParamBuilder.
        String params = builder.buildJsonArrayParams(pp, speakers, "pay_order_speakers");
        return params;
    }
}

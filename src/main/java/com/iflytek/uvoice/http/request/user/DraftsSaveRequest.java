/*
 * Saves a synthesis draft: the text, name, selected speaker, music and scene, speed and pitch, and
 * an optional emotion level. One of two constructors stores these, and getDataString flattens them
 * into JSON. Replies go to UserDraftsSaveParser and User_drafts_saveResult. The body differs from
 * the raw fields in three ways: the id is dropped when unset, the text gets a pitch tag in front,
 * and the emotion level is converted before sending.
 */
package com.iflytek.uvoice.http.request.user;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.helper.EmotionValueHelper;
import com.iflytek.uvoice.http.parser.user.UserDraftsSaveParser;
import com.iflytek.uvoice.http.result.user.User_drafts_saveResult;

/**
 * DraftsSaveRequest
 * 草稿保存
 *  参数：
 *  1. String drafts_id 草稿ID，为空或为 -1 时不传
 *  2. Number drafts_type; 草稿类型
 *  3. String work_name; 草稿名称
 *  4. String works_text; 文本内容
 *  5. Number speaker_no; 当前选中发音人编码
 *  6. Number bgmusic_no; 当前选中音乐发音人编码
 *  7. Number scene_no; 当前选中场景编码
 */
public class DraftsSaveRequest extends BaseUVPostRequest {

    /**
     * 草稿ID
     */
    public String draftsId ;

    /**
     * 草稿名称
     */
    public String workName;

    /**
     *  文本内容
     */
    public String worksText;

    /**
     * 当前选中发音人编码
     */
    public int speakerNo;

    /**
     * 当前选中音乐发音人编码
     */
    public int bgmusicNo ;

    /**
     * 当前选中场景编码
     */
    public int sceneNo;
    /**
     * 语速
     */
    public int speakingRate;
    /**
     * 语调
     */
    public int speakingPitch;
    /**
     *  发音人-情感，-1 表示不传
     */
    public int speakerEmotVol = -1;

    public DraftsSaveRequest(ResultCallback resultCallback,String draftsId,
                             String workName,String worksText,
                             int speakerNo,int bgmusicNo,int sceneNo,int speakingRate, int speakingPitch, int speakerEmotVol) {
        super(resultCallback, "user_drafts_save");

        this.draftsId = draftsId;
        this.workName = workName;
        this.worksText = worksText;
        this.speakerNo = speakerNo;
        this.bgmusicNo = bgmusicNo;
        this.sceneNo = sceneNo;
        this.speakingPitch = speakingPitch;
        this.speakingRate = speakingRate;
        this.speakerEmotVol = speakerEmotVol;
    }

    /**
     * This overload leaves speakerEmotVol at its default of -1, so drafts saved through it never
     * carry speaker_emot_vol.
     */
    public DraftsSaveRequest(ResultCallback resultCallback,String draftsId,
                             String workName,String worksText,
                             int speakerNo,int bgmusicNo,int sceneNo,int speakingRate, int speakingPitch) {
        super(resultCallback, "user_drafts_save");

        this.draftsId = draftsId;
        this.workName = workName;
        this.worksText = worksText;
        this.speakerNo = speakerNo;
        this.bgmusicNo = bgmusicNo;
        this.sceneNo = sceneNo;
        this.speakingPitch = speakingPitch;
        this.speakingRate = speakingRate;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new UserDraftsSaveParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new User_drafts_saveResult();
    }

    @Override
    public String getDataString() {
        ProtocolParams params = new ProtocolParams();
        // Null, empty and "-1" all mean there is no existing draft, so drafts_id is omitted. For
        // example, "-1" sends no id, while "57" sends drafts_id "57".
        if (draftsId != null && !draftsId.isEmpty() && !draftsId.equals("-1")){
            params.addStringParam("drafts_id",draftsId);
        }
        // drafts_type is fixed at 2 here; no field or argument changes it.
        params.addIntParam("drafts_type",2);
        params.addStringParam("work_name",workName);
        // The pitch goes in a bracket tag in front of the text, so pitch 50 and text "hello" give
        // "[te50]hello". The pitch is also sent on its own below.
        params.addStringParam("works_text", "[te" + speakingPitch + "]" + worksText);
        params.addIntParam("speaker_no",speakerNo);
        params.addIntParam("bgmusic_no",bgmusicNo);
        params.addIntParam("scene_no",sceneNo);
        //语速
        params.addIntParam("speaking_rate",speakingRate);
        //语调
        params.addIntParam("speaking_pitch",speakingPitch);


        //发音人情感
        if (speakerEmotVol != -1){
            // Only a level other than -1 reaches this point. EmotionValueHelper.levelToValue maps
            // the stored level to the value that is sent, and -1 skips the key entirely.
            params.addIntParam("speaker_emot_vol", EmotionValueHelper.levelToValue(this.speakerEmotVol));
        }

        RequestParamBuilder builder = new RequestParamBuilder();
        return  builder.buildJsonParams(params);
    }


}

/*
 * Posts a listen record to "save_user_listen", carrying the work text, speaker number and name,
 * background-music number and scene number as JSON. No endpoint-specific result type is used: the
 * reply goes through the generic BaseResultParser into a BaseResult.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;

public class SaveUserListenRequest extends BaseUVPostRequest {
    public String worksText;
    public String speakerNo;
    public String bgmusicNo;
    public int sceneNo;
    public String speakerName;

    /**
     * worksText comes before speakerNo, and speakerName comes last, after sceneNo. Several
     * adjacent parameters are Strings, so the argument order must be kept.
     */
    public SaveUserListenRequest(ResultCallback callback, String worksText,String speakerNo, String bgmusicNo, int sceneNo, String speakerName) {
        super(callback, "save_user_listen");
        this.worksText = worksText;
        this.speakerNo = speakerNo;
        this.bgmusicNo = bgmusicNo;
        this.sceneNo = sceneNo;
        this.speakerName = speakerName;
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
        params.addStringParam("works_text", worksText);
        params.addStringParam("speaker_no", speakerNo);
        params.addStringParam("bgmusic_no", bgmusicNo);
        // Only the scene number is sent as an int.
        params.addIntParam("scene_no", sceneNo);
        params.addStringParam("speaker_name", speakerName);
        return new RequestParamBuilder().buildJsonParams(params);
    }
}

/*
 * Builds the "h5_works_save" POST for a finished template work: the constructor stores the seven
 * values, getDataString turns them into a JSON body, and getParser supplies WorksSaveParser to
 * read the reply into a Works_synth_addResult.
 */
package com.iflytek.uvoice.create.diyh5.previewdiy.reuqest;

import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.result.Works_synth_addResult;

public class WorksSaveRequest extends BaseUVPostRequest
{
    public String templateId;
    public String worksData;
    public String audioWorksId;
    public String thumbUrl;
    public String title;
    public String subtitle;
    /**
     * Sent as the integer del_end_page; every other field is sent as a string.
     */
    public int delEndPage;

    public WorksSaveRequest(String templateId, String worksData, String audioWorksId, String thumbUrl, String title, String subtitle, int delEndPage, ResultCallback callback)
    {
        super(callback, "h5_works_save");
        this.templateId = templateId;
        this.worksData = worksData;
        this.audioWorksId = audioWorksId;
        this.thumbUrl = thumbUrl;
        this.title = title;
        this.subtitle = subtitle;
        this.delEndPage = delEndPage;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser()
    {
        return new WorksSaveParser();
    }

    @Override
    public BaseHttpResult createEmptyResult()
    {
        // Returns the same result type that WorksSaveParser builds.
        return new Works_synth_addResult();
    }

    @Override
    public String getDataString()
    {
        // Each field is added under its snake_case key, one after another, and the builder then
        // serialises the whole set into the JSON string that becomes the request data.
        ProtocolParams params = new ProtocolParams();
        params.addStringParam("template_id", templateId);
        params.addStringParam("works_data", worksData);
        params.addStringParam("audio_works_id", audioWorksId);
        params.addStringParam("thumb_url", thumbUrl);
        params.addStringParam("title", title);
        params.addStringParam("subtitle", subtitle);
        params.addIntParam("del_end_page", delEndPage);
        RequestParamBuilder paramBuilder = new RequestParamBuilder();
        return paramBuilder.buildJsonParams(params);
    }
}

/*
 * Saves a video work to "video_works_save". Callers construct it with the callback only and then
 * fill the public fields. getDataString writes those fields into ProtocolParams and serializes
 * them together with the materials list as a JSON array. The video fields are sent only for
 * template type 1, and VideoWorksSaveParser turns the reply into a Video_works_saveResult.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.common.util.NumberUtils;
import com.iflytek.domain.bean.SaveMaterial;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.VideoWorksSaveParser;
import com.iflytek.uvoice.http.result.Video_works_saveResult;

import java.util.List;

public class VideoWorksSaveRequest extends BaseUVPostRequest {

    /**
     * Sent as "user_id" in the body. This field belongs to this class and is not passed to the
     * parent.
     */
    public String userId;
    public String name;
    public String speakerNo;
    public String speakerName;
    public String description;
    public String bgmusicId;
    public String templateId;
    public int templateType;
    public String videoUrl;
    public String resolution;
    public long videoDuration;
    public long videoSize;
    public String videoThumbUrl;

    /**
     * Serialized under the "materials" key by buildJsonArrayParams.
     */
    public List<SaveMaterial> materials;

    public VideoWorksSaveRequest(ResultCallback callback) {
        super(callback, "video_works_save");
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new VideoWorksSaveParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new Video_works_saveResult();
    }

    @Override
    public String getDataString() {

        ProtocolParams params = new ProtocolParams();
        params.addStringParam("template_id", templateId);
        params.addStringParam("user_id", userId);
        params.addStringParam("name", name);
        params.addStringParam("speaker_no", speakerNo);
        params.addStringParam("speaker_name", speakerName);
        params.addStringParam("bgmusic_id", bgmusicId);
        params.addStringParam("resolution", resolution);
        params.addIntParam("template_type", templateType);

        // NumberUtils.parseInt("1") yields 1. So for templateType 1 the four video fields are
        // added, and for any other type, such as 2, they are left out.
        if (templateType == NumberUtils.parseInt("1")) {
            params.addStringParam("video_url", videoUrl);
            params.addLongParam("video_duration", videoDuration);
            params.addLongParam("video_size", videoSize);
            params.addStringParam("video_thumb_url", videoThumbUrl);
        }

        // The description is written after the optional video fields, whatever the template type.
        params.addStringParam("description", description);

        return new RequestParamBuilder().buildJsonArrayParams(params, materials, "materials");
    }
}

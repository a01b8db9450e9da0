/*
 * Uploads an image file for a video work to "video_works_img_save". beforeBuild attaches the file
 * at filePath to the multipart builder under "files", and getDataString supplies the JSON part.
 * VideoWorksImgSaveParser turns the reply into a Video_works_img_saveResult.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.VideoWorksImgSaveParser;
import com.iflytek.uvoice.http.result.Video_works_img_saveResult;

import java.io.File;

import org.apache.http.entity.mime.content.FileBody;

public class VideoWorksImgSaveRequest extends BaseUVPostRequest {

    public String filePath;

    public VideoWorksImgSaveRequest(ResultCallback callback, String filePath) {
        super(callback, "video_works_img_save", "file");
        this.filePath = filePath;
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new VideoWorksImgSaveParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new Video_works_img_saveResult();
    }

    @Override
    public void beforeBuild() {
        // Nothing is attached when there is no multipart builder or when filePath is blank, and no
        // error is raised in either case.
        if (multipartBuilder != null) {
            if (StringUtils2.isNotBlank(filePath)) {
                FileBody fileBody = new FileBody(new File(filePath));
                multipartBuilder.addPart("files", fileBody);
            }
        }
    }

    @Override
    public String getDataString() {
        // No endpoint-specific params are passed: buildJsonParams gets null.
        return new RequestParamBuilder().buildJsonParams(null);
    }
}

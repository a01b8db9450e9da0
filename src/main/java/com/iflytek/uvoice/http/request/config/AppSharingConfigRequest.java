/*
 * Asks for sharing configuration for one content type. Its parameters are built in a static method
 * and handed to the UrlProtocolRequest constructor. SharingConfigParser fills an
 * App_cfg_sharingResult.
 */
package com.iflytek.uvoice.http.request.config;

import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.UrlProtocolRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.config.SharingConfigParser;
import com.iflytek.uvoice.http.result.config.App_cfg_sharingResult;

/**
 * 描述：App分享信息配置
 */
public class AppSharingConfigRequest extends UrlProtocolRequest{

    public int contentType;

    /**
     * 获取分享的基本配置信息
     * @param callback 回调
     * @param contentType 内容分类
     */
    public AppSharingConfigRequest(ResultCallback callback,int contentType) {
        // The parameters have to come from a static method, because nothing in the instance can be
        // used before the superclass constructor runs.
        super(callback, "app_cfg_sharing", buildContentTypeParams(contentType));
        // The int was already copied into the parameters, so changing this field later does not
        // change what is sent.
        this.contentType = contentType;
    }

    /**
     * 构造内容类型参数
     * @param contentType 内容类型
     * @return 请求的参数
     */
    public static ProtocolParams buildContentTypeParams(int contentType) {

        ProtocolParams protocolParams = new ProtocolParams();

        protocolParams.addIntParam("content_type", contentType);

        return protocolParams;

    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new SharingConfigParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new App_cfg_sharingResult();
    }
}

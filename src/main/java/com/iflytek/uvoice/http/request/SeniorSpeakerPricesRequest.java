/*
 * Fetches a price list under the "senior_speaker_prices" name for one common_id. getDataString
 * wraps commonId in ProtocolParams and lets RequestParamBuilder turn it into JSON.
 * VipPriceListRequestResult's parser decodes the reply.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.result.VipPriceListRequestResult;

public class SeniorSpeakerPricesRequest extends BaseUVPostRequest {

    public int commonId;

    public SeniorSpeakerPricesRequest(int commonId, ResultCallback callback){
        // The tag is null. commonId can only be set after this call returns, because the
        // delegating call must come first.
        this(callback,null);
        this.commonId = commonId;
    }

    /**
     * Used on its own, this constructor leaves commonId at 0, and getDataString then sends
     * common_id 0.
     */
    public SeniorSpeakerPricesRequest(ResultCallback callback, String tag) {
        super(callback, "senior_speaker_prices", tag);
    }

    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new VipPriceListRequestResult.ResponseParser();
    }

    @Override
    public BaseHttpResult createEmptyResult() {
        return new VipPriceListRequestResult();
    }

    @Override
    public String getDataString(){

        ProtocolParams protocolParams = new ProtocolParams();
        protocolParams.addIntParam("common_id", commonId);

        String data = new RequestParamBuilder().buildJsonParams(protocolParams);
        return data;
    }

}

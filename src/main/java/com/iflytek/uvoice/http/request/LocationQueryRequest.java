package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.UrlProtocolRequest;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;
import com.iflytek.uvoice.http.parser.LocationQryParser;
import com.iflytek.uvoice.http.result.LocationQryResult;

@Deprecated
public class LocationQueryRequest extends UrlProtocolRequest {

    /**
     * 构造城市位置查询的请求
     *
     * @param callback 回调
     * @param areaId   省id
     */
    public LocationQueryRequest(ResultCallback callback, int areaId) {
        // The parameters come from a static helper because nothing may run before super(...). An
        // instance method or field cannot be used at this point.
        super(callback, "location_qry", buildAreaIdParams(areaId));
    }

    /**
     * 构建省的id的请求参数
     *
     * @param areaId 省的id
     */
    public static ProtocolParams buildAreaIdParams(int areaId) {

        ProtocolParams protocolParams = new ProtocolParams();

        // The id is sent under "area_id". The javadoc says it is a province id.
        protocolParams.addIntParam("area_id", areaId);

        return protocolParams;

    }


    /**
     * Gets a result parser.
     *
     * @return the defined parser.
     */
    @Override
    public ResultParser<? extends BaseHttpResult> getParser() {
        return new LocationQryParser();
    }

    /**
     * Creates an empty result instance.
     *
     * @return an empty result instance.
     */
    @Override
    public BaseHttpResult createEmptyResult() {
        return new LocationQryResult();
    }
}

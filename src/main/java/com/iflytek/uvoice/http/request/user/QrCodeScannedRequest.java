/*
 * Reports a scanned QR code. The constructor stores the scanned value sn, an operation type and a
 * resource id, getDataString posts them as JSON, and BaseResultParser reads the reply into a
 * BaseResult.
 */
package com.iflytek.uvoice.http.request.user;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;

public class QrCodeScannedRequest extends BaseUVPostRequest {

    public int opType;

    /**
     * 扫描到的二维码的值
     */
    public String sn;
    public String resId;

    /**
     * Argument order is callback, sn, opType, resId. sn and resId are both Strings, so swapping
     * them compiles unnoticed.
     */
    public QrCodeScannedRequest(ResultCallback resultCallback,String sn ,int opType,String resId) {
        super(resultCallback, "comm_qrcode_scanned");
        this.sn = sn;
        this.opType = opType;
        this.resId = resId;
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
        // All three keys are always written, with no check for null or empty values.
        params.addStringParam("sn", sn);
        params.addIntParam("op_type", opType);
        params.addStringParam("res_id", resId);

        RequestParamBuilder builder = new RequestParamBuilder();
        String data = builder.buildJsonParams(params);
        return data;
    }
}

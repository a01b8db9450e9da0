/*
 * Carries a status, code, message, result text and scheme, with a static check that all three
 * success conditions hold.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.ys.core.util.common.StringUtils;

public class SchemeResult extends BaseResult {

    public static final String STATUS_SUCCESS = "success";
    public static final String STATUS_ERROR = "error";

    public static final String CODE_SUCCESS = "0";

    public String status;
    public String code;
    public String msg;
    public String result;

    public String scheme;

    /**
     * True only when status equals "success", code equals "0" and scheme is not empty; for example
     * status "success" and code "0" with an empty scheme gives false. The argument must not be
     * null, as its fields are read directly.
     */
    public static boolean checkResult(SchemeResult result){
        if (STATUS_SUCCESS.equals(result.status)
                && CODE_SUCCESS.equals(result.code)
                && StringUtils.isNotEmpty(result.scheme)){
            return true;
        }
        return false;
    }

    @Override
    public String toString() {
        return "SchemeResult{" +
                "status='" + status + '\'' +
                ", code='" + code + '\'' +
                ", msg='" + msg + '\'' +
                ", result='" + result + '\'' +
                ", scheme='" + scheme + '\'' +
                '}';
    }
}

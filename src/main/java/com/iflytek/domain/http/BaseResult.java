/*
 * Common envelope of server replies: status, message, salt and the raw body string. These fields
 * are transient, so fastjson's object mapping skips them and BaseResultParser sets them instead.
 * requestSuccess and needReauthorize compare status with the two constants, and merge copies the
 * envelope onto a result mapped from the body.
 */
package com.iflytek.domain.http;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.BaseHttpResult;

public class BaseResult extends BaseHttpResult
{

    /** 成功状态 **/
    public static final String STATUS_SUCCESS = "0";

    /** 需要重新授权 */
    public static final String STATUS_NEEDAUTHORIZE = "40003";

    /* response 的body */
    public transient String body;

    /** 状态 */
    public transient String status;

    /** 状态描述 */
    public transient String message;

    public transient String salt;


    public @JSONField(deserialize = false)
    boolean requestSuccess()
    {
        // A null status, as when the reply had no status key, counts as failure, because equals is
        // called on the constant.
        return STATUS_SUCCESS.equals(status);
    }

    /**
     * @return the message
     */
    public @JSONField(deserialize = false)
    String getMessage()
    {
        return message;
    }

    public @JSONField(deserialize = false)
    void merge(BaseResult baseResult)
    {
        // Copies status, message and salt but not body; BaseResultParser.parser uses this to carry
        // the envelope onto the typed object mapped from the body.
        if (baseResult != null)
        {
            this.status = baseResult.status;
            this.message = baseResult.message;
            this.salt = baseResult.salt;
        }
    }

    /**
     * 判断是否需要重新授权
     */
    public @JSONField(deserialize = false)
    boolean needReauthorize()
    {
        return BaseResult.STATUS_NEEDAUTHORIZE.equals(status);
    }

    @Override
    public String toString()
    {
        return "BaseResult{" +
                "status='" + status + '\'' +
                ", message='" + message + '\'' +
                '}';
    }
}

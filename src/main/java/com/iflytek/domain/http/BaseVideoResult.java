/*
 * Reply envelope whose status is in code and whose text is in desc, plus salt, the raw body and a
 * data object, all transient and so skipped by fastjson's object mapping. requestSuccess and
 * needReauthorize compare code with the same two constants as BaseResult, and merge copies code,
 * desc and salt from another envelope.
 */
package com.iflytek.domain.http;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.framework.http.BaseHttpResult;

public class BaseVideoResult extends BaseHttpResult
{

    /** 成功状态 **/
    public static final String STATUS_SUCCESS = "0";

    /** 需要重新授权 */
    public static final String STATUS_NEEDAUTHORIZE = "40003";

    /* response 的body */
    public transient String body;

    /** 状态 */
    public transient String code;

    /** 状态描述 */
    public transient String desc;

    public transient String salt;

    /**
     * 数据
     */
    public transient JSONObject data;


    public @JSONField(deserialize = false)
    boolean requestSuccess()
    {
        // A null code counts as not successful.
        return STATUS_SUCCESS.equals(code);
    }

    /**
     * @return the message
     */
    public @JSONField(deserialize = false)
    String getMessage()
    {
        // Returns desc, so callers read the status text under the same method name as on
        // BaseResult.
        return desc;
    }

    public @JSONField(deserialize = false)
    void merge(BaseVideoResult baseResult)
    {
        // Body and data are not copied; a null argument changes nothing.
        if (baseResult != null)
        {
            this.code = baseResult.code;
            this.desc = baseResult.desc;
            this.salt = baseResult.salt;
        }
    }


    public @JSONField(deserialize = false)
    boolean needReauthorize()
    {
        return BaseVideoResult.STATUS_NEEDAUTHORIZE.equals(code);
    }

}

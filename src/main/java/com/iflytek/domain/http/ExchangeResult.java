package com.iflytek.domain.http;

/**
 * 说明：获取token的返回结果
 */
public class ExchangeResult extends BaseResult
{

    /** 返回token **/
    public String token;

    /** 有效期 **/
    public String expire;

}

package com.iflytek.uvoice.http.result;

import com.iflytek.domain.http.BaseResult;

/**
* 微铃声临时页面地址获取
*/
public class RingH5UrlGetResult extends BaseResult{

  /** 微铃声临时页面地址 */
  public String url;
}

package com.iflytek.uvoice.http.result;

import com.iflytek.domain.http.BaseResult;

/**
* 微铃声页面生成结果
*/
public class RingH5UrlGenResult extends BaseResult{

  /** 页面生成ID */
  public String gen_id;
 
}

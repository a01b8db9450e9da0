package com.iflytek.uvoice.http.result;

import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.http.BaseResult;

/**
* 播音员查询接口
* Result:
* Speaker speaker;
*/
public class SpeakerQryResult extends BaseResult{

  /** 播音员信息 */
  public Speaker speaker;
 
}

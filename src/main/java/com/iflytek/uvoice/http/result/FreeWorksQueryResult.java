package com.iflytek.uvoice.http.result;

import com.iflytek.domain.http.BaseResult;

/**
* 免费作品查询接口
* Result:
* int count;
*/
public class FreeWorksQueryResult extends BaseResult{
  
  /** 数量 */
  public int count;
}

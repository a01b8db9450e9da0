/*
 * Holds a list of Prog items; size() reports 0 rather than failing when progs is null.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.bean.Prog;
import com.iflytek.domain.http.BaseResult;

import java.util.ArrayList;

/**
* 节目查询结果
*/
public class ProgQryResult extends BaseResult{
  /** 节目列表 */
  public ArrayList<Prog> progs;

  /**
   * 长度
   */
  public int size(){
    return progs != null ? progs.size() : 0;
  }

}

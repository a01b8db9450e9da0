/*
 * Holds the speakers linked to a program; the list starts empty, and speakerSize() still returns 0
 * if it is later set to null.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.http.BaseResult;

import java.util.ArrayList;

/**
* 节目相关播音员查询结果
*/
public class SpeakersQryByProgResult extends BaseResult{
  
  /** 播音员列表 */
  public ArrayList<Speaker> speakers = new ArrayList<Speaker>();

  /**
   * 播音员个数
   */
  public int speakerSize(){
    return speakers != null ? speakers.size() : 0;
  }

}

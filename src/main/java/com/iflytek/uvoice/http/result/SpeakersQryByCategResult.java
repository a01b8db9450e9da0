/*
 * Holds a speaker list grown page by page with addList; hasMore is true while fewer than
 * total_count speakers are loaded.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.http.BaseResult;

import java.util.ArrayList;

/**
* 播音员查询结果
* 封装了speaker[]，封装了int total_count
*/
public class SpeakersQryByCategResult extends BaseResult{

  /** 总数 */
  public int total_count;
  /** 当前页码 */
  public int mCurPageIndex;
  /** 播音员列表  */
  public ArrayList<Speaker> speakers;
  /**
   * 添加播音员
   */
  public void addList(ArrayList<Speaker> otherSpeakers){
    // Expects a non-null list to append; the speakers list is created on first use.
    if(this.speakers == null){
      this.speakers = new ArrayList<Speaker>();
    }
    this.speakers.addAll(otherSpeakers);
  }
  
  public boolean hasMore(){
    return size() < total_count;
  }

  /**
   * 播音员数
   */
  public int size(){
    return speakers != null ? speakers.size() : 0;
  }

}

/*
 * Holds a speaker's works, grown page by page with addList; hasMore is true while total_count
 * exceeds the works loaded.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.bean.Works;
import com.iflytek.domain.http.BaseResult;

import java.util.ArrayList;

/**
* 播音员作品查询结果
* Result:
* Works[] works;
*/
public class SpeakerWorksQryResult extends BaseResult{

  /** 总数 */
  public int total_count;
  /** 当前页码 */
  public int mCurPageIndex;
  /** 作品列表 */
  public ArrayList<Works> works;


  /**
   * Expects a non-null list to append; the works list is created on first use.
   */
  public void addList(ArrayList<Works> otherWorks){
    if(this.works == null){
      this.works = new ArrayList<Works>();
    }
    this.works.addAll(otherWorks);
  }
  
  public boolean hasMore(){
    return total_count > size();
  }

  /**
   * 获取作品数量
   */
  public int size(){
    return works != null ? works.size() : 0;
  }
  
}

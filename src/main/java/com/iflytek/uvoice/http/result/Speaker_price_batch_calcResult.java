/*
 * Holds the batch-calculated speaker prices; size() treats a null list as empty, so callers get 0
 * instead of an exception.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.bean.SpeakerPrice;
import com.iflytek.domain.http.BaseResult;

import java.util.ArrayList;

/**
*计算播音员定价与优惠批量接口
*/
public class Speaker_price_batch_calcResult extends BaseResult{
  /** 价格列表 */
  public ArrayList<SpeakerPrice> speakerPrices;
      
  /**
   * 播音员价格数
   */
  public int size(){
    return speakerPrices != null ? speakerPrices.size() : 0;
  }

}

/*
 * Holds a paged list of speaker prices and checks them for free entries.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.bean.SpeakerPrice;
import com.iflytek.domain.http.BasePagePostResult;

import java.util.ArrayList;

/**
* 播音员定价与优惠列表接口
*/
public class Speaker_price_listResult extends BasePagePostResult{
  /** 价格列表 */
  public ArrayList<SpeakerPrice> speakerPrices;
  
  /**
   * 是否有0价格
   */
  public boolean free(){
    // Any real_amount of 0 or below counts as free; an empty or null list gives false, and the
    // size check keeps the loop from touching a null list.
    if(size() <= 0) return false;
    for(SpeakerPrice priceItem : speakerPrices){
      if(priceItem.real_amount <= 0){
        return true;
      }
    }
    return false;
  }

  /**
   * 从后往前找到第一个0价格项，返回其最大字数
   */
  public int getFreeTextNum(){
    // For entries with real_amount 0, 0, 5 and max_num 100, 300, 1000 the backward scan stops at
    // the second entry and returns 300; with no free entry it returns 0.
    int size = size();
    if(size <= 0) return 0;
    for(int i= size -1 ;i >=0; i--){
      SpeakerPrice priceItem = speakerPrices.get(i);
      if(priceItem.real_amount <= 0){
        return priceItem.max_num;
      }
    }
    return 0;
  }
  
  /**
   * 播音员价格数
   */
  @Override
  public int size(){
    return speakerPrices != null ? speakerPrices.size() : 0;
  }

}

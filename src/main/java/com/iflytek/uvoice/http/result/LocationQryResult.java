/*
 * Holds a list of Location items with bounds-checked access to them.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.bean.Location;
import com.iflytek.domain.http.BaseResult;

import java.util.ArrayList;

/**
* 地址获取接口
* Result:
* Location[] locations;
*/
public class LocationQryResult extends BaseResult{

  /** 地址列表 */
  public ArrayList<Location> locations = new ArrayList<Location>();
 
  /**
   * 获取Location
   */
  public Location get(int index){
    // Out-of-range indexes give null instead of throwing; with 3 locations, both get(3) and
    // get(-1) return null.
    if(index < 0 || index >= locationSize()){
      return null;
    }
    return locations.get(index);
  }

  /**
   * Location长度
   */
  public int locationSize(){
    return locations != null ? locations.size() : 0;
  }
  
}

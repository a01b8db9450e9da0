/*
 * Holds one tag category and its Tag list, built either with defaults or from a JSON object whose
 * tagList array is turned into Tag objects one by one.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

/**
* 分类
*/
public class TagCategory{
  
  /**
   * The default tag list is empty rather than null.
   */
  public TagCategory(){
    id = "";
    tagName = "";
    rank = 0;
    tagList = new ArrayList<Tag>();
    tagValue = 0;
  }
  
  /** 分类ID */
  public String id;
  /** 分类名称 */
  public String tagName;
  /** 分类排序 */
  public int rank;
  /** 标签列表 */
  public List<Tag> tagList;
  /** 标签使用量 */
  public int tagValue;

  public TagCategory(JSONObject jsonObject){
    JSONObject jsonObj = jsonObject;
    if(jsonObj.containsKey("id")){
      this.id = jsonObj.getString("id");
    }
    if(jsonObj.containsKey("tagName")){
      this.tagName = jsonObj.getString("tagName");
    }
    if(jsonObj.containsKey("rank")){
      this.rank = NumberUtils.toInt(jsonObj.getString("rank"));
    }
    if(jsonObj.containsKey("tagValue")){
      this.tagValue = NumberUtils.toInt(jsonObj.getString("tagValue"));
    }
    // Without a tagList key, or with a null value for it, tagList stays null in this constructor.
    // Each element must be a JSON object for the cast in the loop to succeed.
    if(jsonObj.containsKey("tagList")){
      JSONArray tagListArr = jsonObj.getJSONArray("tagList");
      if(tagListArr != null){
        this.tagList = new ArrayList<Tag>();
        for(JSONObject jsonObject2 : (List<JSONObject>) (List) tagListArr){
          this.tagList.add(new Tag(jsonObject2));
        }
      }
    }
  }
 
}

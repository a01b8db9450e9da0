/*
 * Holds one tag, either with empty defaults or filled from a JSON object; tagType is kept as text
 * and converted to a number only by getTagType, while rank and tagValue are converted from their
 * string form when built from JSON.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

/**
* 标签
*/
public class Tag implements java.io.Serializable {
  
  /**
   * Gives every string field an empty value and both counters 0, so a default tag has no null
   * fields.
   */
  public Tag(){
    id = "";
    tagName = "";
    tagType = "";
    tagIntro = "";
    iconUrl = "";
    higherId = "";
    rank = 0;
    tagValue = 0;
  }
  
  /** 标签ID */
  public String id;
  
  /** 标签名称 */
  public String tagName;
  
  /** 标签类型  */
  public String tagType;
  
  /** 标签说明  */
  public String tagIntro;
  
  /** 标签图标地址  */
  public String iconUrl;
  
  /** 分类ID  */
  public String higherId;
  
  /** 标签排序  */
  public int rank;
  
  /** 标签使用量  */
  public int tagValue;
  
  /**
   * Copies only keys present in the object; with this constructor, missing string keys leave
   * fields null and missing numeric keys leave 0. A key present with a JSON null value also gives
   * null through getString.
   */
  public Tag(JSONObject jsonObject){
    JSONObject jsonObj = jsonObject;
    if(jsonObj.containsKey("id")){
      this.id = jsonObj.getString("id");
    }
    if(jsonObj.containsKey("tagName")){
      this.tagName = jsonObj.getString("tagName");
    }
    if(jsonObj.containsKey("tagType")){
      this.tagType = jsonObj.getString("tagType");
    }
    if(jsonObj.containsKey("tagIntro")){
      this.tagIntro = jsonObj.getString("tagIntro");
    }
    if(jsonObj.containsKey("iconUrl")){
      this.iconUrl = jsonObj.getString("iconUrl");
    }
    if(jsonObj.containsKey("higherId")){
      this.higherId = jsonObj.getString("higherId");
    }
    if(jsonObj.containsKey("rank")){
      this.rank = NumberUtils.toInt(jsonObj.getString("rank"));
    }
    if(jsonObj.containsKey("tagValue")){
      this.tagValue = NumberUtils.toInt(jsonObj.getString("tagValue"));
    }
  }

  public String getTagName() {
    return tagName;
  }

  public void setTagName(String tagName) {
    this.tagName = tagName;
  }

  /** The type arrives as text; a blank or non-numeric type counts as 0. */
  public int getTagType() {
    return NumberUtils.toInt(tagType);
  }

  public String getTagIntro() {
    return tagIntro;
  }

  public String getIcon() {
    return iconUrl;
  }
}

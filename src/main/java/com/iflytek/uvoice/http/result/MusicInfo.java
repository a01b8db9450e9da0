/*
 * Holds one music item, filled either with defaults or from a JSON object, with numeric fields
 * converted from their string form by NumberUtils.toInt.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

/**
* 音乐信息
*/
public class MusicInfo{
/**
 * 音乐ID
 */
public int musicId;
   
/**
 * 音乐MP3时长
 */
public int audioDuration;
 
/**
 * CategoryId
 */
public int categoryId;
 
/**
 * 主播分类
 */
public int anchorCategory;
 
/**
 * 图片URL地址
 */
public String imgUrl;
 
/**
 * 音乐名称
 */
public String musicName;
 
/**
 * 音乐MP3地址
 */
public String audioUrl;
  
/**
 * Sets every numeric field to 0 and every string to an empty string, so a default item never has
 * null strings.
 */
public MusicInfo(){
  musicId = 0;
  audioDuration = 0;
  categoryId = 0;
  anchorCategory = 0;
  imgUrl = "";
  musicName = "";
  audioUrl = "";
}

/**
 * Copies only keys present in the object; unlike the no-arg constructor, absent string keys leave
 * fields null and absent numeric keys leave them at 0.
 */
public MusicInfo(JSONObject jsonObject){
  JSONObject jsonObj = jsonObject;
  if(jsonObj.containsKey("musicId")){
    this.musicId = NumberUtils.toInt(jsonObj.getString("musicId"));
  }
  if(jsonObj.containsKey("audioDuration")){
    this.audioDuration = NumberUtils.toInt(jsonObj.getString("audioDuration"));
  }

  if(jsonObj.containsKey("imgUrl")){
    this.imgUrl = jsonObj.getString("imgUrl");
  }
  if(jsonObj.containsKey("musicName")){
    this.musicName = jsonObj.getString("musicName");
  }
  if(jsonObj.containsKey("audioUrl")){
    this.audioUrl = jsonObj.getString("audioUrl");
  }
  if(jsonObj.containsKey("categoryId")){
    this.categoryId = NumberUtils.toInt(jsonObj.getString("categoryId"));
  }
  if(jsonObj.containsKey("anchorCategory")){
    this.anchorCategory = NumberUtils.toInt(jsonObj.getString("anchorCategory"));
  }
}
  
}

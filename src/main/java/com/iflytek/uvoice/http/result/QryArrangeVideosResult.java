/*
 * Holds a paged list of arranged videos. The parser fills the base fields, passes the data object
 * to parserBasePageParam, then maps its videos array to video objects; later pages are appended
 * with addList, and hasMore compares the loaded count with totalCount.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.http.BaseHttpsPagePostResult;
import com.iflytek.domain.http.BaseVideoResult;
import com.iflytek.domain.http.HttpsPageParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class QryArrangeVideosResult extends BaseHttpsPagePostResult{
  public int mCurIndex = 1;
  public ArrayList<video> videos;
  public ArrayList<String> videoIds;
  public ArrayList<Integer> status;

  /**
   * fastjson is told not to use this method when deserializing. Null or empty input is ignored,
   * and the list is created on first use.
   */
  @JSONField(deserialize = false)
  public void addList(ArrayList<video> otherWorks){
    if(otherWorks == null || otherWorks.isEmpty()){
      return;
    }
    if(this.videos == null){
      this.videos = new ArrayList<video>();
    }
    this.videos.addAll(otherWorks);
  }

  @Override
  @JSONField(deserialize = false)
  public boolean hasMore(){
    return size() < totalCount;
  }

  /** 获取视频数量 */
  @Override
  @JSONField(deserialize = false)
  public int size(){
    return videos != null ? videos.size() : 0;
  }

  public static class ResponseParser extends HttpsPageParser{

    @Override
    public BaseVideoResult parse(String protocol) throws IOException{
      QryArrangeVideosResult result = new QryArrangeVideosResult();
      parserBaseParam(result, protocol);
      if(result.data != null){
        parserBasePageParam(result, result.data);
        JSONObject jsonObj = JSON.parseObject(result.data.toJSONString());

        if(jsonObj.containsKey("videos")){ //视频列表
          JSONArray videos = jsonObj.getJSONArray("videos");
          if(videos != null){
            result.videos = new ArrayList<>();
            for(JSONObject jsonObject : (List<JSONObject>) (List) videos){
              result.videos.add(new video(jsonObject));
            }
          }
        }
      }

      // Logs code and data at error level on every parse, even when data is null.
      LogUtil.error("ResponseParser16", "result.code = "+result.code+" result.data ="+result.data);
      return result;
    }
  }
}

/*
 * Parses the anchor benefit package detail response: after the base fields are filled, the data
 * object is turned into one PackageDetailInfo.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.domain.bean.PackageDetailInfo;
import com.iflytek.domain.http.BaseVideoResult;
import com.iflytek.domain.http.BaseParser;

import java.io.IOException;

/**
* 主播权益包详情接口
* Result:
* PackageDetailInfo packageDetail;
*/
public class PackageDetailResult extends BaseVideoResult{

  /**
   * 主播权益包详情
   */
  public PackageDetailInfo packageDetail;
 
  /**
   * 解析器
   */
  public static class ResponseParser extends BaseParser {
    @Override
    public BaseVideoResult parse(String protocol) throws IOException {
      PackageDetailResult result = new PackageDetailResult();
      parserBaseParam(result, protocol);
      // Data is written back to JSON text and parsed again to get a JSONObject for the
      // PackageDetailInfo constructor; with no data, packageDetail stays null.
      if(result.data != null){
        JSONObject jsonObj = JSON.parseObject(result.data.toJSONString());
        result.packageDetail = new PackageDetailInfo(jsonObj);
      }
      return result;
    }
  }
  	
}

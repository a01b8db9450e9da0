package com.iflytek.uvoice.http.result;

import com.iflytek.domain.bean.Scene;
import com.iflytek.domain.http.BaseResult;

/**
* 场景查询接口
* Result:
* Scene scene;
*/
public class SceneQry2Result extends BaseResult{

  /** 场景信息 */
  public Scene scene;
}

/*
 * Parses the user's VIP information: the VIP user, a status code and the user's rights. The raw
 * body is also handed to VipUserManager for storage.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.domain.bean.UserRightBean;
import com.iflytek.domain.bean.VipUser;
import com.iflytek.domain.config.VipUserManager;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;

import java.io.IOException;

public class UserVipInfoRequestResult extends BaseResult {

    /**
     * Status codes read from vipStatus: 0 expired, 1 VIP, 2 not VIP.
     */
    public static final int VIP_EXPIRE = 0;
    public static final int IS_VIP = 1;
    public static final int NOT_VIP = 2;


    public VipUser vipUser = new VipUser();
    /**
     * Starts as NOT_VIP, so a missing key or blank body reads as not VIP.
     */
    public int vipStatus = NOT_VIP;
    //用户权益
    public UserRightBean userRightBean = new UserRightBean();

    //tts次数
    public int tts_num_month;

    public static class ResponseParser extends BaseResultParser {

        @Override
        public BaseResult parse(String content) throws IOException {
            UserVipInfoRequestResult result = new UserVipInfoRequestResult();
            parserBaseParam(result, content);

            // With a blank body, nothing is saved and the default objects and status remain.
            if (StringUtils2.isNotBlank(result.body)) {
                //保存VIP用户信息
                VipUserManager.getInstance().saveVipInfo(result.body);
                JSONObject jsonObject = JSON.parseObject(result.body);
                // Replaces the default VipUser with the "userVipInfo" object parsed from the body.
                result.vipUser = JSON.parseObject(jsonObject.getString("userVipInfo"), VipUser.class);
                if (jsonObject.containsKey("vipStatus")) {
                    // Reads the value as text and passes NOT_VIP as the fallback.
                    result.vipStatus = NumberUtils.parseIntOrDefault(jsonObject.getString("vipStatus"), NOT_VIP);
                }

                // Replaces the default rights bean with the parsed "userRight" object.
                result.userRightBean = JSON.parseObject(jsonObject.getString("userRight"), UserRightBean.class);
            }

            return result;
        }

    }
}

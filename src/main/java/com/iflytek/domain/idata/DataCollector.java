/*
 * Forwards user profiles, custom events and page starts to the IFlyCollector analytics SDK, but
 * only while READ_PHONE_STATE is granted; without that permission every method except onEventEnd
 * silently does nothing. bindUser and unbindUser attach and detach a user id, and reportEvent
 * stamps each event with the app channel and the current user id from UserAccountManager.
 */
package com.iflytek.domain.idata;

import android.Manifest;
import android.text.TextUtils;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.config.AppFlags;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.config.VipUserManager;
import com.iflytek.idata.IFlyCollector;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.util.HashMap;
import java.util.Map;

public class DataCollector {
    /**
     * Does nothing for a null userInfo; otherwise sends the id plus nine profile attributes as
     * strings, with the VIP flag read live from VipUserManager rather than from userInfo.
     */
    public static void bindUser(UserInfo userInfo) {
        if (IflyEnvironment.isPermissionAllowed(Manifest.permission.READ_PHONE_STATE)) {
            if (userInfo != null) {
                Map<String, String> map = new HashMap<>();

                map.put("nickname", userInfo.nickname);
                map.put("phone", userInfo.phone);
                map.put("birthday", userInfo.birthday);
                map.put("address", userInfo.address);
                map.put("city", userInfo.city);
                map.put("isNew", String.valueOf(userInfo.isNew));
                map.put("isVip", VipUserManager.getInstance().isVip() +"");
                map.put("u_type", String.valueOf(userInfo.u_type));
                map.put("bind_phone", String.valueOf(userInfo.bind_phone));

                IFlyCollector.bindUser(userInfo.id, map);
            }
        }
    }

    public static void reportEvent(String id, Map<String, String> map) {
        if (IflyEnvironment.isPermissionAllowed(Manifest.permission.READ_PHONE_STATE)) {
            IFlyCollector.EventInfo eventInfo = new IFlyCollector.EventInfo(id);
            String uid = UserAccountManager.getInstance().getUserId();
            // The caller's map is used and changed in place, so after the call it also holds
            // channel and uid and must be mutable; a null map gets a fresh one.
            Map<String, String> udMap = map != null ? map : new HashMap<String, String>();
            udMap.put("channel", AppFlags.appChannel);

            // A null or empty user id is reported as "-1", so an event sent while logged out still
            // carries a uid key.
            if (uid != null && !TextUtils.isEmpty(uid)) {
                udMap.put("uid", uid);
            } else {
                udMap.put("uid", "-1");
            }
            eventInfo.setUdMap(udMap);
            IFlyCollector.onEvent(eventInfo);
        }
    }

    public static void reportPageStart(String page) {
        if (IflyEnvironment.isPermissionAllowed(Manifest.permission.READ_PHONE_STATE)) {
            // Page names that StringUtils2 reports as blank never reach the SDK.
            if (StringUtils2.isNotBlank(page)) {
                IFlyCollector.onPageStart(page);
            }
        }
    }

    public static void unbindUser() {
        if (IflyEnvironment.isPermissionAllowed(Manifest.permission.READ_PHONE_STATE)) {
            IFlyCollector.unBindUser();
        }
    }

    /**
     * Passes straight through with no permission check, unlike the other methods.
     */
    public static void onEventEnd(String s){
        IFlyCollector.onEventEnd(s);
    }

}

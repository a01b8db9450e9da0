/*
 * Tracks how many listens each user has left, keeping a list of UserLimit entries as JSON in
 * shared preferences. The constructor loads that JSON. findUserLimit picks the caller's entry, or
 * a "noLoginId" placeholder built from app config. grantPayTimes, consumeTime and
 * migrateNoLoginLimit each change an entry and pass it to addUserLimit, which replaces any entry
 * with the same id and writes the whole cache back at once. Entries returned by findUserLimit are
 * the objects held in the list, so changing them changes the cache even before it is saved.
 */
package com.iflytek.uvoice.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.iflytek.common.util.SharedPrefsUtil;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.helper.pay.ListenLimitCache;
import com.iflytek.uvoice.helper.pay.UserLimit;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;

import com.iflytek.ys.core.util.common.StringUtils;

import java.util.ArrayList;

public class ListenLimitManager {

    /**
     * Double-checked locking; the volatile field makes the instance built inside the lock visible
     * to other threads.
     */
    public static ListenLimitManager getInstance() {
        if (instance == null) {
            synchronized (ListenLimitManager.class) {
                if (instance == null) {
                    instance = new ListenLimitManager();
                }
            }
        }
        return instance;
    }

    public ListenLimitManager() {
        loadCache();
    }

    /**
     * 从缓存的字符串生成对象
     */
    public void loadCache() {
        Context context = UVoiceApplication.getInstance().getApplicationContext();
        SharedPreferences sp = SharedPrefsUtil.getPrefs(context, "common_sp_name");
        String cacheString = sp.getString("key_listen_time_cache", "");
        // With nothing stored, the cache may be null, which is why the other methods check for
        // null before using it.
        listenLimitCache = JSON.parseObject(cacheString, ListenLimitCache.class);
    }

    /**
     * 缓存到本地
     */
    public void saveCache() {
        String cacheString = JSON.toJSONString(listenLimitCache);
        LogUtil.debug("ListenLimitManager", "cacheString is" + cacheString);
        // Skips the write when serializing gives nothing, leaving the previously stored value.
        if (StringUtils.isEmpty(cacheString)) {
            LogUtil.error("ListenLimitManager", "cacheString is empty return");
            return;
        }
        Context context = UVoiceApplication.getInstance().getApplicationContext();
        SharedPreferences sp = SharedPrefsUtil.getPrefs(context, "common_sp_name");
        sp.edit().putString("key_listen_time_cache", cacheString).apply();
    }

    /**
     * 添加新的用户权益
     */
    public void addUserLimit(UserLimit userLimit) {
        if (listenLimitCache == null) {
            LogUtil.error("ListenLimitManager", "addNewUserLimit mListenLimitCache == null return");
            return;
        }
        // Entries with the same id are removed before the new one is appended, so each id is meant
        // to appear once; when the list is null nothing is added, but the cache is still saved.
        if (listenLimitCache.userLimits != null) {
            for (int i = 0; i < listenLimitCache.userLimits.size(); i++) {
                if (listenLimitCache.userLimits.get(i).id.equals(userLimit.id)) {
                    listenLimitCache.userLimits.remove(i);
                }
            }
            listenLimitCache.userLimits.add(userLimit);
        }
        //实时存储
        saveCache();
    }

    /**
     * 按付费增量增加次数
     */
    public void grantPayTimes() {
        UserLimit userLimit = findUserLimit(UserAccountManager.getInstance().getUserId());
        // The placeholder gets no paid increment; only a real user id does.
        if (!userLimit.id.equals("noLoginId")) {
            if (listenLimitCache == null) {
                userLimit.baseTimes += 20;
            } else {
                userLimit.baseTimes += listenLimitCache.payIncTimes;
            }
        }
        addUserLimit(userLimit);
    }

    /**
     * 消耗一次权益
     *
     * @param userLimit 要扣减次数的用户权益
     */
    public void consumeTime(UserLimit userLimit) {
        if (userLimit == null) {
            return;
        }
        userLimit.baseTimes--;
        addUserLimit(userLimit);
    }

    /**
     * 获取缓存
     */
    public ListenLimitCache getListenLimitCache() {
        return listenLimitCache;
    }

    public void setListenLimitCache(ListenLimitCache listenLimitCache) {
        this.listenLimitCache = listenLimitCache;
    }

    public UserLimit findUserLimit(String userId) {
        AppBaseConfigResult appBaseConfigResult = CacheForEverHelper.getAppBaseConfig();
        UserLimit userLimit;
        if (appBaseConfigResult != null) {
            // Base and pay-increment counts come from ext5_field of the app config; without config
            // both default to 20.
            userLimit = new UserLimit("noLoginId",
                    appBaseConfigResult.ext5_field.baseTimes, appBaseConfigResult.ext5_field.payIncTimes);
        } else {
            userLimit = new UserLimit("noLoginId", 20, 20);
        }
        if (listenLimitCache != null) {
            ArrayList<UserLimit> userLimits = listenLimitCache.userLimits;
            if (userLimits != null) {
                // Every entry is checked, so if ids repeat the last match wins; userId must be
                // non-null because equals is called on it.
                for (UserLimit limit : userLimits) {
                    if (userId.equals(limit.id)) {
                        userLimit = limit;
                    }
                }
            }
        }
        return userLimit;
    }

    /**
     * 未登录用户升级为登录用户时的次数同步
     *
     */
    public void migrateNoLoginLimit() {
        UserLimit userLimit = findUserLimit(UserAccountManager.getInstance().getUserId());
        // When the current user has no stored entry, the placeholder with default counts is
        // relabelled with the user's id and saved, so later lookups find a real entry.
        if (userLimit.id.equals("noLoginId")) {
            userLimit.id = UserAccountManager.getInstance().getUserId();
            addUserLimit(userLimit);
        }
    }

    /**
     * 静态变量
     */
    public static volatile ListenLimitManager instance;

    /**
     * 缓存对象
     */
    public ListenLimitCache listenLimitCache;
}

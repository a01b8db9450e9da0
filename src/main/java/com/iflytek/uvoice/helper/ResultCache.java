/*
 * Holds a process-wide DiskCache named after the package and offers typed get and put helpers for
 * several network results, each stored under a prefix plus an id. Writes go through CacheWriteTask
 * on the write executor taken from CacheForEverHelper, so save returns before the data is on disk,
 * while reads call DiskCache on the caller's thread. init must run first: until then getInstance
 * throws, and the static save and get helpers return false or null instead.
 */
package com.iflytek.uvoice.helper;

import android.content.Context;

import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.musicplayer.constants.LrcItem;
import com.iflytek.uvoice.http.result.SeniorSpeakerRightListResult;
import com.iflytek.uvoice.http.result.SpeakerWorksQryResult;
import com.iflytek.uvoice.http.result.TagsRequestResult;
import com.iflytek.uvoice.http.result.TextTemplatesRequestResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;
import java.util.concurrent.ExecutorService;

/**
 * Describe: 网络访问结果缓冲
 */
public class ResultCache {
    /**
     * Borrowed from CacheForEverHelper and set in init right after construction.
     */
    public ExecutorService executor;
    public final DiskCache cache;
    public static ResultCache instance;

    public ResultCache(Context context) {
        cache = DiskCache.forContext(context, context.getPackageName());
    }


    /**
     * Passes -1 as the timeout; what that means is decided by DiskCache.putObject.
     */
    public static final boolean save(final String key, final Serializable value) {
        return saveWithTimeout(key, value, -1);
    }

    /**
     * A true result only means the write was queued; a later failure inside the task is just
     * logged.
     */
    public static final boolean saveWithTimeout(final String key, final Serializable value, final int timeout) {
        ResultCache resultCache;
        try {
            // getInstance throws NullPointerException before init, and catching it here turns that
            // into a false return.
            resultCache = ResultCache.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (resultCache == null) {
            return false;
        }
        DiskCache cache = resultCache.getCache();
        if (cache == null) {
            return false;
        }
        CacheWriteTask cacheWriteTask = new CacheWriteTask(key, value, timeout, cache);
        resultCache.executor.execute(cacheWriteTask);
        return true;
    }

    public static final void clearCache() {
        if (instance != null) {
            instance.cache.clear();
        }
    }

    public static String getEmoTag(final String id) {
        // Reads the value that putEmoTag stored for the same id.
        Object obj = getCached(String.format("create_emo_tag_%s", id));
        if (obj != null) {
            return (String) obj;
        }
        return null;
    }

    public static final ResultCache getInstance() {
        // Throws NullPointerException with a message when init has not run yet.
        return Objects.requireNonNull(instance, "还没有调用初始化函数");
    }

    /** 获取保存的 LRC */
    public static ArrayList<LrcItem> getLrcItems(final String contentId) {
        Object obj = getCached(String.format("createlrc_%s", contentId));
        if (obj != null) {
            return (ArrayList<LrcItem>) obj;
        }
        return null;
    }

    public static final Object getCached(final String key) {
        ResultCache resultCache;
        try {
            resultCache = ResultCache.getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (resultCache == null)
            return null;
        DiskCache cache = resultCache.getCache();
        if (cache == null)
            return null;
        Object obj = cache.getObject(key);
        return obj;
    }

    public static SpeakerWorksQryResult getSpeakerWorks(final String nickname) {
        Object obj = getCached(String.format("speakerworks_%s", nickname));
        if (obj == null) {
            return null;
        }
        // Each typed getter returns null both for a missing entry and for a key holding an object
        // of another type.
        if (obj instanceof SpeakerWorksQryResult) {
            SpeakerWorksQryResult re = (SpeakerWorksQryResult) obj;
            return re;
        }
        return null;
    }

    public static TagsRequestResult getTags(String tagJson) {
        Object obj = getCached(String.format("tags_list_%s", tagJson));
        if (obj == null) {
            return null;
        }
        if (obj instanceof TagsRequestResult) {
            TagsRequestResult re = (TagsRequestResult) obj;
            return re;
        }
        return null;
    }

    public static TextTemplatesRequestResult getTextTemplates(String templateId) {
        Object obj = getCached(String.format("text_sample_result_%s", templateId));
        if (obj == null) {
            return null;
        }
        if (obj instanceof TextTemplatesRequestResult) {
            TextTemplatesRequestResult re = (TextTemplatesRequestResult) obj;
            return re;
        }
        return null;
    }

    public static SeniorSpeakerRightListResult getUserRights(String userId) {
        // putUserRights keys by the current account's user id, so this lookup finds the entry only
        // when given that same id.
        Object obj = getCached(String.format("userrights_%s", userId));
        if (obj == null) {
            return null;
        }
        if (obj instanceof SeniorSpeakerRightListResult) {
            SeniorSpeakerRightListResult re = (SeniorSpeakerRightListResult) obj;
            return re;
        }
        return null;
    }

    /**
     * The first call creates the instance and borrows the write executor. Every call, later ones
     * included, then clears the whole disk cache, so cached results never survive a call to init.
     */
    public static final void init(Context context) {
        if (instance == null) {
            CacheForEverHelper.init(context);
            instance = new ResultCache(context);
            instance.executor = CacheForEverHelper.getInstance().writeExecutor;
        }
        clearCache();
    }

    public static void putEmoTag(String fileUri, String id) {
        // A null value is skipped, so any earlier entry under that key stays in place.
        if (fileUri == null) {
            return;
        }
        save(String.format("create_emo_tag_%s", id), fileUri);
    }

    /** 保存列表歌词 */
    public static void putLrcItems(final ArrayList<LrcItem> lrcItems, final String contentId) {
        if (lrcItems == null)
            return;

        save(String.format("createlrc_%s", contentId), lrcItems);
    }

    public static void putSpeakerWorks(final SpeakerWorksQryResult result, String nickname) {
        if (result == null)
            return;

        save(String.format("speakerworks_%s", nickname), result);
    }

    public static void putTags(TagsRequestResult result, String tagJson) {
        if (result == null)
            return;
        save(String.format("tags_list_%s", tagJson), result);
    }

    public static void putTextTemplates(TextTemplatesRequestResult result, String templateId) {
        if (result == null)
            return;
        save(String.format("text_sample_result_%s", templateId), result);
    }

    public static void putUserRights(SeniorSpeakerRightListResult result) {
        if (result == null)
            return;

        // The key comes from the logged-in account rather than from a parameter.
        String userId = UserAccountManager.getInstance().getUserId();
        save(String.format("userrights_%s", userId), result);
    }

    public DiskCache getCache() {
        return cache;
    }
}

/*
 * Keeps server results, user lists and small settings across app restarts in a disk cache, with a
 * small in-memory LRU cache in front of it, all reached through one lazily created singleton. Most
 * typed save methods build a string key, often by formatting an id into a fixed prefix, and pass
 * the value to put or putForDays, which queue a write task on the single write thread. Most typed
 * get methods read the same key through getCached and return the value only when it has the
 * expected class, otherwise null. Reads, removals and clearAll run at once on the caller's thread
 * while writes are queued, so a read made straight after a save can still see the older value.
 * Each static entry point catches a failed getInstance and returns false, null or nothing instead
 * of throwing.
 */
package com.iflytek.uvoice.helper;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.collection.LruCache;

import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.commonbiz.share.ShareConfig;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.domain.bean.OfflineQryParm;
import com.iflytek.domain.bean.Scene;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.config.AppFlags;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.create.OfflineWorkParmCache;
import com.iflytek.uvoice.create.diyh5.template.H5_template_listResult;
import com.iflytek.uvoice.http.result.Banners_qryResult;
import com.iflytek.uvoice.http.result.Bgmusics_qry_by_categResult;
import com.iflytek.uvoice.http.result.CategoryQryByProgResult;
import com.iflytek.uvoice.http.result.CategoryQryResult;
import com.iflytek.uvoice.http.result.LocationQryResult;
import com.iflytek.uvoice.http.result.ProgQryResult;
import com.iflytek.uvoice.http.result.SpeakersQryByCategResult;
import com.iflytek.uvoice.http.result.TagsRequestResult;
import com.iflytek.uvoice.http.result.UserPackageResult;
import com.iflytek.uvoice.http.result.VideoTemplatesRequestResult;
import com.iflytek.uvoice.http.result.VideoWorksDetailResult;
import com.iflytek.uvoice.http.result.Video_template_detailResult;
import com.iflytek.uvoice.http.result.WorksQryResult;
import com.iflytek.uvoice.http.result.WorksRequestResult;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.http.result.config.App_cfg_sharingResult;
import com.iflytek.uvoice.http.result.config.App_cfg_synth_serverResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_listResult;
import com.iflytek.uvoice.http.result.pay.Recharge_order_listResult;
import com.iflytek.uvoice.http.result.user.H5WorksListResult;
import com.iflytek.uvoice.http.result.user.Qry_user_works_listResult;
import com.iflytek.uvoice.http.result.user.Recharge_recommend_listResult;
import com.iflytek.uvoice.http.result.user.User_drafts_list_qryResult;
import com.iflytek.uvoice.http.result.user.User_favorites_qry_listResult;
import com.iflytek.uvoice.http.result.user.User_works_qry_singleResult;
import com.iflytek.uvoice.http.result.user.VideoWorksListResult;
import com.iflytek.ys.core.util.common.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 描述：缓存大部分数据，包括素材列表、作品列表等
 */
public class CacheForEverHelper {
    private static final String TAG = "CacheForEverHelper";

    /**
     * Null until the first init or getInstance call creates the helper; both of them test this
     * field to decide whether to build one.
     */
    public static CacheForEverHelper instance;

    public final DiskCache diskCache;// 磁盘缓存
    public final LruCache<String, Object> memoryCache;// 内存缓存，防止每次都得读取磁盘
    public final HashSet<String> loadedKeys = new HashSet<>();
    /**
     * Three-thread pool that execute hands callers' background jobs to; cache writes do not use it
     * and go to writeExecutor instead.
     */
    public ExecutorService executor = Executors.newScheduledThreadPool(3);
    /**
     * Writes run on one thread, so writes for the same key that are queued back to back
     * finish in the order they were queued.
     */
    public final ExecutorService writeExecutor = Executors.newSingleThreadExecutor();

    /**
     * The disk cache is named after the package plus ".forever". The LruCache uses its default
     * entry size of 1, so the limit of 10 means at most ten objects are held in memory.
     */
    public CacheForEverHelper(Context context) {
        diskCache = DiskCache.forContext(context, context.getPackageName() + ".forever");
        memoryCache = new LruCache<>(10);
    }

    /**
     * Keeps the application context rather than the context passed in, so the singleton never
     * holds on to an Activity; calls after the first one are ignored.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new CacheForEverHelper(context.getApplicationContext());
        }
    }

    /**
     * Lazy fallback for callers that run before init: it builds the helper from the application
     * object. When no context can be had, requireNonNull throws a NullPointerException with the
     * message shown, and the static wrappers below catch it.
     */
    public static CacheForEverHelper getInstance() {
        if (instance == null) {
            Context app = UVoiceApplication.getInstance().getApplicationContext();
            Objects.requireNonNull(app, "还没有调用初始化函数,并且无法通过Application初始化");
            init(app);
        }
        return instance;
    }

    /**
     * Returns false only when no helper can be obtained; true means the runnable was queued on the
     * three-thread pool, not that it has finished.
     */
    public static boolean execute(Runnable runnable) {
        CacheForEverHelper helper;
        try {
            helper = getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (helper == null) return false;

        helper.executor.execute(runnable);
        return true;
    }

    /**
     * Removal happens at once on the calling thread and does not pass through writeExecutor, so a
     * put for the same key that is still waiting in the write queue is written after this removal.
     */
    public static void remove(final String key) {
        CacheForEverHelper helper;
        try {
            helper = getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (helper == null) return;

        helper.memoryCache.remove(key);
        if (helper.diskCache == null) return;

        helper.diskCache.remove(key);
    }

    /**
     * Same as getCached with no expected class, so a value is returned whatever its type.
     */
    public static Object get(String key) {
        return getCached(key, null);
    }

    /**
     * Looks in memory first, then on disk. A memory hit is returned when cls is null or equals the
     * object's exact class. A subclass does not count as a match, and a mismatched entry is
     * evicted before falling back to the disk read.
     */
    public static Object getCached(String key, Class<?> cls) {
        CacheForEverHelper helper;
        try {
            helper = getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (helper == null) return null;
        Object object = helper.memoryCache.get(key);
        if (object != null) {
            if (cls == null || object.getClass() == cls) return object;

            helper.memoryCache.remove(key);
        }

        if (helper.diskCache == null) return null;

        // The logged time covers only the disk read, because memory hits return before this point.
        long start = System.currentTimeMillis();
        object = helper.diskCache.getObject(key);
        if (helper.loadedKeys.contains(key) && object != null && cls != null && object.getClass() != cls) {
            // 类型不一致时不做处理
        }
        Log.d(TAG, "加载数据耗时：" + (System.currentTimeMillis() - start) + ", key = " + key);
        // The disk result is returned without a class check, so callers that need a type must test
        // it themselves, as the typed getters below do.
        return object;
    }

    /**
     * Only queues the write and returns true before it runs, so a failed disk write is never
     * reported to the caller. It returns false when there is no helper or no disk cache. put
     * passes -1 for ttlSeconds and putForDays passes a positive count of seconds.
     */
    public static boolean putAsync(final String key, final Serializable serializable, final int ttlSeconds, final boolean async) {
        CacheForEverHelper helper;
        try {
            helper = getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (helper == null) return false;
        if (helper.diskCache == null) return false;

        CacheWriteTask task = new CacheWriteTask(key, serializable, ttlSeconds, helper.diskCache);
        helper.writeExecutor.execute(task);
        return true;
    }

    /**
     * Keeps the entry with a ttl of -1, the value putForDays never produces.
     */
    public static boolean put(final String key, final Serializable serializable, final boolean async) {
        return putAsync(key, serializable, -1, async);
    }

    /**
     * Converts days to seconds, for example 7 days gives 7 * 86400 = 604800. The int product
     * overflows for more than 24855 days.
     */
    public static boolean putForDays(final String key, final Serializable serializable, final int days) {
        final int ttlSeconds = days * 60 * 60 * 24;
        return putAsync(key, serializable, ttlSeconds, false);
    }

    /**
     * Wrapper class: getSpeaker only accepts an entry of exactly this type under speaker.key.
     */
    public static class SpeakeCache implements Serializable {
        public Speaker speaker;
    }

    public static class SpeakerListCache implements Serializable {
        public List<Speaker> speakerList;
    }

    /**
     * Holds the list that saveLocalBgMusic stores and getLocalBgMusic unwraps.
     */
    public static class BgMuiscCache implements Serializable {
        public ArrayList<BgMusic> bgMusics;
    }

    /**
     * Returns the stored tag only when a String was saved under speaker_tag.key; a missing entry
     * or any other type gives null.
     */
    public static String getSpeakerTagKey() {
        Object object = CacheForEverHelper.get("speaker_tag.key");
        if (object instanceof String) {
            return (String) object;
        }
        return null;
    }

    /**
     * A null tag is ignored, so the tag saved earlier stays in place.
     */
    public static void saveSpeakerTag(final String tag) {
        if (tag == null) return;
        put("speaker_tag.key", tag, false);
    }

    public static Speaker getSpeaker() {
        Object object = CacheForEverHelper.get("speaker.key");
        if (object instanceof SpeakeCache) {
            return ((SpeakeCache) object).speaker;
        }
        return null;
    }

    /**
     * Stores the Speaker object as it is, with no wrapper, under speaker_list.key; null is
     * ignored.
     */
    public static void saveSpeakerList(final Speaker speaker) {
        if (speaker == null) return;
        put("speaker_list.key", speaker, false);
    }

    /**
     * 文字--场景列表
     */
    public static List<Scene> getSceneList() {
        // Raw cast with no type test: null comes back as null, and a stored value that is not a
        // List makes this cast throw ClassCastException.
        List<Scene> list = (List) CacheForEverHelper.get("scene_list");
        return list;
    }

    /**
     * 首页--文字--获取场景标签
     *
     * @param result
     */
    public static void saveTextSampleTags(TagsRequestResult result) {
        if (result == null) {
            return;
        }
        CacheForEverHelper.put("textsample_prog", result, false);
    }

    /**
     * 首页--文字--获取节目列表
     *
     * @param result
     */
    public static void saveTextSampleProg(ProgQryResult result) {
        if (result == null) {
            return;
        }
        CacheForEverHelper.put("textsample_prog", result, false);
    }

    /**
     * 保存应用基础配置，并预加载启动图
     */
    public static void saveAppBaseConfig(final AppBaseConfigResult configResult) {
        if (configResult == null) {
            return;
        }
        CacheForEverHelper.put("app_base_config", configResult, false);
        AppFlags.appVersionCode = configResult.version_num;
        String[] splash_pics = configResult.splash_pics;
        // A null splash_pics array skips the prefetch but still keeps the stored config and the
        // version code.
        if (null != splash_pics) {
            for (String temp : splash_pics) {
                FrescoHelper.prefetchImage(temp, null);
            }
        }
    }

    /**
     * 获取是配置结果（包括音频大小限制）
     *
     * @return
     */
    public static AppBaseConfigResult getAppBaseConfig() {
        Object object = CacheForEverHelper.get("app_base_config");
        if (object != null && object instanceof AppBaseConfigResult) {
            AppBaseConfigResult result = (AppBaseConfigResult) object;
            applyShareConfig(result);
            Log.d(TAG, "getBaseConfigResult  configResult= " + result);
            return result;
        }

        Log.e(TAG, "getBaseConfigResult is null");
        return null;
    }

    /**
     * Fills the share ids only while both qqAppId and weixinAppId are empty. Once one of them is
     * set, later calls change nothing. The ids are copied from ext9_field.share_SINA_APP_KEY and
     * share_SINA_APP_SECRET; a null ext9_field leaves both ids empty. The argument must not be
     * null.
     */
    public static void applyShareConfig(AppBaseConfigResult configResult1) {
        if (StringUtils.isEmpty(ShareConfig.qqAppId) && StringUtils.isEmpty(ShareConfig.weixinAppId)) {
            AppBaseConfigResult.ext9_field info = configResult1.ext9_field;
            if (info != null) {
                ShareConfig.qqAppId = info.share_SINA_APP_KEY;
                ShareConfig.weixinAppId = info.share_SINA_APP_SECRET;
            }
        }
    }

    /**
     * 保存合成服务器配置
     */
    public static void saveSynthServerConfig(final App_cfg_synth_serverResult result) {
        if (result == null) {
            return;
        }
        CacheForEverHelper.put("appsynthserver", result, false);
    }

    /**
     * 获取合成服务器配置
     */
    public static App_cfg_synth_serverResult getSynthServerConfig() {
        Object object = CacheForEverHelper.get("appsynthserver");
        if (object != null && object instanceof App_cfg_synth_serverResult) {
            return (App_cfg_synth_serverResult) object;
        }
        return null;
    }

    /**
     * The key takes its uid from the current account, so getUserPackages finds the entry only when
     * it is called with that same id. A null uid formats as "null", giving userpackages_null.
     */
    public static void saveUserPackages(final UserPackageResult packageResult) {
        if (packageResult == null) {
            return;
        }
        String uid = UserAccountManager.getInstance().getUserId();
        CacheForEverHelper.put(String.format("userpackages_%s", uid), packageResult, false);
    }

    /**
     * 用户套餐信息
     *
     * @param uid 客户端用户id
     * @return
     */
    public static UserPackageResult getUserPackages(String uid) {
        Object object = CacheForEverHelper.get(String.format("userpackages_%s", uid));
        if (object != null && object instanceof UserPackageResult) {
            return (UserPackageResult) object;
        }

        return null;
    }

    /**
     * 保存消费订单列表
     *
     * @param result
     */
    public static void saveConsumptionOrders(final Pay_order_listResult result, final String uid) {
        if (result == null) {
            return;
        }
        // Consumption and unfinished orders share the Pay_order_listResult type but are kept under
        // different prefixes per uid, so one list never replaces the other.
        CacheForEverHelper.put(String.format("consumption_orders_%s", uid), result, false);
    }

    public static Pay_order_listResult getConsumptionOrders(String uid) {
        Object object = CacheForEverHelper.get(String.format("consumption_orders_%s", uid));
        if (object != null && object instanceof Pay_order_listResult) {
            return (Pay_order_listResult) object;
        }
        return null;
    }

    /**
     * 保存未完成订单列表
     *
     * @param result
     */
    public static void saveUnfinishedOrders(final Pay_order_listResult result, final String uid) {
        if (result == null) {
            return;
        }
        CacheForEverHelper.put(String.format("unfinished_orders_%s", uid), result, false);
    }

    public static Pay_order_listResult getUnfinishedOrders(String uid) {
        Object object = CacheForEverHelper.get(String.format("unfinished_orders_%s", uid));
        if (object != null && object instanceof Pay_order_listResult) {
            return (Pay_order_listResult) object;
        }
        return null;
    }

    /**
     * 保存充值推荐列表
     */
    public static void saveRechargeRecommend(final Recharge_recommend_listResult result, final String uid) {
        if (result == null) {
            return;
        }
        // One entry per uid, for example uid "42" gives recharge_recommendlist_42.
        CacheForEverHelper.put(String.format("recharge_recommendlist_%s", uid), result, false);
    }

    public static Recharge_recommend_listResult getRechargeRecommendList(String uid) {
        Object object = CacheForEverHelper.get(String.format("recharge_recommendlist_%s", uid));
        if (object != null && object instanceof Recharge_recommend_listResult) {
            return (Recharge_recommend_listResult) object;
        }
        return null;
    }

    /**
     * 充值记录
     */
    public static void saveRechargeRecord(final Recharge_order_listResult result, final String uid) {
        if (result == null) {
            return;
        }
        CacheForEverHelper.put(String.format("recharge_record_list_%s", uid), result, false);
    }

    /**
     * 充值记录
     *
     * @param uid
     * @return
     */
    public static Recharge_order_listResult getRechargeRecordList(String uid) {
        Object object = CacheForEverHelper.get(String.format("recharge_record_list_%s", uid));
        if (object != null && object instanceof Recharge_order_listResult) {
            return (Recharge_order_listResult) object;
        }
        return null;
    }

    /**
     * 保存广告分享配置参数
     */
    public static void saveSharingConfig(final App_cfg_sharingResult result, int templateCategory) {
        if (result == null) {
            return;
        }
        // The int category is formatted into the key, for example 2 gives sharingconfig_2.
        CacheForEverHelper.put(String.format("sharingconfig_%s", templateCategory), result, false);
    }

    /**
     * 获取广告分享配置参数
     *
     * @param templateCategory
     * @return
     */
    public static App_cfg_sharingResult getSharingConfig(int templateCategory) {
        Object object = CacheForEverHelper.get(String.format("sharingconfig_%s", templateCategory));
        if (object != null && object instanceof App_cfg_sharingResult) {
            return (App_cfg_sharingResult) object;
        }
        return null;
    }

    /**
     * 获取文本朗读、语音合成微课堂分类
     *
     * @param result
     */
    public static void saveCategoryQryByProg(final CategoryQryByProgResult result, String progId) {
        if (result == null) {
            return;
        }
        // One entry per program id; getCategoryQryByProg returns null until this has run for that
        // id.
        CacheForEverHelper.put(String.format("categoryqry_byprog_%s", progId), result, false);
    }

    @Nullable
    public static CategoryQryByProgResult getCategoryQryByProg(String progId) {
        Object object = CacheForEverHelper.get(String.format("categoryqry_byprog_%s", progId));
        if (object != null && object instanceof CategoryQryByProgResult) {
            return (CategoryQryByProgResult) object;
        }
        return null;
    }

    /**
     * 保存样例作品列表
     *
     * @param result
     */
    public static void saveSample(final WorksRequestResult result, String teacherId) {
        if (result == null) {
            return;
        }
        // Keyed per teacherId; a null id is stored under sample_result_null.
        CacheForEverHelper.put(String.format("sample_result_%s", teacherId), result, false);
    }

    public static WorksRequestResult getSample(String teacherId) {
        Object object = CacheForEverHelper.get(String.format("sample_result_%s", teacherId));
        if (object != null && object instanceof WorksRequestResult) {
            return (WorksRequestResult) object;
        }
        return null;
    }

    /**
     * 保存微课堂作品集
     *
     * @param result
     */
    public static void saveWorks(final WorksQryResult result, String categoryId) {
        if (result == null) {
            return;
        }
        // Keyed per categoryId, so each category's works list is replaced only by a later save for
        // the same category.
        CacheForEverHelper.put(String.format("works_result_%s", categoryId), result, false);
    }

    /**
     * 微课堂作品集
     *
     * @param categoryId
     * @return
     */
    public static WorksQryResult getWorks(String categoryId) {
        Object object = CacheForEverHelper.get(String.format("works_result_%s", categoryId));
        if (object != null && object instanceof WorksQryResult) {
            return (WorksQryResult) object;
        }
        return null;
    }

    /**
     * 保存Banner广告集
     *
     * @param result
     */
    public static void saveBanners(final Banners_qryResult result, int temp_ctg) {
        if (result == null) {
            return;
        }
        // For example temp_ctg 3 gives banners_3.
        CacheForEverHelper.put(String.format("banners_%s", temp_ctg), result, false);
    }

    /**
     * 获取保存Banner广告集
     *
     * @param temp_ctg
     * @return
     */
    public static Banners_qryResult getBanners(int temp_ctg) {
        Object object = CacheForEverHelper.get(String.format("banners_%s", temp_ctg));
        if (object != null && object instanceof Banners_qryResult) {
            return (Banners_qryResult) object;
        }
        return null;
    }

    /**
     * 保存Banner广告集
     *
     * @param result
     */
    public static void saveBannersByIndexAndKey(final Banners_qryResult result, int temp_ctg, String positionId) {
        if (result == null) {
            return;
        }
        // Two-part key, for example temp_ctg 3 and positionId "7" give banners_3_7, so it never
        // meets the one-part keys of saveBanners and saveBannersByKey.
        CacheForEverHelper.put(String.format("banners_%s_%s", temp_ctg, positionId), result, false);
    }

    /**
     * 获取保存Banner广告集
     *
     * @param temp_ctg
     * @return
     */
    public static Banners_qryResult getBannersByIndexAndKey(int temp_ctg, String positionId) {
        Object object = CacheForEverHelper.get(String.format("banners_%s_%s", temp_ctg, positionId));
        if (object != null && object instanceof Banners_qryResult) {
            return (Banners_qryResult) object;
        }
        return null;
    }

    /**
     * 保存Banner广告集
     *
     * @param result
     */
    public static void saveBannersByKey(final Banners_qryResult result, String positionId) {
        if (result == null) {
            return;
        }
        // Uses the same banners_ prefix as saveBanners: positionId "3" and temp_ctg 3 both give
        // banners_3 and replace each other.
        CacheForEverHelper.put(String.format("banners_%s", positionId), result, false);
    }

    /**
     * 获取保存Banner广告集
     *
     * @param positionId
     * @return
     */
    public static Banners_qryResult getBannersByKey(String positionId) {
        Object object = CacheForEverHelper.get(String.format("banners_%s", positionId));
        if (object != null && object instanceof Banners_qryResult) {
            return (Banners_qryResult) object;
        }
        return null;
    }

    /**
     * 清理缓存分类数据
     */
    public static void clearBgMusicCategory() {
        // Removes, at once, the entry that saveCategoryResult writes under bgmusic_category.
        CacheForEverHelper.remove("bgmusic_category");
    }

    /**
     * 缓存本地背景音乐上传地址
     *
     * @param url
     * @param localPath
     */
    public static void saveLocalBgMusicUploadUrl(final String url, final String localPath) {
        // A blank url is not stored, so an earlier url for the same path stays until its seven
        // days run out.
        if (StringUtils2.isBlank(url)) {
            return;
        }

        // Kept for 7 days, that is 604800 seconds, per local file path.
        CacheForEverHelper.putForDays(String.format("localbgmusic_uploadurl_%s", localPath), url, 7);
    }

    /**
     * 获取缓存的本地背景音乐地址
     *
     * @param localPath
     * @return
     */
    public static String getLocalBgMusicUploadUrl(String localPath) {
        Object object = CacheForEverHelper.get(String.format("localbgmusic_uploadurl_%s", localPath));

        if (object != null && object instanceof String) {
            return (String) object;
        }

        return null;
    }

    /**
     * 保存背景音乐类型tag
     *
     * @param result
     */
    public static void saveBgMusicTags(final TagsRequestResult result) {
        if (result == null) {
            return;
        }
        CacheForEverHelper.put("bgmusic_tags", result, false);
    }

    /**
     * 获取缓存的背景音乐分类
     *
     * @return
     */
    public static TagsRequestResult getBgMusicTags() {
        Object object = CacheForEverHelper.get("bgmusic_tags");

        if (object != null && object instanceof TagsRequestResult) {
            return (TagsRequestResult) object;
        }
        return null;
    }

    /**
     * 保存根据类型获取的背景音乐数据
     *
     * @param result
     */
    public static void saveBgMusicResult(final Bgmusics_qry_by_categResult result, String categoryId) {
        if (result == null) {
            return;
        }
        CacheForEverHelper.put(String.format("bgmusic_result_%s", categoryId), result, false);
    }

    /**
     * 获取根据类型获取的背景音乐数据
     *
     * @param categoryId
     * @return
     */
    public static Bgmusics_qry_by_categResult getBgMusicResult(String categoryId) {
        // Reading also prunes the list: invalid local entries are removed, and the trimmed list is
        // saved back when anything was dropped.
        Object object = CacheForEverHelper.get(String.format("bgmusic_result_%s", categoryId));
        if (object != null && object instanceof Bgmusics_qry_by_categResult) {
            Bgmusics_qry_by_categResult result = (Bgmusics_qry_by_categResult) object;
            if (result.size() > 0) {
                int old_size = result.size();
                // check valid data
                AppBaseConfigResult baseConfig = getAppBaseConfig();
                // Fallback limits when no base config is cached: duration 20, minimum size 100 KB
                // (102400 bytes) and maximum size 20 MB (20971520 bytes), scaled in the check
                // below.
                int durationMin = 20;
                int sizeMin = 100;
                int sizeMax = 20;
                if (baseConfig != null) {
                    durationMin = baseConfig.getLocmusic_duration_min();
                    sizeMin = baseConfig.getLocmusic_size_min();
                    sizeMax = baseConfig.getLocmusic_size_max();
                }

                for (int i = 0; i < result.size(); i++) {
                    BgMusic bgMusic = result.bgmusics.get(i);
                    boolean deleted = false;
                    // Only entries whose mType is 1 are checked. They are dropped when the local
                    // file is missing or empty, when audio_duration is below durationMin, or when
                    // mSize falls outside sizeMin KB to sizeMax MB. Entries of other types are
                    // always kept.
                    if (bgMusic.mType == 1) {
                        if (!FileUtils.isFileNotEmpty(bgMusic.mLocalSrcPath) || bgMusic.audio_duration < durationMin) {
                            deleted = true;
                        } else if (bgMusic.mSize < (sizeMin * 1024) || bgMusic.mSize > (sizeMax * 1024 * 1024)) {
                            deleted = true;
                        }
                    }

                    if (deleted) {
                        // Removing shifts later items down one place, so i-- makes the loop check
                        // the item that now sits at i. For example, dropping index 1 of three
                        // items means the old index 2 is checked next as index 1.
                        result.bgmusics.remove(i);
                        i--;
                    }
                }

                // The save only queues a write, so the current call still returns the trimmed list
                // it already holds.
                if (old_size != result.size()) {
                    saveBgMusicResult(result, categoryId);
                }
            }
            return result;
        }

        return null;
    }

    /**
     * 缓存本地背景音乐数据
     *
     * @param bgMusics
     */
    public static void saveLocalBgMusic(final ArrayList<BgMusic> bgMusics) {
        if (bgMusics == null) {
            return;
        }

        // Wrapped in BgMuiscCache because getLocalBgMusic only accepts that type.
        BgMuiscCache cache = new BgMuiscCache();
        cache.bgMusics = bgMusics;
        CacheForEverHelper.put("localbgmusic", cache, false);
    }

    /**
     * 获取缓存的本地背景音乐
     *
     * @return
     */
    public static ArrayList<BgMusic> getLocalBgMusic() {
        Object object = CacheForEverHelper.get("localbgmusic");

        if (object != null && object instanceof BgMuiscCache) {
            BgMuiscCache cache = (BgMuiscCache) object;
            return cache.bgMusics;
        }
        return null;
    }

    /**
     * 保存我的作品数据
     */
    public static void saveMyWorks(final Qry_user_works_listResult result, String uid, int platform_flag) {
        if (result == null) {
            return;
        }
        // Keyed by uid and platform flag, for example uid "42" with flag 1 gives
        // myworks_result_42_1.
        CacheForEverHelper.put(String.format("myworks_result_%s_%s", uid, platform_flag), result, false);
    }

    /**
     * 获取缓存的我的作品
     */
    public static Qry_user_works_listResult getMyWorks(String uid, int platform_flag) {
        Object object = CacheForEverHelper.get(String.format("myworks_result_%s_%s", uid, platform_flag));
        if (object != null && object instanceof Qry_user_works_listResult) {
            return (Qry_user_works_listResult) object;
        }
        return null;
    }

    /**
     * 保存单个作品数据
     */
    public static void saveUserWorks(final User_works_qry_singleResult result, String worksId) {
        if (result == null) {
            return;
        }
        // One entry per works id; getUserWorks returns null for ids never saved.
        CacheForEverHelper.put(String.format("userworks_result_%s", worksId), result, false);
    }

    /**
     * 获取缓存的单个作品数据
     */
    public static User_works_qry_singleResult getUserWorks(String worksId) {
        Object object = CacheForEverHelper.get(String.format("userworks_result_%s", worksId));
        if (object != null && object instanceof User_works_qry_singleResult) {
            return (User_works_qry_singleResult) object;
        }
        return null;
    }

    /**
     * 保存我的收藏数据
     */
    public static void saveMyStore(final User_favorites_qry_listResult result, String uid) {
        if (result == null) {
            return;
        }
        // Per-user key, so favorites of different accounts do not replace each other.
        CacheForEverHelper.put(String.format("mystore_result_%s", uid), result, false);
    }

    /**
     * 获取缓存的我的收藏数据
     */
    public static User_favorites_qry_listResult getMyStore(String uid) {
        Object object = CacheForEverHelper.get(String.format("mystore_result_%s", uid));
        if (object != null && object instanceof User_favorites_qry_listResult) {
            return (User_favorites_qry_listResult) object;
        }
        return null;
    }

    /**
     * 保存我的草稿箱数据
     */
    public static void saveMyDraft(final User_drafts_list_qryResult result, String uid) {
        if (result == null) {
            return;
        }
        // Per-user key; a null uid shares the single mydraft_result_null entry.
        CacheForEverHelper.put(String.format("mydraft_result_%s", uid), result, false);
    }

    /**
     * 获取我的草稿箱数据
     */
    public static User_drafts_list_qryResult getMyDraft(String uid) {
        Object object = CacheForEverHelper.get(String.format("mydraft_result_%s", uid));
        if (object != null && object instanceof User_drafts_list_qryResult) {
            return (User_drafts_list_qryResult) object;
        }
        return null;
    }

    /**
     * 保存视频节目列表
     *
     * @param result
     */
    public static void saveVideoProg(ProgQryResult result) {
        if (result == null) {
            return;
        }
        // Fixed key, so each save replaces the previous video program list.
        CacheForEverHelper.put("video_prog", result, false);
    }

    /**
     * 保存我的榜单列表
     *
     * @param result
     */
    public static void saveRecommendProg(ProgQryResult result) {
        if (result == null) {
            return;
        }
        CacheForEverHelper.put("recommend_prog", result, false);
    }

    /**
     * 保存位置查询结果
     *
     * @param result
     */
    public static void saveLocationQry(LocationQryResult result) {
        if (result == null) {
            return;
        }
        // clearAll reads this entry before clearing the disk and writes it back afterwards, so it
        // survives a full clear.
        CacheForEverHelper.put("location_qry", result, false);
    }

    public static void saveAudioTabs(final TagsRequestResult result) {
        if (result == null) {
            return;
        }
        CacheForEverHelper.put("audio_tabs", result, false);
    }

    /**
     * 保存真人主播的列表
     *
     * @param result
     */
    public static void saveRealAnchorList(final SpeakersQryByCategResult result) {
        if (result == null) {
            return;
        }
        // Real and virtual anchor lists use separate fixed keys even though they share one result
        // type; getRealAnchorCache reads this one back.
        CacheForEverHelper.put("realanchorlist", result, false);
    }

    /**
     * 保存虚拟主播的列表
     *
     * @param result
     */
    public static void saveVirtualAnchorList(final SpeakersQryByCategResult result) {
        if (result == null) {
            return;
        }
        CacheForEverHelper.put("virtualanchorlist", result, false);
    }

    /**
     * 保存虚拟主播的列表
     *
     * @param result
     */
    public static void saveVirtualAnchorListByCtg(final SpeakersQryByCategResult result, String categoryIds) {
        if (result == null) {
            return;
        }
        // Keyed by the category id string as given, so "1,2" and "2,1" are separate entries.
        CacheForEverHelper.put(String.format("virtualanchorlist_byctg_%s", categoryIds), result, false);
    }

    /**
     * 获取缓存的分类虚拟主播列表数据
     *
     * @return
     */
    public static SpeakersQryByCategResult getVirtualAnchorListByCtg(String categoryIds) {
        // Reads the same key that getSpeakerListByCtg reads.
        String key = String.format("virtualanchorlist_byctg_%s", categoryIds);
        Object object = CacheForEverHelper.get(key);
        if (object != null && object instanceof SpeakersQryByCategResult) {
            return (SpeakersQryByCategResult) object;
        }
        return null;
    }

    /**
     * 保存文字朗读视频模板列表
     *
     * @param result
     */
    public static void saveVideoSample(final VideoTemplatesRequestResult result, String categoryId) {
        if (result == null) {
            return;
        }
        // Keyed per category id; getVideoSample reads it back with the same format.
        CacheForEverHelper.put(String.format("video_sample_result_%s", categoryId), result, false);
    }

    public static VideoTemplatesRequestResult getVideoSample(String categoryId) {
        Object object = CacheForEverHelper.get(String.format("video_sample_result_%s", categoryId));
        if (object != null && object instanceof VideoTemplatesRequestResult) {
            return (VideoTemplatesRequestResult) object;
        }
        return null;
    }

    /**
     * 保存文字朗读视频模板详情
     *
     * @param result
     */
    public static void saveVideoDetail(final Video_template_detailResult result, String template_id) {
        if (result == null) {
            return;
        }
        // One entry per template id.
        CacheForEverHelper.put(String.format("videodetail_result_%s", template_id), result, false);
    }

    public static Video_template_detailResult getVideoDetail(String template_id) {
        Object object = CacheForEverHelper.get(String.format("videodetail_result_%s", template_id));
        if (object != null && object instanceof Video_template_detailResult) {
            return (Video_template_detailResult) object;
        }
        return null;
    }

    /**
     * 保存文字朗读的视频作品集
     *
     * @param result
     */
    public static void saveVideoWorks(final VideoWorksListResult result, String uid) {
        if (result == null) {
            return;
        }
        // Per-user key for the video works list; getVideoWorks must be given the same uid.
        CacheForEverHelper.put(String.format("video_works_result_%s", uid), result, false);
    }

    /**
     * 获取缓存的保存文字朗读的视频作品集
     *
     * @param uid
     * @return
     */
    public static VideoWorksListResult getVideoWorks(String uid) {
        Object object = CacheForEverHelper.get(String.format("video_works_result_%s", uid));
        if (object != null && object instanceof VideoWorksListResult) {
            return (VideoWorksListResult) object;
        }
        return null;
    }

    /**
     * 保存文字朗读视频作品详情
     *
     * @param result
     */
    public static void saveVideoWorksDetail(final VideoWorksDetailResult result, String work_id) {
        if (result == null) {
            return;
        }
        // One entry per work id; getVideoWorksDetail reads the same format.
        CacheForEverHelper.put(String.format("videoworksdetail_result_%s", work_id), result, false);
    }

    /**
     * 获取缓存的视频作品详情
     *
     * @param work_id
     * @return
     */
    public static VideoWorksDetailResult getVideoWorksDetail(String work_id) {
        Object object = CacheForEverHelper.get(String.format("videoworksdetail_result_%s", work_id));
        if (object != null && object instanceof VideoWorksDetailResult) {
            return (VideoWorksDetailResult) object;
        }
        return null;
    }

    /**
     * 获取缓存的分类主播列表数据
     *
     * @return
     */
    public static SpeakersQryByCategResult getSpeakerListByCtg(String categoryIds) {
        // Same key as getVirtualAnchorListByCtg, so both return the list stored by
        // saveVirtualAnchorListByCtg.
        String key = String.format("virtualanchorlist_byctg_%s", categoryIds);
        Object object = CacheForEverHelper.get(key);
        if (object != null && object instanceof SpeakersQryByCategResult) {
            return (SpeakersQryByCategResult) object;
        }
        return null;
    }

    public static void addOfflineWork(OfflineQryParm parm) {
        if (parm == null) return;

        // This is a read, change and write of one key with no duplicate check, so the same parm
        // can be added more than once. It runs on the write thread after earlier queued writes and
        // writes straight to disk, so the next queued add reads this list.
        final CacheForEverHelper helper;
        try {
            helper = getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        if (helper == null) return;
        helper.writeExecutor.execute(new Runnable() {
            @Override
            public void run() {
                OfflineWorkParmCache offlineWorkParmCache = getOfflineWorkParm();
                if (offlineWorkParmCache == null) {
                    offlineWorkParmCache = new OfflineWorkParmCache();
                }
                offlineWorkParmCache.list.add(parm);
                if (helper.diskCache != null) {
                    helper.diskCache.putObject("offline_work_request_virtual", offlineWorkParmCache, -1);
                }
            }
        });
    }

    @Nullable
    public static OfflineWorkParmCache getOfflineWorkParm() {
        // Goes through getCached, so inside addOfflineWork's task this reads whatever the earlier
        // queued writes left in memory or on disk.
        Object object = CacheForEverHelper.get("offline_work_request_virtual");
        if (object != null && object instanceof OfflineWorkParmCache) {
            return (OfflineWorkParmCache) object;
        }
        return null;
    }

    /**
     * Both a null list and an empty list are skipped, so an empty queue is never written;
     * removeOfflineWork depends on this after it clears the key.
     */
    public static void saveOfflineWork(OfflineWorkParmCache offlineWorkParm) {
        if (offlineWorkParm == null) return;
        if (offlineWorkParm.list == null || offlineWorkParm.list.isEmpty()) return;

        CacheForEverHelper.put("offline_work_request_virtual", offlineWorkParm, false);
    }

    /**
     * Runs on the caller's thread. It reads the list, drops the first entry whose works_id
     * matches, and rewrites the key. Nothing happens when no entry matches.
     */
    public static void removeOfflineWork(OfflineQryParm parm) {
        if (parm == null) return;

        OfflineWorkParmCache offlineWorkParmCache = getOfflineWorkParm();
        if (offlineWorkParmCache == null || offlineWorkParmCache.list.isEmpty()) {
            return;
        }

        ArrayList<OfflineQryParm> list = offlineWorkParmCache.list;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            OfflineQryParm parm1 = list.get(i);
            // Entries with a blank works_id never match. A parm whose works_id is null never
            // matches either, because equals(null) is false.
            if (StringUtils2.isNotBlank(parm1.works_id) && parm1.works_id.equals(parm.works_id)) {
                list.remove(parm1);
                // 由于已经修改对象，所以得重新写入缓存
                clearOfflineWork();
                saveOfflineWork(offlineWorkParmCache);
                return;
            }
        }

        return;
    }

    public static void clearOfflineWork() {
        String key = "offline_work_request_virtual";
        CacheForEverHelper.remove(key);
    }

    public static SpeakersQryByCategResult getAnchorList(int ctg_flag, String categoryIds) {
        // For example ctg_flag 2 and categoryIds "5" give anchor_list_2_5, the same format
        // saveAnchorList writes.
        String key = String.format("anchor_list_%s_%s", ctg_flag, categoryIds);
        Object object = CacheForEverHelper.get(key);
        if (object != null && object instanceof SpeakersQryByCategResult) {
            return (SpeakersQryByCategResult) object;
        }
        return null;
    }

    public static void saveAnchorList(final SpeakersQryByCategResult result, int ctg_flag, String categoryIds) {
        if (result == null) {
            return;
        }
        CacheForEverHelper.put(String.format("anchor_list_%s_%s", ctg_flag, categoryIds), result, false);
    }

    public static void saveAnchorTabs(String category_ids, final TagsRequestResult result) {
        if (result == null) {
            return;
        }
        // Keyed by category_ids as given; a null id is stored under anchor_tabs_null.
        CacheForEverHelper.put(String.format("anchor_tabs_%s", category_ids), result, false);
    }

    /**
     * 保存H5作品列表
     */
    public static void saveH5WorksResult(final H5WorksListResult result, String uid) {
        if (result == null) {
            return;
        }
        // Per-user key; getH5WorksResult must be given the same uid.
        CacheForEverHelper.put(String.format("h5_works_result_%s", uid), result, false);
    }

    public static H5WorksListResult getH5WorksResult(String uid) {
        Object object = CacheForEverHelper.get(String.format("h5_works_result_%s", uid));
        if (object != null && object instanceof H5WorksListResult) {
            return (H5WorksListResult) object;
        }

        return null;
    }

    public static void saveH5TemplateList(final H5_template_listResult result) {
        if (result == null) {
            return;
        }
        CacheForEverHelper.put("h5_template_list", result, false);
    }

    public static H5_template_listResult getH5TemplateList() {
        Object object = CacheForEverHelper.get("h5_template_list");
        // instanceof is false for null, so a missing entry also returns null.
        if (object instanceof H5_template_listResult) {
            return (H5_template_listResult) object;
        }

        return null;
    }

    /**
     * A null draft is ignored; clearCreateDraft is how the stored draft is dropped.
     */
    public static void saveCreateDraft(DraftCache draftCache) {
        if (draftCache == null) {
            return;
        }
        CacheForEverHelper.put("create_draft", draftCache, false);
    }

    public static void clearCreateDraft() {
        CacheForEverHelper.remove("create_draft");
    }

    public static void saveLastSpeed(float speed) {
        // The float is boxed to a Float, which is Serializable, so it can go through put.
        CacheForEverHelper.put("last_speed", speed, false);
    }

    /**
     * Empties the memory and the disk cache, except the start-up config and the location, which
     * UVoiceService.handleAtStart fetches only once a day.
     */
    public static void clearAll() {
        CacheForEverHelper helper;
        try {
            helper = getInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // The memory cache is emptied completely, including any config and location entries it
        // holds.
        helper.memoryCache.evictAll();
        if (helper.diskCache != null) {
            // Both values must be read before clear() runs, because clear() removes them from
            // disk.
            Object config = helper.diskCache.getObject("app_base_config"), location = helper.diskCache.getObject("location_qry");
            helper.diskCache.clear();
            // Written straight to the disk cache rather than through put, so both are back before
            // this method returns instead of waiting in the write queue.
            helper.diskCache.putObject("app_base_config", (Serializable) config, -1);
            helper.diskCache.putObject("location_qry", (Serializable) location, -1);
        }
    }

    /**
     * Drops what belongs to the account that logged out: the create draft and the offline works.
     */
    public static void clearUserCache() {
        // Both removals take effect at once on the calling thread.
        clearCreateDraft();
        clearOfflineWork();
    }

    /**
     * A null speaker removes the stored one; getSpeaker reads it back.
     */
    public static void saveSpeaker(Speaker speaker) {
        if (speaker == null) {
            remove("speaker.key");
            return;
        }
        // Wrapped because getSpeaker only accepts a SpeakeCache.
        SpeakeCache cache = new SpeakeCache();
        cache.speaker = speaker;
        put("speaker.key", cache, false);
    }

    /** 背景音乐分类，clearBgMusicCategory 清除 */
    public static void saveCategoryResult(CategoryQryResult result) {
        if (result == null) {
            return;
        }
        // Stored under bgmusic_category, the key that clearBgMusicCategory removes.
        put("bgmusic_category", result, false);
    }

    public static CategoryQryResult getCategoryResult() {
        Object object = get("bgmusic_category");
        // Returns null when the entry is missing or has another type.
        return object instanceof CategoryQryResult ? (CategoryQryResult) object : null;
    }

    /** saveLocationQry 保存的位置查询结果 */
    public static LocationQryResult readLocations() {
        // Reads the key that saveLocationQry writes; clearAll keeps this key.
        Object object = get("location_qry");
        return object instanceof LocationQryResult ? (LocationQryResult) object : null;
    }

    /** saveRealAnchorList 保存的真人主播列表 */
    public static SpeakersQryByCategResult getRealAnchorCache() {
        Object object = get("realanchorlist");
        // Reads the fixed key that saveRealAnchorList writes.
        return object instanceof SpeakersQryByCategResult ? (SpeakersQryByCategResult) object : null;
    }

    /** saveVirtualAnchorList 保存的虚拟主播列表 */
    public static SpeakersQryByCategResult getVirtualAnchorCache() {
        Object object = get("virtualanchorlist");
        // Reads the fixed key of saveVirtualAnchorList, not the per-category keys of
        // saveVirtualAnchorListByCtg.
        return object instanceof SpeakersQryByCategResult ? (SpeakersQryByCategResult) object : null;
    }
}

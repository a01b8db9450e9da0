// Stand-in for the analytics collector SDK's IFlyCollector. It records events, pages and the bound
// user locally and sends nothing out: the records stay in memory until flush() appends them, one
// JSON object a line, to files/idata/events.log in the app's private storage.
package com.iflytek.idata;

import android.content.Context;
import android.util.Log;

import com.iflytek.idata.icid.AndroidIdAPI;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each record carries its type, id and time, plus the bound user and, once init has run, the app
 * id and channel. The time stored by onPageStart is what a later onEventEnd with the same id
 * measures from. flush clears the list only after every kept record has been written.
 */
public class IFlyCollector {
    private static final String TAG = "IFlyCollector";

    private static Context appContext;
    private static Config config;
    private static boolean debugMode;
    private static CollectCallback collectCallback;
    private static AndroidIdListener androidIdListener;
    private static String userId;
    private static final List<JSONObject> pending = new ArrayList<>();
    private static final Map<String, Long> openEvents = new HashMap<>();

    public interface CollectCallback {
        void onCollect(String key, String value);
    }

    public interface AndroidIdListener {
        void onAndroidIdListener(AndroidIdAPI instance);
    }

    public static class Config {
        private String appId;
        private String channel;
        private boolean autoPage;
        private boolean catchBlock;
        private boolean catchUncaughtException;
        private boolean catchNativeCrash;
        private int maxCacheSize;

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setChannel(String channel) {
            this.channel = channel;
        }

        public void setAutoPage(boolean autoPage) {
            this.autoPage = autoPage;
        }

        public void setCatchBlock(boolean catchBlock) {
            this.catchBlock = catchBlock;
        }

        public void setCatchUncaughtException(boolean catchUncaughtException) {
            this.catchUncaughtException = catchUncaughtException;
        }

        public void setCatchNativeCrash(boolean catchNativeCrash) {
            this.catchNativeCrash = catchNativeCrash;
        }

        public void setMaxCacheSize(int maxCacheSize) {
            this.maxCacheSize = maxCacheSize;
        }
    }

    public static class EventInfo {
        private final String id;
        private long duration;
        private Map<String, String> udMap;
        private String objectId;
        private String moduleId;
        private String extension;

        public EventInfo(String id) {
            this.id = id;
        }

        public EventInfo setDuration(long duration) {
            this.duration = duration;
            return this;
        }

        public EventInfo setUdMap(Map<String, String> udMap) {
            this.udMap = udMap;
            return this;
        }

        public EventInfo setObjectId(String objectId) {
            this.objectId = objectId;
            return this;
        }

        public EventInfo setModuleId(String moduleId) {
            this.moduleId = moduleId;
            return this;
        }

        public EventInfo setExtension(String extension) {
            this.extension = extension;
            return this;
        }
    }

    /** Runs the Android-id listener, if one was set, before the collector starts. */
    public static synchronized void init(Context context, Config cfg) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        config = cfg;
        if (androidIdListener != null) {
            androidIdListener.onAndroidIdListener(AndroidIdAPI.getInstance(appContext));
        }
    }

    public static synchronized void setAndroidIdListener(Context context, AndroidIdListener listener) {
        androidIdListener = listener;
    }

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static boolean isDebugMode() {
        return debugMode;
    }

    /** There is no online configuration to fetch, so the listener hears nothing. */
    public static void updateCustomConfig(OnlineConfigListener listener) {
    }

    public static synchronized void setCollectCallback(CollectCallback callback) {
        collectCallback = callback;
    }

    public static synchronized CollectCallback getCollectCallback() {
        return collectCallback;
    }

    public static void onEvent(EventInfo info) {
        JSONObject record = record("event", info.id);
        try {
            record.put("duration", info.duration);
            if (info.udMap != null) {
                record.put("udmap", new JSONObject(info.udMap));
            }
            record.putOpt("object_id", info.objectId);
            record.putOpt("module_id", info.moduleId);
            record.putOpt("extension", info.extension);
        } catch (JSONException ignored) {
        }
        keep(record);
    }

    /** Ends an event timed from the page or event of the same id; duration -1 when none was open. */
    public static void onEventEnd(String id) {
        Long start;
        synchronized (IFlyCollector.class) {
            start = openEvents.remove(id);
        }
        JSONObject record = record("event_end", id);
        try {
            record.put("duration", start == null ? -1 : System.currentTimeMillis() - start);
        } catch (JSONException ignored) {
        }
        keep(record);
    }

    public static void onPageStart(String page) {
        synchronized (IFlyCollector.class) {
            openEvents.put(page, System.currentTimeMillis());
        }
        keep(record("page_start", page));
    }

    public static void onPageEnd(String page) {
        keep(record("page_end", page));
    }

    public static void bindUser(String uid, Map<String, String> info) {
        synchronized (IFlyCollector.class) {
            userId = uid;
        }
        JSONObject record = record("bind_user", uid);
        try {
            if (info != null) {
                record.put("info", new JSONObject(info));
            }
        } catch (JSONException ignored) {
        }
        keep(record);
    }

    public static void unBindUser() {
        keep(record("unbind_user", userId));
        synchronized (IFlyCollector.class) {
            userId = null;
        }
    }

    /** Appends the records kept so far to the local log; without init they stay in memory. */
    public static synchronized void flush() {
        if (appContext == null || pending.isEmpty()) {
            return;
        }
        File dir = new File(appContext.getFilesDir(), "idata");
        dir.mkdirs();
        try (Writer out = new FileWriter(new File(dir, "events.log"), true)) {
            for (JSONObject record : pending) {
                out.write(record.toString());
                out.write('\n');
            }
            pending.clear();
        } catch (IOException e) {
            Log.w(TAG, "flush failed", e);
        }
    }

    private static JSONObject record(String type, String id) {
        JSONObject record = new JSONObject();
        try {
            record.put("type", type);
            record.put("id", id);
            record.put("time", System.currentTimeMillis());
            synchronized (IFlyCollector.class) {
                record.putOpt("uid", userId);
                if (config != null) {
                    record.putOpt("appid", config.appId);
                    record.putOpt("channel", config.channel);
                }
            }
        } catch (JSONException ignored) {
        }
        return record;
    }

    private static synchronized void keep(JSONObject record) {
        pending.add(record);
        if (debugMode) {
            Log.d(TAG, record.toString());
        }
    }
}

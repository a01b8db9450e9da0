package app.json;

import android.text.TextUtils;

import java.math.BigDecimal;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtils {

    /**
     * 根据Key得到Boolean类型
     *
     * @param obj 源
     * @param key 键值
     * @return Boolean类型
     */
    public static boolean getBoolean(JSONObject obj, String key) {
        // A null object or an empty key skips the lookup and gives false, the same result as a
        // missing or non-boolean value.
        if (obj != null && !TextUtils.isEmpty(key)) {
            try {
                return obj.getBoolean(key);
            } catch (JSONException e) {
                return false;
            }
        } else return false;
    }

    /**
     * 根据Key得到float类型
     *
     * @param obj        源
     * @param key        键值
     * @param defaultVal 默认值
     * @return float类型
     */
    public static float getFloat(JSONObject obj, String key, float defaultVal) {
        if (obj != null && !TextUtils.isEmpty(key)) {
            try {
                double doubleValue = obj.getDouble(key);
                // The double is narrowed to float through BigDecimal rather than by a direct cast.
                BigDecimal bd = BigDecimal.valueOf(doubleValue);
                return bd.floatValue();
            } catch (JSONException e) {
                return defaultVal;
            }
        } else return defaultVal;
    }

    /**
     * 根据Key得到float[] 类型
     *
     * @param obj        源
     * @param key        键值
     * @param defaultVal 默认值
     * @return float[] 类型
     */
    public static float[] getFloatArray(JSONObject obj, String key, float[] defaultVal) {
        if (obj != null && !TextUtils.isEmpty(key)) {
            try {
                // The value is read as text and split on commas. For example, "[1.5,2,3]" gives
                // "[1.5", "2" and "3]"; the brackets are stripped from each piece, giving {1.5f,
                // 2f, 3f}.
                String s = obj.getString(key);
                String[] split = s.split(",");
                int length = split.length;
                float[] returnVal = new float[length];
                for (int i = 0; i < length; i++) {
                    String s1 = split[i].replace("[", "").replace("]", "");
                    double doubleValue = Double.parseDouble(s1);
                    BigDecimal bd = BigDecimal.valueOf(doubleValue);
                    returnVal[i] = bd.floatValue();
                }
                return returnVal;
            } catch (JSONException | NumberFormatException e) {
                return defaultVal;
            }
        } else return defaultVal;
    }

    /**
     * 根据Key得到Integer类型
     *
     * @param obj        源
     * @param key        键值
     * @param defaultVal 默认值
     * @return Integer类型
     */
    public static Integer getInteger(JSONObject obj, String key, int defaultVal) {
        if (obj != null && !TextUtils.isEmpty(key)) {
            try {
                // A missing or non-numeric value falls back to defaultVal, so the boxed result is
                // never null.
                return obj.getInt(key);
            } catch (JSONException e) {
                return defaultVal;
            }
        } else return defaultVal;
    }

    /**
     * 根据Key得到Long类型
     *
     * @param obj        源
     * @param key        键值
     * @param defaultVal 默认值
     * @return Long类型
     */
    public static Long getLong(JSONObject obj, String key, long defaultVal) {
        if (obj != null && !TextUtils.isEmpty(key)) {
            try {
                // As with getInteger, failures give defaultVal and the result is never null.
                return obj.getLong(key);
            } catch (JSONException e) {
                return defaultVal;
            }
        } else return defaultVal;
    }
}

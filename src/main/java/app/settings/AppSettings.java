/*
 * Named getters and setters over ConfigBase's static setInt, setString, getInt and getString, each
 * bound to one key string. generateWorkName and generateDraftName each store a yyyyMMdd date and a
 * daily counter. They reset the counter when the day changes and return names shaped like date-NN.
 * The TTS setters build their keys from a TtsKeys prefix followed by a caller key.
 */
package app.settings;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 应用设置管理
 */

public class AppSettings extends ConfigBase {


    public static void setNowDate(String nowDate) {
        AppSettings.setString("now_date", nowDate);
    }

    public static void setNowNum(int nowDate) {
        AppSettings.setInt("now_num", nowDate);
    }

    public static void setNowDateDraft(String nowDate) {
        AppSettings.setString("now_date_draft", nowDate);
    }

    public static void setNowNumDraft(int nowDate) {
        AppSettings.setInt("now_num_draft", nowDate);
    }

    public static String getNowDate(){
        return AppSettings.getString("now_date", "");
    }

    public static int getNowNum(){
        return AppSettings.getInt("now_num", 0);
    }

    public static String getNowDateDraft(){
        return AppSettings.getString("now_date_draft", "");
    }

    /**
     * The draft counter defaults to 1, while getNowNum defaults to 0. Both generators write 1 when
     * they first store a date, so these defaults only show before that.
     */
    public static int getNowNumDraft(){
        return AppSettings.getInt("now_num_draft", 1);
    }

    /**
     * boolAdd true advances the counter when the stored date is today; false returns the current
     * name again. For example, if the stored date is today with count 9, true gives count 10 and
     * the suffix -10. On a new day the count resets to 1, giving -01 whatever boolAdd is. A null
     * boolAdd throws NullPointerException when unboxed on the same-day branch.
     */
    public static String generateDraftName(Boolean boolAdd){

        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String draftTime = format.format(date);

        if ("".equals(getNowDateDraft())){

            AppSettings.setNowDateDraft(draftTime);
            AppSettings.setNowNumDraft(1);

        } else if (getNowDateDraft().equals(draftTime)){
            if(boolAdd){
                AppSettings.setNowNumDraft(getNowNumDraft() + 1);
            }
        } else if (!getNowDateDraft().equals(draftTime)){
            AppSettings.setNowDateDraft(draftTime);
            AppSettings.setNowNumDraft(1);
        }

        SimpleDateFormat formatOne = new SimpleDateFormat("yyyyMMdd");
        draftTime = formatOne.format(date);

        // Counts below 10 get a leading zero, so 3 gives -03 and 12 gives -12. The name is also
        // stored under "darft_name" before it is returned.
        if (getNowNumDraft() < 10){
            AppSettings.setString("darft_name", draftTime + "-0" + getNowNumDraft());
            return draftTime + "-0" + getNowNumDraft();
        }

        AppSettings.setString("darft_name", draftTime + "-" + getNowNumDraft());
        return draftTime + "-" + getNowNumDraft();
    }


    /**
     * Same scheme as generateDraftName, using the now_date and now_num keys and storing the result
     * under work_name. SimpleDateFormat uses the default time zone, so the day changes at local
     * midnight.
     */
    public static String generateWorkName(Boolean boolAdd){
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
        String nowDateName = format.format(date);

        if ("".equals(getNowDate())){

            AppSettings.setNowDate(nowDateName);
            AppSettings.setNowNum(1);

        } else if (getNowDate().equals(nowDateName)){
            if(boolAdd){
                AppSettings.setNowNum(getNowNum() + 1);
            }
        } else if (!getNowDate().equals(nowDateName)){
            AppSettings.setNowDate(nowDateName);
            AppSettings.setNowNum(1);
        }

        SimpleDateFormat formatOne = new SimpleDateFormat("yyyyMMdd");
        nowDateName = formatOne.format(date);

        if (getNowNum() < 10){
            AppSettings.setString("work_name", nowDateName + "-0" + getNowNum());
            return nowDateName + "-0" + getNowNum();
        }

        AppSettings.setString("work_name", nowDateName + "-" + getNowNum());
        return nowDateName + "-" + getNowNum();
    }


    public static void setLastModified(String lastModified) {
        AppSettings.setString("LastModified", lastModified);
    }

    /**
     * 获取lastmodify时间
     */
    public static String getLastModified() {
        return AppSettings.getString("LastModified", "");
    }

    /**
     * 保存token
     */
    public static void setToken(String token) {
        AppSettings.setString("token", token);
    }

    /**
     * 保存TTS标签
     */
    public static void setTtsTag(String key, String index) {
        if (TextUtils.isEmpty(key)) {
            key = "";
        }
        // A null or empty key becomes the bare prefix. TTS_TAG_PREFIX has no trailing underscore,
        // so key "x" maps to "tts_tagx".
        AppSettings.setString(TTS_TAG_PREFIX + key, index);
    }

    /**
     * 获取TTS标签
     */
    public static String getTtsTag(String key) {
        if (TextUtils.isEmpty(key)) {
            key = "";
        }
        // Returns an empty string when no tag is stored for the key.
        return AppSettings.getString(TTS_TAG_PREFIX + key, "");
    }

    /**
     * 保存TTS语速
     */
    public static void setTtsSpeed(String key, int index) {
        if (TextUtils.isEmpty(key)) {
            key = "";
        }
        // For example, key "abc" stores the speed under "tts_speed_abc".
        AppSettings.setInt(TTS_SPEED_PREFIX + key, index);
    }

    /**
     * 保存TTS音调
     */
    public static void setTtsTone(String key, int index) {
        if (TextUtils.isEmpty(key)) {
            key = "";
        }
        AppSettings.setInt(TTS_TONE_PREFIX + key, index);
    }

    /**
     * 保存最新TTS标签
     */
    public static void setTtsTagNew(String id) {
        AppSettings.setString("tts_tag_new", id);
    }

    /**
     * 保存热门TTS标签
     */
    public static void setTtsTagHot(String id) {
        AppSettings.setString("tts_tag_hot", id);
    }

    public static String getFont(){
        // Unset fonts read back as the string "0"; getFontArray below uses the same default.
        return AppSettings.getString("font", "0");
    }

    public static void setFont(String bean){
        AppSettings.setString("font", bean);

    }

    public static String getFontArray(){
        return AppSettings.getString("font_array", "0");
    }

    public static void setFontArray(String fontArray){
        AppSettings.setString("font_array", fontArray);

    }

    public static String getFontColor(){
        // The default colour string is white, "#FFFFFF".
        return AppSettings.getString("font_color", "#FFFFFF");
    }

    public static void setFontColor(String fontArray){
        AppSettings.setString("font_color", fontArray);

    }

    public static void setFontLineSpacing(int lineSpace){
        AppSettings.setInt("font_lineSpacing", lineSpace);

    }

    public static void setFontLetterSpacing(int letterSpace){
        AppSettings.setInt("font_letterSpacing", letterSpace);
    }

    public static void setFontAlpha(int Alpha){
        AppSettings.setInt("font_alpha", Alpha);
    }

    public static void setFilter(String filter) {
        AppSettings.setString("filter", filter);
    }

    public static void setRatio(String ratio){
        AppSettings.setString("ratio", ratio);
    }

    public static String getRatio(){
        return AppSettings.getString("ratio", "");
    }

    /**
     * 保存TTS歌曲
     */
    public static void setTtsSong(String id) {
        AppSettings.setString("tts_song", id);
    }

    /**
     * 获取TTS歌曲
     */
    public static String getTtsSong() {
        return AppSettings.getString("tts_song", "");
    }

    public static String getTtsVoicerId(){
        return AppSettings.getString("tts_voicer_id","");
    }

    public static void  setProcessPid(String key,int value){
        // The key is appended without a separator, so key "main" writes "process_pidmain".
        AppSettings.setInt("process_pid"+key,value);
    }


    /**
     * 设置存储键值的函数
     */
    public static void setTimeline(String timelineStr) {
        // Stores the string under "timeline" by the same local-or-remote route as the other
        // setters.
        setString("timeline", timelineStr);
    }
}

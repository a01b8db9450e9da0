/*
 * Holds the app-wide configuration sent by the server: service URLs, contact info, synthesis
 * limits and rates, storage endpoint settings, watermark and tip texts, plus nested settings
 * groups. The getLocmusic_* getters replace non-positive values with the class defaults. Each
 * storage getter returns the server value when it is non-empty; otherwise it decrypts a byte array
 * from BlankByteArrays with AesUtil and a fixed key. Every decryption failure is caught and the
 * getter returns an empty string, so callers must handle "" rather than an exception.
 */
package com.iflytek.uvoice.http.result.config;

import com.iflytek.common.util.AesUtil;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonbiz.uploader.oss.BlankByteArrays;
import com.iflytek.domain.http.BaseResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import android.text.TextUtils;

public class AppBaseConfigResult extends BaseResult {
    /**
     * This is the initial value of temp_worsk_synth_max_len, so the limit stays 20000 unless the
     * parsed reply sets it.
     */
    public static final int SYNTH_DEFAULT_MAXLEN = 20000;
    /**
     * These are the fallbacks the getLocmusic_* getters return whenever the matching field is zero
     * or negative.
     */
    public static final int DEFAULT_LOCMUSIC_DURATION_MIN = 20;
    public static final int DEFAULT_LOCMUSIC_SIZE_MIN = 100;
    public static final int DEFAULT_LOCMUSIC_SIZE_MAX = 20;
    private static final long serialVersionUID = 1L;
    public String shops_id;
    public String shops_url;
    public String weixin_account;
    public String qq;
    public String help_url;
    public String contact_url;
    public String agreement_url;
    public String privacy_url;//隐私协议地址
    public String user_unregister_url;
    public String website;
    public int temp_worsk_synth_max_len = SYNTH_DEFAULT_MAXLEN;//合成最大长度，默认两万，服务器下发
    public int synth_fast_rate;//快速合成按钮增长速度
    public int synth_slow_rate;//缓慢增长速度
    /**
     * oss info start
     */
    public String oss_END_POINT_INTERNET;
    public String oss_BUCKET_NAME;
    public String oss_ACCESS_KEY;
    public String oss_ACCESS_SECRET;
    public String oss_OSS_FILE_URL_PREFIX;

    /**
     * These use the same fallback scheme as the oss_* fields, through the getXf_cloud_* getters.
     */
    public String xf_cloud_cdn_end_point;
    public String xf_cloud_end_point;
    public String xf_cloud_access_key;
    public String xf_cloud_access_secret;
    public String xf_cloud_bucket;

    /**
     * 是否显示优音业务
     * 0:显示，1:不显示
     */
    public String ext2_field;
    public int version_num;
    /**
     * toString prints the elements through Arrays.toString, so the contents appear rather than the
     * array identity.
     */
    public String[] splash_pics;
    public int locmusic_duration_min;//配置的本地混音背景音乐最小时长
    public int locmusic_size_min;//配置的本地混音背景音乐最小尺寸
    public int locmusic_size_max;//配置的本地混音背景音乐最大尺寸

    /**
     * 默认的合成水印地址
     */
    public String wmurl;
    /**
     * The volume is kept as a float here, while DiyH5Config keeps its own water_mark_volume as a
     * string.
     */
    public float wmvolume;

    public String speaker_synth_tip;//发音人合成提示文案
    public String speaker_real_tip;//发音人云体评提示语
    public String video_clip_tip;    //裁剪视频提示语

    /**
     * Nested settings groups, each typed by a static class below and null until set.
     */
    public VipLimit ext5_field;
    public SynthWaterMark ext7_field;  //文本合成（云体评）音频流水印
    /**
     * The field and its nested type share the name ext9_field; in an expression such as
     * ext9_field.share_SINA_APP_KEY, Java picks the field over the type.
     */
    public ext9_field ext9_field;
    public DiyH5Config diyH5Config;


    /**
     * Returns the configured minimum, or DEFAULT_LOCMUSIC_DURATION_MIN when the field is 0 or
     * negative; e.g. 0 gives 20, and 35 gives 35.
     */
    public int getLocmusic_duration_min() {
        return locmusic_duration_min <= 0 ? DEFAULT_LOCMUSIC_DURATION_MIN : locmusic_duration_min;
    }

    /**
     * Non-positive values fall back to DEFAULT_LOCMUSIC_SIZE_MAX (20); positive values pass
     * through unchanged.
     */
    public int getLocmusic_size_max() {
        return locmusic_size_max <= 0 ? DEFAULT_LOCMUSIC_SIZE_MAX : locmusic_size_max;
    }

    /**
     * Non-positive values fall back to DEFAULT_LOCMUSIC_SIZE_MIN (100); e.g. -1 gives 100.
     */
    public int getLocmusic_size_min() {
        return locmusic_size_min <= 0 ? DEFAULT_LOCMUSIC_SIZE_MIN : locmusic_size_min;
    }

    /**
     * 获取oss key1
     */
    public String getOss_ACCESS_KEY() {
        // A non-empty server value always wins. Only null or "" reaches the fallback, so a string
        // of spaces counts as set.
        if (!TextUtils.isEmpty(oss_ACCESS_KEY)) {
            return oss_ACCESS_KEY;
        } else {
            try {
                // The bundled bytes become a string through ISO-8859-1, which maps each byte to
                // one char so no byte is lost. That string is then passed to AesUtil.decryptString
                // with the fixed key.
                return AesUtil.decryptString(new String(BlankByteArrays.blankBytes3, "ISO8859-1"), "YOUR_DECRYPT_KEY");
            } catch (Exception e) {
                // Exceptions are logged and other Throwables are dropped silently; both paths fall
                // through to return "".
                LogUtil.error("AppBaseConfigResult", "getOss_ACCESS_KEY fail error = " + e);
            } catch (Throwable ignored) {
            }
            // An empty string means neither the server nor the fallback produced a value.
            return "";
        }
    }

    /**
     * 获取oss key2
     */
    public String getOss_ACCESS_SECRET() {
        // Same pattern as getOss_ACCESS_KEY, with blankBytes4 as the fallback input.
        if (!TextUtils.isEmpty(oss_ACCESS_SECRET)) {
            return oss_ACCESS_SECRET;
        } else {
            try {
                return AesUtil.decryptString(new String(BlankByteArrays.blankBytes4, "ISO8859-1"), "YOUR_DECRYPT_KEY");
            } catch (Exception e) {
                LogUtil.error("AppBaseConfigResult", "getOss_ACCESS_SECRET fail error = " + e);
            } catch (Throwable ignored) {
            }
            return "";
        }
    }

    /**
     * 获取oss bucket地址
     */
    public String getOss_BUCKET_NAME() {
        // The fallback input here is blankBytes2.
        if (!TextUtils.isEmpty(oss_BUCKET_NAME)) {
            return oss_BUCKET_NAME;
        } else {
            try {
                return AesUtil.decryptString(new String(BlankByteArrays.blankBytes2, "ISO8859-1"), "YOUR_DECRYPT_KEY");
            } catch (Exception e) {
                LogUtil.error("AppBaseConfigResult", "getOss_BUCKET_NAME fail error = " + e);
            } catch (Throwable ignored) {
            }
            return "";
        }
    }

    /**
     * 获取oss 外网地址URL
     */
    public String getOss_END_POINT_INTERNET() {
        // The fallback input is blankBytes1; the decrypted result is returned without any check on
        // its form.
        if (!TextUtils.isEmpty(oss_END_POINT_INTERNET)) {
            return oss_END_POINT_INTERNET;
        } else {
            try {
                return AesUtil.decryptString(new String(BlankByteArrays.blankBytes1, "ISO8859-1"), "YOUR_DECRYPT_KEY");
            } catch (Exception e) {
                LogUtil.error("AppBaseConfigResult", "getOss_END_POINT_INTERNET fail error = " + e);
            } catch (Throwable ignored) {
            }
            return "";
        }
    }

    /**
     * 获取oss 云端URL头
     */
    public String getOss_OSS_FILE_URL_PREFIX() {
        // The fallback input is blankBytes5.
        if (!TextUtils.isEmpty(oss_OSS_FILE_URL_PREFIX)) {
            return oss_OSS_FILE_URL_PREFIX;
        } else {
            try {
                return AesUtil.decryptString(new String(BlankByteArrays.blankBytes5, "ISO8859-1"), "YOUR_DECRYPT_KEY");
            } catch (Exception e) {
                LogUtil.error("AppBaseConfigResult", "getOss_OSS_FILE_URL_PREFIX fail error = " + e);
            } catch (Throwable ignored) {
            }
            return "";
        }
    }

    /**
     * Returns xf_cloud_access_key when it is non-empty; otherwise returns the decrypted
     * blankBytes7 value, or "" if decryption throws.
     */
    public String getXf_cloud_access_key() {
        if (!TextUtils.isEmpty(xf_cloud_access_key)) {
            return xf_cloud_access_key;
        } else {
            try {
                return AesUtil.decryptString(new String(BlankByteArrays.blankBytes7, "ISO8859-1"), "YOUR_DECRYPT_KEY");
            } catch (Exception e) {
                LogUtil.error("AppBaseConfigResult", "getOss_ACCESS_SECRET fail error = " + e);
            } catch (Throwable ignored) {
            }
            return "";
        }
    }

    /**
     * Same scheme, with blankBytes8 as the fallback input.
     */
    public String getXf_cloud_access_secret() {
        if (!TextUtils.isEmpty(xf_cloud_access_secret)) {
            return xf_cloud_access_secret;
        } else {
            try {
                return AesUtil.decryptString(new String(BlankByteArrays.blankBytes8, "ISO8859-1"), "YOUR_DECRYPT_KEY");
            } catch (Exception e) {
                LogUtil.error("AppBaseConfigResult", "getOss_ACCESS_SECRET fail error = " + e);
            } catch (Throwable ignored) {
            }
            return "";
        }
    }

    /**
     * The fallback input is blankBytes6.
     */
    public String getXf_cloud_bucket() {
        if (!TextUtils.isEmpty(xf_cloud_bucket)) {
            return xf_cloud_bucket;
        } else {
            try {
                return AesUtil.decryptString(new String(BlankByteArrays.blankBytes6, "ISO8859-1"), "YOUR_DECRYPT_KEY");
            } catch (Exception e) {
                LogUtil.error("AppBaseConfigResult", "getOss_ACCESS_SECRET fail error = " + e);
            } catch (Throwable ignored) {
            }
            return "";
        }
    }

    /**
     * The fallback input is blankBytes10.
     */
    public String getXf_cloud_cdn_end_point() {
        if (!TextUtils.isEmpty(xf_cloud_cdn_end_point)) {
            return xf_cloud_cdn_end_point;
        } else {
            try {
                return AesUtil.decryptString(new String(BlankByteArrays.blankBytes10, "ISO8859-1"), "YOUR_DECRYPT_KEY");
            } catch (Exception e) {
                LogUtil.error("AppBaseConfigResult", "getOss_ACCESS_SECRET fail error = " + e);
            } catch (Throwable ignored) {
            }
            return "";
        }
    }

    /**
     * The fallback input is blankBytes9. The byte arrays are not numbered in field order, so match
     * each getter to its own array when editing.
     */
    public String getXf_cloud_end_point() {
        if (!TextUtils.isEmpty(xf_cloud_end_point)) {
            return xf_cloud_end_point;
        } else {
            try {
                return AesUtil.decryptString(new String(BlankByteArrays.blankBytes9, "ISO8859-1"), "YOUR_DECRYPT_KEY");
            } catch (Exception e) {
                LogUtil.error("AppBaseConfigResult", "getOss_ACCESS_SECRET fail error = " + e);
            } catch (Throwable ignored) {
            }
            return "";
        }
    }

    /**
     * Besides "0", a blank ext2_field (as StringUtils2.isBlank judges it) also returns true; any
     * other value, such as "1", returns false.
     */
    public boolean supportUVoice() {
        return StringUtils2.isBlank(ext2_field) || "0".equals(ext2_field);
    }

    @Override
    public String toString() {
        // Prints the raw fields, not the getter results, so fallback values never appear here; the
        // nested groups print through their own toString.
        return "AppBaseConfigResult{" +
                "shops_id='" + shops_id + '\'' +
                ", shops_url='" + shops_url + '\'' +
                ", weixin_account='" + weixin_account + '\'' +
                ", qq='" + qq + '\'' +
                ", help_url='" + help_url + '\'' +
                ", contact_url='" + contact_url + '\'' +
                ", agreement_url='" + agreement_url + '\'' +
                ", privacy_url='" + privacy_url + '\'' +
                ", user_unregister_url='" + user_unregister_url + '\'' +
                ", website='" + website + '\'' +
                ", temp_worsk_synth_max_len=" + temp_worsk_synth_max_len +
                ", synth_fast_rate=" + synth_fast_rate +
                ", synth_slow_rate=" + synth_slow_rate +
                ", oss_END_POINT_INTERNET='" + oss_END_POINT_INTERNET + '\'' +
                ", oss_BUCKET_NAME='" + oss_BUCKET_NAME + '\'' +
                ", oss_ACCESS_KEY='" + oss_ACCESS_KEY + '\'' +
                ", oss_ACCESS_SECRET='" + oss_ACCESS_SECRET + '\'' +
                ", oss_OSS_FILE_URL_PREFIX='" + oss_OSS_FILE_URL_PREFIX + '\'' +
                ", ext2_field='" + ext2_field + '\'' +
                ", version_num=" + version_num +
                ", splash_pics=" + Arrays.toString(splash_pics) +
                ", locmusic_duration_min=" + locmusic_duration_min +
                ", locmusic_size_min=" + locmusic_size_min +
                ", locmusic_size_max=" + locmusic_size_max +
                ", wmurl='" + wmurl + '\'' +
                ", wmvolume=" + wmvolume +
                ", speaker_synth_tip='" + speaker_synth_tip + '\'' +
                ", speaker_real_tip='" + speaker_real_tip + '\'' +
                ", video_clip_tip='" + video_clip_tip + '\'' +
                ", ext5_field=" + ext5_field +
                ", ext7_field=" + ext7_field +
                ", ext9_field=" + ext9_field +
                ", diyH5Config=" + diyH5Config +
                '}';
    }

    /**
     * Groups integer VIP and advertising switches and durations; each one is 0 until set.
     */
    public static class VipLimit implements Serializable {
        public int free_limit; // 付费提示开关
        public int xfad; // 广告关闭开关
        public int visitorVipLimit; // 游客默认VIP时长
        public int vipLimit; // 默认普通VIP时长
        public int seniorLimit; // 高级VIP时长
        public int vipIncTimes; // 普通VIP增加时长
        public int seniorIncTimes;// 高级VIP增加时长
        public int baseTimes; // 新用户基础次数
        public int payIncTimes; // 新用户第一次开通VIP后赠送时长

        @Override
        public String toString() {
            return "VipLimit{" +
                    "free_limit=" + free_limit +
                    ", xfad=" + xfad +
                    ", visitorVipLimit=" + visitorVipLimit +
                    ", vipLimit=" + vipLimit +
                    ", seniorLimit=" + seniorLimit +
                    ", vipIncTimes=" + vipIncTimes +
                    ", seniorIncTimes=" + seniorIncTimes +
                    ", baseTimes=" + baseTimes +
                    ", payIncTimes=" + payIncTimes +
                    '}';
        }
    }

    /**
     * Six integer settings for the synthesized audio watermark, which are serialized along with
     * the config; toString lists each one.
     */
    public static class SynthWaterMark implements Serializable {
        public int ismix;
        public int seg;
        public int threshold;

        public int savetext;
        public int adspan1;
        public int adspan2;

        @Override
        public String toString() {
            return "SynthWaterMark{" +
                    "ismix=" + ismix +
                    ", seg=" + seg +
                    ", threshold=" + threshold +
                    ", savetext=" + savetext +
                    ", adspan1=" + adspan1 +
                    ", adspan2=" + adspan2 +
                    '}';
        }
    }


    /**
     * The class name matches the outer field that holds it, so see the note on that field before
     * referring to either.
     */
    public static class ext9_field implements Serializable {
        // 微博分享
        public String share_SINA_APP_KEY;
        // 微博分享
        public String share_SINA_APP_SECRET;

        @Override
        public String toString() {
            return "ext9_field{" +
                    "share_SINA_APP_SECRET='" + share_SINA_APP_SECRET + '\'' +
                    ", share_SINA_APP_KEY='" + share_SINA_APP_KEY + '\'' +
                    '}';
        }
    }


    /**
     * Values arrive as strings, and only the last-page price has a converting getter here.
     */
    public static class DiyH5Config implements Serializable {
        public static final String DEFAULT_WATER_MARK_URL = "http://oss.audio-cdn.example/11W2MYCO/rescloud1/file_20200402203004.mp3";
        public static final float DEFAULT_WATER_MARK_VOLUME = 0.8f;
        /**
         * The fallback price passed by getLast_page_price.
         */
        public static final int DEFAULT_LAST_PAGE_PRICE = 500;

        public String last_page_price; //最后一页收费价格
        public String water_mark_url; //水印资源
        public String water_mark_volume; //水印音量
        public String default_speaker_no; //默认的发音人标识

        public ArrayList<String> assets_tips;

        /**
         * Parses last_page_price with NumberUtils.parseIntOrDefault, passing
         * DEFAULT_LAST_PAGE_PRICE (500) as the default; e.g. "300" gives 300.
         */
        public int getLast_page_price() {
            return NumberUtils.parseIntOrDefault(last_page_price, DEFAULT_LAST_PAGE_PRICE);
        }


        @Override
        public String toString() {
            return "DiyH5Config{" +
                    "last_page_price='" + last_page_price + '\'' +
                    ", water_mark_url='" + water_mark_url + '\'' +
                    ", water_mark_volume='" + water_mark_volume + '\'' +
                    ", default_speaker_no='" + default_speaker_no + '\'' +
                    ", assets_tips=" + assets_tips +
                    '}';
        }
    }

}

/*
 * Turns the app base-configuration response into an AppBaseConfigResult by copying each key found
 * in the JSON body into its matching result field. Parsing also changes shared static state: a
 * positive fast rate or a negative slow rate overwrites SynthInfo limits, and share keys inside
 * ext9_field overwrite ShareConfig values, so the last response parsed sets them for the whole
 * process. Several values arrive nested: a pipe-separated string, JSON encoded inside strings, and
 * an array of picture objects.
 */
package com.iflytek.uvoice.http.parser.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonbiz.share.ShareConfig;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;

import java.io.IOException;

public class AppBaseConfigParser extends BaseResultParser {

    @Override
    public BaseResult parse(String text) throws IOException {
        AppBaseConfigResult result = new AppBaseConfigResult();
        // Fills the base fields of result from the raw text; the body checked just below is read
        // only after this call, so it must come first.
        super.parserBaseParam(result, text);

        // A blank body skips all parsing and returns the result with only its base fields set.
        if (StringUtils2.isNotBlank(result.body)) {
            JSONObject obj = JSON.parseObject(result.body);
            if (obj.containsKey("shops_id")) {
                result.shops_id = obj.getString("shops_id");
            }
            if (obj.containsKey("shops_url")) {
                result.shops_url = obj.getString("shops_url");
            }
            if (obj.containsKey("weixin_account")) {
                result.weixin_account = obj.getString("weixin_account");
            }
            if (obj.containsKey("qq")) {
                result.qq = obj.getString("qq");
            }
            if (obj.containsKey("help_url")) {
                result.help_url = obj.getString("help_url");
            }
            if (obj.containsKey("contact_url")) {
                result.contact_url = obj.getString("contact_url");
            }
            if (obj.containsKey("agreement_url")) {
                result.agreement_url = obj.getString("agreement_url");
            }
            if (obj.containsKey("privacy_url")) {
                result.privacy_url = obj.getString("privacy_url");
            }
            if (obj.containsKey("user_unregister_url")) {
                result.user_unregister_url = obj.getString("user_unregister_url");
            }
            if (obj.containsKey("website")) {
                result.website = obj.getString("website");
            }
            if (obj.containsKey("temp_worsk_synth_max_len")) {
                result.temp_worsk_synth_max_len = NumberUtils.parseInt(obj.getString("temp_worsk_synth_max_len"));
            }
            // A configured rate also updates the global synthesis rate limits
            if (obj.containsKey("synth_fast_rate")) {
                result.synth_fast_rate = NumberUtils.parseInt(obj.getString("synth_fast_rate"));
                // Only a positive rate is pushed into SynthInfo; zero or a negative value leaves
                // the previous global limits as they were. For example, 500 gives RATE_500 = 500
                // and RATE_MSC_MAX = 500 / 10 + 50 = 100.
                if (result.synth_fast_rate > 0) {
                    SynthInfo.RATE_500 = result.synth_fast_rate;
                    SynthInfo.RATE_MSC_MAX = result.synth_fast_rate / 10 + 50;
                }
            }
            if (obj.containsKey("synth_slow_rate")) {
                result.synth_slow_rate = NumberUtils.parseInt(obj.getString("synth_slow_rate"));
                // Here the global values change only when the slow rate is negative. Integer
                // division truncates toward zero, so -500 gives RATE_MSC_MIN = -50 + 50 = 0, and
                // -255 gives -25 + 50 = 25.
                if (result.synth_slow_rate < 0) {
                    SynthInfo.RATE__500 = result.synth_slow_rate;
                    SynthInfo.RATE_MSC_MIN = result.synth_slow_rate / 10 + 50;
                }
            }
            // ext_field holds pipe-separated storage settings
            if (obj.containsKey("ext_field")) {
                String ext_field = obj.getString("ext_field");
                // The pipe is escaped because split takes a regular expression. split also drops
                // trailing empty pieces, so a string whose last values are empty yields fewer
                // elements than it has separators.
                String[] value = ext_field.split("\\|");
                // At least ten pieces are needed, and a shorter string leaves all ten storage
                // fields unset rather than filling some of them. Pieces past the tenth are
                // ignored. Positions 0 to 4 feed the oss_ fields and positions 5 to 9 feed the
                // xf_cloud_ fields.
                if (value.length > 9) {
                    result.oss_END_POINT_INTERNET = value[0];
                    result.oss_BUCKET_NAME = value[1];
                    result.oss_ACCESS_KEY = value[2];
                    result.oss_ACCESS_SECRET = value[3];
                    result.oss_OSS_FILE_URL_PREFIX = value[4];

                    result.xf_cloud_bucket = value[5];
                    result.xf_cloud_access_key = value[6];
                    result.xf_cloud_access_secret = value[7];
                    result.xf_cloud_end_point = value[8];
                    result.xf_cloud_cdn_end_point = value[9];
                }
            }
            if (obj.containsKey("ext2_field")) {
                result.ext2_field = obj.getString("ext2_field");
            }
            if (obj.containsKey("version_num")) {
                result.version_num = obj.getInteger("version_num");
            }
            if (obj.containsKey("splash_pics")) {
                JSONArray pics = obj.getJSONArray("splash_pics");
                // The array is sized to the JSON array. Each element is cast to JSONObject and its
                // "pic" string is taken, so an element without "pic" leaves a null slot.
                result.splash_pics = new String[pics.size()];
                for (int i = 0; i < pics.size(); i++) {
                    result.splash_pics[i] = ((JSONObject) pics.get(i)).getString("pic");
                }
            }
            if (obj.containsKey("ext3_field")) {
                String ext3_field = obj.getString("ext3_field");
                // ext3_field is a JSON object encoded as a string, so it is parsed a second time.
                // A blank string, or one that parses to null, leaves the local-music limits and
                // tip texts unset.
                if (StringUtils2.isNotBlank(ext3_field)) {
                    JSONObject ext3_field_obj = JSON.parseObject(ext3_field);
                    if (ext3_field_obj != null) {
                        if (ext3_field_obj.containsKey("locmusic_duration_min")) {
                            result.locmusic_duration_min =
                                    NumberUtils.parseInt(ext3_field_obj.getString("locmusic_duration_min"));
                        }
                        if (ext3_field_obj.containsKey("locmusic_size_min")) {
                            result.locmusic_size_min =
                                    NumberUtils.parseInt(ext3_field_obj.getString("locmusic_size_min"));
                        }
                        if (ext3_field_obj.containsKey("locmusic_size_max")) {
                            result.locmusic_size_max =
                                    NumberUtils.parseInt(ext3_field_obj.getString("locmusic_size_max"));
                        }
                        if (ext3_field_obj.containsKey("speaker_synth_tip")) {
                            result.speaker_synth_tip = ext3_field_obj.getString("speaker_synth_tip");
                        }
                        if (ext3_field_obj.containsKey("speaker_real_tip")) {
                            result.speaker_real_tip = ext3_field_obj.getString("speaker_real_tip");
                        }
                        if (ext3_field_obj.containsKey("video_clip_tip")) {
                            result.video_clip_tip = ext3_field_obj.getString("video_clip_tip");
                        }
                    }
                }
            }
            if (obj.containsKey("ext4_field")) {
                String ext4_field = obj.getString("ext4_field");
                if (StringUtils2.isNotBlank(ext4_field)) {
                    // ext4 follows the same nested-string pattern and supplies a URL and a volume
                    // read as a float.
                    JSONObject ext4_field_obj = JSON.parseObject(ext4_field);
                    if (ext4_field_obj != null) {
                        if (ext4_field_obj.containsKey("wmurl")) {
                            result.wmurl = ext4_field_obj.getString("wmurl");
                        }
                        if (ext4_field_obj.containsKey("wmvolume")) {
                            result.wmvolume = ext4_field_obj.getFloat("wmvolume");
                        }
                    }
                }
            }
            if (obj.containsKey("ext5_field")) {
                // ext5, ext7 and ext8 are mapped by fastjson straight onto typed nested classes
                // instead of being read key by key; ext8 is stored in diyH5Config.
                result.ext5_field = JSON.parseObject(obj.getString("ext5_field"),
                        AppBaseConfigResult.VipLimit.class);
            }
            if (obj.containsKey("ext7_field")) {
                result.ext7_field = JSON.parseObject(obj.getString("ext7_field"),
                        AppBaseConfigResult.SynthWaterMark.class);
            }
            if (obj.containsKey("ext8_field")) {
                result.diyH5Config = JSON.parseObject(obj.getString("ext8_field"),
                        AppBaseConfigResult.DiyH5Config.class);
            }
            if (obj.containsKey("ext9_field")) {
                String ext9_field = obj.getString("ext9_field");
                // ext9 is parsed twice: once into the typed ext9_field object kept on the result,
                // and again as a plain JSONObject so its share keys can be copied out.
                result.ext9_field = JSON.parseObject(ext9_field,
                        AppBaseConfigResult.ext9_field.class);
                if (StringUtils2.isNotBlank(ext9_field)) {
                    JSONObject ext9_field_obj = JSON.parseObject(ext9_field);
                    if (ext9_field_obj != null) {
                        // These assignments write static ShareConfig fields, so they affect every
                        // later reader in the process, not just this result.
                        if (ext9_field_obj.containsKey("share_SINA_APP_SECRET")) {
                            ShareConfig.weixinAppId = ext9_field_obj.getString("share_SINA_APP_SECRET");
                        }
                        if (ext9_field_obj.containsKey("share_SINA_APP_KEY")) {
                            ShareConfig.qqAppId = ext9_field_obj.getString("share_SINA_APP_KEY");
                        }
                    }
                }

            }
        }
        // The same result instance is returned whether or not the body held anything.
        return result;
    }

}

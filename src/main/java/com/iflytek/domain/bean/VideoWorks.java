/*
 * Holds one synthesized video work as public fields with no parsing constructor. It implements the
 * BaseWorks accessors for name, thumbnail and video URL, and its getType always returns 3. Its
 * synth predicates compare synth_status with this class's own codes, and getMaterialText scans the
 * materials JSON text for type 3 items.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.StringUtils2;

public class VideoWorks extends BaseWorks {

    public String id;
    public String name;
    public String template_id;
    public String video_url;
    public long video_duration;
    public String thumb_url;
    public String order_id;
    public String user_id;
    public String speaker_no;
    public String speaker_name;
    public String resolution;
    public long synth_duration_left;
    public long created_at;
    public int idle_synth;
    public int synth_status;
    public int sensitive_checked;
    public int sensitive_exist;
    public int sensitive_level;
    public String sensitive_words;
    public String sensitive_words_detail;
    public String bgmusic_id;
    public String description;
    public String materials;
    public String ext_field;
    public String mLocalPath;

    /**
     * These codes differ from UserWorks, where 0 means error and 2 means in progress.
     */
    public static final int SYNTH_STATUS_ING = 0;
    public static final int SYNTH_STATUS_SUCCUESS = 1;
    public static final int SYNTH_STATUS_ERROR = 2;
    public static final int SYNTH_STATUS_NOSTART = -1;
    public boolean mSelectDelete;

    @Override
    public int getType() {
        return 3;
    }

    @Override
    public String getWorksName() {
        return name;
    }

    @Override
    public String getImgUrl() {
        return thumb_url;
    }

    @Override
    public String getVidioUrl() {
        return video_url;
    }

    public boolean noSensitive()
    {
        return sensitive_exist == 0;
    }

    public boolean isSynthing()
    {
        return synth_status == SYNTH_STATUS_ING;
    }

    public boolean isSynthSuccess()
    {
        return synth_status == SYNTH_STATUS_SUCCUESS;
    }
    public boolean isSynthError()
    {
        return synth_status == SYNTH_STATUS_ERROR;
    }

    public boolean isSynthNoStart()
    {
        return synth_status == SYNTH_STATUS_NOSTART;
    }

    public int durToSecond()
    {
        // Integer division truncates milliseconds to whole seconds, so 2999 gives 2.
        return (int)(synth_duration_left / 1000);
    }

    public boolean isWxVideo() {
        // The bound is inclusive: a duration of exactly 10000 ms still returns true.
        return video_duration <= 10000L;
    }

    /**
     * Parses materials and joins the destinate value of every type 3 item, each followed by a
     * comma, so destinations a and b give "a,b,". Blank destinations are skipped, and a null parse
     * gives "". A type value that is not an integer makes Integer.parseInt throw
     * NumberFormatException.
     */
    public String getMaterialText() {
        JSONArray materialArrays = JSON.parseArray(materials);
        String privacyUrl = "";
        if (materialArrays != null) {
            for (JSONObject materialItem : (Iterable<JSONObject>) (Iterable) materialArrays) {
                if (materialItem.containsKey("type")) {
                    int type = Integer.parseInt(materialItem.getString("type"));
                    if (type == 3) {
                        String destinate = materialItem.getString("destinate");
                        if (StringUtils2.isNotBlank(destinate)) {
                            privacyUrl += destinate + ",";
                        }
                    }
                }
            }
        }
        return privacyUrl;
    }
}

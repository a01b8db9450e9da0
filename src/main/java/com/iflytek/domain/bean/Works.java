/*
 * Works holds one work's text, audio, background music, speaker, tag, label and text-portion data,
 * filled from a fastjson JSONObject by one of two constructors that read different key names. The
 * two-argument constructor reads short camel-case keys such as "id", "name", "text", "audioUrl",
 * "iconUrl", "usedTimes", "flag" and "label"; the one-argument constructor reads snake_case keys
 * such as "works_id", "img_url", "used_times", "tags" and "labels". Every field is set only when
 * its key is present, so a missing key leaves null or 0. The BaseWorks overrides return these
 * fields directly, and the size helpers count absent lists as 0.
 */
package com.iflytek.domain.bean;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class Works extends BaseWorks {
    public static final String AUDIO_BOOKS_WORKTYPE = "2";
    public String works_id; //作品id
    public String works_name;//作品名
    @Deprecated
    public String works_type; //作品类型
    public String works_text; //作品内容
    public String audio_url; //试听语音路径
    public String audio_duration;//试听语音时长
    public String img_url; //图标url
    @Deprecated
    public String category_id; //作品类别id
    @Deprecated
    public String category_name; //作品类别名称
    public String pop_level; //作品热度
    /**
     * Raw usage count as received; used_times_int holds its parsed form and stays 0 when the key
     * is absent or the text is blank.
     */
    public String used_times;//使用次数
    public int used_times_int;
    public String bgmusic_no; //背景音乐ID
    public String bgmusic_name;//背景音乐名称
    public String bgmusic_audio_url;//背景音乐试听
    public String speaker_no; //发音人编号
    public String speaker_name;//发音人名称
    public String speaker_type; //发音人类型
    public String speaker_language; //发音人语种
    public String speaker_style; //发音人发音风格
    public String speaker_specialty;//发音人专长
    public String speaker_img_url;//发音人图标
    /**
     * Only the exact string "1" makes hasMultiSpeaker() true; "true", "01" or null all count as
     * single-speaker.
     */
    public String has_multi_speaker; //是否为多人合成 "1"为是
    public ArrayList<SpeakerSimple> speaker_group; //多人合成的发音人
    @Deprecated
    public String ext_field; //扩展域
    public ArrayList<String> tags;//标签
    /**
     * Parsed from the JSON value's text by NumberUtils.parseInt, and valid() accepts only the
     * value 1, so 0, 2 or an absent key all mean not valid.
     */
    public int is_valid; //是否有效 1有效
    public ArrayList<WorksTextPortion> works_text_portion;
    public ArrayList<Label> labels;
    public int speaker_vip;

    @Override
    public int getSpeakerVip() {
        return speaker_vip;
    }

    @Override
    public void setSpeakerVip(int speaker_vip) {
        this.speaker_vip = speaker_vip;
    }

    public int audio_quality; //作品音质

    @Override
    public int getAudio_quality() {
        return audio_quality;
    }

    /**
     * Builds from the short-key layout, and reads tags from a pipe-joined "flag" string and labels
     * from the singular "label" key.
     */
    public Works(JSONObject json, boolean isPersonalWorks) {
        if (json.containsKey("id")) {
            this.works_id = json.getString("id");
        }
        // The tags list is created whenever "flag" is present, so an existing key always gives a
        // non-null list, even when every piece is empty.
        if (json.containsKey("flag")) {
            tags = new ArrayList<String>();
            String flag = json.getString("flag");
            // The bar is escaped because split takes a regex; "a||b|" gives pieces a, "", b, and
            // the empty one is then skipped, leaving tags [a, b].
            String[] fs = flag.split("\\|");
            if (fs != null && fs.length > 0) {
                for (int i = 0; i < fs.length; i++) {
                    if (!TextUtils.isEmpty(fs[i])) {
                        tags.add(fs[i]);
                    }
                }
            }
        }
        if (json.containsKey("name")) {
            this.works_name = json.getString("name");
        }
        if (json.containsKey("works_type")) {
            this.works_type = json.getString("works_type");
        }
        if (json.containsKey("text")) {
            this.works_text = json.getString("text");
        }
        if (json.containsKey("audioUrl")) {
            this.audio_url = json.getString("audioUrl");
        }
        if (json.containsKey("audio_duration")) {
            this.audio_duration = json.getString("audio_duration");
        }
        if (json.containsKey("iconUrl")) {
            this.img_url = json.getString("iconUrl");
        }
        if (json.containsKey("category_id")) {
            this.category_id = json.getString("category_id");
        }
        if (json.containsKey("category_name")) {
            this.category_name = json.getString("category_name");
        }
        if (json.containsKey("pop_level")) {
            this.pop_level = json.getString("pop_level");
        }
        // Example: "120" keeps used_times "120" and sets used_times_int to 120, while "  " keeps
        // the raw text but leaves used_times_int at 0 because the blank check skips parsing.
        if (json.containsKey("usedTimes")) {
            used_times = json.getString("usedTimes");
            if (StringUtils2.isNotBlank(used_times))
                used_times_int = NumberUtils.parseInt(used_times);

        }
        if (json.containsKey("bgmusic_no")) {
            this.bgmusic_no = json.getString("bgmusic_no");
        }
        if (json.containsKey("bgmusic_name")) {
            this.bgmusic_name = json.getString("bgmusic_name");
        }
        if (json.containsKey("bgmusic_audio_url")) {
            this.bgmusic_audio_url = json.getString("bgmusic_audio_url");
        }
        if (json.containsKey("speaker_no")) {
            this.speaker_no = json.getString("speaker_no");
        }
        if (json.containsKey("speaker_name")) {
            this.speaker_name = json.getString("speaker_name");
        }
        if (json.containsKey("speaker_type")) {
            this.speaker_type = json.getString("speaker_type");
        }
        if (json.containsKey("speaker_language")) {
            this.speaker_language = json.getString("speaker_language");
        }
        if (json.containsKey("speaker_style")) {
            this.speaker_style = json.getString("speaker_style");
        }
        if (json.containsKey("speaker_specialty")) {
            this.speaker_specialty = json.getString("speaker_specialty");
        }
        if (json.containsKey("speaker_img_url")) {
            this.speaker_img_url = json.getString("speaker_img_url");
        }
        if (json.containsKey("has_multi_speaker")) {
            this.has_multi_speaker = json.getString("has_multi_speaker");
        }
        if (json.containsKey("speaker_group")) {
            // Reading the value as text and reparsing it accepts either a nested JSON array or a
            // string holding array JSON; the list stays null if parsing gives null.
            JSONArray jsons = JSON.parseArray(json.getString("speaker_group"));
            if (jsons != null) {
                speaker_group = new ArrayList<SpeakerSimple>();
                // The raw Iterable cast treats every element as a JSONObject; an element that is
                // not an object fails with ClassCastException when the loop assigns it.
                for (JSONObject j : (Iterable<JSONObject>) (Iterable) jsons)
                    speaker_group.add(new SpeakerSimple(j));
            }
        }
        if (json.containsKey("ext_field")) {
            this.ext_field = json.getString("ext_field");
        }

        if (json.containsKey("is_valid")) {
            this.is_valid = NumberUtils.parseInt(json.getString("is_valid"));
        }
        if (json.containsKey("label")) {
            // Unlike speaker_group, this key is read directly as a JSONArray rather than reparsed
            // from text.
            JSONArray j1 = json.getJSONArray("label");
            if (j1 != null) {

                labels = new ArrayList<Label>();

                for (JSONObject j : (Iterable<JSONObject>) (Iterable) j1) {
                    labels.add(new Label(j));
                }

            }
        }
        if (json.containsKey("works_text_portion")) {
            // Text portions go through the same read-as-text-then-reparse step as speaker_group;
            // each element becomes one WorksTextPortion in array order.
            JSONArray jsons = JSON.parseArray(json.getString("works_text_portion"));
            if (jsons != null) {
                works_text_portion = new ArrayList<WorksTextPortion>();

                for (JSONObject j : (Iterable<JSONObject>) (Iterable) jsons) {
                    works_text_portion.add(new WorksTextPortion(j));
                }
            }

        }

        if (json.containsKey("audio_quality")) {
            // getIntValue returns a primitive, so a null value here yields 0 rather than an
            // exception.
            audio_quality = json.getIntValue("audio_quality");
        }
        if (json.containsKey("speaker_vip")) {
            speaker_vip = json.getIntValue("speaker_vip");
        }

    }

    /**
     * 标签数
     */
    public int labelSize() {
        return labels != null ? labels.size() : 0;
    }

    /**
     * Builds from the snake_case layout; apart from key names it mirrors the other constructor,
     * but takes labels from the plural "labels" key and tags from a JSON string array instead of
     * "flag".
     */
    public Works(JSONObject json) {
        if (json.containsKey("works_id")) {
            this.works_id = json.getString("works_id");
            // Logs at error level with tag "getworks_id" every time the id key is present.
            Log.e("getworks_id", "true");
        }
        if (json.containsKey("works_name")) {
            this.works_name = json.getString("works_name");
        }
        if (json.containsKey("works_type")) {
            this.works_type = json.getString("works_type");
        }
        if (json.containsKey("works_text")) {
            this.works_text = json.getString("works_text");
        }
        if (json.containsKey("audio_url")) {
            this.audio_url = json.getString("audio_url");
        }
        if (json.containsKey("audio_duration")) {
            this.audio_duration = json.getString("audio_duration");
        }
        if (json.containsKey("img_url")) {
            this.img_url = json.getString("img_url");
        }
        if (json.containsKey("category_id")) {
            this.category_id = json.getString("category_id");
        }
        if (json.containsKey("category_name")) {
            this.category_name = json.getString("category_name");
        }
        if (json.containsKey("pop_level")) {
            this.pop_level = json.getString("pop_level");
        }
        if (json.containsKey("used_times")) {
            used_times = json.getString("used_times");
            if (StringUtils2.isNotBlank(used_times))
                used_times_int = NumberUtils.parseInt(used_times);

        }
        if (json.containsKey("bgmusic_no")) {
            this.bgmusic_no = json.getString("bgmusic_no");
        }
        if (json.containsKey("bgmusic_name")) {
            this.bgmusic_name = json.getString("bgmusic_name");
        }
        if (json.containsKey("bgmusic_audio_url")) {
            this.bgmusic_audio_url = json.getString("bgmusic_audio_url");
        }
        if (json.containsKey("speaker_no")) {
            this.speaker_no = json.getString("speaker_no");
        }
        if (json.containsKey("speaker_name")) {
            this.speaker_name = json.getString("speaker_name");
        }
        if (json.containsKey("speaker_type")) {
            this.speaker_type = json.getString("speaker_type");
        }
        if (json.containsKey("speaker_language")) {
            this.speaker_language = json.getString("speaker_language");
        }
        if (json.containsKey("speaker_style")) {
            this.speaker_style = json.getString("speaker_style");
        }
        if (json.containsKey("speaker_specialty")) {
            this.speaker_specialty = json.getString("speaker_specialty");
        }
        if (json.containsKey("speaker_img_url")) {
            this.speaker_img_url = json.getString("speaker_img_url");
        }
        if (json.containsKey("has_multi_speaker")) {
            this.has_multi_speaker = json.getString("has_multi_speaker");
        }
        if (json.containsKey("speaker_group")) {
            JSONArray jsons = JSON.parseArray(json.getString("speaker_group"));
            if (jsons != null) {
                speaker_group = new ArrayList<SpeakerSimple>();
                for (JSONObject j : (Iterable<JSONObject>) (Iterable) jsons)
                    speaker_group.add(new SpeakerSimple(j));
            }
        }
        if (json.containsKey("ext_field")) {
            this.ext_field = json.getString("ext_field");
        }

        if (json.containsKey("is_valid")) {
            this.is_valid = NumberUtils.parseInt(json.getString("is_valid"));
        }
        // Plural "labels" here, where the two-argument constructor reads "label"; feeding one
        // layout to the wrong constructor leaves labels null.
        if (json.containsKey("labels")) {
            JSONArray j1 = json.getJSONArray("labels");
            if (j1 != null) {

                labels = new ArrayList<Label>();

                for (JSONObject j : (Iterable<JSONObject>) (Iterable) j1) {
                    labels.add(new Label(j));
                }

            }
        }
        if (json.containsKey("works_text_portion")) {
            JSONArray jsons = JSON.parseArray(json.getString("works_text_portion"));
            if (jsons != null) {
                works_text_portion = new ArrayList<WorksTextPortion>();

                for (JSONObject j : (Iterable<JSONObject>) (Iterable) jsons) {
                    works_text_portion.add(new WorksTextPortion(j));
                }
            }

        }
        if (json.containsKey("tags")) {
            // Created before parsing, so a present "tags" key gives a non-null list even when the
            // array parses to null; null or empty entries are dropped.
            tags = new ArrayList<String>();
            List<String> tagss = JSON.parseArray(json.getString("tags"), String.class);
            if (tagss != null) {
                for (String _t : tagss) {
                    if (!TextUtils.isEmpty(_t)) {
                        tags.add(_t);
                    }
                }
            }
        }
        if (json.containsKey("audio_quality")) {
            audio_quality = json.getIntValue("audio_quality");
        }
        if (json.containsKey("speaker_vip")) {
            speaker_vip = json.getIntValue("speaker_vip");
        }
    }

    /**
     * speakers 数量
     */
    @Override
    public int speakerSimpleSize() {
        // Counts an absent speaker group as 0 so callers need no null check.
        return speaker_group != null ? speaker_group.size() : 0;

    }

    /**
     * Leaves every field null or 0; callers fill fields directly or through setTextPortion.
     */
    public Works() {

    }

    @Override
    public boolean hasMultiSpeaker() {
        // Calling equals on the literal keeps a null has_multi_speaker from throwing.
        return "1".equals(has_multi_speaker);
    }

    @Override
    public ArrayList<WorksTextPortion> getTextPortion() {
        return works_text_portion;
    }

    @Override
    public int getType() {
        // Returns the constant 1 for every Works instance, whatever works_type holds.
        return 1;
    }

    @Override
    public String toString() {
        // Prints every instance field; nested lists use their own toString and null fields print
        // as "null".
        return "Works{" +
                "works_id='" + works_id + '\'' +
                ", works_name='" + works_name + '\'' +
                ", works_type='" + works_type + '\'' +
                ", works_text='" + works_text + '\'' +
                ", audio_url='" + audio_url + '\'' +
                ", audio_duration='" + audio_duration + '\'' +
                ", img_url='" + img_url + '\'' +
                ", category_id='" + category_id + '\'' +
                ", category_name='" + category_name + '\'' +
                ", pop_level='" + pop_level + '\'' +
                ", used_times='" + used_times + '\'' +
                ", used_times_int=" + used_times_int +
                ", works_text_portion=" + works_text_portion +
                ", labels=" + labels +
                ", bgmusic_no='" + bgmusic_no + '\'' +
                ", bgmusic_name='" + bgmusic_name + '\'' +
                ", bgmusic_audio_url='" + bgmusic_audio_url + '\'' +
                ", speaker_no='" + speaker_no + '\'' +
                ", speaker_name='" + speaker_name + '\'' +
                ", speaker_type='" + speaker_type + '\'' +
                ", speaker_language='" + speaker_language + '\'' +
                ", speaker_style='" + speaker_style + '\'' +
                ", speaker_specialty='" + speaker_specialty + '\'' +
                ", speaker_img_url='" + speaker_img_url + '\'' +
                ", has_multi_speaker='" + has_multi_speaker + '\'' +
                ", speaker_group=" + speaker_group +
                ", ext_field='" + ext_field + '\'' +
                ", tags=" + tags +
                ", is_valid=" + is_valid +
                ", speaker_vip=" + speaker_vip +
                ", audio_quality=" + audio_quality +
                '}';
    }

    @Override
    public ArrayList<SpeakerSimple> getSpeaker_group() {
        return speaker_group;
    }

    /**
     * Stores the caller's list reference, so later changes to that list show through
     * getTextPortion and textPortionSize.
     */
    public void setTextPortion(ArrayList<WorksTextPortion> workTextPortions) {
        works_text_portion = workTextPortions;
    }

    /**
     * 有效的作品
     */
    public boolean valid() {
        return 1 == is_valid;
    }


    @Override
    public String getWorksId() {
        return works_id;
    }

    @Override
    public String getWorksName() {
        return works_name;
    }

    @Override
    public String getWorksText() {
        return works_text;
    }

    @Override
    public String getImgUrl() {
        return img_url;
    }

    @Override
    public String getBgMusicName() {
        return bgmusic_name;
    }

    @Override
    public String getBgMusicNo() {
        return bgmusic_no;
    }

    @Override
    public String getBgMusicAudioUrl() {
        return bgmusic_audio_url;
    }

    @Override
    public String getSpeakerNo() {
        return speaker_no;
    }

    @Override
    public String getSpeakerName() {
        return speaker_name;
    }

    @Override
    public String getSpeakerImgUrl() {
        return speaker_img_url;
    }

    @Override
    public String getAudioUrl() {
        return audio_url;
    }

    /**
     * 文本段落数
     */
    @Override
    public int textPortionSize() {
        // Counts a null portion list as 0.
        return works_text_portion != null ? works_text_portion.size() : 0;
    }
}

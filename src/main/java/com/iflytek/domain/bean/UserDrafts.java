/*
 * A saved draft of a work: its text, speaker, background music, scene and synthesis settings. It
 * is built either empty with defaults or from a server JSON object. From JSON, a short leading tag
 * is stripped from the text, and numeric fields fall back to defaults when they are missing or
 * unreadable. equals and hashCode compare drafts by content, leaving out id, update_at,
 * drafts_type and display fields such as speaker_name, bgmusic_name, scene_name and the speaker
 * and scene urls.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.StringUtils2;

import java.io.Serializable;
import java.util.Objects;

/**
 * <p>
 * 草稿
 * </p>
 *
 *
 */
public class UserDrafts implements Serializable {

    public UserDrafts() {
    }

    //草稿的唯一id
    public long id = -1;
    //草稿ID
    public String drafts_id = "-1";
    public String user_id;
    //作品名称
    public String work_name = "";
    //作品转换的文本
    public String works_text = "";
    //修改时间 （我们来写）
    public long update_at;
    //草稿类型：[1：单作品,2：多作品,3：视频类]，默认多作品
    public int drafts_type = 2;
    //发音人编号
    public String speaker_no;
    //发音人名称
    public String speaker_name;
    public String speaker_url;
    //背景音乐素材唯一id
    public String bgmusic_no;
    //背景音乐名称
    public String bgmusic_name;
    //背景音乐素材地址
    public String bgmusic_url = "";
    //场景编号，默认没场景
    public int scene_no = 0;
    public String scene_name;

    public String scene_url;
    //是否选中删除
    public boolean mSelectDelete;
    //合成语速
    public int rate;
    //高级参数合并 表明编辑  字体样式  文本的索引区间  这些参数后期会扩大，都归属于高级参数中
    public String advanced_params = "";
    //本地的背景路径
    public String bgmusic_local_location;
    //默认音量
    public String default_volume;
    //默认语调
    public int default_pitch;
    //元气音情绪等级
    public int speaker_emot_vol = -1;

    @Override
    public String toString() {
        return "UserDrafts{" +
                "id=" + id +
                ", drafts_id='" + drafts_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", work_name='" + work_name + '\'' +
                ", works_text='" + works_text + '\'' +
                ", update_at=" + update_at +
                ", drafts_type=" + drafts_type +
                ", speaker_no='" + speaker_no + '\'' +
                ", speaker_name='" + speaker_name + '\'' +
                ", speaker_url='" + speaker_url + '\'' +
                ", bgmusic_no='" + bgmusic_no + '\'' +
                ", bgmusic_name='" + bgmusic_name + '\'' +
                ", bgmusic_url='" + bgmusic_url + '\'' +
                ", scene_no=" + scene_no +
                ", scene_name='" + scene_name + '\'' +
                ", scene_url='" + scene_url + '\'' +
                ", mSelectDelete=" + mSelectDelete +
                ", rate=" + rate +
                ", advanced_params='" + advanced_params + '\'' +
                ", bgmusic_local_location='" + bgmusic_local_location + '\'' +
                ", default_volume='" + default_volume + '\'' +
                ", default_pitch=" + default_pitch +
                ", speaker_emot_vol=" + speaker_emot_vol +
                '}';
    }

    /**
     * True only when scene_no equals 2; drafts_type is not consulted.
     */
    public boolean isMultiWork() {
        return this.scene_no == 2;
    }

    public UserDrafts(JSONObject jobj) {
        if (jobj.containsKey("drafts_id")) {
            this.drafts_id = jobj.getString("drafts_id");
        }
        if (jobj.containsKey("user_id")) {
            this.user_id = jobj.getString("user_id");
        }
        if (jobj.containsKey("work_name")) {
            this.work_name = jobj.getString("work_name");
        }
        if (jobj.containsKey("works_text")) {
            this.works_text = jobj.getString("works_text");
            // [telemo]一些标签...[/telemo]，过滤掉。
            if (works_text != null && works_text.length() > 4 && this.works_text.startsWith("[te")) {
                int i = works_text.indexOf("]");
                //一般tts输入的tag会<7 以这个为基准
                if (i < 7) {
                    this.works_text = works_text.substring(works_text.indexOf("]") + 1);
                }
            }
        }
        if (jobj.containsKey("update_at")) {
            this.update_at = jobj.getLongValue("update_at");
        }
        if (jobj.containsKey("drafts_type")) {
            this.drafts_type = jobj.getIntValue("drafts_type");
        }
        if (jobj.containsKey("speaker_no")) {
            this.speaker_no = jobj.getString("speaker_no");
        }
        if (jobj.containsKey("speaker_name")) {
            this.speaker_name = jobj.getString("speaker_name");
        }
        if (jobj.containsKey("speaker_url")) {
            this.speaker_url = jobj.getString("speaker_url");
        }
        if (jobj.containsKey("bgmusic_no")) {
            this.bgmusic_no = jobj.getString("bgmusic_no");
        }
        if (jobj.containsKey("bgmusic_name")) {
            this.bgmusic_name = jobj.getString("bgmusic_name");
        }
        if (jobj.containsKey("bgmusic_url")) {
            this.bgmusic_url = jobj.getString("bgmusic_url");
        }
        if (jobj.containsKey("scene_no")) {
            String scene_no = jobj.getString("scene_no");
            try {
                // Reading the value inside try means one that cannot be read as a number sets
                // scene_no to 0.
                this.scene_no = jobj.getIntValue("scene_no");
            } catch (Exception e) {
                this.scene_no = 0;
            }
        }
        if (jobj.containsKey("scene_name")) {
            this.scene_name = jobj.getString("scene_name");
        }
        if (jobj.containsKey("scene_url")) {
            this.scene_url = jobj.getString("scene_url");
        }
        if (jobj.containsKey("speaking_rate")) {
            try {
                String speaking_rate = jobj.getString("speaking_rate");
                // A blank rate becomes 0; an exception during conversion is swallowed and leaves
                // rate at its current value, 0 by default.
                if (StringUtils2.isNotBlank(speaking_rate)) {
                    this.rate = NumberUtils.toInt(speaking_rate);
                } else {
                    this.rate = 0;
                }
            } catch (Exception e) {
            }
        }

        if (jobj.containsKey("speaking_pitch")) {
            try {
                String speaking_pitch = jobj.getString("speaking_pitch");
                if (StringUtils2.isNotBlank(speaking_pitch)) {
                    this.default_pitch = NumberUtils.toInt(speaking_pitch);
                } else {
                    // A present but blank pitch becomes SynthInfo.PITCH_DEFAULT (50), while an
                    // absent key leaves 0.
                    this.default_pitch = SynthInfo.PITCH_DEFAULT;
                }
            } catch (Exception e) {
            }
        }

        if (jobj.containsKey("speaker_emot_vol")) {
            try {
                // getInteger returns an Integer that is unboxed into an int; a null value throws
                // during unboxing and is caught here, leaving -1.
                this.speaker_emot_vol = jobj.getInteger("speaker_emot_vol");
            } catch (Exception e) {

            }
        }
    }

    /**
     * Treats "" and the literal "null" as equal, so a draft with empty params matches one whose
     * params read "null"; both arguments must be non-null.
     */
    private boolean isAdvancedParamsEqual(String text, String text1) {
        if (text.equals(text1)) return true;
        return (text.isEmpty() && text1.equals("null")) || (text1.isEmpty() && text.equals("null"));
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) return false;
        if (this == o) return true;
        if (o instanceof UserDrafts) {
            UserDrafts old = (UserDrafts) o;
            // Calls equals on the other draft's string fields, so its user_id, work_name,
            // works_text, drafts_id, speaker_no, bgmusic_no and bgmusic_url must be non-null.
            if (old.user_id.equals(user_id)
                    && old.work_name.equals(work_name)
                    && old.works_text.equals(works_text)
                    && old.drafts_id.equals(drafts_id)
                    && old.speaker_no.equals(speaker_no)
                    && old.bgmusic_no.equals(bgmusic_no)
                    && old.bgmusic_url.equals(bgmusic_url)
                    && old.scene_no == scene_no
                    && old.rate == rate
                    && old.default_pitch == default_pitch
                    && isAdvancedParamsEqual(old.advanced_params, advanced_params)
                    && old.speaker_emot_vol == speaker_emot_vol) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // advanced_params is left out because equals treats "" and "null" as equal, and hashing
        // the raw strings would give those equal drafts different hashes.
        return Objects.hash(user_id, work_name, works_text, drafts_id, speaker_no, bgmusic_no,
                bgmusic_url, scene_no, rate, default_pitch, speaker_emot_vol);
    }
}

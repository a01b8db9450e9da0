/*
 * Holds one template entry as read from the h5_template_infos array, together with the audio work
 * attached to it. It is Serializable so it can travel in Intent extras from the list to the
 * preview and on to the create screen. The three getters are marked serialize = false so fastjson
 * leaves them out when writing the object. They give callers a Works copy of the audio fields, the
 * first label, and a map of fields for event reports.
 */
package com.iflytek.uvoice.create.diyh5.template;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.uvoice.utils.CollectionUtils;
import com.iflytek.domain.bean.Label;
import com.iflytek.domain.bean.SpeakerSimple;
import com.iflytek.domain.bean.Works;
import com.iflytek.domain.bean.WorksTextPortion;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class H5TemplateInfo implements Serializable
{
    public String template_id;
    public String name;
    public int max_words;
    public String template_url;
    public String thumb_url;
    public ArrayList<WorksTextPortion> works_text_portion;
    public String works_id;
    public String works_name;
    public String works_text;
    public String img_url;
    public String audio_url;
    public String audio_duration;
    public String bgmusic_audio_url;
    public String bgmusic_name;
    public String bgmusic_no;
    public String speaker_no;
    public String speaker_name;
    public String speaker_img_url;
    public String has_multi_speaker;
    public String speaker_type;
    public int speaker_vip;
    public ArrayList<SpeakerSimple> speaker_group;
    public List<Label> labels;
    public String h5_desc;

    @JSONField(serialize = false)
    public Works getAudioWork()
    {
        // Builds a fresh Works on each call, but the text portion and speaker lists are passed as
        // the same list references, so changes made to them through the Works also show here.
        Works works = new Works();
        works.works_id = works_id;
        works.works_name = works_name;
        works.works_text = works_text;
        works.audio_url = audio_url;
        works.audio_duration = audio_duration;
        works.img_url = img_url;
        works.bgmusic_no = bgmusic_no;
        works.bgmusic_name = bgmusic_name;
        works.bgmusic_audio_url = bgmusic_audio_url;
        works.speaker_no = speaker_no;
        works.speaker_name = speaker_name;
        works.speaker_img_url = speaker_img_url;
        works.has_multi_speaker = has_multi_speaker;
        works.works_text_portion = works_text_portion;
        works.speaker_group = speaker_group;
        works.speaker_type = speaker_type;
        works.speaker_vip = speaker_vip;
        return works;
    }

    @JSONField(serialize = false)
    public Label getFirstLabel()
    {
        // The view holder uses this single label as the tag drawn on a grid cell.
        return CollectionUtils.get(labels, 0);
    }

    @JSONField(serialize = false)
    public Map<String, String> getIDataMap()
    {
        // Only these five keys are reported; a value is null when that field was absent from the
        // JSON, which HashMap accepts.
        Map<String, String> map = new HashMap<>();
        map.put("template_id", template_id);
        map.put("name", name);
        map.put("template_url", template_url);
        map.put("works_id", works_id);
        map.put("audio_url", audio_url);
        return map;
    }
}

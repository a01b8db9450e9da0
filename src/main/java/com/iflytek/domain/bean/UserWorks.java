/*
 * Holds one user work parsed from a fastjson object. The constructor copies each key that is
 * present into a public field, converts numbers through NumberUtils, and builds SpeakerSimple,
 * Label, WorksTextPortion and SensitiveWord lists from nested arrays. Absent keys keep their
 * initial values. For most fields that is the Java default, but synth_stauts starts at -1,
 * sensitive_words_detail starts as an empty list and speaker_emot_vol starts null. The other
 * methods read those fields after construction: BaseWorks overrides expose them, synth predicates
 * compare the status code, checkHighrisk scans the sensitive word details and getAnchorName joins
 * the speaker group names.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

public class UserWorks extends BaseWorks
{
	
	public String id;
	public String works_name;
	public int works_type;
	public String user_id;
	public String order_id;
	public String works_text;
	public String audio_url;
	public String img_url;
	public long audio_size;
	public long audio_duration;
	public String category_id;
	
	public String category_name;
	public String bgmusic_no;
	public String bgmusic_name;
	
	public String bgmusic_url;
	public String speaker_no;
	
	public String speaker_name;
	public String speaker_url;
	public int speaker_rate;
	
	public int speaker_volumn;


	/**
	 * 合成状态
	 */
	public int synth_stauts = -1;
	/**
	 * Status codes for synth_stauts. VideoWorks numbers its codes differently (its ERROR is 2 and
	 * its ING is 0), so a status from one class must not be read with the other class's constants.
	 */
	public static final int SYNTH_STATUS_UNKOWN = -1;
	public static final int SYNTH_STATUS_ERROR = 0;
	public static final int SYNTH_STATUS_SUCCUESS = 1;
	public static final int SYNTH_STATUS_ING = 2;
	
	/**
	 * 导出状态
	 */
	public int export_status;
	
	/**
	 * 费用状态
	 */
	public int fee_status;
	/**
	 * 创建时间
	 */
	public long create_at;

	public String has_multi_speaker;
	public ArrayList<SpeakerSimple> speaker_group;

	public ArrayList<Label> labels;
	public ArrayList<WorksTextPortion> works_text_portion;
	public int sensitive_exist;
	public String sensitive_words;
	
	public int sensitive_level;
	public int sensitive_checked;
	/**
	 * Starts empty rather than null, so checkHighrisk can iterate when the key is missing. The
	 * constructor replaces it only when the key holds an array.
	 */
	public List<SensitiveWord> sensitive_words_detail = new ArrayList<SensitiveWord>();

	// 30 days in milliseconds
	private static final long WORK_INVALID_GAP = 30L * 24 * 60 * 60 * 1000;

	public int percent = 0;
	public int toPercent = 0;
	public static final int FULL_PERCENT = 100;
	public int pay_amount;
	public int speaker_vip;

	public int scene_no;
	public int is_ring;
	public String scene_name;
	public String scene_url;
	/**
	 * Boxed so that null can mean no value was supplied; getSpeakerEmoValue passes that null on to
	 * callers.
	 */
	public Integer speaker_emot_vol = null;
	public boolean mSelectDelete;

	/**
	 * Every block checks containsKey first, so a missing key keeps the field's initial value,
	 * while a key present with a null value still overwrites a String field with null. data itself
	 * must not be null.
	 */
	public UserWorks(JSONObject data)
	{
		if (data.containsKey("id"))
		{
			id = data.getString("id");
		}
		if (data.containsKey("works_name"))
		{
			works_name = data.getString("works_name");
		}
		if (data.containsKey("works_type"))
		{
			works_type = NumberUtils.toInt(data.getString("works_type"));
		}
		if (data.containsKey("user_id"))
		{
			user_id = data.getString("user_id");
		}
		if (data.containsKey("order_id"))
		{
			order_id = data.getString("order_id");
		}
		if (data.containsKey("works_text"))
		{
			works_text = data.getString("works_text");
		}
		if (data.containsKey("audio_url"))
		{
			audio_url = data.getString("audio_url");
		}
		if (data.containsKey("img_url"))
		{
			img_url = data.getString("img_url");
		}
		if (data.containsKey("auido_size"))
		{
			audio_size = NumberUtils.toLong(data.getString("auido_size"));
		}
		if (data.containsKey("audio_duration"))
		{
			audio_duration = NumberUtils.toLong(data.getString("audio_duration"));
		}
		if (data.containsKey("category_id"))
		{
			category_id = data.getString("category_id");
		}
		if (data.containsKey("category_name"))
		{
			category_name = data.getString("category_name");
		}
		if (data.containsKey("bgmusic_no"))
		{
			bgmusic_no = data.getString("bgmusic_no");
		}
		if (data.containsKey("bgmusic_name"))
		{
			bgmusic_name = data.getString("bgmusic_name");
		}
		if (data.containsKey("bgmusic_url"))
		{
			bgmusic_url = data.getString("bgmusic_url");
		}
		if (data.containsKey("speaker_no"))
		{
			speaker_no = data.getString("speaker_no");
		}
		if (data.containsKey("speaker_name"))
		{
			speaker_name = data.getString("speaker_name");
		}
		if (data.containsKey("speaker_url"))
		{
			speaker_url = data.getString("speaker_url");
		}
		if (data.containsKey("speaker_rate"))
		{
			speaker_rate = NumberUtils.toInt(data.getString("speaker_rate"));
		}
		if (data.containsKey("speaker_volumn"))
		{
			speaker_volumn = NumberUtils.toInt(data.getString("speaker_volumn"));
		}
		if (data.containsKey("has_multi_speaker"))
		{
			has_multi_speaker = data.getString("has_multi_speaker");
		}
		if (data.containsKey("speaker_group"))
		{
			// Reading the value as a string and reparsing it accepts either an embedded array or
			// an array stored as JSON text. A null parse result leaves speaker_group null. Each
			// element is cast to JSONObject, so the array must hold only objects.
			JSONArray array = JSON.parseArray(data.getString("speaker_group"));
			if (array != null)
			{
				speaker_group = new ArrayList<SpeakerSimple>();
				for (JSONObject item : (Iterable<JSONObject>) (Iterable) array)
				{
					speaker_group.add(new SpeakerSimple(item));
				}
			}
		}
		
		// When this key is absent, synth_stauts stays -1 (SYNTH_STATUS_UNKOWN), so synthError,
		// synthSuccess and synthIng all return false.
		if (data.containsKey("synth_stauts"))
		{
			synth_stauts = NumberUtils.toInt(data.getString("synth_stauts"));
		}
		
		if (data.containsKey("fee_status"))
		{
			fee_status = NumberUtils.toInt(data.getString("fee_status"));
		}
		
		if (data.containsKey("export_status"))
		{
			export_status = NumberUtils.toInt(data.getString("export_status"));
		}
		if (data.containsKey("create_at"))
		{
			create_at = NumberUtils.toLong(data.getString("create_at"));
		}

		// Labels are read with getJSONArray rather than the string reparse used for speaker_group;
		// a null result leaves labels null.
		if(data.containsKey("labels"))
		{
			JSONArray labeArrays = data.getJSONArray("labels");
			if (labeArrays != null) {
				labels = new ArrayList<Label>();
				for (JSONObject labelItem : (Iterable<JSONObject>) (Iterable) labeArrays) {
					labels.add(new Label(labelItem));
				}
			}
		}
		if (data.containsKey("works_text_portion"))
		{
			JSONArray array = JSON.parseArray(data.getString("works_text_portion"));
			if (array != null)
			{
				works_text_portion = new ArrayList<WorksTextPortion>();
				for (JSONObject item : (Iterable<JSONObject>) (Iterable) array)
				{
					works_text_portion.add(new WorksTextPortion(item));
				}
			}
		}
		
		if (data.containsKey("sensitive_exist"))
		{
			sensitive_exist = NumberUtils.toInt(data.getString("sensitive_exist"));
		}
		
		if (data.containsKey("sensitive_words"))
		{
			sensitive_words = data.getString("sensitive_words");
		}

		if (data.containsKey("sensitive_level"))
		{
			String value = data.getString("sensitive_level");
			// The null and empty check comes first, so an empty value leaves sensitive_level at 0
			// instead of reaching getInteger.
			if (value != null && !value.isEmpty()) {
				sensitive_level = data.getInteger("sensitive_level");
			}
		}
		if (data.containsKey("sensitive_checked"))
		{
			String value = data.getString("sensitive_checked");
			// Same guard as sensitive_level: an empty value leaves sensitive_checked at 0.
			if (value != null && !value.isEmpty()) {
				sensitive_checked = data.getInteger("sensitive_checked");
			}

		}
		if (data.containsKey("sensitive_words_detail"))
		{
			JSON sensitive_words_list = data.getJSONArray("sensitive_words_detail");
			if (sensitive_words_list != null)
			{
				// The array is serialized back to text and parsed as SensitiveWord beans,
				// replacing the initial empty list.
				sensitive_words_detail = JSON.parseArray(sensitive_words_list.toJSONString(), SensitiveWord.class);
			}
		}


		if (data.containsKey("pay_amount"))
		{
			// getInteger returns an Integer that is unboxed here, so a null value or one fastjson
			// cannot convert throws. The catch prints the trace and pay_amount stays 0.
			try {
				pay_amount = data.getInteger("pay_amount");
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		if (data.containsKey("speaker_vip"))
		{
			speaker_vip = NumberUtils.toInt(data.getString("speaker_vip"));
		}

		if (data.containsKey("scene_no"))
		{
			scene_no = NumberUtils.toIntOrDefault(data.getString("scene_no"), -1);
		}

		if (data.containsKey("is_ring"))
		{
			is_ring = NumberUtils.toInt(data.getString("is_ring"));
		}

		if (data.containsKey("scene_name"))
		{
			scene_name = data.getString("scene_name");
		}

		if (data.containsKey("scene_url"))
		{
			scene_url = data.getString("scene_url");
		}


		// The blank check keeps speaker_emot_vol null for an empty or whitespace-only value
		// instead of converting it.
		if (data.containsKey("speaker_emot_vol") && StringUtils2.isNotBlank(data.getString("speaker_emot_vol"))) {
			speaker_emot_vol = NumberUtils.toInt(data.getString("speaker_emot_vol"));
		}
	}

	/**
	 * Returns the text of the first detail whose level is 1, but only when sensitive_exist is 1;
	 * otherwise it returns an empty string. Example: details with levels 2 then 1 and texts "x"
	 * then "y" give "y", while sensitive_exist 0 with the same list gives "".
	 */
	public String checkHighrisk()
	{
		if (1 == sensitive_exist && sensitive_words_detail != null && !sensitive_words_detail.isEmpty())
		{
			for (SensitiveWord item : sensitive_words_detail)
			{
				if (1 == item.level)
				{
					return item.text;
				}
			}
		}

		return "";
	}

	/**
	 * Starts from speaker_name. When the multi-speaker flag is "1" and the group is non-empty, it
	 * builds a space-led list of group names instead. Example: names "A" and "B" build " A B",
	 * which is returned trimmed as "A B". If the built text is blank, speaker_name is returned.
	 */
	public String getAnchorName()
	{
		String anchorName = speaker_name;
		if (hasMultiSpeaker() && speakerSimpleSize() > 0)
		{
			anchorName = "";
			for (SpeakerSimple item : speaker_group)
			{
				anchorName += " " + item.speaker_name;
			}
		}

		return StringUtils2.isNotBlank(anchorName) ? anchorName.trim() : speaker_name;
	}

	@Override
	public boolean hasMultiSpeaker() {
		// Only the exact string "1" counts; null or any other value means not multi-speaker.
		return "1".equals(has_multi_speaker);
	}

	@Override
	public int speakerSimpleSize() {
		return speaker_group != null ? speaker_group.size() : 0;
	}



	/**
	 * create_at is compared as milliseconds against the current clock, and anything older than
	 * WORK_INVALID_GAP is out of date. A work created 31 days ago gives true, and a missing
	 * create_at (0) always gives true.
	 */
	public boolean isOutOfDate() {
		long current = System.currentTimeMillis();
		return (current - create_at) > WORK_INVALID_GAP;
	}


	public boolean synthError()
	{
		return synth_stauts == SYNTH_STATUS_ERROR;
	}

	public boolean synthSuccess()
	{
		return synth_stauts == SYNTH_STATUS_SUCCUESS;
	}

	public boolean synthIng()
	{
		return synth_stauts == SYNTH_STATUS_ING;
	}

	@Override
	public int textPortionSize() {
		return works_text_portion != null ? works_text_portion.size() : 0;
	}

	@Override
	public ArrayList<SpeakerSimple> getSpeaker_group() {
		return speaker_group;
	}

	@Override
	public ArrayList<WorksTextPortion> getTextPortion() {
		return works_text_portion;
	}

	@Override
	public String getWorksName() {
		return works_name;
	}

	@Override
	public String getWorksId() {
		return id;
	}

	@Override
	public String getBgMusicNo() {
		return bgmusic_no;
	}

	@Override
	public String getBgMusicAudioUrl() {
		return bgmusic_url;
	}

	@Override
	public String getSpeakerNo() {
		return speaker_no;
	}

	@Override
	public void setSpeakerVip(int vip) {
		this.speaker_vip = vip;
	}

	@Override
	public String getSpeakerImgUrl() {
		return speaker_url;
	}

	@Override
	public void setSpeakerImgUrl(String speakerImgUrl) {
		speaker_url = speakerImgUrl;
	}

	@Override
	public int getSpeakerVip() {
		return speaker_vip;
	}

	@Override
	public String getSpeakerName() {
		return speaker_name;
	}

	@Override
	public int getSpeakerRate() {
		return speaker_rate;
	}

	@Override
	public int getPayAmount() {
		return pay_amount;
	}

	@Override
	public String getBgMusicName() {
		return bgmusic_name;
	}

	@Override
	public int getWorksType() {
		return works_type;
	}

	@Override
	public void setWorksType(int type) {
		works_type = type;
	}

	@Override
	public int getType() {
		// works_type 3 maps to 4 and every other value maps to 2; VideoWorks returns 3 from its
		// own getType.
		return (works_type == 3) ? 4 : 2;
	}

	@Override
	public String getAudioUrl() {
		return audio_url;
	}

	@Override
	public String getImgUrl() {
		return img_url;
	}

	@Override
	public String getWorksText() {
		return works_text;
	}

	@Override
	public int getSceneNo() {
		return scene_no;
	}

	@Override
	public int getIsRing() {
		return is_ring;
	}

	@Override
	public void setIsRing(int is_ring) {
		this.is_ring = is_ring;
	}

	@Override
	public void setSceneNo(int scene_no) {
		this.scene_no = scene_no;
	}

	public String getScene_url() {
		return scene_url;
	}


	public String getScene_name() {
		return scene_name;
	}

	@Override
	public Integer getSpeakerEmoValue() {
		return speaker_emot_vol;
	}

}

/*
 * Reports the result of an offline synthesis through works_synth_ret_offline. The work id, audio
 * URL, duration and background music URL are sent as string params, and the generic
 * BaseResultParser reads the reply into a plain BaseResult. The getters let callers read back the
 * work id, audio URL and duration the request was built with.
 */
package com.iflytek.uvoice.http.request;

import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.http.BaseResultParser;
import com.iflytek.domain.http.BaseUVPostRequest;
import com.iflytek.domain.http.ProtocolParams;
import com.iflytek.domain.http.RequestParamBuilder;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.framework.http.ResultParser;

public class WorksSynthRetOfflineRequest extends BaseUVPostRequest {

	public String worksId;
	public String audioUrl;
	/**
	 * The duration is held and sent as a string, so no numeric format is enforced here.
	 */
	public String audioDuration;
	public String bgmusicUrl;

	public WorksSynthRetOfflineRequest(ResultCallback callback, String worksId, String audioUrl, String audioDuration, String bgmusicUrl) {
		super(callback, "works_synth_ret_offline");
		this.worksId = worksId;
		this.audioUrl = audioUrl;
		this.audioDuration = audioDuration;
		this.bgmusicUrl = bgmusicUrl;
	}


	@Override
	public ResultParser<? extends BaseHttpResult> getParser() {
		return new BaseResultParser();
	}

	@Override
	public BaseHttpResult createEmptyResult() {
		return new BaseResult();
	}

	@Override
	public String getDataString() {
		ProtocolParams protocolParams = new ProtocolParams();
		protocolParams.addStringParam("works_id", worksId);
		protocolParams.addStringParam("audio_url", audioUrl);
		protocolParams.addStringParam("audio_duration", audioDuration);
		// bgmusicUrl is sent like the other three values, but it has no getter below.
		protocolParams.addStringParam("bgmusic_url", bgmusicUrl);
		return new RequestParamBuilder().buildJsonParams(protocolParams);
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public String getWorksId() {
		return worksId;
	}

	public String getAudioDuration() {
		return audioDuration;
	}
}

package com.iflytek.uvoice.res.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.iflytek.cloud.util.ResourceUtil;
import com.iflytek.common.util.FileUtil;
import com.iflytek.common.util.StringUtil;
import com.iflytek.common.util.ToastHelper;
import com.iflytek.common.util.log.Logger;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonbizhelper.TextHelper;
import com.iflytek.domain.bean.AdvancedParams;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.domain.bean.Scene;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.bean.SpeakerPrice;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.domain.bean.Tag;
import com.iflytek.domain.bean.UserDrafts;
import com.iflytek.domain.config.UserConfig;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpRequestListener;
import com.iflytek.musicplayer.LrcItem;
import com.iflytek.musicplayer.MusicPlayer;
import com.iflytek.musicplayer.PlayableItem;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.create.AdvancedSetupActivity;
import com.iflytek.uvoice.create.CreateWorkActivity;
import com.iflytek.uvoice.create.CreateWorkSpeakAdapter;
import com.iflytek.uvoice.create.PitchAdjustDialog;
import com.iflytek.uvoice.create.RateConverter;
import com.iflytek.uvoice.create.SelectionHelper;
import com.iflytek.uvoice.create.SynthProgressDialog;
import com.iflytek.uvoice.create.TextFilter;
import com.iflytek.uvoice.create.helper.SpeakCheckedPresenter;
import com.iflytek.uvoice.helper.AudioMixTask;
import com.iflytek.uvoice.helper.AudioSynthHelper;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.DraftCache;
import com.iflytek.uvoice.http.result.Bgmusics_qry_by_categResult;
import com.iflytek.uvoice.http.result.CommAuditTextResult;
import com.iflytek.uvoice.http.result.SceneQry2Result;
import com.iflytek.uvoice.http.result.Speaker_price_listResult;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.http.result.config.App_cfg_synth_serverResult;
import com.iflytek.uvoice.http.result.user.User_drafts_saveResult;
import com.iflytek.uvoice.res.model.CreateWorkModel;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

/**
 * UVoice 创作作品页面的Presenter层
 */
public final class CreateWorkPresenter implements com.iflytek.common.util.TextLengthFilter.LengthCounter,
		PitchAdjustDialog.OnPitchChangedListener, com.iflytek.uvoice.helper.SensitiveChecker.HttpResultListener,
		AudioSynthHelper.SynthListener, CreateWorkContract.Presenter {

	private static HashMap<String, String> textCache = new HashMap<String, String>();
	public static boolean skipWatermark = false;

	// 合成的歌词信息
	public ArrayList<LrcItem> lrcItems;
	public int lyricCount;
	public int pendingCount;
	public int tempCount;
	public int maxTextLength;
	public boolean showMaxTip;
	public AdvancedParams advancedParams;
	public App_cfg_synth_serverResult synthServerConfig;
	public PitchListener pitchListener;
	public ActionListener actionListener;
	public CreateWorkSpeakAdapter speakAdapter;
	public SelectionHelper selectionHelper;

	// 草稿管理类
	public com.iflytek.uvoice.helper.DraftDao draftStore;
	Speaker cachedSpeaker;
	private String streamFilePath;
	private String streamTempPath;
	/**
	 * 上次送审的文字
	 */
	String lastCheckedText;
	/**
	 * 上次送审的作品名称
	 */
	String lastWorkName;
	int sampleCount;
	private String defaultText;
	AudioSynthHelper ttsTask;
	SynthProgressDialog progressDialog;
	/**
	 * 合成文本的审核结果
	 */
	CommAuditTextResult auditResult;
	private com.iflytek.uvoice.http.request.SaveListenWorksRequest saveRequest;
	// Scene_qry请求实例
	private com.iflytek.uvoice.http.request.SceneQueryRequest sceneRequest;
	// 配置请求实例
	private com.iflytek.uvoice.http.request.config.SynthServerConfigRequest configRequest;
	com.iflytek.uvoice.http.request.SpeakerPriceListRequest speakerPriceRequest;
	// 文字合语音
	private com.iflytek.uvoice.http.request.TextConvertRequest audioRequest;
	HttpRequestListener saveDraftCallback;
	// 草稿请求实例
	com.iflytek.uvoice.http.request.user.UserDraftsSaveRequest saveDraftRequest;
	private com.iflytek.uvoice.http.request.user.UserDraftsDeleteRequest deleteDraftRequest;
	// 草稿
	public UserDrafts draft;
	public UserDrafts savedDraft;
	public PlayerBroadcastReceiver playerReceiver;
	// 当前音频播放项
	public PlayableItem currentItem;
	public int fromType;
	public Speaker speaker;
	public BgMusic bgMusic;
	public SynthInfo synthInfo;
	public SynthInfo ttsSynthInfo;
	public String sampleId;
	public String sampleName;
	public String extraText;
	// 标签分类选择的标签
	public Tag tag;
	// 一级分类的对象
	public Tag category;
	// 场景
	public Scene scene;
	public Intent resultIntent;
	// 合成文本的审核类
	public com.iflytek.uvoice.helper.SensitiveChecker auditHelper;
	public boolean isReady;
	ExecutorService executor = Executors.newCachedThreadPool();
	public String originalText = "";
	private int retryCount = 0;
	public boolean isPlayAllowed = true;
	public boolean isPlaybackIdle = true;
	// 语速
	public int speakingRate = Integer.MIN_VALUE;
	public int pitch = 50;
	// 设置合成时阅读的文字类型
	public int synthType = 1;
	Map<String, Speaker_price_listResult> priceResults = new HashMap<String, Speaker_price_listResult>();
	public boolean skipCheck = false;
	public boolean progressSuppressed = false;
	private boolean showHasJoinDialog = true;
	Runnable saveTask = new SaveDraftRunnable(this);
	Runnable retryTask = new RetryRunnable(this);
	public List<Speaker> speakers = new ArrayList<Speaker>();
	public int speakerPos = -1;
	public com.iflytek.uvoice.http.request.SpeakerListRequest speakerListRequest = null;
	public CreateWorkSpeakAdapter.OnSpeakerClickListener speakerClickListener = new SpeakerClickListener(this);
	public HttpRequestListener speakerCallback = new SpeakerPlayCallback(this);
	public com.iflytek.uvoice.create.helper.SpeakCheckHelper.Callback speakCheckCallback = new SpeakCheckCallback(this);
	// 输入框文本改变的监听器类
	public TextWatcher textWatcher = new InputTextWatcher(this);
	int selectedIndex = -1;
	boolean isInitialized = true;
	private com.iflytek.uvoice.user.SaveDraftDialog.Listener loginListener = new SaveDraftDialogListener(this);
	private HttpRequestListener sceneCallback = new SceneQueryCallback(this);
	private HttpRequestListener configCallback = new SynthConfigCallback(this);
	HttpRequestListener priceCallback = new SpeakerPriceCallback(this);
	private HttpRequestListener draftDeleteCallback = new DraftDeleteCallback(this);
	// 音频合成的回调
	private HttpRequestListener audioCallback = new AudioRequestCallback(this);
	// 输出音频的回调
	public HttpRequestListener outputCallback = new OutputCallback(this);
	public CreateWorkContract.View view;
	// 创作作品页面Activity实例
	public AnimationActivity activity;
	public CreateWorkModel model;
	// 选主播业务类
	public SpeakCheckedPresenter speakChecker;
	private boolean isCompleted;
	private boolean isPendingSave;

	static AdvancedParams clearAdvancedParams(CreateWorkPresenter presenter) {
		presenter.advancedParams = null;
		return null;
	}

	static boolean resetInitialized(CreateWorkPresenter presenter) {
		presenter.isInitialized = false;
		return false;
	}

	static SynthProgressDialog clearProgressDialog(CreateWorkPresenter presenter) {
		presenter.progressDialog = null;
		return null;
	}

	static String clearStreamFilePath(CreateWorkPresenter presenter) {
		presenter.streamFilePath = null;
		return null;
	}

	static String clearStreamTempPath(CreateWorkPresenter presenter) {
		presenter.streamTempPath = null;
		return null;
	}

	public CreateWorkPresenter(CreateWorkContract.View view) {
		this.view = view;
		this.activity = (AnimationActivity) view.getActivity();
		view.setPresenter(this);
		model = new CreateWorkModel(this.activity);
		speakChecker = new SpeakCheckedPresenter(this.activity);
		draftStore = new com.iflytek.uvoice.helper.DraftDao(this.activity);
		isCompleted = false;
		isPendingSave = false;
	}

	@Override
	public final int countLength(String text) {
		String stripEmotions = TextHelper.removeMarks(text, "");
		return stripEmotions == null ? 0 : stripEmotions.length();
	}

	public final void setDraftsId(String id) {
		if (draft != null)
			draft.drafts_id = id;
	}

	public final void setSpeakers(List<Speaker> speakerList, boolean retainSelection, boolean fromCheckStatus) {
		if (speakers.size() > 0) {
			speakers.clear();
		}
		speakers.addAll(speakerList);
		if (retainSelection) {
			if (fromCheckStatus) {
				for (int i = 0; i < speakers.size(); i++) {
					if (speakers.get(i).isChecked) {
						speaker = speakers.get(i);
						selectedIndex = i;
						break;
					}
				}
			} else if (speaker != null) {
				for (int i = 0; i < speakers.size(); i++) {
					if (speakers.get(i).speaker_no.equals(speaker.speaker_no)) {
						speakers.get(i).isChecked = true;
						selectedIndex = i;
						break;
					}
				}
			}
			if (speaker != null && !speakers.contains(speaker)) {
				speaker = null;
			}
		} else {
			// 从缓存中检查是否存在关联的主播
			Object cache = CacheForEverHelper.getCached("speaker.key", (Class) null);
			Speaker speaker_cache = cache instanceof CacheForEverHelper.SpeakeCache
					? ((CacheForEverHelper.SpeakeCache) cache).speaker : null;
			if (speaker_cache != null) {
				for (Speaker s : speakers) {
					if (s.speaker_no.equals(speaker_cache.speaker_no)) {
						speaker = s;
						speaker.isChecked = true;
						break;
					}
				}
			}
		}
		if (null != speakers) {
			if (null != speaker && speaker.isOfflineSpeaker() != speaker.isOfflineSpeaker()) {
				speakingRate = RateConverter.convertRate(speakingRate, speaker.isOfflineSpeaker());
			}
			if (null == speaker) {
				updateSpeakerUi();
			}
			updateSpeakerUi();
		}
		if (draft != null) {
			draft.advanced_params = "";
		}
		advancedParams = null;
		if (speakAdapter != null) {
			speakAdapter.notifyDataSetChanged();
		}
		view.scrollToSpeaker(getSpeakerIndex());
	}

	public final void onPlayClick() {
		if (view.getInputText() != null && !view.getInputText().equals("")) {
			togglePlay();
			return;
		}
		ToastHelper.show(activity, "");
	}

	/**
	 * 创作页面启动跳转
	 */
	public static final Intent buildIntent(Context context,
			SynthInfo synthInfo, Speaker anchor, BgMusic mBgMusic, int rate,
			String sampleId, String sampleName, Tag tag,
			Speaker_price_listResult priceResult, Scene scene, int formKey) {
		Intent intent = new Intent(context, CreateWorkActivity.class);
		intent.putExtra("synthinfo", synthInfo);
		// 选中的发音人
		intent.putExtra("anchor", anchor);
		intent.putExtra("bgmusic", mBgMusic);
		if (rate <= 500 && rate >= -500) {
			intent.putExtra("rate", rate);
		} else {
			intent.putExtra("rate", 0);
		}
		intent.putExtra("sampleid", sampleId);
		intent.putExtra("samplename", sampleName);
		intent.putExtra("form.key", formKey);

		if (tag != null) {
			intent.putExtra("tag", tag);
		}

		if (priceResult != null && priceResult.size() > 0) {
			intent.putExtra("price", priceResult);
		}

		if (scene != null) {
			intent.putExtra(Scene.KEY, scene);
		}
		return intent;
	}

	public final int getLyricCount() {
		if (lyricCount > 0) {
			return lyricCount;
		}

		return lrcItems != null ? lrcItems.size() : 0;
	}

	/**
	 * 按播放进度高亮当前歌词对应的文字
	 */
	public final void highlightLyric(int index) {
		PlayerService mService = UVoiceApplication.getInstance().getPlayerService();
		if (mService != null && currentItem != null && currentItem.isSame(mService.currentItem)) {
			MusicPlayer.PlayState state = mService.player.getPlayState();
			if (state != MusicPlayer.PlayState.PAUSED
					&& state != MusicPlayer.PlayState.PLAYING) {
				return;
			}
		}
		if (lrcItems != null && index >= 0
				&& index < getLyricCount()) {
			if (!progressSuppressed) {
				int progress = index * 100 / getLyricCount();
				view.setProgress(progress);
			}
			LrcItem lrcItem = lrcItems.get(index);
			String curText = view.getInputText();
			if (StringUtil.isNotEmpty(curText)
					&& StringUtil.isNotEmpty(lrcItem.mDisPlayText)) {
				int start = 0;
				for (int i = 0; i < index; i++) {
					start += lrcItems.get(i).mDisPlayText
							.length();
				}
				int end = lrcItem.mDisPlayText.length() + start;
				if (end <= view.getInputText().length()) {
					SpannableString spannableString = new SpannableString(curText);
					spannableString.setSpan(new ForegroundColorSpan(activity.getResources()
							.getColor(com.iflytek.uvoice.R.color.highlight_client_color)), start, end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					view.showHighlightText(spannableString, end, index);
					return;
				}
				stopPlayer();
			}
		}
	}

	final void showMaxLengthTips() {
		com.iflytek.controlview.dialog.CommonDialog dialog = new com.iflytek.controlview.dialog.CommonDialog(
				activity, null,
				String.format(activity.getString(com.iflytek.uvoice.R.string.synth_maxlength_tips),
						Integer.valueOf(maxTextLength)),
				"", null, false);
		dialog.hideCancelButton();
		dialog.show();
	}

	protected final void refreshPlayState() {
		if (!canEdit()) {
			view.showPlayState(!isPlaybackIdle);
			if (!isPlaybackIdle) {
				isPlaybackIdle = true;
				hideSynthProgress();
			}
		}
		speakAdapter.notifyDataSetChanged();
	}

	public final boolean isFromDraft() {
		return resultIntent.getSerializableExtra("draft") != null;
	}

	public final boolean canEdit() {
		return view.getTextLength() == 0 && isInitialized;
	}

	public final void refreshBgMusic() {
		if (bgMusic != null) {
			Bgmusics_qry_by_categResult bc = CacheForEverHelper.getBgMusicResult("-1");
			if (bc != null && bc.size() > 0) {
				for (BgMusic music : bc.bgmusics) {
					if (music != null && music.music_id.equals(bgMusic.music_id)) {
						bgMusic = music;
						return;
					}
				}
			}
		}
	}

	public final Scene findScene(UserDrafts draft) {
		List localScene = (List) CacheForEverHelper.getCached("scene_list", (Class) null);
		if (localScene != null) {
			for (Scene scene : (List<Scene>) localScene) {
				if (draft.scene_no == scene.getSceneNo()) {
					return scene;
				}
			}
		}
		if (draft.scene_no != 0) {
			int sceneNo = draft.scene_no;
			cancelSceneRequest();
			com.iflytek.uvoice.http.request.SceneQueryRequest request = new com.iflytek.uvoice.http.request.SceneQueryRequest(
					sceneCallback, sceneNo);
			request.execute(model.context);
			sceneRequest = request;
		}
		return null;
	}

	public final void updateSpeakerUi() {
		if (speaker != null) {
			if (speaker.isOfflineSpeaker()
					&& (this.speakingRate < SynthInfo.RATE_MSC_MIN || this.speakingRate > SynthInfo.RATE_MSC_MAX)) {
				// 离线发音人语速超出范围时重置语速
				this.speakingRate = 50;
			}
			view.setSeekProgress(RateConverter.toProgress(this.speakingRate, speaker.isOfflineSpeaker()));
			view.setPitchProgress(this.pitch);
		}
	}

	public final void refreshBgMusicName() {
		if (bgMusic != null) {
			view.setBgMusicName(bgMusic.music_name);
			return;
		}
		view.setBgMusicName(activity.getResources().getString(com.iflytek.uvoice.R.string.bgmusic_default_name));
	}

	public final void loadFromIntent() {
		if (synthInfo != null || speaker != null) {
			return;
		}

		// synthInfo 与 speaker 都为空时，从启动 Uri 中读取
		Uri uri = activity.getIntent().getData();
		String sp_no = getQueryParam(uri, "speakerid");
		String s = getQueryParam(uri, "text");
		Log.e("devuser", "speakerid = " + sp_no + "text = " + s);
		if (StringUtil.isNotEmpty(sp_no)) {
			if (speakers != null && speakers.size() > 0) {
				for (Speaker userSpeaker : speakers) {
					if (sp_no.equals(userSpeaker.speaker_no)) {
						speaker = userSpeaker;
						break;
					}
				}
			}
			if (speaker == null) {
				speaker = new Speaker();
				speaker.speaker_no = sp_no;
			}
		}
		if (StringUtil.isNotEmpty(s)) {
			synthInfo = new SynthInfo();
			synthInfo.speaking_text = s;
		}
	}

	private static String getQueryParam(Uri uri, String key) {
		String result = null;
		if (uri != null) {
			result = uri.getQueryParameter(key);
			if (result == null) {
				String compatUri = uri.getScheme() + "://";
				compatUri += "query?" + uri.toString().substring(compatUri.length());
				result = Uri.parse(compatUri).getQueryParameter(key);
			}
		}
		return result;
	}

	private void togglePlay() {
		if (isPlaying()) {
			Logger.debug("CreateWorkPresenter", " play()   isPlaying()");
			pausePlayer();
			return;
		}
		if (isPaused()) {
			Logger.debug("CreateWorkPresenter", " play()   isPaused()");
			PlayerService mService = UVoiceApplication.getInstance().getPlayerService();
			if (mService != null) {
				mService.resume();
			}
			DataCollector.onEvent("", null);
			reportSynthesis();
			return;
		}
		if (configRequest != null) {
			cancelConfigRequest();
			hideSynthLoading();
			return;
		}
		if (checkInput(true)) {
			startSynth();
			reportSynthesis();
			DataCollector.onEvent("", null);
		}
	}

	private void reportSynthesis() {
		int sceneNo = draft != null ? draft.scene_no : 0;
		String bgmusic_no = bgMusic != null ? bgMusic.getMusicId() : null;
		requestSaveListenWorks(view.getInputText(), speaker.speaker_no, bgmusic_no, sceneNo,
				speaker.speaker_name);
	}

	@Override
	public final void onHttpResult(BaseHttpResult result, int resultType) {
		view.dismissCheckProgress();
		CommAuditTextResult textCheckResult = (CommAuditTextResult) result;
		if (textCheckResult != null && textCheckResult.requestSuccess()) {
			auditResult = textCheckResult;
			auditHelper.checkAuditResult("", auditResult, new AuditOutputCallback(this));
			return;
		}
		ToastHelper.show(activity, "");
	}

	// 设置默认传入的文字
	public final void setText(String text) {
		view.setDefaultText(text);
	}

	@Override
	public final void onPitchChanged(int curPitch) {
		if (this.pitch != curPitch) {
			this.pitch = curPitch;
			startSynthesis();
			view.setPitchProgress(curPitch);
		}
	}

	public final void startSynthesis() {
		DataCollector.onEvent("", null);
		if (view.getTextLength() == 0) {
			activity.showToast("");
			return;
		}
		if (speaker == null) {
			activity.showToast("请选择一个主播");
			return;
		}

		String str = view.getInputText();
		if (StringUtil.isEmpty(str)) {
			str = defaultText;
		}
		String sb = TextFilter.filter(str);
		if (!str.equals(sb)) {
			view.setInputText(sb);
		}
		if (StringUtil.isNotEmpty(TextHelper.removeMarks(sb, "")) && !isTextOverLimit(sb)) {
			if (isPlaying()) {
				stopPlayer();
				view.setProgress(0);
				isPlaybackIdle = true;
				view.sendMessageDelayed(16, 100L);
				return;
			}
			startSynth();
		}
	}

	public final void updateTextCount(String text) {
		int count = countLength(text);
		String tmp = String.format("", String.valueOf(count));
		view.setTextCount(tmp);
	}

	public static String cleanText(String text) {
		return TextHelper.removeMarks(text, "");
	}

	// 检测音频输入是否正确
	public final boolean checkInput(boolean isFilterText) {
		String input = view.getInputText();
		// 去除不合法符号
		String text = TextFilter.filter(input);
		if (!input.equals(text)) {
			view.setInputText(text);
		}
		String p = TextHelper.removeMarks(text, "");
		if (!isFilterText) {
			if (StringUtil.isEmpty(p)) {
				ToastHelper.showWithDuration(activity, "", 0);
				return false;
			}
		} else {
			if (StringUtil.isEmpty(p)) {
				view.setSelection(view.getTextLength());
				if (view.getSelectionStart() != 0) {
					ToastHelper.showWithDuration(activity, "", 0);
					return false;
				}
			}
			if (isTextOverLimit(text)) {
				showMaxLengthTips();
				view.setSelection(0);
				return false;
			}
		}

		if (speaker == null) {
			ToastHelper.showWithDuration(activity, "请选择一个主播", 0);
			return false;
		}
		if (scene != null && !TextUtils.isEmpty(p) && scene.getMaxText() > 0
				&& p.length() > scene.getMaxText()) {
			ToastHelper.showWithDuration(activity,
					String.format("“%s”作品文字不能超过%s个", scene.getSceneName(),
							Integer.valueOf(scene.getMaxText())),
					0);
			return false;
		}
		return true;
	}

	private boolean isTextOverLimit(String inputString) {
		int currentPosition = view.getSelectionEnd();
		if (currentPosition == inputString.length()) {
			currentPosition = 0;
		}
		int textLength = currentPosition > 0
				? TextHelper.removeMarks(inputString.substring(0, currentPosition), "").length()
				: currentPosition;

		return textLength > maxTextLength;
	}

	private SynthInfo buildSynthInfo(boolean createFile) {
		String inputString = view.getInputText();
		// 输入为空时使用默认文字
		String sourceText = TextFilter.filter(createFile && StringUtil.isEmpty(inputString) ? defaultText : inputString);

		SynthInfo synthInfo = new SynthInfo();
		synthInfo.speaker_no = speaker != null ? speaker.speaker_no : null;
		synthInfo.bgmusic_no = bgMusic != null ? bgMusic.getMusicId() : null;
		synthInfo.speaking_text = TextHelper.convertText(sourceText);
		synthInfo.speaking_rate = String.valueOf(speakingRate);

		synthInfo.speaker_name = speaker != null ? speaker.speaker_name : null;
		synthInfo.speaker_img_url = speaker != null ? speaker.img_url : null;
		synthInfo.bgmusic_name = bgMusic != null ? bgMusic.music_name : null;
		// 配乐3字段
		synthInfo.mBgMHeaderTime = bgMusic != null ? bgMusic
				.getBgMHeaderTime() : 0L;
		synthInfo.mBgMEndTime = bgMusic != null ? bgMusic.getBgMEndTime() : 0L;
		synthInfo.mBgMVolume = bgMusic != null ? bgMusic.getBgMVolume() : 0.0F;
		synthInfo.mBgMusicUrl = bgMusic != null ? bgMusic.audio_url : null;
		synthInfo.cacheFilePath = buildCacheFilePath(synthInfo.speaking_text,
				synthInfo.speaker_no, synthInfo.speaking_rate,
				synthInfo.default_pitch);
		synthInfo.speaker_mscname = speaker != null ? speaker.speaker_code : "";
		synthInfo.speaking_volumn = speaker != null ? speaker.default_volume
				: "20";
		synthInfo.default_pitch = pitch;
		if (speaker != null && 1 == speaker.using_mode) {
			synthInfo.engineType = "local";
			String mscName = synthInfo.speaker_mscname;
			StringBuffer tmpSB = new StringBuffer();
			tmpSB.append(ResourceUtil.generateResourcePath(activity,
					ResourceUtil.RESOURCE_TYPE.assets, "")).append(";");

			tmpSB.append(ResourceUtil.generateResourcePath(activity,
					ResourceUtil.RESOURCE_TYPE.assets, "" + mscName + ""));
			synthInfo.ttsResPath = tmpSB.toString();
		} else {
			synthInfo.engineType = "cloud";
		}
		synthInfo.mSynthType = synthType;
		synthInfo.mSampleId = sampleId;
		synthInfo.mSampleName = sampleName;
		if (speaker != null && speaker.labels != null && !speaker.labels.isEmpty()) {
			synthInfo.mSpeakerLabel = speaker.labels.get(0);
		}
		synthInfo.mFromType = fromType;
		synthInfo.resAudioFormat = createFile ? SynthInfo.AUDIO_FROMAT_MP3
				: SynthInfo.AUDIO_FROMAT_WAV;
		return synthInfo;
	}

	public final int getCurrentLyricIndex() {
		if (lrcItems == null || lrcItems.isEmpty()) {
			return 0;
		}
		int currentPos = view.getSelectionEnd();
		int len = lrcItems.size();
		int endIndex = 0;
		for (int i = 0; i < len; i++) {
			if (currentPos >= endIndex
					&& currentPos < (lrcItems.get(i).mDisPlayText.length() + endIndex)) {
				return i;
			}
			endIndex += lrcItems.get(i).mDisPlayText.length();
		}

		if (currentPos == endIndex) {
			return 0;
		}

		return lrcItems.size() - 1;
	}

	public final void startSynth() {
		ttsSynthInfo = buildSynthInfo(true);

		if (synthServerConfig == null || synthServerConfig.size() <= 0) {
			synthServerConfig = CacheForEverHelper.getSynthServerConfig();
		}
		if (synthServerConfig != null && synthServerConfig.size() > 0) {
			if (!skipCheck && !isLocalEngine(ttsSynthInfo)
					|| !StringUtil.isEmpty(ttsSynthInfo.speaker_mscname)) {
				if (view.getInputText().isEmpty()) {
					startSynthThread();
					return;
				}
				startCloudSynth();
				reportSynthesis();
			}
			return;
		}
		requestConfig();
	}

	public final int getSpeakerIndex() {
		if (selectedIndex == -1 && speaker != null && speakers.size() > 0) {
			for (int i = 0; i < speakers.size(); i++) {
				if (speaker.speaker_no.equals(speakers.get(i).speaker_no)) {
					selectedIndex = i;
				}
			}
		}
		return selectedIndex;
	}

	public static boolean isLocalEngine(SynthInfo info) {
		return "local".equals(info.engineType);
	}

	final void startSynthThread() {
		showSynthLoading();
		new Thread(new LocalSynthRunnable(this)).start();
	}

	final void startCloudSynth() {
		showSynthLoading();
		requestAudio(normalizeText(view.getInputText()));
	}

	public static String buildCacheFilePath(String text, String anchor_no,
			String rate, int pitch) {
		StringBuilder temp = new StringBuilder();
		temp.append(text).append("_").append(anchor_no).append("_")
				.append(rate).append("_").append(pitch);
		com.iflytek.common.system.StorageManager.getInstance();
		return com.iflytek.common.system.StorageManager.getCachePath(UVoiceApplication.getInstance())
				+ com.iflytek.common.util.DigestUtil.digest(temp.toString());
	}

	public final void showSynthLoading() {
		if (!canEdit()) {
			view.showLoading();
		}
	}

	final void hideSynthLoading() {
		view.hideLoading();
	}

	public final String getDefaultWorkName() {
		String text = TextHelper.removeMarks(view.getInputText().trim(), "");
		String name = Pattern.compile("")
				.matcher(text).replaceAll("");
		if (name.length() <= 10) {
			return name;
		}
		return name.substring(0, 10);
	}

	/** 判断歌曲是否正在播放 */
	public final boolean isPlaying() {
		PlayerService mService = UVoiceApplication.getInstance().getPlayerService();
		if (mService != null && currentItem != null && currentItem.isSame(mService.currentItem)) {
			MusicPlayer.PlayState playState = mService.player.getPlayState();
			return playState == MusicPlayer.PlayState.OPENING
					|| playState == MusicPlayer.PlayState.PLAYING
					|| playState == MusicPlayer.PlayState.PREPARE;
		}
		return false;
	}

	private boolean isPaused() {
		PlayerService mService = UVoiceApplication.getInstance().getPlayerService();
		if (mService != null && currentItem != null && currentItem.isSame(mService.currentItem)) {
			return mService.player.getPlayState() == MusicPlayer.PlayState.PAUSED;
		}
		return false;
	}

	public final void stopPlayer() {
		PlayerService mService = UVoiceApplication.getInstance().getPlayerService();
		if (mService != null && currentItem != null && currentItem.isSame(mService.currentItem)) {
			MusicPlayer.PlayState playState = mService.player.getPlayState();
			if (playState == MusicPlayer.PlayState.OPENING
					|| playState == MusicPlayer.PlayState.PLAYING
					|| playState == MusicPlayer.PlayState.PREPARE
					|| playState == MusicPlayer.PlayState.PAUSED) {
				mService.stop();
			}
		}
	}

	private void pausePlayer() {
		PlayerService mService = UVoiceApplication.getInstance().getPlayerService();
		if (mService != null && currentItem != null && currentItem.isSame(mService.currentItem)) {
			MusicPlayer.PlayState playState = mService.player.getPlayState();
			if (playState == MusicPlayer.PlayState.OPENING
					|| playState == MusicPlayer.PlayState.PREPARE) {
				mService.stop();
				return;
			}
			if (playState == MusicPlayer.PlayState.PLAYING) {
				mService.player.pause();
			}
		}
	}

	public final void onSaveClick() {
		if (view.getTextLength() == 0) {
			CacheForEverHelper.saveSpeaker((Speaker) null);
		}
		DataCollector.onEvent("", null);
		stopPlayer();
		if (UserConfig.getInstance().isLogin()) {
			String text = view.getInputText();
			fillDraft();
			// 文字为空且不是从草稿进来，不生成草稿
			if (text.isEmpty() && !isFromDraft()) {
				if (draft != null && draft.drafts_id != null && !draft.drafts_id.equals("-1")) {
					deleteDraft(draft.drafts_id);
				}
				activity.setResult(-1, resultIntent);
				activity.finish();
				return;
			}
			// 从草稿过来并且已保存且没有修改，则不再保存
			if (isFromDraft() && savedDraft != null && draft.drafts_id != null
					&& !draft.drafts_id.equals("-1") && savedDraft.equals(draft)) {
				activity.setResult(-1, resultIntent);
				activity.finish();
				return;
			}
			new com.iflytek.uvoice.user.SaveDraftDialog(activity, loginListener,
					StringUtil.isNotEmpty(text)).show();
			return;
		}
		SynthInfo synthInfo = new SynthInfo();
		synthInfo.speaking_text = view.getInputText();
		CacheForEverHelper.saveCreateDraft(new DraftCache(speaker, bgMusic,
				synthInfo, speakingRate));
		activity.setResult(-1, resultIntent);
		activity.finish();
	}

	final void hideSynthProgress() {
		view.hidePlayProgress();
	}

	/**
	 * 清空内存中的文字缓存
	 */
	public static void clearCache() {
		if (textCache != null) {
			textCache.clear();
		}
	}

	final void startAdvancedSetup() {
		String auditId = auditResult == null ? null : auditResult.audit_id;
		Speaker_price_listResult result = priceResults.get(this.speaker.speaker_no);
		Intent intent = new Intent(activity, AdvancedSetupActivity.class);
		intent.putExtra("tag", tag);
		intent.putExtra("bgmusic", bgMusic);
		intent.putExtra("priceresult", result);
		intent.putExtra("category", category);
		intent.putExtra("synthinfo", synthInfo);
		intent.putExtra("anchor", speaker);
		intent.putExtra("advanced_setup_params", advancedParams);
		intent.putExtra("draft", draft);
		intent.putExtra("audit_id.key", auditId);
		if (scene != null) {
			intent.putExtra(Scene.KEY, scene);
		}
		activity.startActivityForResultAnimated(intent, 15);
	}

	@Override
	public final void onSynthComplete(String s, String s1, String s2, String s3) {
		activity.runOnUiThread(new SynthCompleteRunnable(this, s, s1, s2, s3));
	}

	@Override
	public final void onSynthProgress(int progress) {
		activity.runOnUiThread(new SynthProgressRunnable(this, progress));
	}

	@Override
	public final void onSynthError(int code) {
		activity.runOnUiThread(new SynthErrorRunnable(this, code));
	}

	private void requestSaveListenWorks(String aStr_WorkText,
			String aStr_AnchorNo, String aStr_BgMusic_no, int aInt_SceneNo,
			String anchorName) {
		Logger.debug("CreateWorkPresenter", " SaveListenWorksRequest");
		AppBaseConfigResult appBaseConfig = CacheForEverHelper.getAppBaseConfig();
		if (appBaseConfig != null && appBaseConfig.ext7_field != null
				&& appBaseConfig.ext7_field.savetext == 1) {
			cancelSaveRequest();
			if (saveRequest == null) {
				saveRequest = new com.iflytek.uvoice.http.request.SaveListenWorksRequest(
						new SaveListenWorksCallback(this), aStr_WorkText,
						aStr_AnchorNo, aStr_BgMusic_no, aInt_SceneNo, anchorName);
			}
			saveRequest.execute(activity);
		}
	}

	private void cancelSaveRequest() {
		if (saveRequest != null) {
			saveRequest.cancel();
		}
		saveRequest = null;
	}

	final void cancelSceneRequest() {
		if (sceneRequest != null) {
			sceneRequest.cancel();
			sceneRequest = null;
		}
	}

	private void requestConfig() {
		cancelConfigRequest();
		configRequest = model.requestSynthServerConfig(configCallback);
		showSynthLoading();
	}

	final void cancelConfigRequest() {
		if (configRequest != null) {
			configRequest.cancel();
			configRequest = null;
		}
	}

	public final void cancelSpeakerPriceRequest() {
		if (speakerPriceRequest != null) {
			speakerPriceRequest.cancel();
			speakerPriceRequest = null;
		}
	}

	private void requestAudio(String text) {
		cancelAudioRequest();
		audioRequest = model.requestTextConvert(audioCallback, text);
	}

	final void cancelAudioRequest() {
		if (audioRequest != null) {
			audioRequest.cancel();
			audioRequest = null;
		}
	}

	public final void cancelSaveDraftRequest() {
		if (saveDraftRequest != null) {
			saveDraftRequest.cancel();
			saveDraftRequest = null;
		}
	}

	final void deleteDraft(String drafts_id) {
		cancelDeleteRequest();
		deleteDraftRequest = model.deleteDrafts(draftDeleteCallback,
				new ArrayList<String>(Arrays.asList(new String[] { drafts_id })));
		view.showProgressDialog(-1, false, 0);
	}

	private void cancelDeleteRequest() {
		if (deleteDraftRequest != null) {
			deleteDraftRequest.cancel();
			deleteDraftRequest = null;
		}
	}

	private String normalizeText(String text) {
		if (speaker.isChengCheng() && (speaker == null || 1 != speaker.using_mode)
				&& !skipCheck && StringUtil.isNotEmpty(text)) {
			return text.replace("", "");
		}
		return text;
	}

	/**
	 * 把当前文本更新到草稿对象，后续草稿上传接口需要用到
	 */
	final void fillDraft() {
		if (draft == null) {
			draft = new UserDrafts();
		}
		draft.works_text = view.getInputText();
		draft.rate = speakingRate;
		draft.default_pitch = pitch;
		draft.speaker_no = speaker == null ? "" : speaker.speaker_no;
		draft.speaker_name = speaker == null ? "" : speaker.speaker_name;
		draft.speaker_url = speaker == null ? "" : speaker.img_url;
		draft.bgmusic_no = bgMusic != null && bgMusic.mType != 1 ? bgMusic.getMusicId() : "";
		draft.bgmusic_url = bgMusic == null ? "" : bgMusic.audio_url;
		draft.bgmusic_name = bgMusic == null ? "" : bgMusic.music_name;
		draft.bgmusic_local_location = bgMusic == null ? "" : bgMusic.getFilePath();
		draft.default_volume = speaker == null ? "20" : speaker.default_volume;

		if (scene != null) {
			draft.scene_no = scene.getSceneNo();
			draft.scene_name = scene.getSceneName();
			draft.scene_url = scene.getIcon();
		}

		draft.advanced_params = JSON.toJSONString(advancedParams);
	}

	static void saveDraftToDb(CreateWorkPresenter presenter) {
		if (UserConfig.getInstance().isLogin()) {
			presenter.fillDraft();
			if (!presenter.originalText.equals(presenter.draft.works_text)) {
				presenter.draft.advanced_params = "";
			}
			if (presenter.draftStore.existsDraft(presenter.draft.id)) {
				presenter.draftStore.updateDraft(presenter.draft);
				return;
			}
			long id = presenter.draftStore.insertDraft(presenter.draft);
			if (id != -1L) {
				presenter.draft.id = id;
			}
		}
	}

	static void deleteDraftFromDb(CreateWorkPresenter presenter) {
		if (UserConfig.getInstance().isLogin()) {
			presenter.fillDraft();
			presenter.draftStore.deleteDraft(presenter.draft.id);
		}
	}

	static void onClickOutput(CreateWorkPresenter presenter) {
		Logger.info("CreateWorkPresenter", "onClickOutput");
		presenter.auditHelper = new com.iflytek.uvoice.helper.SensitiveChecker(presenter.activity, presenter);
		// 合成参数未变且合成文件都在时直接使用已有结果
		if (presenter.buildSynthInfo(false).isSame(presenter.synthInfo)
				&& presenter.synthInfo != null
				&& FileUtil.exists(presenter.synthInfo.mTTSPcmPath)
				&& (presenter.bgMusic == null
						|| FileUtil.exists(presenter.synthInfo.mBgMMp3Path)
								&& FileUtil.exists(presenter.synthInfo.mBgMPcmPath))) {
			Logger.info("CreateWorkPresenter",
					"onClickOutput CurSynthInfo is same mSynthInfo=" + presenter.synthInfo
							+ " \n mCommAduitTextResult=" + presenter.auditResult);
			if (presenter.auditResult == null) {
				presenter.auditHelper.requestAudit(presenter.view.getInputText(), presenter.draft.work_name);
				presenter.lastCheckedText = presenter.view.getInputText();
				presenter.lastWorkName = presenter.draft.work_name;
				presenter.view.showProgressDialog(-1, false, 10);
				return;
			}
			presenter.auditHelper.checkAuditResult("", presenter.auditResult, new SameSynthOutputCallback(presenter));
			return;
		}
		Logger.info("CreateWorkPresenter",
				"onClickOutput mLastCheckString =" + presenter.lastCheckedText
						+ " mCommAduitTextResult=" + presenter.auditResult);
		if (StringUtil.isNotEmpty(presenter.lastCheckedText)
				&& presenter.lastCheckedText.equals(presenter.view.getInputText())
				&& presenter.lastWorkName.equals(presenter.draft.work_name)
				&& presenter.auditResult != null) {
			presenter.auditHelper.checkAuditResult("", presenter.auditResult, new RecheckOutputCallback(presenter));
			return;
		}
		presenter.auditResult = null;
		presenter.auditHelper.requestAudit(presenter.view.getInputText(), presenter.draft.work_name);
		presenter.lastCheckedText = presenter.view.getInputText();
		presenter.lastWorkName = presenter.draft.work_name;
		presenter.view.showProgressDialog(-1, false, 10);
	}

	static void onPlaybackComplete(CreateWorkPresenter presenter) {
		if (!presenter.canEdit()) {
			if (presenter.showMaxTip) {
				presenter.showMaxTip = false;
				presenter.showMaxLengthTips();
			}
			presenter.view.setProgress(20000);
			presenter.view.sendMessageDelayed(17, 500L);
		}
	}

	static void onAdvancedSetupClick(CreateWorkPresenter presenter) {
		presenter.stopPlayer();
		if (presenter.synthInfo != null) {
			presenter.synthInfo.defaultWorkName = presenter.getDefaultWorkName();
		}
		if (!presenter.originalText.equals(presenter.view.getInputText())) {
			presenter.advancedParams = null;
			if (presenter.draft != null) {
				presenter.draft.advanced_params = "";
			}
		}
		if (presenter.speaker != null) {
			Speaker_price_listResult result = presenter.priceResults.get(presenter.speaker.speaker_no);
			if (result == null || result.size() <= 0) {
				presenter.cancelSpeakerPriceRequest();
				com.iflytek.uvoice.http.request.SpeakerPriceListRequest request = new com.iflytek.uvoice.http.request.SpeakerPriceListRequest(
						presenter.priceCallback, presenter.speaker.speaker_no);
				request.execute(presenter.model.context);
				presenter.speakerPriceRequest = request;
				return;
			}
			presenter.startAdvancedSetup();
		}
	}

	static void startOutputSynth(CreateWorkPresenter presenter) {
		presenter.synthInfo = presenter.buildSynthInfo(false);
		presenter.stopPlayer();
		if (presenter.activity != null) {
			presenter.progressDialog = new SynthProgressDialog(presenter.activity, "");
			presenter.progressDialog.setOnCancelListener(new SynthCancelListener(presenter));
			if (presenter.progressDialog != null) {
				presenter.progressDialog.show();
			}
			if (presenter.synthInfo != null) {
				presenter.synthInfo.mTTSMp3Path = null;
				presenter.synthInfo.mTTSPcmPath = null;
				presenter.synthInfo.mBgMMp3Path = null;
				presenter.synthInfo.mBgMPcmPath = null;
			}
			presenter.ttsTask = new AudioSynthHelper(presenter.activity, presenter.synthInfo, presenter.bgMusic,
					presenter);
			AudioSynthHelper task = presenter.ttsTask;
			boolean skip = presenter.skipCheck;
			if (task.isMixMode()) {
				AudioSynthHelper.progressScale = 100;
			} else {
				AudioSynthHelper.progressScale = 50;
			}
			new com.iflytek.uvoice.http.request.TextConvertRequest(
					new com.iflytek.uvoice.helper.SynthTextCallback(task, skip), task.synthInfo.speaking_text)
					.execute(task.context);
		}
	}

	static void saveDraft(CreateWorkPresenter presenter) {
		presenter.fillDraft();
		String drafts_id = presenter.draft.drafts_id;
		String work_name = presenter.draft.work_name;
		String works_text = presenter.draft.works_text;
		int speakerNo = presenter.draft.speaker_no != null && !presenter.draft.speaker_no.isEmpty()
				? Integer.parseInt(presenter.draft.speaker_no) : -1;
		int bgmusicNo = presenter.draft.bgmusic_no != null && !presenter.draft.bgmusic_no.isEmpty()
				? Integer.parseInt(presenter.draft.bgmusic_no) : -1;
		int scene_no = presenter.draft.scene_no;
		int rate = presenter.draft.rate;
		int default_pitch = presenter.draft.default_pitch;
		if (UserConfig.getInstance().isLogin()) {
			presenter.cancelSaveDraftRequest();
			presenter.saveDraftCallback = presenter.new SaveDraftCallback();
			com.iflytek.uvoice.http.request.user.UserDraftsSaveRequest request = new com.iflytek.uvoice.http.request.user.UserDraftsSaveRequest(
					presenter.saveDraftCallback, drafts_id, work_name, works_text, speakerNo, bgmusicNo, scene_no,
					rate, default_pitch);
			request.execute(presenter.model.context);
			presenter.saveDraftRequest = request;
		}
	}

	static void cancelTtsTask(CreateWorkPresenter presenter) {
		if (presenter.ttsTask != null) {
			AudioSynthHelper task = presenter.ttsTask;
			task.cancelled = true;
			if (task.mixTask != null) {
				AudioMixTask mixTask = task.mixTask;
				if (mixTask.decoder != null) {
					mixTask.decoder.release();
					mixTask.decoder = null;
				}
				if (mixTask.encoder != null) {
					mixTask.encoder.cancel();
					mixTask.encoder = null;
				}
				mixTask.stop();
				task.mixTask = null;
			}
			task.release();
			task.handler.removeCallbacksAndMessages(null);
			presenter.ttsTask = null;
		}
	}

	static void dismissProgressDialog(CreateWorkPresenter presenter) {
		if (presenter.progressDialog != null) {
			presenter.progressDialog.dismiss();
			presenter.progressDialog = null;
		}
	}

	static void onSceneResult(CreateWorkPresenter presenter, BaseHttpResult result, int requestId) {
		presenter.cancelSceneRequest();
		if (requestId == 1) {
			ToastHelper.showWithDuration(presenter.activity, "", 0);
			return;
		}
		if (requestId == 2) {
			ToastHelper.showWithDuration(presenter.activity, "场景信息请求超时", 0);
			return;
		}
		SceneQry2Result sceneQry = (SceneQry2Result) result;
		if (sceneQry.requestSuccess()) {
			presenter.scene = sceneQry.scene;
			if (presenter.scene != null && presenter.scene.getIsRing() == 1) {
				presenter.view.setInputHint(presenter.activity.getString(com.iflytek.uvoice.R.string.ring_text_limit_hint,
						Integer.valueOf(presenter.scene.getMaxTime()),
						Integer.valueOf((int) (presenter.scene.getMaxText() * 0.8F))));
			}
			return;
		}
		ToastHelper.showWithDuration(presenter.activity, sceneQry.getMessage(), 0);
	}

	static void onSynthConfigResult(CreateWorkPresenter presenter, BaseHttpResult result, int requestId) {
		presenter.cancelConfigRequest();
		if (requestId == 1) {
			presenter.hideSynthLoading();
			ToastHelper.showWithDuration(presenter.activity,
					presenter.activity.getResources().getString(com.iflytek.uvoice.R.string.network_exception_retry_later), 0);
			return;
		}
		if (requestId == 2) {
			presenter.hideSynthLoading();
			ToastHelper.showWithDuration(presenter.activity,
					presenter.activity.getResources().getString(com.iflytek.uvoice.R.string.network_timeout), 0);
			return;
		}
		App_cfg_synth_serverResult configResult = (App_cfg_synth_serverResult) result;
		if (configResult.requestSuccess()) {
			CacheForEverHelper.saveSynthServerConfig(configResult);
			presenter.synthServerConfig = configResult;
			if (!presenter.skipCheck && !isLocalEngine(presenter.ttsSynthInfo)
					|| !StringUtil.isEmpty(presenter.ttsSynthInfo.speaker_mscname)) {
				presenter.startCloudSynth();
				return;
			}
		} else {
			presenter.hideSynthLoading();
			ToastHelper.showWithDuration(presenter.activity, configResult.getMessage(), 0);
		}
	}

	static void onSpeakerPriceResult(CreateWorkPresenter presenter, BaseHttpResult result, int requestId) {
		presenter.cancelSpeakerPriceRequest();
		if (requestId == 0) {
			Speaker_price_listResult priceResult = (Speaker_price_listResult) result;
			if (priceResult.requestSuccess() && priceResult.size() > 0) {
				SpeakerPrice price = priceResult.speakerPrices.get(0);
				if (presenter.speaker != null && price != null && price.speaker_id != null
						&& price.speaker_id.equals(presenter.speaker.speaker_no)) {
					presenter.priceResults.put(presenter.speaker.speaker_no, priceResult);
					presenter.startAdvancedSetup();
				}
				return;
			}
			ToastHelper.show(presenter.activity, "主播信息获取失败");
		}
	}

	static void onForceMusicComplete() {
	}

	public interface ActionListener {
		void onAction();

		void onActionToggled(boolean visibility);
	}

	public interface PitchListener {
		void onPitchChanged(int pitch);
	}

	final class SaveDraftCallback implements HttpRequestListener {
		boolean isNew = false;

		public SaveDraftCallback() {
			isNew = true;
		}

		@Override
		public final void onRequestComplete(BaseHttpResult result, int requestId) {
			cancelSaveDraftRequest();
			if (requestId != 1 && (requestId != 2 || !isNew)) {
				User_drafts_saveResult resp = (User_drafts_saveResult) result;
				if (resp.requestSuccess()) {
					if (isNew) {
						view.showMessage("");
					}
					draft.drafts_id = resp.drafts_id;
					executor.execute(saveTask);
				} else if (isNew) {
					view.showMessage("网络中断,保存失败");
				}
			} else {
				view.showMessage("网络中断,保存失败");
			}
			if (isNew) {
				SynthInfo synthInfo = new SynthInfo();
				synthInfo.speaking_text = view.getInputText();
				CacheForEverHelper.saveCreateDraft(new DraftCache(speaker,
						bgMusic, synthInfo, speakingRate));
				activity.setResult(-1, resultIntent);
				activity.finish();
				return;
			}
			onClickOutput(CreateWorkPresenter.this);
		}
	}

	public static final class PlayerBroadcastReceiver extends BroadcastReceiver {
		private SoftReference<CreateWorkPresenter> presenterReference;

		public PlayerBroadcastReceiver(CreateWorkPresenter presenter) {
			presenterReference = new SoftReference<CreateWorkPresenter>(presenter);
		}

		@Override
		public final void onReceive(Context context, Intent intent) {
			CreateWorkPresenter presenter = presenterReference.get();
			if (presenter == null) {
				return;
			}
			String action = intent.getAction();
			PlayerService mService = UVoiceApplication.getInstance().getPlayerService();
			if (action != null && mService != null) {
				PlayableItem playingItem = mService.currentItem;
				if (playingItem == presenter.currentItem
						&& "com.iflytek.somusicbeta.playbackcomplete".equals(action)) {
					presenter.refreshPlayState();
					onPlaybackComplete(presenter);
					return;
				}
				// 只处理当前页面播放的音频
				if (presenter.currentItem != null && playingItem != null
						&& playingItem == presenter.currentItem) {
					if ("com.iflytek.somusicbeta.playstatechanged".equals(action)) {
						MusicPlayer.PlayState mNewPlayState = Enum.valueOf(MusicPlayer.PlayState.class,
								intent.getStringExtra("playstate"));
						if (mNewPlayState == null) {
							presenter.refreshPlayState();
							return;
						}
						switch (mNewPlayState) {
							case PAUSED:
								if (!presenter.canEdit()) {
									presenter.view.onPlayerPaused();
								}
								return;
							case OPENING:
								Logger.debug("CreateWorkPresenter",
										"onPlayerStart:onPlayerBuffering" + !presenter.canEdit());
								if (!presenter.canEdit()) {
									presenter.view.onPlayerBuffering();
								}
								return;
							case PLAYING:
								Logger.debug("CreateWorkPresenter",
										"onPlayerStart:" + !presenter.canEdit());
								if (!presenter.canEdit()) {
									presenter.view.setWatermarkVisible(!skipWatermark && presenter.speaker.watermark);
								}
								break;
							default:
								break;
						}
						return;
					}
					if ("com.iflytek.somusicbeta.buffering".equals(action)) {
						presenter.showSynthLoading();
						return;
					}
					if ("com.iflytek.somusicbeta.playbackcomplete".equals(action)) {
						presenter.refreshPlayState();
						onPlaybackComplete(presenter);
						return;
					}
					if ("com.iflytek.somusicbeta.forcemusiccomplete".equals(action)) {
						onForceMusicComplete();
						return;
					}
					if ("com.iflytek.somusicbeta.playbackerror".equals(action)) {
						if (!presenter.canEdit()) {
							presenter.view.sendMessage(15);
							presenter.hideSynthProgress();
							presenter.view.onPlayerError();
						}
						return;
					}
					if ("com.iflytek.somusicbeta.volchenged".equals(action)) {
						intent.getIntExtra("volumevalue", 0);
						return;
					}
					if (!"com.iflytek.somusicbeta.playbackprepare".equals(action)
							&& !"com.iflytek.woting.phone".equals(action)) {
						if ("com.iflytek.somusicbeta.streamdata_end".equals(action)) {
							if (presenter.streamFilePath != null && presenter.streamTempPath != null) {
								File file = new File(presenter.streamFilePath);
								if (file.exists()) {
									file.delete();
								}
								File tempFile = new File(presenter.streamTempPath);
								if (tempFile.exists()) {
									tempFile.renameTo(file);
								}
								clearStreamFilePath(presenter);
								clearStreamTempPath(presenter);
								return;
							}
						} else if ("com.iflytek.somusicbeta.streamdata_playingindex".equals(action)) {
							long playingIndex = intent.getIntExtra("playing_index", 0);
							presenter.view.sendMessage(13);
							presenter.view.setSeekProgress((int) playingIndex);
						}
					}
					return;
				}
				presenter.refreshPlayState();
				return;
			}
		}
	}
}

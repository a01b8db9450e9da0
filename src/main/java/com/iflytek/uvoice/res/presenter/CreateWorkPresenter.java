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
import com.iflytek.common.util.FileUtils;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.ys.core.toast.ToastUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonbiz.utils.LyricUtils;
import com.iflytek.domain.bean.AdvancedParams;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.domain.bean.Scene;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.bean.SpeakerPrice;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.bean.UserDrafts;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpRequestListener;
import com.iflytek.musicplayer.constants.LrcItem;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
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
import android.app.Activity;

/**
 * UVoice 创作作品页面的Presenter层
 */
public final class CreateWorkPresenter implements com.iflytek.common.util.LengthLimitInputFilter.LengthCalculator,
		PitchAdjustDialog.OnPitchChangedListener, com.iflytek.uvoice.helper.SensitiveChecker.HttpResultListener,
		AudioSynthHelper.SynthListener, SpeakerEditContract {

	/**
	 * Static, so it is shared by every instance and outlives one screen; clearCache empties it.
	 */
	private static HashMap<String, String> textCache = new HashMap<String, String>();
	/**
	 * Static switch read when playback starts: the submit control is enabled only while this is
	 * false and the current speaker has a watermark.
	 */
	public static boolean hideWatermark = false;

	// 合成的歌词信息
	public ArrayList<LrcItem> lrcItems;
	/**
	 * When positive, getLyricCount returns this instead of the size of lrcItems; playPreview sets
	 * it to the size of the one-item list it builds.
	 */
	public int lyricCount;
	public int pendingCount;
	public int tempCount;
	/**
	 * Filled once in onCreate from readTextLimit; isTextOverLimit compares against it and
	 * showMaxLengthTips formats it into the dialog text.
	 */
	public int maxTextLength;
	/**
	 * A pending request to show the length tips; onPlaybackComplete shows them once and clears it.
	 */
	public boolean showMaxTip;
	/**
	 * Cleared whenever the speaker list is replaced or the text no longer matches originalText,
	 * because the parameters belong to the old speaker and text; fillDraft stores it in the draft
	 * as JSON.
	 */
	public AdvancedParams advancedParams;
	/**
	 * startSynth needs a non-empty configuration and takes it from CacheForEverHelper before
	 * requesting one; playPreview asks it for the server of the current speaker.
	 */
	public App_cfg_synth_serverResult synthServerConfig;
	public PitchListener pitchListener;
	public ActionListener actionListener;
	public CreateWorkSpeakAdapter speakAdapter;
	public SelectionHelper selectionHelper;

	// 草稿管理类
	public com.iflytek.uvoice.helper.DraftDao draftStore;
	Speaker cachedSpeaker;
	/**
	 * Set together with streamTempPath only for a streamed preview; on the stream's end broadcast
	 * the receiver renames the temp file to this path and clears both.
	 */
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
	/**
	 * Used in place of an empty input by startSynthesis and by buildSynthInfo when it builds
	 * preview info.
	 */
	private String defaultText;
	/**
	 * The running output synthesis; cancelTtsTask stops it and sets it back to null.
	 */
	AudioSynthHelper ttsTask;
	/**
	 * Created by startOutputSynth with a cancel listener; dismissProgressDialog closes it and
	 * drops the reference.
	 */
	SynthProgressDialog progressDialog;
	/**
	 * 合成文本的审核结果
	 */
	CommAuditTextResult auditResult;
	/**
	 * Rebuilt on every report, since cancelSaveRequest sets it to null first.
	 */
	private com.iflytek.uvoice.http.request.SaveUserListenRequest saveRequest;
	// Scene_qry请求实例
	private com.iflytek.uvoice.http.request.SceneQueryRequest sceneRequest;
	// 配置请求实例
	private com.iflytek.uvoice.http.request.config.AppSynthServerConfigRequest configRequest;
	/**
	 * Non-null while a price request for the current speaker is in flight; onSpeakerPriceResult
	 * clears it before reading the result.
	 */
	com.iflytek.uvoice.http.request.SpeakerPriceListRequest speakerPriceRequest;
	// 文字合语音
	private com.iflytek.uvoice.http.request.TextSegmentRequest audioRequest;
	/**
	 * Replaced by saveDraft with a new SaveDraftCallback for each remote save.
	 */
	HttpRequestListener saveDraftCallback;
	// 草稿请求实例
	com.iflytek.uvoice.http.request.user.DraftsSaveRequest saveDraftRequest;
	private com.iflytek.uvoice.http.request.user.DraftsDeleteRequest deleteDraftRequest;
	// 草稿
	public UserDrafts draft;
	/**
	 * A copy of the draft the screen was opened with; onCloseClick compares the refreshed draft to
	 * it to tell whether anything changed.
	 */
	public UserDrafts savedDraft;
	/**
	 * Registered with LocalBroadcastManager in onCreate and unregistered in onDestroy.
	 */
	public PlayerBroadcastReceiver playerReceiver;
	// 当前音频播放项
	public PlayableItem currentItem;
	/**
	 * Read from the "form.key" extra; it is passed to the speaker chooser and copied into each
	 * SynthInfo.
	 */
	public int fromType;
	public Speaker speaker;
	public BgMusic bgMusic;
	/**
	 * The output-side synthesis info: from the launching intent, or from startOutputSynth;
	 * onClickOutput compares it with a fresh build to decide whether a new synthesis is needed.
	 */
	public SynthInfo synthInfo;
	/**
	 * The preview-side info built by startSynth, holding the cache path, engine type and voice
	 * settings that playPreview reads.
	 */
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
	/**
	 * The launching intent, set by restoreFromIntent; isFromDraft reads its "draft" extra and it
	 * is passed back on every setResult here, so it must be set before either runs.
	 */
	public Intent resultIntent;
	// 合成文本的审核类
	public com.iflytek.uvoice.helper.SensitiveChecker auditHelper;
	public boolean isReady;
	/**
	 * Runs saveTask after a successful remote draft save; shutdown in onDestroy still lets a
	 * submitted task run.
	 */
	ExecutorService executor = Executors.newCachedThreadPool();
	/**
	 * The text the screen opened with; a text that differs from it invalidates advancedParams in
	 * onAdvancedSetupClick and saveDraftToDb.
	 */
	public String originalText = "";
	private int retryCount = 0;
	public boolean isPlayAllowed = true;
	/**
	 * False from the moment playPreview starts an item until completion, error or handler messages
	 * mark playback idle again.
	 */
	public boolean isPlaybackIdle = true;
	// 语速
	public int speakingRate = Integer.MIN_VALUE;
	/**
	 * Part of the cache file key, so a new pitch yields a new file; onPitchChanged resynthesizes
	 * only when the value actually differs.
	 */
	public int pitch = 50;
	// 设置合成时阅读的文字类型
	public int synthType = 1;
	/**
	 * Price lists keyed by speaker_no, filled from the launching intent or by the price request;
	 * startAdvancedSetup needs an entry for the current speaker.
	 */
	Map<String, Speaker_price_listResult> priceResults = new HashMap<String, Speaker_price_listResult>();
	/**
	 * When set, startSynth proceeds only for a speaker with an engine resource name, and the flag
	 * is passed on to SynthTextCallback for output synthesis.
	 */
	public boolean skipCheck = false;
	/**
	 * True while the user drags the progress bar, so highlightLyric does not move the bar under
	 * the finger.
	 */
	public boolean progressSuppressed = false;
	private boolean showHasJoinDialog = true;
	Runnable saveTask = new SaveDraftRunnable(this);
	Runnable retryTask = new RetryRunnable(this);
	/**
	 * Replaced as a whole by setSpeakers; loadFromIntent and getSpeakerIndex search it by
	 * speaker_no.
	 */
	public List<Speaker> speakers = new ArrayList<Speaker>();
	public int speakerPos = -1;
	public com.iflytek.uvoice.http.request.SpeakerListRequest speakerListRequest = null;
	public CreateWorkSpeakAdapter.SpeakerClickListener speakerClickListener = new SpeakerClickListener(this);
	public HttpRequestListener speakerCallback = new SpeakerPlayCallback(this);
	public com.iflytek.uvoice.create.helper.SpeakCheckHelper.Callback speakCheckCallback = new SpeakCheckCallback(this);
	// 输入框文本改变的监听器类
	public TextWatcher textWatcher = new InputTextWatcher(this);
	/**
	 * -1 means not yet known; getSpeakerIndex computes it lazily and setSpeakers sets it when it
	 * finds the selection.
	 */
	int selectedIndex = -1;
	/**
	 * canEdit requires it; resetInitialized clears it for the nested classes.
	 */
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
	public SpeakerEditView view;
	// 创作作品页面Activity实例
	public AnimationActivity activity;
	public CreateWorkModel model;
	// 选主播业务类
	public SpeakCheckedPresenter speakChecker;
	private boolean isCompleted;
	private boolean isPendingSave;

	/**
	 * These static helpers let the nested callback classes clear one private field each; the
	 * returned value is always the cleared value, null or false.
	 */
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

	/**
	 * The receiver calls this and clearStreamTempPath after moving a finished stream, so a second
	 * end broadcast finds no paths and does nothing.
	 */
	static String clearStreamFilePath(CreateWorkPresenter presenter) {
		presenter.streamFilePath = null;
		return null;
	}

	static String clearStreamTempPath(CreateWorkPresenter presenter) {
		presenter.streamTempPath = null;
		return null;
	}

	/**
	 * The view's context must be an AnimationActivity or the cast throws; the view learns its
	 * presenter before the model and speaker checker exist.
	 */
	public CreateWorkPresenter(SpeakerEditView view) {
		this.view = view;
		this.activity = (AnimationActivity) view.getContext();
		view.setPresenter(this);
		model = new CreateWorkModel(this.activity);
		speakChecker = new SpeakCheckedPresenter(this.activity);
		isCompleted = false;
		isPendingSave = false;
	}

	/**
	 * The length the input filter counts: whatever LyricUtils.stripMatches removes is not counted,
	 * and a null result counts as 0.
	 */
	@Override
	public final int calculateLength(String text) {
		String stripEmotions = LyricUtils.stripMatches(text, "");
		return stripEmotions == null ? 0 : stripEmotions.length();
	}

	/**
	 * Does nothing when no draft exists yet.
	 */
	public final void setDraftId(String id) {
		if (draft != null)
			draft.drafts_id = id;
	}

	/**
	 * Replaces the speaker list and re-establishes the selection: from the list's own checked
	 * flags, from the current speaker, or from the speaker saved in the cache; afterwards the
	 * advanced parameters are dropped because they belong to the previous selection.
	 */
	public final void setSpeakers(List<Speaker> speakerList, boolean retainSelection, boolean fromCheckStatus) {
		if (speakers.size() > 0) {
			speakers.clear();
		}
		speakers.addAll(speakerList);
		if (retainSelection) {
			if (fromCheckStatus) {
				// The first checked entry wins: with entries 0 to 2 and entry 1 checked, speaker
				// becomes entry 1 and selectedIndex 1.
				for (int i = 0; i < speakers.size(); i++) {
					if (speakers.get(i).isChecked) {
						speaker = speakers.get(i);
						selectedIndex = i;
						break;
					}
				}
			} else if (speaker != null) {
				// Matching is by speaker_no; the matching entry is marked checked but speaker
				// keeps the old object.
				for (int i = 0; i < speakers.size(); i++) {
					if (speakers.get(i).speaker_no.equals(speaker.speaker_no)) {
						speakers.get(i).isChecked = true;
						selectedIndex = i;
						break;
					}
				}
			}
			// A speaker that the new list does not contain, as judged by Speaker.equals, is
			// dropped so no stale selection survives.
			if (speaker != null && !speakers.contains(speaker)) {
				speaker = null;
			}
		} else {
			// 从缓存中检查是否存在关联的主播
			Object cache = CacheForEverHelper.getCached("speaker.key", (Class) null);
			// Only a SpeakeCache yields a speaker; any other cached object or none leaves the
			// selection empty, and selectedIndex is not touched in this branch.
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
		// The draft's stored parameters are blanked too, so a later draft save does not carry
		// parameters of the old speaker.
		if (draft != null) {
			draft.advanced_params = "";
		}
		advancedParams = null;
		if (speakAdapter != null) {
			speakAdapter.notifyDataSetChanged();
		}
		// Runs for every list, so the chooser shows the selected entry after each refresh.
		view.getSpeakerChooser().scrollToSelected();
	}

	/**
	 * Both play buttons of the screen pass false; the flag is not read.
	 */
	public final void onPlayClick(boolean fromKeyboard) {
		// Only a non-empty input toggles playback; otherwise a toast is shown and nothing plays.
		if (view.getInputText() != null && !view.getInputText().equals("")) {
			togglePlay();
			return;
		}
		ToastUtils.show(activity, "");
	}

	/**
	 * 创作页面启动跳转
	 */
	public static final Intent createWorkIntent(Context context,
			SynthInfo synthInfo, Speaker anchor, BgMusic mBgMusic, int rate,
			String sampleId, String sampleName, Tag tag,
			com.iflytek.domain.http.BasePagePostResult priceResult, Scene scene, int formKey) {
		// Builds the launch intent under the extra keys that restoreFromIntent reads back.
		Intent intent = new Intent(context, CreateWorkActivity.class);
		intent.putExtra("synthinfo", synthInfo);
		// 选中的发音人
		intent.putExtra("anchor", anchor);
		intent.putExtra("bgmusic", mBgMusic);
		// A rate outside -500..500 is sent as 0: 600 becomes 0, and so does the unset
		// Integer.MIN_VALUE.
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

		// Real speakers come with a speaker price list, virtual ones with a common speaker's list.
		if (priceResult instanceof Speaker_price_listResult && ((Speaker_price_listResult) priceResult).size() > 0
				|| priceResult instanceof com.iflytek.uvoice.http.result.CommonSpeaker_price_listResult
				&& ((com.iflytek.uvoice.http.result.CommonSpeaker_price_listResult) priceResult).size() > 0) {
			// An empty price list is never attached; restoreFromIntent stores only a
			// Speaker_price_listResult into priceResults.
			intent.putExtra("price", priceResult);
		}

		if (scene != null) {
			intent.putExtra(Scene.KEY, scene);
		}
		return intent;
	}

	/**
	 * Prefers lyricCount when positive, falls back to the list size, and returns 0 when there is
	 * no list.
	 */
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
		// For this screen's item, any state other than paused or playing leaves the text
		// untouched; for another item the highlighting still proceeds.
		if (mService != null && currentItem != null && currentItem.matches(mService.getPlayableItem())) {
			MusicPlayer.PlayState state = mService.getPlayState();
			if (state != MusicPlayer.PlayState.PAUSED
					&& state != MusicPlayer.PlayState.PLAYING) {
				return;
			}
		}
		if (lrcItems != null && index >= 0
				&& index < getLyricCount()) {
			if (!progressSuppressed) {
				// Integer percentage of lyrics passed: index 3 of 8 gives 3 * 100 / 8 = 37.
				int progress = index * 100 / getLyricCount();
				view.setCount(progress);
			}
			LrcItem lrcItem = lrcItems.get(index);
			String curText = view.getInputText();
			if (StringUtils.isNotEmpty(curText)
					&& StringUtils.isNotEmpty(lrcItem.mDisPlayText)) {
				int start = 0;
				// The start offset is the summed display length of all earlier lyrics: lengths 5
				// and 7 put lyric 2 at offset 12.
				for (int i = 0; i < index; i++) {
					start += lrcItems.get(i).mDisPlayText
							.length();
				}
				int end = lrcItem.mDisPlayText.length() + start;
				// A range past the current text means the text was edited after synthesis, so
				// playback is stopped instead of highlighting a wrong range.
				if (end <= view.getInputText().length()) {
					SpannableString spannableString = new SpannableString(curText);
					spannableString.setSpan(new ForegroundColorSpan(activity.getResources()
							.getColor(com.iflytek.uvoice.R.color.highlight_client_color)), start, end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					view.setStyledText(spannableString, end, index);
					return;
				}
				stopPlayer();
			}
		}
	}

	/**
	 * A one-button dialog whose message is the limit resource formatted with maxTextLength.
	 */
	final void showMaxLengthTips() {
		com.iflytek.controlview.dialog.AskDialog dialog = new com.iflytek.controlview.dialog.AskDialog(
				activity, null,
				String.format(activity.getString(com.iflytek.uvoice.R.string.synth_maxlength_tips),
						Integer.valueOf(maxTextLength)),
				"", null, false);
		dialog.showSingleButton();
		dialog.show();
	}

	/**
	 * Requires speakAdapter, which onCreate assigns; the icon and the idle flag are updated only
	 * when canEdit is false.
	 */
	protected final void refreshPlayState() {
		if (!canEdit()) {
			// A running preview hides the play icon and is then marked idle, which also hides the
			// synth progress.
			if (isPlaybackIdle) {
				view.showPlayIcon();
			} else {
				view.hidePlayIcon();
			}
			if (!isPlaybackIdle) {
				isPlaybackIdle = true;
				hideSynthProgress();
			}
		}
		speakAdapter.notifyDataSetChanged();
	}

	/**
	 * Requires resultIntent from restoreFromIntent; true only when the launching intent carried a
	 * draft.
	 */
	public final boolean isFromDraft() {
		return resultIntent.getSerializableExtra("draft") != null;
	}

	/**
	 * True only while selection index 0 is reported and the presenter is initialized; many
	 * play-state updates run only when this is false.
	 */
	public final boolean canEdit() {
		return view.getSelectionIndex() == 0 && isInitialized;
	}

	/**
	 * Swaps the current music for the full object cached under category "-1" with the same
	 * music_id; without a match or cache the current object stays.
	 */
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

	/**
	 * Returns a cached scene with the draft's number, otherwise null; for a non-zero number it
	 * also starts a scene request, and onSceneResult sets scene once it arrives.
	 */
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

	/**
	 * Also shows the speaker's saved emotion level; does nothing without a speaker.
	 */
	public final void updateSpeakerUi() {
		if (speaker != null) {
			if (speaker.isOfflineSpeaker()
					&& (this.speakingRate < SynthInfo.RATE_MSC_MIN || this.speakingRate > SynthInfo.RATE_MSC_MAX)) {
				// 离线发音人语速超出范围时重置语速
				this.speakingRate = 50;
			}
			// The screen's bar adjusts the speaker's emotion, kept per speaker.
			view.setTitleRes(com.iflytek.uvoice.helper.EmotionValueHelper.getSpeakerEmotion(speaker.speaker_no));
		}
	}

	public final void refreshBgMusicName() {
		if (bgMusic != null) {
			view.setAvatarUrl(bgMusic.music_name);
			return;
		}
		view.setAvatarUrl(activity.getResources().getString(com.iflytek.uvoice.R.string.bgmusic_default_name));
	}

	/**
	 * Runs only when the intent gave neither synthInfo nor speaker, reading "speakerid" and "text"
	 * from the data Uri.
	 */
	public final void loadFromIntent() {
		if (synthInfo != null || speaker != null) {
			return;
		}

		// synthInfo 与 speaker 都为空时，从启动 Uri 中读取
		Uri uri = activity.getIntent().getData();
		String sp_no = getQueryParam(uri, "speakerid");
		String s = getQueryParam(uri, "text");
		Log.e("devuser", "speakerid = " + sp_no + "text = " + s);
		if (StringUtils.isNotEmpty(sp_no)) {
			if (speakers != null && speakers.size() > 0) {
				for (Speaker userSpeaker : speakers) {
					if (sp_no.equals(userSpeaker.speaker_no)) {
						speaker = userSpeaker;
						break;
					}
				}
			}
			// A number missing from the list becomes a placeholder speaker holding only
			// speaker_no.
			if (speaker == null) {
				speaker = new Speaker();
				speaker.speaker_no = sp_no;
			}
		}
		if (StringUtils.isNotEmpty(s)) {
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

	/**
	 * One button serves several actions, so the order matters: pause a playing item, resume a
	 * paused one, cancel a pending config request, and only otherwise check the input and
	 * synthesize.
	 */
	private void togglePlay() {
		if (isPlaying()) {
			LogUtil.debug("CreateWorkPresenter", " play()   isPlaying()");
			pausePlayer();
			return;
		}
		if (isPaused()) {
			LogUtil.debug("CreateWorkPresenter", " play()   isPaused()");
			PlayerService mService = UVoiceApplication.getInstance().getPlayerService();
			if (mService != null) {
				mService.resume();
			}
			DataCollector.reportEvent("", null);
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
			DataCollector.reportEvent("", null);
		}
	}

	/**
	 * Requires a speaker; it reports the text, speaker, music and the draft's scene number.
	 */
	private void reportSynthesis() {
		int sceneNo = draft != null ? draft.scene_no : 0;
		String bgmusic_no = bgMusic != null ? bgMusic.getMusicId() : null;
		requestSaveListenWorks(view.getInputText(), speaker.speaker_no, bgmusic_no, sceneNo,
				speaker.speaker_name);
	}

	/**
	 * Receives the text audit result; a successful one is kept for later output attempts and
	 * checked with AuditOutputCallback, which continues the output.
	 */
	@Override
	public final void onHttpResult(BaseHttpResult result, int resultType) {
		view.hideKeyboard();
		CommAuditTextResult textCheckResult = (CommAuditTextResult) result;
		if (textCheckResult != null && textCheckResult.requestSuccess()) {
			auditResult = textCheckResult;
			auditHelper.checkAuditResult("", auditResult, new AuditOutputCallback(this));
			return;
		}
		ToastUtils.show(activity, "");
	}

	// 设置默认传入的文字
	public final void setText(String text) {
		view.setTagText(text);
	}

	/**
	 * The new pitch is stored before synthesis so buildSynthInfo and the cache key use it.
	 */
	@Override
	public final void onPitchChanged(int curPitch) {
		if (this.pitch != curPitch) {
			this.pitch = curPitch;
			startSynthesis();
		}
	}

	/**
	 * With selection index 0 or no speaker it only shows a toast; otherwise a valid text either
	 * stops a playing preview or starts a new synthesis, so calling it twice toggles.
	 */
	public final void startSynthesis() {
		DataCollector.reportEvent("", null);
		if (view.getSelectionIndex() == 0) {
			activity.showToast("");
			return;
		}
		if (speaker == null) {
			activity.showToast("请选择一个主播");
			return;
		}

		String str = view.getInputText();
		if (StringUtils.isEmpty(str)) {
			str = defaultText;
		}
		String sb = TextFilter.filter(str);
		// The filtered text is written back so the editor shows exactly what will be spoken.
		if (!str.equals(sb)) {
			view.setTagText(sb);
		}
		if (StringUtils.isNotEmpty(LyricUtils.stripMatches(sb, "")) && !isTextOverLimit(sb)) {
			if (isPlaying()) {
				stopPlayer();
				view.setCount(0);
				isPlaybackIdle = true;
				view.updateDuration(16, 100L);
				return;
			}
			startSynth();
		}
	}

	/**
	 * Passes the stripped length, the same count the input filter uses, to the view.
	 */
	public final void updateTextCount(String text) {
		int count = calculateLength(text);
		view.setTitleColor(count);
	}

	/**
	 * Returns the stripped text itself, not a number; onSaveWorkClick tests it for blankness.
	 */
	public static String countChars(String text) {
		return LyricUtils.stripMatches(text, "");
	}

	// 检测音频输入是否正确
	public final boolean checkInput(boolean isFilterText) {
		String input = view.getInputText();
		// 去除不合法符号
		String text = TextFilter.filter(input);
		if (!input.equals(text)) {
			view.setTagText(text);
		}
		String p = LyricUtils.stripMatches(text, "");
		if (!isFilterText) {
			if (StringUtils.isEmpty(p)) {
				ToastUtils.showWithDuration(activity, "", 0);
				return false;
			}
		} else {
			if (StringUtils.isEmpty(p)) {
				view.setSelection(view.getSelectionIndex());
				if (view.getCurrentValue() != 0) {
					ToastUtils.showWithDuration(activity, "", 0);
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
			ToastUtils.showWithDuration(activity, "请选择一个主播", 0);
			return false;
		}
		if (scene != null && !TextUtils.isEmpty(p) && scene.getMaxText() > 0
				&& p.length() > scene.getMaxText()) {
			ToastUtils.showWithDuration(activity,
					String.format("“%s”作品文字不能超过%s个", scene.getSceneName(),
							Integer.valueOf(scene.getMaxText())),
					0);
			return false;
		}
		return true;
	}

	/**
	 * Measures only the text before the view's tab position; a position at the end of the text
	 * counts as 0, so it never exceeds the limit: in a 50-character text, position 30 measures the
	 * first 30 characters, position 50 measures nothing.
	 */
	private boolean isTextOverLimit(String inputString) {
		int currentPosition = view.getTabPosition();
		if (currentPosition == inputString.length()) {
			currentPosition = 0;
		}
		int textLength = currentPosition > 0
				? LyricUtils.stripMatches(inputString.substring(0, currentPosition), "").length()
				: currentPosition;

		return textLength > maxTextLength;
	}

	/**
	 * With createFile true an empty input falls back to defaultText and the format is MP3,
	 * otherwise the input is used as is and the format is WAV; all speaker and music fields are
	 * left empty or default when those are null.
	 */
	private SynthInfo buildSynthInfo(boolean createFile) {
		String inputString = view.getInputText();
		// 输入为空时使用默认文字
		String sourceText = TextFilter.filter(createFile && StringUtils.isEmpty(inputString) ? defaultText : inputString);

		SynthInfo synthInfo = new SynthInfo();
		synthInfo.speaker_no = speaker != null ? speaker.speaker_no : null;
		synthInfo.bgmusic_no = bgMusic != null ? bgMusic.getMusicId() : null;
		synthInfo.speaking_text = LyricUtils.removeDuplicateTags(sourceText);
		synthInfo.speaking_rate = String.valueOf(speakingRate);

		synthInfo.speaker_name = speaker != null ? speaker.speaker_name : null;
		synthInfo.speaker_imgUrl = speaker != null ? speaker.img_url : null;
		synthInfo.bgmusic_name = bgMusic != null ? bgMusic.music_name : null;
		// 配乐3字段
		synthInfo.bgMHeaderTime = bgMusic != null ? bgMusic
				.getBgMHeaderTime() : 0L;
		synthInfo.bgMEndTime = bgMusic != null ? bgMusic.getBgMEndTime() : 0L;
		synthInfo.bgMVolume = bgMusic != null ? bgMusic.getBgMVolume() : 0.0F;
		synthInfo.bgmusic_url = bgMusic != null ? bgMusic.audio_url : null;
		// The cache key covers only text, speaker number, rate and pitch, so a change of music or
		// emotion alone maps to the same file.
		synthInfo.cacheFilePath = buildCacheFilePath(synthInfo.speaking_text,
				synthInfo.speaker_no, synthInfo.speaking_rate,
				pitch);
		synthInfo.speakerMscName = speaker != null ? speaker.speaker_code : "";
		synthInfo.speaking_volumn = speaker != null ? speaker.default_volume
				: "20";
		synthInfo.default_pitch = pitch;
		// Emotion is sent only for speakers that support it, converted from the saved level.
		if (speaker != null && speaker.supportEmotVol == 1) {
			synthInfo.speaker_emot_vol = com.iflytek.uvoice.helper.EmotionValueHelper.levelToValue(
					com.iflytek.uvoice.helper.EmotionValueHelper.getSpeakerEmotion(speaker.speaker_no));
		}
		// using_mode 1 selects the local engine, whose resource path is two asset paths joined by
		// a semicolon, the second built from the speaker's engine resource name.
		if (speaker != null && 1 == speaker.using_mode) {
			synthInfo.engineType = "local";
			String mscName = synthInfo.speakerMscName;
			StringBuffer tmpSB = new StringBuffer();
			tmpSB.append(ResourceUtil.generateResourcePath(activity,
					ResourceUtil.RESOURCE_TYPE.assets, "")).append(";");

			tmpSB.append(ResourceUtil.generateResourcePath(activity,
					ResourceUtil.RESOURCE_TYPE.assets, "" + mscName + ""));
			synthInfo.ttsResPath = tmpSB.toString();
		} else {
			synthInfo.engineType = "cloud";
		}
		synthInfo.synthType = synthType;
		synthInfo.sampleId = sampleId;
		synthInfo.sampleName = sampleName;
		if (speaker != null && speaker.labels != null && !speaker.labels.isEmpty()) {
			synthInfo.speakerLabel = speaker.labels.get(0);
		}
		synthInfo.fromType = fromType;
		synthInfo.audioFormat = createFile ? SynthInfo.AUDIO_FORMAT_MP3
				: SynthInfo.AUDIO_FORMAT_WAV;
		return synthInfo;
	}

	/**
	 * Finds the lyric whose text range holds the cursor: with lengths 4 and 6, position 5 lies in
	 * 4..9 and gives 1; position 10, the very end, gives 0; anything beyond gives the last index;
	 * no lyrics give 0.
	 */
	public final int getCurrentLyricIndex() {
		if (lrcItems == null || lrcItems.isEmpty()) {
			return 0;
		}
		int currentPos = view.getTabPosition();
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

	/**
	 * Needs a configuration first: a missing one is requested and onSynthConfigResult continues
	 * the synthesis.
	 */
	public final void startSynth() {
		ttsSynthInfo = buildSynthInfo(true);

		if (synthServerConfig == null || synthServerConfig.size() <= 0) {
			synthServerConfig = CacheForEverHelper.getSynthServerConfig();
		}
		if (synthServerConfig != null && synthServerConfig.size() > 0) {
			// Proceeds for a cloud speaker when checks are not skipped, or for any speaker with an
			// engine resource name; otherwise nothing starts.
			if (!skipCheck && !isLocalEngine(ttsSynthInfo)
					|| !StringUtils.isEmpty(ttsSynthInfo.speakerMscName)) {
				// An empty editor goes to the local synthesis thread; any text goes to the cloud
				// request and is reported.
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

	/**
	 * Searches only while selectedIndex is -1, and without a break the last matching entry wins;
	 * later calls return the stored value.
	 */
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

	/**
	 * Synthesis runs on a new thread through LocalSynthRunnable so the UI thread is not blocked.
	 */
	final void startSynthThread() {
		showSynthLoading();
		new Thread(new LocalSynthRunnable(this)).start();
	}

	/**
	 * audioCallback receives the text conversion result and continues the preview.
	 */
	final void startCloudSynth() {
		showSynthLoading();
		requestAudio(normalizeText(view.getInputText()));
	}

	/**
	 * Hashes "text_speaker_rate_pitch" with MD5 into the cache folder: "hi", "7", "50" and 50 give
	 * the key "hi_7_50_50", so equal settings map to the same file and playPreview can reuse it.
	 */
	public static String buildCacheFilePath(String text, String anchor_no,
			String rate, int pitch) {
		StringBuilder temp = new StringBuilder();
		temp.append(text).append("_").append(anchor_no).append("_")
				.append(rate).append("_").append(pitch);
		com.iflytek.common.system.FolderMgr.getInstance();
		return com.iflytek.common.system.FolderMgr.getCachePath(UVoiceApplication.getInstance())
				+ com.iflytek.ys.core.util.alc.Md5Utils2.md5HexOfString(temp.toString());
	}

	/**
	 * Refreshes the view only when canEdit is false.
	 */
	public final void showSynthLoading() {
		if (!canEdit()) {
			view.refreshView();
		}
	}

	final void hideSynthLoading() {
		view.showPlayIcon();
	}

	/**
	 * The stripped, trimmed text after the pattern removal, cut to its first 10 characters: a
	 * 14-character text yields its first 10, one of 8 yields all 8.
	 */
	public final String getDefaultWorkName() {
		String text = LyricUtils.stripMatches(view.getInputText().trim(), "");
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
		if (mService != null && currentItem != null && currentItem.matches(mService.getPlayableItem())) {
			MusicPlayer.PlayState playState = mService.getPlayState();
			return playState == MusicPlayer.PlayState.OPENING
					|| playState == MusicPlayer.PlayState.PLAYING
					|| playState == MusicPlayer.PlayState.PREPARE;
		}
		return false;
	}

	private boolean isPaused() {
		PlayerService mService = UVoiceApplication.getInstance().getPlayerService();
		if (mService != null && currentItem != null && currentItem.matches(mService.getPlayableItem())) {
			return mService.getPlayState() == MusicPlayer.PlayState.PAUSED;
		}
		return false;
	}

	/**
	 * Also stops a paused item; items started elsewhere are left alone.
	 */
	public final void stopPlayer() {
		PlayerService mService = UVoiceApplication.getInstance().getPlayerService();
		if (mService != null && currentItem != null && currentItem.matches(mService.getPlayableItem())) {
			MusicPlayer.PlayState playState = mService.getPlayState();
			if (playState == MusicPlayer.PlayState.OPENING
					|| playState == MusicPlayer.PlayState.PLAYING
					|| playState == MusicPlayer.PlayState.PREPARE
					|| playState == MusicPlayer.PlayState.PAUSED) {
				mService.stopPlayback();
			}
		}
	}

	/**
	 * An item that is still opening or preparing cannot pause, so it is stopped instead.
	 */
	private void pausePlayer() {
		PlayerService mService = UVoiceApplication.getInstance().getPlayerService();
		if (mService != null && currentItem != null && currentItem.matches(mService.getPlayableItem())) {
			MusicPlayer.PlayState playState = mService.getPlayState();
			if (playState == MusicPlayer.PlayState.OPENING
					|| playState == MusicPlayer.PlayState.PREPARE) {
				mService.stopPlayback();
				return;
			}
			if (playState == MusicPlayer.PlayState.PLAYING) {
				mService.pausePlayback();
			}
		}
	}

	/** Generates the work: the text is checked, kept in the draft and sent through the output path. */
	public final void onSaveWorkClick() {
		// Playback stops first so the output does not compete with a preview; the draft is filled
		// only after the text passes the checks.
		stopPlayer();
		if (!checkInput(true)) {
			return;
		}
		if (com.iflytek.common.util.StringUtils2.isBlank(countChars(view.getInputText()))) {
			ToastUtils.showWithDuration(activity, "", 0);
			return;
		}
		fillDraft();
		if (StringUtils.isEmpty(draft.work_name)) {
			draft.work_name = getDefaultWorkName();
		}
		onClickOutput(this);
	}

	/** Closing keeps the work as a draft (or asks to); back takes the same path. */
	public final void onCloseClick() {
		if (view.getSelectionIndex() == 0) {
			CacheForEverHelper.saveSpeaker((Speaker) null);
		}
		DataCollector.reportEvent("", null);
		stopPlayer();
		if (UserAccountManager.getInstance().isLoggedIn()) {
			String text = view.getInputText();
			fillDraft();
			// 文字为空且不是从草稿进来，不生成草稿
			if (text.isEmpty() && !isFromDraft()) {
				// A drafts_id of "-1" marks a draft not yet saved remotely, so there is nothing to
				// delete.
				if (draft != null && draft.drafts_id != null && !draft.drafts_id.equals("-1")) {
					deleteDraft(draft.drafts_id);
				}
				activity.setResult(Activity.RESULT_OK, resultIntent);
				activity.finish();
				return;
			}
			// 从草稿过来并且已保存且没有修改，则不再保存
			if (isFromDraft() && savedDraft != null && draft.drafts_id != null
					&& !draft.drafts_id.equals("-1") && savedDraft.equals(draft)) {
				activity.setResult(Activity.RESULT_OK, resultIntent);
				activity.finish();
				return;
			}
			new com.iflytek.uvoice.user.SaveDraftDialog(activity, loginListener,
					StringUtils.isNotEmpty(text)).show();
			return;
		}
		SynthInfo synthInfo = new SynthInfo();
		synthInfo.speaking_text = view.getInputText();
		CacheForEverHelper.saveCreateDraft(new DraftCache(speaker, bgMusic,
				synthInfo, speakingRate));
		activity.setResult(Activity.RESULT_OK, resultIntent);
		activity.finish();
	}

	/**
	 * The view's loading state is set with both flags true.
	 */
	final void hideSynthProgress() {
		view.setLoadingVisible(true, true);
	}

	/**
	 * 清空内存中的文字缓存
	 */
	public static void clearCache() {
		// Affects all instances, since the map is static.
		if (textCache != null) {
			textCache.clear();
		}
	}

	/**
	 * Requires a speaker and its entry in priceResults; both callers make sure of this before
	 * calling.
	 */
	final void startAdvancedSetup() {
		String auditId = auditResult == null ? null : auditResult.audit_id;
		Speaker_price_listResult result = priceResults.get(this.speaker.speaker_no);
		// The advanced setup (and the pay page after it) reads the prices as a common price list.
		com.iflytek.uvoice.http.result.CommonSpeaker_price_listResult prices = new com.iflytek.uvoice.http.result.CommonSpeaker_price_listResult();
		prices.speakerPacketPrices = new ArrayList<com.iflytek.domain.bean.CommonPrice>();
		// Each SpeakerPrice becomes a CommonPrice built from a JSON object with the same six
		// fields.
		for (SpeakerPrice p : result.speakerPrices) {
			prices.speakerPacketPrices.add(new com.iflytek.domain.bean.CommonPrice(new com.alibaba.fastjson.JSONObject()
					.fluentPut("real_amount", p.real_amount).fluentPut("source_amount", p.source_amount)
					.fluentPut("min_num", p.min_num).fluentPut("max_num", p.max_num)
					.fluentPut("plan_no", p.plan_no).fluentPut("desc_info", p.desc_info)));
		}
		Intent intent = new Intent(activity, AdvancedSetupActivity.class);
		intent.putExtra("tag", tag);
		intent.putExtra("bgmusic", bgMusic);
		intent.putExtra("priceresult", prices);
		intent.putExtra("category", category);
		intent.putExtra("synthinfo", synthInfo);
		intent.putExtra("anchor", speaker);
		intent.putExtra("advanced_setup_params", advancedParams);
		intent.putExtra("draft", draft);
		intent.putExtra("audit_id.key", auditId);
		if (scene != null) {
			intent.putExtra(Scene.KEY, scene);
		}
		// Request code 15 equals REQUEST_ADVANCED_SETUP, which onActivityResult handles.
		activity.startActivityForResultWithAnim(intent, 15, com.iflytek.uvoice.R.anim.push_left_in, com.iflytek.uvoice.R.anim.push_right_out);
	}

	@Override
	public final void onSynthComplete(String s, String s1, String s2, String s3) {
		// Synthesis callbacks may arrive off the UI thread, so each is posted to it as a runnable,
		// as the progress and error callbacks are too.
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
		LogUtil.debug("CreateWorkPresenter", " SaveListenWorksRequest");
		AppBaseConfigResult appBaseConfig = CacheForEverHelper.getAppBaseConfig();
		// Listening reports are sent only while the app base config's ext7 savetext equals 1; a
		// previous report is cancelled first.
		if (appBaseConfig != null && appBaseConfig.ext7_field != null
				&& appBaseConfig.ext7_field.savetext == 1) {
			cancelSaveRequest();
			if (saveRequest == null) {
				saveRequest = new com.iflytek.uvoice.http.request.SaveUserListenRequest(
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

	/**
	 * Each cancel method sets its field to null, which tells the rest of the code that no request
	 * of that kind is pending; togglePlay relies on this for the config request.
	 */
	final void cancelSceneRequest() {
		if (sceneRequest != null) {
			sceneRequest.cancel();
			sceneRequest = null;
		}
	}

	/**
	 * The loading view shows while the request runs; onSynthConfigResult hides it on failure.
	 */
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

	/**
	 * A newer conversion request replaces any older one, so only the latest text's result arrives.
	 */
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

	/**
	 * Sends a list holding the single id and shows a progress dialog while it runs.
	 */
	final void deleteDraft(String drafts_id) {
		cancelDeleteRequest();
		deleteDraftRequest = model.deleteDrafts(draftDeleteCallback,
				new ArrayList<String>(Arrays.asList(new String[] { drafts_id })));
		view.showDialog(-1, false, 0);
	}

	private void cancelDeleteRequest() {
		if (deleteDraftRequest != null) {
			deleteDraftRequest.cancel();
			deleteDraftRequest = null;
		}
	}

	private String normalizeText(String text) {
		if (speaker.isChengCheng() && (speaker == null || 1 != speaker.using_mode)
				&& !skipCheck && StringUtils.isNotEmpty(text)) {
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

		// Without a scene the draft keeps whatever scene fields it had.
		if (scene != null) {
			draft.scene_no = scene.getSceneNo();
			draft.scene_name = scene.getSceneName();
			draft.scene_url = scene.getIcon();
		}

		draft.advanced_params = JSON.toJSONString(advancedParams);
	}

	/**
	 * Signed-in users only: a text that differs from originalText blanks the stored parameters,
	 * then the row is updated when it exists or inserted, and an insert id of -1 is not recorded.
	 */
	static void saveDraftToDb(CreateWorkPresenter presenter) {
		if (UserAccountManager.getInstance().isLoggedIn()) {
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

	/**
	 * Signed-in users only; deletes the database row of the refreshed draft.
	 */
	static void deleteDraftFromDb(CreateWorkPresenter presenter) {
		if (UserAccountManager.getInstance().isLoggedIn()) {
			presenter.fillDraft();
			presenter.draftStore.deleteDraft(presenter.draft.id);
		}
	}

	/**
	 * Chooses among reusing the last synthesis with a stored or new audit, reusing the last audit
	 * for an unchanged text and name, or auditing anew; onHttpResult continues a new audit.
	 * Requires a draft.
	 */
	static void onClickOutput(CreateWorkPresenter presenter) {
		LogUtil.info("CreateWorkPresenter", "onClickOutput");
		presenter.auditHelper = new com.iflytek.uvoice.helper.SensitiveChecker(presenter.activity, presenter);
		// 合成参数未变且合成文件都在时直接使用已有结果
		if (presenter.buildSynthInfo(false).isSame(presenter.synthInfo)
				&& presenter.synthInfo != null
				&& FileUtils.isFileExist(presenter.synthInfo.ttsPcmPath)
				&& (presenter.bgMusic == null
						|| FileUtils.isFileExist(presenter.synthInfo.bgMMp3Path)
								&& FileUtils.isFileExist(presenter.synthInfo.bgMPcmPath))) {
			LogUtil.info("CreateWorkPresenter",
					"onClickOutput CurSynthInfo is same mSynthInfo=" + presenter.synthInfo
							+ " \n mCommAduitTextResult=" + presenter.auditResult);
			// Matching files but no audit yet: the text is audited and remembered so a repeated
			// click can reuse the result.
			if (presenter.auditResult == null) {
				presenter.auditHelper.requestAudit(presenter.view.getInputText(), presenter.draft.work_name);
				presenter.lastCheckedText = presenter.view.getInputText();
				presenter.lastWorkName = presenter.draft.work_name;
				presenter.view.showDialog(-1, false, 10);
				return;
			}
			presenter.auditHelper.checkAuditResult("", presenter.auditResult, new SameSynthOutputCallback(presenter));
			return;
		}
		LogUtil.info("CreateWorkPresenter",
				"onClickOutput mLastCheckString =" + presenter.lastCheckedText
						+ " mCommAduitTextResult=" + presenter.auditResult);
		// Same text and work name as the last audit, with its result kept: the stored result is
		// checked again with no new request.
		if (StringUtils.isNotEmpty(presenter.lastCheckedText)
				&& presenter.lastCheckedText.equals(presenter.view.getInputText())
				&& presenter.lastWorkName.equals(presenter.draft.work_name)
				&& presenter.auditResult != null) {
			presenter.auditHelper.checkAuditResult("", presenter.auditResult, new RecheckOutputCallback(presenter));
			return;
		}
		// The old result is dropped before the new audit so a failing request cannot leave a
		// result for other text.
		presenter.auditResult = null;
		presenter.auditHelper.requestAudit(presenter.view.getInputText(), presenter.draft.work_name);
		presenter.lastCheckedText = presenter.view.getInputText();
		presenter.lastWorkName = presenter.draft.work_name;
		presenter.view.showDialog(-1, false, 10);
	}

	/**
	 * Acts only when canEdit is false; any pending length tip is shown once here.
	 */
	static void onPlaybackComplete(CreateWorkPresenter presenter) {
		if (!presenter.canEdit()) {
			if (presenter.showMaxTip) {
				presenter.showMaxTip = false;
				presenter.showMaxLengthTips();
			}
			presenter.view.setCount(20000);
			presenter.view.updateDuration(17, 500L);
		}
	}

	/**
	 * Stops playback, resets parameters for changed text, then opens the advanced setup, or first
	 * fetches the speaker's prices, after which onSpeakerPriceResult opens it.
	 */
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

	/**
	 * Builds WAV output info and clears its file paths so paths from an earlier synthesis cannot
	 * be reused; a mixing task scales progress to 100, otherwise 50, and SynthTextCallback drives
	 * the task from the text segment result.
	 */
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
				presenter.synthInfo.ttsWavPath = null;
				presenter.synthInfo.ttsPcmPath = null;
				presenter.synthInfo.bgMMp3Path = null;
				presenter.synthInfo.bgMPcmPath = null;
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
			new com.iflytek.uvoice.http.request.TextSegmentRequest(
					new com.iflytek.uvoice.helper.SynthTextCallback(task, skip), task.synthInfo.speaking_text)
					.execute(task.context);
		}
	}

	/**
	 * Speaker and music numbers must be numeric, since Integer.parseInt reads them; empty ones are
	 * sent as -1. Only a signed-in user's draft is sent.
	 */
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
		if (UserAccountManager.getInstance().isLoggedIn()) {
			presenter.cancelSaveDraftRequest();
			presenter.saveDraftCallback = presenter.new SaveDraftCallback();
			com.iflytek.uvoice.http.request.user.DraftsSaveRequest request = new com.iflytek.uvoice.http.request.user.DraftsSaveRequest(
					presenter.saveDraftCallback, drafts_id, work_name, works_text, speakerNo, bgmusicNo, scene_no,
					rate, default_pitch);
			request.execute(presenter.model.context);
			presenter.saveDraftRequest = request;
		}
	}

	/**
	 * Flags the task cancelled before releasing the decoder, encoder and mixer, then removes its
	 * pending handler messages so no late update reaches a closed screen.
	 */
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

	/**
	 * requestId 1 and 2 are failures; otherwise the scene is taken from a successful reply, and a
	 * ring scene shows a hint with its maximum time and 80% of its text limit, e.g. 100 gives 80.
	 */
	static void onSceneResult(CreateWorkPresenter presenter, BaseHttpResult result, int requestId) {
		presenter.cancelSceneRequest();
		if (requestId == 1) {
			ToastUtils.showWithDuration(presenter.activity, "", 0);
			return;
		}
		if (requestId == 2) {
			ToastUtils.showWithDuration(presenter.activity, "场景信息请求超时", 0);
			return;
		}
		SceneQry2Result sceneQry = (SceneQry2Result) result;
		if (sceneQry.requestSuccess()) {
			presenter.scene = sceneQry.scene;
			if (presenter.scene != null && presenter.scene.getIsRing() == 1) {
				presenter.view.setTipText(presenter.activity.getString(com.iflytek.uvoice.R.string.ring_text_limit_hint,
						Integer.valueOf(presenter.scene.getMaxTime()),
						Integer.valueOf((int) (presenter.scene.getMaxText() * 0.8F))));
			}
			return;
		}
		ToastUtils.showWithDuration(presenter.activity, sceneQry.getMessage(), 0);
	}

	/**
	 * On success the configuration is cached and kept, and synthesis continues under the same
	 * speaker condition as startSynth, always by cloud request; failures hide the loading view and
	 * show a toast.
	 */
	static void onSynthConfigResult(CreateWorkPresenter presenter, BaseHttpResult result, int requestId) {
		presenter.cancelConfigRequest();
		if (requestId == 1) {
			presenter.hideSynthLoading();
			ToastUtils.showWithDuration(presenter.activity,
					presenter.activity.getResources().getString(com.iflytek.uvoice.R.string.network_exception_retry_later), 0);
			return;
		}
		if (requestId == 2) {
			presenter.hideSynthLoading();
			ToastUtils.showWithDuration(presenter.activity,
					presenter.activity.getResources().getString(com.iflytek.uvoice.R.string.network_timeout), 0);
			return;
		}
		App_cfg_synth_serverResult configResult = (App_cfg_synth_serverResult) result;
		if (configResult.requestSuccess()) {
			CacheForEverHelper.saveSynthServerConfig(configResult);
			presenter.synthServerConfig = configResult;
			if (!presenter.skipCheck && !isLocalEngine(presenter.ttsSynthInfo)
					|| !StringUtils.isEmpty(presenter.ttsSynthInfo.speakerMscName)) {
				presenter.startCloudSynth();
				return;
			}
		} else {
			presenter.hideSynthLoading();
			ToastUtils.showWithDuration(presenter.activity, configResult.getMessage(), 0);
		}
	}

	/**
	 * Only requestId 0 is handled; a list whose first price belongs to another speaker is ignored,
	 * so a reply for a speaker switched meanwhile opens nothing.
	 */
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
			ToastUtils.show(presenter.activity, "主播信息获取失败");
		}
	}

	// ---- the screen's side: lifecycle, keys, results and the buttons of CreateWorkActivity ----

	private static final int REQUEST_ADVANCED_SETUP = 15;
	/**
	 * Request codes for the pages this screen opens; onActivityResult switches on them.
	 */
	private static final int REQUEST_BG_MUSIC = 50;
	private static final int REQUEST_TEXT_SAMPLE = 51;

	/**
	 * The same action text appears directly in the receiver's checks; both must agree.
	 */
	private static final String ACTION_PLAYBACK_COMPLETE = "com.iflytek.somusicbeta.playbackcomplete";

	/** Tells the screen how many listens opening VIP would add once the free ones are used up. */
	public interface CoinRewardListener {
		/**
		 * Receives UserLimit.payIncTimes when no free listens remain.
		 */
		void onCoinsGained(int coins);
	}

	/** Tells the screen when the text passes the day's trial length, and when it becomes empty or not. */
	public interface TextLimitListener {
		void onTextLengthExceeded();

		void onTextEmptyState(boolean isEmpty);
	}

	public CoinRewardListener coinRewardListener;
	public TextLimitListener textLimitListener;
	/** Last position the user dragged the play progress to, in the 0..100 lyric scale; -1 for none. */
	int seekProgress = -1;

	public final void setCoinRewardListener(CoinRewardListener listener) {
		this.coinRewardListener = listener;
	}

	public final void setTextLimitListener(TextLimitListener listener) {
		this.textLimitListener = listener;
	}

	/** The speaker picker reports the chosen emotion speaker, which is the one the text is spoken with. */
	public final com.iflytek.uvoice.create.speaker.SpeakerChoosePresenter.SpeakerSelectListener speakerSelectListener =
			new com.iflytek.uvoice.create.speaker.SpeakerChoosePresenter.SpeakerSelectListener() {
				@Override
				public void onCommonSpeakerChanged(com.iflytek.domain.bean.CommonSpeaker spk) {
				}

				@Override
				public void onEmoSpeakerChanged(Speaker spk) {
					// Playback stops because the running preview used the previous speaker; the
					// new speaker is cached and shown, and its emotion level is read back.
					if (spk == null) {
						return;
					}
					stopPlayer();
					speaker = spk;
					CacheForEverHelper.saveSpeaker(spk);
					view.setSpeakerName(spk.speaker_name);
					updateSpeakerUi();
				}

				@Override
				public void onLoadingHidden() {
					view.getSpeakerChooser().scrollToSelected();
				}

				@Override
				public void onListUpdated() {
					refreshPlayState();
				}
			};

	/**
	 * The order matters: the intent is read before the text limit, since the limit may come from
	 * the scene, and the speaker adapter must be set before refreshPlayState runs.
	 */
	public final void onCreate(android.os.Bundle savedState) {
		draftStore = new com.iflytek.uvoice.helper.DraftDao(activity);
		restoreFromIntent(activity.getIntent());
		maxTextLength = readTextLimit();
		view.addTextWatcher(1, maxTextLength, this, textWatcher);
		playerReceiver = new PlayerBroadcastReceiver(this);
		android.content.IntentFilter filter = new android.content.IntentFilter();
		filter.addAction("com.iflytek.somusicbeta.playstatechanged");
		filter.addAction(ACTION_PLAYBACK_COMPLETE);
		filter.addAction("com.iflytek.somusicbeta.playbackerror");
		filter.addAction("com.iflytek.somusicbeta.buffering");
		filter.addAction("com.iflytek.somusicbeta.forcemusiccomplete");
		filter.addAction("com.iflytek.somusicbeta.streamdata_end");
		filter.addAction("com.iflytek.somusicbeta.streamdata_playingindex");
		androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity)
				.registerReceiver(playerReceiver, filter);
		view.getSpeakerChooser().initData(speaker, fromType, speakerSelectListener, true);
		speakAdapter = view.getSpeakerChooser().presenter.commonAdapter;
		refreshBgMusicName();
		updateSpeakerUi();
		updateTextCount(view.getInputText());
	}

	/**
	 * Reads what the screen was opened with: the text and its settings, the speaker, the
	 * background music, the sample, the tag, the prices, the scene and a draft to continue.
	 */
	public final void restoreFromIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		resultIntent = intent;
		synthInfo = (SynthInfo) intent.getSerializableExtra("synthinfo");
		Speaker anchor = (Speaker) intent.getSerializableExtra("anchor");
		if (anchor != null) {
			speaker = anchor;
		}
		BgMusic music = (BgMusic) intent.getSerializableExtra("bgmusic");
		if (music != null) {
			bgMusic = music;
		}
		// A missing "rate" extra keeps the current value.
		speakingRate = intent.getIntExtra("rate", speakingRate);
		sampleId = intent.getStringExtra("sampleid");
		sampleName = intent.getStringExtra("samplename");
		fromType = intent.getIntExtra("form.key", fromType);
		synthType = intent.getIntExtra("fromtype", synthType);
		Tag t = (Tag) intent.getSerializableExtra("tag");
		if (t != null) {
			tag = t;
		}
		java.io.Serializable price = intent.getSerializableExtra("price");
		if (price instanceof Speaker_price_listResult && speaker != null) {
			priceResults.put(speaker.speaker_no, (Speaker_price_listResult) price);
		}
		Scene s = (Scene) intent.getSerializableExtra(Scene.KEY);
		if (s != null) {
			scene = s;
		}
		UserDrafts d = (UserDrafts) intent.getSerializableExtra("draft");
		if (d != null) {
			draft = d;
			// The copy is taken before restoreDraft runs, so it reflects the draft as passed in.
			savedDraft = (UserDrafts) com.iflytek.uvoice.helper.ObjectCloner.deepCopy(d);
			restoreDraft(d);
		}
		loadFromIntent();
		if (synthInfo != null && StringUtils.isNotEmpty(synthInfo.speaking_text)) {
			originalText = synthInfo.speaking_text;
			setText(synthInfo.speaking_text);
		}
	}

	/**
	 * Builds placeholder speaker and music objects from the stored fields; music is restored only
	 * when a url is stored, and scene may stay null until the scene request answers.
	 */
	private void restoreDraft(UserDrafts d) {
		originalText = d.works_text == null ? "" : d.works_text;
		setText(originalText);
		speakingRate = d.rate;
		pitch = d.default_pitch;
		if (StringUtils.isNotEmpty(d.speaker_no)) {
			Speaker s = new Speaker();
			s.speaker_no = d.speaker_no;
			s.speaker_name = d.speaker_name;
			s.img_url = d.speaker_url;
			speaker = s;
		}
		if (StringUtils.isNotEmpty(d.bgmusic_url)) {
			BgMusic music = new BgMusic();
			music.music_id = d.bgmusic_no;
			music.music_name = d.bgmusic_name;
			music.audio_url = d.bgmusic_url;
			bgMusic = music;
		}
		if (d.scene_no != 0) {
			scene = findScene(d);
		}
	}

	/**
	 * The day's trial length of one text: for a guest, a logged-in user or a VIP, as the VIP
	 * rights stored it; without a stored value the scene's limit or the default applies.
	 */
	private int readTextLimit() {
		String today = com.iflytek.common.util.DateUtils.getToday();
		String key;
		if (com.iflytek.domain.config.UserAccountManager.getInstance().isLoggedIn()) {
			String userId = com.iflytek.domain.config.UserAccountManager.getInstance().getUserId();
			key = userId + today + (com.iflytek.domain.config.VipUserManager.getInstance().isVip()
					? "VipRight_TextSize_user_vip_total.key" : "VipRight_TextSize_user_total.key");
		} else {
			key = today + "VipRight_TextSize_total.key";
		}
		long limit = (Long) com.iflytek.commonbiz.utils.SharedPrefsHelper.getLong2(activity, key, -1L);
		if (limit > 0) {
			return (int) limit;
		}
		if (scene != null && scene.getMaxText() > 0) {
			return scene.getMaxText();
		}
		return DEFAULT_TEXT_LIMIT;
	}

	private static final int DEFAULT_TEXT_LIMIT = 3000;

	/**
	 * One listen is spent on each preview; VIP users listen freely. With none left the screen
	 * is told how many listens VIP would add, and nothing plays.
	 */
	final boolean consumeListenTime() {
		if (com.iflytek.domain.config.VipUserManager.getInstance().isVip()) {
			return true;
		}
		com.iflytek.domain.config.UserAccountManager account = com.iflytek.domain.config.UserAccountManager.getInstance();
		String userId = account.isLoggedIn() ? account.getUserId() : "noLoginId";
		com.iflytek.uvoice.helper.ListenLimitManager limits = com.iflytek.uvoice.helper.ListenLimitManager.getInstance();
		com.iflytek.uvoice.helper.pay.UserLimit limit = limits.findUserLimit(userId);
		if (limit.baseTimes <= 0) {
			if (coinRewardListener != null) {
				coinRewardListener.onCoinsGained(limit.payIncTimes);
			}
			return false;
		}
		limits.consumeTime(limit);
		return true;
	}

	/**
	 * Plays the text being edited. A cached file for the same text, speaker, rate and pitch plays
	 * at once; an offline speaker is synthesized on the device; otherwise the speech streams from
	 * the synth server into a temporary file that the stream's end renames to the cache path.
	 */
	final void playPreview(boolean local) {
		PlayerService mService = UVoiceApplication.getInstance().getPlayerService();
		// Without a player service, preview info or a listen left, the loading view is hidden and
		// nothing plays.
		if (mService == null || ttsSynthInfo == null || !consumeListenTime()) {
			hideSynthLoading();
			return;
		}
		// A single lyric covers the whole text, so highlighting and seeking work on one range.
		lrcItems = new ArrayList<LrcItem>();
		LrcItem lrcItem = new LrcItem();
		lrcItem.mSynthText = ttsSynthInfo.speaking_text;
		lrcItem.mDisPlayText = view.getInputText();
		lrcItems.add(lrcItem);
		lyricCount = lrcItems.size();
		String filePath = ttsSynthInfo.cacheFilePath;
		File cache = new File(filePath);
		com.iflytek.musicplayer.playitem.CachedTtsItem item;
		if (cache.exists() && cache.length() > 0) {
			item = new com.iflytek.musicplayer.playitem.LocalTtsPlayItem(filePath, activity, ttsSynthInfo.bgmusic_url, null, null);
		} else if (local) {
			com.iflytek.musicplayer.playitem.IflyTtsPlayItem ttsItem = new com.iflytek.musicplayer.playitem.IflyTtsPlayItem(
					null, activity, ttsSynthInfo.bgmusic_url, null, null, ttsSynthInfo.speaking_text,
					ttsSynthInfo.speakerMscName, ttsSynthInfo.speaking_rate, ttsSynthInfo.engineType,
					ttsSynthInfo.ttsResPath, ttsSynthInfo.speaking_volumn, String.valueOf(ttsSynthInfo.default_pitch));
			ttsItem.setLrcItems(lrcItems);
			ttsItem.setPlayIndex(0);
			ttsItem.setSynthSize(lrcItems.size());
			item = ttsItem;
		} else {
			// A speaker without a configured server falls back to the default server resource.
			String server = synthServerConfig != null ? synthServerConfig.getServer(ttsSynthInfo.speaker_no) : null;
			if (StringUtils.isEmpty(server)) {
				server = activity.getString(com.iflytek.uvoice.R.string.default_tts_server);
			}
			com.iflytek.musicplayer.playitem.NetTtsPlayItem netItem = new com.iflytek.musicplayer.playitem.NetTtsPlayItem(
					server, activity, ttsSynthInfo.bgmusic_url, null, null);
			netItem.setLrcItems(lrcItems);
			com.iflytek.uvoice.helper.TTSMultiHttpDataSource source = new com.iflytek.uvoice.helper.TTSMultiHttpDataSource(activity);
			source.setSynthInfo(ttsSynthInfo);
			netItem.setStreamItem(source);
			streamFilePath = filePath;
			streamTempPath = filePath + ".tmp";
			File tmp = new File(streamTempPath);
			// An old temp file is removed first so the new stream does not mix with earlier data.
			if (tmp.exists()) {
				tmp.delete();
			}
			netItem.setText(streamTempPath);
			item = netItem;
		}
		if (bgMusic != null) {
			item.setTiming(bgMusic.getBgMHeaderTime(), bgMusic.getBgMEndTime(), bgMusic.getBgMVolume());
		}
		// The idle flag and currentItem are set before playItem so the receiver treats the item's
		// first broadcasts as this screen's.
		isPlaybackIdle = false;
		currentItem = item;
		mService.playItem(item);
	}

	public final void onDestroy() {
		// The receiver is unregistered before playback stops so late broadcasts do not reach a
		// closing screen.
		if (playerReceiver != null) {
			androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(activity)
					.unregisterReceiver(playerReceiver);
			playerReceiver = null;
		}
		stopPlayer();
		cancelConfigRequest();
		cancelAudioRequest();
		cancelSceneRequest();
		cancelSpeakerPriceRequest();
		cancelSaveDraftRequest();
		cancelDeleteRequest();
		cancelSaveRequest();
		cancelTtsTask(this);
		dismissProgressDialog(this);
		executor.shutdown();
	}

	/** Back leaves through the same path as the close button. */
	public final boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
		// Only the first event of a held key closes, so a long press does not run onCloseClick
		// again.
		if (keyCode == android.view.KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			onCloseClick();
			return true;
		}
		return false;
	}

	/** Messages the presenter sends itself through the screen's handler. */
	public final void onHandleMessage(android.os.Message msg) {
		// Code 16 restarts synthesis; 15 and 17 mark playback idle, and 17 also resets the bar and
		// the loading state.
		switch (msg.what) {
			case 13:
				view.hidePlayIcon();
				break;
			case 15:
				isPlaybackIdle = true;
				hideSynthLoading();
				break;
			case 16:
				startSynth();
				break;
			case 17:
				isPlaybackIdle = true;
				view.setCount(0);
				view.setLoadingVisible(true, true);
				break;
			default:
				break;
		}
	}

	/** Called when the screen leaves the foreground: playback pauses. */
	public final void onResume() {
		// Pauses the preview, or stops it while it is still opening.
		pausePlayer();
	}

	/** The keyboard opened over the editor: playback pauses while the text is edited. */
	public final void onPause2() {
		pausePlayer();
	}

	/** A loading dialog was cancelled: the requests it waited for are dropped. */
	public final void onDialogCancel(android.content.DialogInterface dialog) {
		// Only the config, audio and delete requests are dropped.
		cancelConfigRequest();
		cancelAudioRequest();
		cancelDeleteRequest();
		hideSynthLoading();
	}

	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled pages and results without data change nothing.
		if (resultCode != android.app.Activity.RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
			case REQUEST_BG_MUSIC: {
				BgMusic music = (BgMusic) data.getSerializableExtra("bgmusic");
				if (music != null) {
					// A new music or text makes the running preview outdated, so it stops.
					stopPlayer();
					bgMusic = music;
					refreshBgMusicName();
				}
				break;
			}
			case REQUEST_TEXT_SAMPLE: {
				com.iflytek.domain.bean.TextTemplate template =
						(com.iflytek.domain.bean.TextTemplate) data.getSerializableExtra("key_textsample_select");
				if (template != null && template.text != null) {
					stopPlayer();
					setText(template.text);
					updateTextCount(template.text);
				}
				break;
			}
			case REQUEST_ADVANCED_SETUP: {
				// For synthType 8 the advanced setup's result is returned to this screen's caller
				// and the screen closes.
				if (synthType == 8) {
					// the DIY H5 editor's audio: the advanced setup's result goes back to the editor
					activity.setResult(android.app.Activity.RESULT_OK, data);
					activity.finish();
					break;
				}
				BgMusic music = (BgMusic) data.getSerializableExtra("bgmusic");
				if (music != null) {
					bgMusic = music;
					refreshBgMusicName();
				}
				AdvancedParams params = (AdvancedParams) data.getSerializableExtra("advanced_setup_params");
				if (params != null) {
					advancedParams = params;
				}
				UserDrafts d = (UserDrafts) data.getSerializableExtra("draft");
				if (d != null) {
					draft = d;
				}
				break;
			}
			default:
				break;
		}
	}

	/** The play progress bar, in the 0..100 lyric scale that highlightLyric writes. */
	public final void onProgressChanged3(int value, boolean byUser) {
		// Only user drags are stored; progress set by highlightLyric is ignored.
		if (byUser) {
			seekProgress = value;
		}
	}

	public final void onSeekStart() {
		progressSuppressed = true;
	}

	/** Dropping the thumb moves the cursor to the lyric under it; a running preview restarts there. */
	public final void onSeekStop() {
		progressSuppressed = false;
		int count = getLyricCount();
		if (seekProgress < 0 || lrcItems == null || count <= 0) {
			return;
		}
		// Maps the 0..100 position onto a lyric: with 4 lyrics, 80 gives 3 and 100 gives 4, capped
		// to the last index 3.
		int index = Math.min(count - 1, seekProgress * count / 100);
		seekProgress = -1;
		int offset = 0;
		for (int i = 0; i < index && i < lrcItems.size(); i++) {
			offset += lrcItems.get(i).mDisPlayText.length();
		}
		// The cursor never moves past the view's current selection index.
		view.setSelection(Math.min(offset, view.getSelectionIndex()));
		if (isPlaying()) {
			// A running preview is synthesized again from the new position.
			stopPlayer();
			startSynth();
		}
	}

	/** Opens the help page of the create screen. */
	public final void onH5Click() {
		stopPlayer();
		com.iflytek.uvoice.helper.ProtocolHelper.openHelp(activity, com.iflytek.uvoice.R.string.common_help_tip);
	}

	public final void onBgMusicClick() {
		stopPlayer();
		Intent intent = new Intent(activity, com.iflytek.uvoice.create.BgMusicSelectActivity.class);
		if (tag != null) {
			intent.putExtra("tag", tag);
		}
		if (scene != null) {
			intent.putExtra("scene", scene);
		}
		if (category != null) {
			intent.putExtra("category", category);
		}
		if (bgMusic != null) {
			intent.putExtra("bgmusic", bgMusic);
		}
		// from_type 2 is passed to the music page.
		intent.putExtra("from_type", 2);
		view.startActivityForResultWithIntent(intent, REQUEST_BG_MUSIC, com.iflytek.uvoice.R.anim.push_left_in,
				com.iflytek.uvoice.R.anim.push_right_out);
	}

	/** The voice adjustment of the chosen speaker: its pitch, through the pitch dialog. */
	public final void onRateClick() {
		if (speaker == null) {
			ToastUtils.show(activity, "请选择一个主播");
			return;
		}
		// Requires a speaker; the chosen pitch comes back through onPitchChanged.
		PitchAdjustDialog.newInstance(pitch, this).show(activity.getSupportFragmentManager(), "pitch_adjust");
	}

	/** The work's output settings: prices of the speaker first, then the advanced setup. */
	public final void onOutputSettingsClick() {
		// The same checks as output run first, so invalid text never reaches the settings page.
		if (!checkInput(true)) {
			return;
		}
		onAdvancedSetupClick(this);
	}

	/** Inserts a template (such as a pause mark) at the cursor; its value is read back from the mark when synthesizing. */
	public final void onTemplateSelected(String text, String value) {
		// A negative current value first resets the selection before the text is inserted through
		// the view.
		if (view.getCurrentValue() < 0) {
			view.setSelection(view.getSelectionIndex());
		}
		view.setNickname(text);
	}

	public final void onTextSampleClick() {
		stopPlayer();
		Intent intent = new Intent(activity, com.iflytek.uvoice.create.TextSampleSelectActivity.class);
		view.startActivityForResultWithIntent(intent, REQUEST_TEXT_SAMPLE, com.iflytek.uvoice.R.anim.push_left_in,
				com.iflytek.uvoice.R.anim.push_right_out);
	}

	/** The emotion strength of the chosen speaker, 0..20 with 10 as its own. */
	public final void onEmotionValueProgress(int value) {
		// Stored per speaker number; buildSynthInfo reads it for speakers that support emotion.
		if (speaker != null) {
			com.iflytek.uvoice.helper.EmotionValueHelper.putSpeakerEmotion(speaker.speaker_no, value);
		}
	}

	/** Speaks the text again with the current speaker and settings. */
	public final void playCurSpeaker() {
		// Does nothing with selection index 0 or no speaker.
		if (view.getSelectionIndex() == 0 || speaker == null) {
			return;
		}
		stopPlayer();
		startSynthesis();
	}

	/** The speaker lists arrived from the speaker search; the picker shows them. */
	public final void onSpeakerListLoaded(android.util.Pair pair, int fromType) {
		view.getSpeakerChooser().updateSpeakList(pair, fromType);
	}

	/** A speaker's sample voice plays only while the editor is empty. */
	public final void setPlaySampleVoice2(boolean enable) {
		view.getSpeakerChooser().setPlaySampleVoice(enable);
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

	/**
	 * Every instance is built with isNew true by its constructor, so each reply ends by caching a
	 * local draft and closing the screen.
	 */
	final class SaveDraftCallback implements HttpRequestListener {
		boolean isNew = false;

		public SaveDraftCallback() {
			isNew = true;
		}

		@Override
		public final void onRequestComplete(BaseHttpResult result, int requestId) {
			cancelSaveDraftRequest();
			// With isNew true this treats requestId 1 and 2 as failures and reads any other reply
			// as the save result.
			if (requestId != 1 && (requestId != 2 || !isNew)) {
				User_drafts_saveResult resp = (User_drafts_saveResult) result;
				if (resp.requestSuccess()) {
					if (isNew) {
						view.setSpeakerDesc("");
					}
					// The server's id is stored before saveTask runs, so the local copy keeps the
					// remote id.
					draft.drafts_id = resp.drafts_id;
					executor.execute(saveTask);
				} else if (isNew) {
					view.setSpeakerDesc("网络中断,保存失败");
				}
			} else {
				view.setSpeakerDesc("网络中断,保存失败");
			}
			if (isNew) {
				SynthInfo synthInfo = new SynthInfo();
				synthInfo.speaking_text = view.getInputText();
				CacheForEverHelper.saveCreateDraft(new DraftCache(speaker,
						bgMusic, synthInfo, speakingRate));
				activity.setResult(Activity.RESULT_OK, resultIntent);
				activity.finish();
				return;
			}
			onClickOutput(CreateWorkPresenter.this);
		}
	}

	/**
	 * Static and holding only a soft reference, the receiver does not keep the presenter alive;
	 * once the reference is cleared, broadcasts are ignored.
	 */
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
				PlayableItem playingItem = mService.getPlayableItem();
				// Completion is also handled when both the playing item and currentItem are null.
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
									presenter.view.setPlaying(false);
								}
								return;
							case OPENING:
								LogUtil.debug("CreateWorkPresenter",
										"onPlayerStart:onPlayerBuffering" + !presenter.canEdit());
								if (!presenter.canEdit()) {
									presenter.view.refreshView();
								}
								return;
							case PLAYING:
								LogUtil.debug("CreateWorkPresenter",
										"onPlayerStart:" + !presenter.canEdit());
								if (!presenter.canEdit()) {
									// Requires a speaker; the submit control follows the watermark
									// switch and the speaker's watermark flag.
									presenter.view.setSubmitEnabled(!hideWatermark && presenter.speaker.watermark);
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
							presenter.view.updateDuration(15, 0);
							presenter.hideSynthProgress();
							presenter.view.dismissDialog();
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
							// Deletes the old cache file and renames the finished temp file into
							// it, so the next preview of the same settings plays from cache.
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
							// The playing index selects the lyric that highlightLyric colors.
							long playingIndex = intent.getIntExtra("playing_index", 0);
							presenter.view.updateDuration(13, 0);
							presenter.highlightLyric((int) playingIndex);
						}
					}
					return;
				}
				// Broadcasts about other items only refresh the play state.
				presenter.refreshPlayState();
				return;
			}
		}
	}
}

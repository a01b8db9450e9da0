/*
 * Runs the text-to-speech editing screen: a script EditText, a speaker chooser, a speed seek bar,
 * a playback seek bar and a row of tool buttons. The activity is the passive view for
 * CreateWorkPresenter. Clicks, seek-bar moves, key presses, lifecycle calls, handler messages and
 * event-bus events all go to the presenter, which calls back through the SpeakerEditView methods
 * to set text, cursor, play icon and labels. Timed work runs on the inherited handler, with the
 * presenter choosing message codes and delays. VipCenterModel stores per-day limits in shared
 * preferences, which event handling later reads to shorten text that is too long.
 */
package com.iflytek.uvoice.create;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.app.hubert.guide.NewbieGuide;
import com.app.hubert.guide.core.Builder;
import com.app.hubert.guide.model.GuidePage;
import com.iflytek.common.util.DateUtils;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.KeyboardUtils2;
import com.iflytek.common.util.LengthLimitInputFilter;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.eventbus.EventMessage;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.domain.bean.VipPrice;
import com.iflytek.domain.bean.VipRightBean;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.uvoice.create.speaker.SpeakerChooseView;
import com.iflytek.uvoice.create.view.RechargeDialog;
import com.iflytek.uvoice.create.view.TrialLimitDialog;
import com.iflytek.uvoice.create.view.UnlockTrialDialog;
import com.iflytek.uvoice.helper.QueryActivityModel;
import com.iflytek.uvoice.helper.TagStyler;
import com.iflytek.uvoice.http.result.ContentRightListResult;
import com.iflytek.uvoice.http.result.SpeakersQryByCategResult;
import com.iflytek.uvoice.http.result.UserVipInfoRequestResult;
import com.iflytek.uvoice.http.result.VipRightListResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.res.HometabActivity;
import com.iflytek.uvoice.res.presenter.CreateWorkPresenter;
import com.iflytek.uvoice.res.presenter.SpeakerEditContract;
import com.iflytek.uvoice.res.presenter.SpeakerEditView;
import com.iflytek.uvoice.user.LoginActivity;
import com.iflytek.uvoice.user.LoginLauncher;
import com.iflytek.uvoice.user.helper.VipCenterModel;
import com.evdatix.dependency.widget.NumTickSeekBar;

import java.util.List;

/**
 * 文本输入编辑界面
 *
 * @see com.iflytek.uvoice.helper.TagStyler
 */
public class CreateWorkActivity extends AnimationActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, SpeakerEditView, RechargeDialog.RechargeListener {
    /**
     * Built lazily in initPresenters and kept if already set, so a second initPresenters call
     * reuses the same instance.
     */
    public TagStyler helper;

    /**
     * Created in initPresenters but can also be replaced through setPresenter, so callers must not
     * cache their own reference.
     */
    public CreateWorkPresenter presenter;
    public QueryActivityModel playerHelper;
    public VipCenterModel vipHelper;
    /**
     * Each of these dialog fields is reassigned with a fresh instance every time its dialog is
     * shown, so it only holds the most recent one.
     */
    public TrialLimitDialog speakerDialog;
    public RechargeDialog loadingDialog;
    public UnlockTrialDialog guideHelper;

    public SpeakerChooseView speakerChooseView;
    public FrameLayout loadingLayout;

    public View topGuideView;
    public NumTickSeekBar speedSeekBar;
    public TextView speedButton;
    public RelativeLayout bottomGuideLayout;

    public TextView formatText;
    public TextView titleText;
    public TextView closeToolView;
    public EditText contentEditText;
    public TextView tipText;
    public TextView subtitleText;
    public TextView countText;
    public TextView hintView;
    public TextView errorText;
    public ImageView playIcon;
    public LinearLayout toolPanel;
    public View generateButton;

    public View inputPanelView;
    public View editorView;
    public View formatButton;
    public View listenButton;
    public View clearButton;
    public View undoButton;
    public View playButton;
    public View pinyinButton;
    public View pauseButton;
    public View doneButton;
    public View pauseTagButton;
    public SeekBar progressSeekBar;

    /**
     * Receives the coin count from the presenter and shows either the recharge dialog or the guide
     * overlay.
     */
    public CreateWorkPresenter.CoinRewardListener playerListener = new CreateWorkPresenter.CoinRewardListener() {
        @Override
        public void onCoinsGained(int coins) {
            // When the static flag is off, no dialog is built and the guide overlay appears at
            // once; when it is on, the guide appears later through onClosed.
            if (HometabActivity.sEnabled) {
                // The activity is both the context and the RechargeListener, so the dialog's
                // buttons land in onRecharge and onClosed below.
                loadingDialog = new RechargeDialog(CreateWorkActivity.this, CreateWorkActivity.this);
                loadingDialog.createDialog(coins);
                // Showing a dialog on an activity that is finishing or destroyed fails on Android
                // with a bad window token, so the show is skipped in that case while the dialog is
                // still built.
                if (!isFinishing() && !isDestroyed()) {
                    loadingDialog.show();
                }
            } else {
                showGuide();
            }
        }
    };
    /**
     * Listener for the text-limit dialog; confirming sends the user to login, and an upgrade value
     * trims the script.
     */
    public TrialLimitDialog.TrialLimitListener editListener = new TrialLimitDialog.TrialLimitListener() {
        @Override
        public void onConfirm() {
            onRecharge();
        }

        @Override
        public void onUpgrade(long num) {
            // Cuts the script to num characters. For num = 300 and 450 characters of text, the
            // first 300 are kept; num of 0 or less, empty text, or text no longer than num leaves
            // it as it is.
            String inputText = contentEditText.getText().toString();
            if (num > 0 && !inputText.isEmpty() && inputText.length() > num) {
                // The cast to int is only reached when num is less than the text length, which is
                // itself an int, so it cannot overflow.
                contentEditText.setText(inputText.substring(0, (int) num));
            }
        }
    };

    /**
     * Both getters return views that the keyboard layout listener toggles in opposite directions:
     * the edit menu shows while typing and the tts menu shows otherwise.
     */
    private View getEditorView() {
        return editorView;
    }

    private View getLoadingView() {
        return inputPanelView;
    }

    /**
     * Listener for the unlock dialog; paying runs the same save path as the generate button.
     */
    public UnlockTrialDialog.UnlockListener guideListener = new UnlockTrialDialog.UnlockListener() {
        @Override
        public void onPay() {
            presenter.onSaveWorkClick();
        }

        @Override
        public void onCancel() {
            // FLAG_ACTIVITY_CLEAR_TOP finishes the activities above an existing HometabActivity,
            // this one included, and the boolean extra is handed to it.
            Intent intent = new Intent(CreateWorkActivity.this, HometabActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("key_switch_tab_mine", true);
            startActivity(intent);
        }
    };

    /**
     * Registered with the presenter in onCreate; a text limit overrun opens a fresh
     * TrialLimitDialog wired to editListener.
     */
    public CreateWorkPresenter.TextLimitListener dialogListener2 = new CreateWorkPresenter.TextLimitListener() {
        @Override
        public void onTextLengthExceeded() {
            speakerDialog = new TrialLimitDialog(CreateWorkActivity.this, editListener);
            speakerDialog.createDialog(true);
            speakerDialog.show();
        }

        @Override
        public void onTextEmptyState(boolean isEmpty) {
            // Passes the presenter's own empty-state flag straight back to it, so it decides
            // whether the sample voice is used.
            presenter.setPlaySampleVoice2(isEmpty);
        }
    };

    /**
     * Only onVipRightsLoaded does any work; every other callback is left empty.
     */
    public VipCenterModel.VipCenterView vipListener = new VipCenterModel.VipCenterView() {
        @Override
        public void onPaySuccess() {

        }

        @Override
        public void onPayFailed() {

        }

        @Override
        public void onPayCancelled() {

        }

        @Override
        public void onWeixinPayCancelled() {

        }

        @Override
        public void onNetworkError() {

        }

        @Override
        public void onSpeakersLoaded(final SpeakersQryByCategResult result) {

        }

        @Override
        public void onVipRightsLoaded(VipRightListResult result) {
            // Each key begins with DateUtils.getToday(), and the logged-in keys also carry the
            // user id, so values are kept per day (and per user) and a new day starts with no
            // stored value.
            if (result != null && result.vipRights != null && result.vipRights.size() > 0) {
                for (VipRightBean bean : result.vipRights) {
                    if (bean.type == 0) {
                        //没登录的
                        long no_user = ((Long) SharedPrefsHelper.getLong2(CreateWorkActivity.this, DateUtils.getToday() + "VipRight_VoiceSize.key", -2L));
                        if (no_user == -2L) {
                            // The per-day voice value is written twice, once as the working count
                            // and once as the total, so both start equal.
                            SharedPrefsHelper.putLong(CreateWorkActivity.this, DateUtils.getToday() + "VipRight_VoiceSize.key", bean.listen_num_day);
                            SharedPrefsHelper.putLong(CreateWorkActivity.this, DateUtils.getToday() + "VipRight_TextSize_total.key", bean.tts_words_once);
                            SharedPrefsHelper.putLong(CreateWorkActivity.this, DateUtils.getToday() + "VipRight_VoiceSize_total.key", bean.listen_num_day);
                        }
                    } else if (bean.type == 1) {
                        //所有已登录
                        long user = ((Long) SharedPrefsHelper.getLong2(CreateWorkActivity.this, UserAccountManager.getInstance().getUserId() + DateUtils.getToday() + "VipRight_VoiceSize_user.key", -2L));
                        // Only the voice count is guarded by the sentinel; the text total below is
                        // overwritten on every load, so a server change takes effect within the
                        // same day.
                        if (user == -2L) {
                            SharedPrefsHelper.putLong(CreateWorkActivity.this, UserAccountManager.getInstance().getUserId() + DateUtils.getToday() + "VipRight_VoiceSize_user.key", bean.listen_num_day);
                        }
                        SharedPrefsHelper.putLong(CreateWorkActivity.this, UserAccountManager.getInstance().getUserId() + DateUtils.getToday() + "VipRight_TextSize_user_total.key", bean.tts_words_once);
                    } else if (bean.type == 2) {
                        //VIP已登录
                        long vip = ((Long) SharedPrefsHelper.getLong2(CreateWorkActivity.this, UserAccountManager.getInstance().getUserId() + DateUtils.getToday() + "VipRight_VoiceSize_user_vip.key", -2L));
                        if (vip == -2L) {
                            SharedPrefsHelper.putLong(CreateWorkActivity.this, UserAccountManager.getInstance().getUserId() + DateUtils.getToday() + "VipRight_VoiceSize_user_vip.key", bean.listen_num_day);
                        }
                        SharedPrefsHelper.putLong(CreateWorkActivity.this, UserAccountManager.getInstance().getUserId() + DateUtils.getToday() + "VipRight_TextSize_user_vip_total.key", bean.tts_words_once);
                    }

                }
            }
        }

        @Override
        public void onContentRightsLoaded(ContentRightListResult result) {

        }

        @Override
        public void onVipPricesLoaded(List<VipPrice> list) {

        }

        @Override
        public void onUserVipInfoLoaded(UserVipInfoRequestResult result) {

        }

        @Override
        public void onPayOrderCreated(Pay_order_genResult result) {

        }

        @Override
        public void onError(BaseResult baseResult) {

        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Views are looked up before the presenter is created, so every view field is set by the
        // time the presenter holds this activity.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_work);

        initViews();
        initPresenters(savedInstanceState);

        // These setters need the presenter that initPresenters has just created, so they must run
        // after it.
        presenter.setCoinRewardListener(playerListener);
        presenter.setTextLimitListener(dialogListener2);

        vipHelper = new VipCenterModel(vipListener, this);
        // Results arrive asynchronously in vipListener.onVipRightsLoaded, which writes the day's
        // limits to shared preferences.
        vipHelper.loadVipRights();
    }

    @Override
    public boolean isEventBusEnabled() {
        // Turns on event-bus delivery for this activity so handleEventBus below receives events.
        return true;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void startActivityForResultWithIntent(Intent intent, int requestCode, int enterAnim, int exitAnim) {
        startActivityForResultWithAnim(intent, requestCode, enterAnim, exitAnim);
    }

    @Override
    public void launchActivity(Intent intent) {
        startActivityWithPushAnim(intent);
    }

    @Override
    public void onHandlerMessage(Message msg) {
        // Every message sent through setRangeLabel or updateDuration ends up here and is handled
        // only by the presenter.
        presenter.onHandleMessage(msg);
    }

    @Override
    public void handleEventBus(EventMessage event) {
        // The base class handles the event first; the switch then acts only on the codes listed
        // and ignores the rest.
        super.handleEventBus(event);
        switch (event.getCode()) {
            case 1118483: {
                showGuide();
                break;
            }
            case 1118484: {
                showGuide();
                // Reads the not-logged-in text total stored by onVipRightsLoaded, with -1 when
                // missing. For a total of 500 and 620 characters, the text is cut to the first
                // 500; a missing key gives -1 and leaves the text unchanged.
                long textLimit = (Long) SharedPrefsHelper.getLong2(this, DateUtils.getToday() + "VipRight_TextSize_total.key", -1L);
                String inputText = contentEditText.getText().toString();
                if (textLimit > 0L && !inputText.isEmpty() && inputText.length() > textLimit) {
                    contentEditText.setText(inputText.substring(0, (int) textLimit));
                }
                break;
            }
            case 1118486: {
                // Clears the draft id, while the next case sets it from the event data and ignores
                // null data.
                presenter.setDraftId("");
                break;
            }
            case 1118487: {
                String draftId = (String) event.getData();
                if (draftId != null) {
                    presenter.setDraftId(draftId);
                }
                break;
            }
            case 1118489: {
                if (event.getData() != null) {
                    // The pair from the event goes to the presenter with 200 here and 201 in the
                    // next case; the guide overlay is shown either way, even without data.
                    presenter.onSpeakerListLoaded((Pair) event.getData(), 200);
                }
                Builder builder = NewbieGuide.with(CreateWorkActivity.this);
                // Both speaker-list cases use the label "guide2" with a show count of 1, so the
                // guide appears only once across both events.
                builder.setLabel("guide2");
                builder.setShowCounts(1);
                GuidePage guide = GuidePage.newInstance();
                guide.addHighLight(speakerChooseView);
                guide.setEverywhereCancelable(true);
                guide.setLayoutRes(R.layout.guide_create_work_speaker_list);
                builder.addGuidePage(guide);
                builder.show();
                break;
            }
            case 1118496: {
                if (event.getData() != null) {
                    presenter.onSpeakerListLoaded((Pair) event.getData(), 201);
                }
                Builder builder = NewbieGuide.with(CreateWorkActivity.this);
                builder.setLabel("guide2");
                builder.setShowCounts(1);
                GuidePage guide = GuidePage.newInstance();
                guide.addHighLight(speakerChooseView);
                guide.setEverywhereCancelable(true);
                guide.setLayoutRes(R.layout.guide_create_work_speaker_list);
                builder.addGuidePage(guide);
                builder.show();
                break;
            }
            default:
                break;
        }
    }

    public final void initViews() {
        speakerChooseView = findViewById(R.id.view_speaker_choose);
        loadingLayout = findViewById(R.id.fl_emo_adjust_area);
        speedSeekBar = findViewById(R.id.seek_bar_emotion_value);
        speedButton = findViewById(R.id.tts_emotion_default_value);
        // The lambda's second argument tells whether the change came from a touch; only touch
        // changes replay the speaker in applySpeedSelection.
        speedSeekBar.setOnProgressChangeListener((value, fromUserTouch) -> applySpeedSelection(value, fromUserTouch));
        speedButton.setOnClickListener(this);

        //编辑区域
        LinearLayout rl = findViewById(R.id.rootview);
        // Any layout change of the root view is checked here: a smaller bottom is treated as the
        // soft keyboard opening and a larger one as closing it. For a bottom going from 1800 to
        // 1000 the edit menu appears; going back from 1000 to 1800 restores the tts menu.
        rl.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right,
                                       int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                //oldBottom是改变前的左下角坐标点纵坐标
                //bottom是改变后的左下角坐标点纵坐标
                //也可看成x,y轴向右向下移动为正
                if (oldBottom == bottom) {
                    // Layout passes that do not move the bottom edge, such as width changes, are
                    // ignored so the panels don't flicker.
                    return;
                } else if (oldBottom > bottom) {
                    //输入法弹起
                    LogUtil.debug("CreateWorkActivity", "输入法弹起 bottom=" + bottom);
                    getLoadingView().setVisibility(View.GONE);
                    getEditorView().setVisibility(View.VISIBLE);
                    // Playback is paused while the keyboard is up, and the generate button, error
                    // text and tool panel are hidden.
                    presenter.onPause2();
                    generateButton.setVisibility(View.GONE);
                    titleText.setText(R.string.create_work_edit_title);
                    errorText.setVisibility(View.GONE);
                    toolPanel.setVisibility(View.GONE);
                } else {
                    //输入法收起
                    LogUtil.debug("CreateWorkActivity", "输入法收起");
                    // The error text and tool panel stay hidden on close; only the menus, the
                    // generate button and the title are restored.
                    getLoadingView().setVisibility(View.VISIBLE);
                    getEditorView().setVisibility(View.GONE);
                    generateButton.setVisibility(View.VISIBLE);
                    titleText.setText(R.string.create_work_title);
                }
            }
        });

        //界面title
        topGuideView = findViewById(R.id.v_guide);
        bottomGuideLayout = findViewById(R.id.rl_guide);
        formatText = findViewById(R.id.go_back);
        formatText.setOnClickListener(this);

        titleText = findViewById(androidx.media.R.id.title);
        titleText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Compares the title against these exact literal strings, so a title set from a
                // resource toggles the panel only when its text matches one of them; any other
                // title leaves the panel as it is.
                if (editable.toString().equals("输入文字")) {
                    getLoadingView().setVisibility(View.GONE);
                } else if (editable.toString().equals("普通配音")) {
                    getLoadingView().setVisibility(View.VISIBLE);
                }
            }
        });
        closeToolView = findViewById(R.id.tv_comfirm_hint);

        generateButton = findViewById(R.id.rl_right_tv);
        generateButton.setOnClickListener(this);

        toolPanel = findViewById(R.id.ll_create_work_hint);
        hintView = findViewById(R.id.tv_creat_work_hint);
        hintView.setOnClickListener(this);
        closeToolView.setOnClickListener(this);
        formatButton = findViewById(R.id.iv_help);
        formatButton.setOnClickListener(this);

        contentEditText = findViewById(R.id.edittext);

        tipText = findViewById(R.id.text_counter);

        inputPanelView = findViewById(R.id.tts_menu);
        editorView = findViewById(R.id.edit_menu);

        progressSeekBar = findViewById(R.id.seekbar);
        // The activity is the playback seek bar's listener, and its three callbacks forward to the
        // presenter.
        progressSeekBar.setOnSeekBarChangeListener(this);

        clearButton = findViewById(R.id.speed);
        clearButton.setOnClickListener(this);

        undoButton = findViewById(R.id.pitch);
        undoButton.setOnClickListener(this);

        countText = findViewById(R.id.pitch_name);

        playIcon = findViewById(R.id.play_btn);
        listenButton = findViewById(R.id.bgmusic);
        subtitleText = findViewById(R.id.bgmusic_name);
        listenButton.setOnClickListener(this);
        playButton = findViewById(R.id.playview);
        playButton.setOnClickListener(this);
        pauseButton = findViewById(R.id.loadingview_playwait);
        pinyinButton = findViewById(R.id.sample);
        pinyinButton.setOnClickListener(this);
        doneButton = findViewById(R.id.tv_play);
        doneButton.setOnClickListener(this);

        pauseTagButton = findViewById(R.id.tv_cut);
        pauseTagButton.setOnClickListener(this);

        errorText = findViewById(R.id.ring_text_limit_hint);
    }


    /**
     * Creates the helpers used by the rest of the activity; the presenter receives the saved state
     * so it can restore itself.
     */
    public final void initPresenters(Bundle savedState) {
        if (helper == null) {
            helper = new TagStyler(this);
        }
        presenter = new CreateWorkPresenter(this);
        presenter.onCreate(savedState);
        playerHelper = new QueryActivityModel(this);
        playerHelper.requestDialog(4);
    }

    @Override
    public void setNickname(String title) {
        // Inserts the given text at the cursor instead of replacing the script; with no selection,
        // getSelectionStart returns -1.
        int selectionStart = contentEditText.getSelectionStart();
        contentEditText.getText().insert(selectionStart, title);
    }

    @Override
    public void setRangeLabel(final int duration, int range, long startTime) {
        // handler comes from the base class and may be null, in which case the request is dropped.
        if (handler == null) {
            return;
        }
        if (startTime > 0) {
            // Message.obtain with an int here stores range boxed as the message object, with
            // duration as the what code; a positive startTime delays delivery by that many
            // milliseconds.
            handler.sendMessageDelayed(Message.obtain(handler, duration, range), startTime);
        } else {
            handler.sendMessage(Message.obtain(handler, duration, range));
        }
    }

    @Override
    public void updateDuration(final int duration, long range) {
        // Here duration is the what code and range the delay in milliseconds; a range of 0 or less
        // sends at once.
        if (handler == null) {
            return;
        }
        if (range > 0) {
            handler.sendEmptyMessageDelayed(duration, range);
        } else {
            handler.sendEmptyMessage(duration);
        }
    }

    @Override
    public void addTextWatcher(int maxLength, int total, LengthLimitInputFilter.LengthCalculator calculator, TextWatcher watcher) {
        // The filter starts disabled and gets the caller's length calculator; setFilters replaces
        // any earlier filters, while addTextChangedListener adds the watcher, so each call leaves
        // one more watcher running.
        LengthLimitInputFilter filter = new LengthLimitInputFilter(contentEditText, this, maxLength, total);
        filter.setFilterEnabled(false);
        filter.setLengthCalculator(calculator);
        contentEditText.setFilters(new InputFilter[]{filter});
        contentEditText.addTextChangedListener(watcher);
    }

    @Override
    public void hideKeyboard() {
        super.dismissDialog2();
    }

    @Override
    public void setSpeakerName(String entity) {
        // The name label is looked up inside clearButton's subtree, so it must be a child of that
        // view in the layout.
        TextView nameText = clearButton.findViewById(R.id.speed_name);
        nameText.setText(entity);
    }

    @Override
    public void setSpeakerDesc(String url) {
        showToast(url);
    }

    @Override
    public void setAvatarUrl(String url) {
        subtitleText.setText(url);
    }

    @Override
    public void setTipText(String tip) {
        tipText.setText(tip);
    }

    @Override
    public void setEditable(boolean edit, int duration) {

        // Only the duration is used; it becomes the playback seek bar's maximum.
        progressSeekBar.setMax(duration);
    }

    @Override
    public void setPlaying(boolean playing) {
        // Shows the idle play image and hides the wait view, whatever the argument is.
        playIcon.setImageResource(R.mipmap.iv_create_work_play);
        playIcon.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
        LogUtil.debug("CreateWorkActivity", "onPlayerPause");
    }

    @Override
    public void setCheckable(boolean show) {
        // The two views are shown in turn, so exactly one of them is visible after each call.
        if (show) {
            loadingLayout.setVisibility(View.VISIBLE);
            hintView.setVisibility(View.GONE);
        } else {
            loadingLayout.setVisibility(View.GONE);
            hintView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setCount(int which) {
        progressSeekBar.setProgress(which);
    }

    @Override
    public void setTitleRes(int titleRes) {
        if (speedSeekBar != null) {
            // Value 10 gets the default colour and background, and any other value the changed
            // style; applySpeedSelection uses the same rule.
            speedSeekBar.setSelectProgress(titleRes, false, false);
            if (titleRes == 10) {
                speedButton.setTextColor(getResources().getColor(R.color.tts_value_default_text));
                speedButton.setBackground(getResources().getDrawable(R.drawable.tts_value_default_bg));
            } else {
                speedButton.setTextColor(getResources().getColor(R.color.tts_value_changed_text));
                speedButton.setBackground(getResources().getDrawable(R.drawable.tts_value_changed_bg));
            }
        }
    }

    @Override
    public void setTitleColor(int titleColor) {
        // Puts the number into the text_count_format resource string and sets it on countText.
        countText.setText(String.format(getString(R.string.text_count_format), titleColor));
    }

    @Override
    public int getCurrentValue() {

        // Returns the cursor start, which the presenter can use as an insert position.
        return contentEditText.getSelectionStart();
    }

    @Override
    public void setHint(String tip) {
        formatText.setText(tip);
        Drawable drawable = getResources().getDrawable(R.drawable.create_hint_icon);
        // Bounds must be set by hand because setCompoundDrawables draws with the drawable's own
        // bounds; 10 dp wide and 20 dp tall gives 30 by 60 pixels at a density of 3.
        int width = DensityUtils.dpToPx(10.0F, CreateWorkActivity.this);
//设置边界
        drawable.setBounds(0, 0, width, width * 2);
        formatText.setCompoundDrawablePadding(DensityUtils.dpToPx(3.0F, CreateWorkActivity.this));
//画在左边
        formatText.setCompoundDrawables(drawable, null, null, null);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The presenter gets the first chance at each key; when it returns true the key is
        // consumed and the default handling is skipped.
        if (presenter.onKeyDown(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRecharge() {
        // The flag is stored as the string "true", so any other value, the "false" default
        // included, opens LoginActivity; both paths pass 15 as the from type.
        if (SharedPrefsHelper.get(this, "onekeylogin.key", "false").equals("true")) {
            LoginLauncher.startLogin(CreateWorkActivity.this, 15, null);
        } else {
            Intent intent = new Intent(getContext(), LoginActivity.class);
            intent.putExtra("fromtype", 15);
            startActivity(intent);
        }
    }

    @Override
    public void refreshView() {
        // Shows the wait view in place of the play icon while audio buffers.
        playIcon.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
        LogUtil.debug("CreateWorkActivity", "onPlayerBuffering");
    }

    @Override
    public void hidePlayIcon() {
        playIcon.setVisibility(View.GONE);
        pauseButton.setVisibility(View.VISIBLE);
    }

    @Override
    public void showPlayIcon() {
        playIcon.setImageResource(R.mipmap.iv_create_work_play);
        playIcon.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
    }

    @Override
    public void setLoadingVisible(boolean show, boolean finish) {
        // Nothing changes on screen when show is false; only the debug log line runs.
        if (show) {
            playIcon.setImageResource(R.mipmap.iv_create_work_play);
            playIcon.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
            // Playback progress goes back to the start when the player stops.
            progressSeekBar.setProgress(0);
        }
        LogUtil.debug("CreateWorkActivity", "onPlayerStop");
    }

    @Override
    public void setSelection(int len) {
        contentEditText.setSelection(len);
    }

    @Override
    public void setCoverUrl(String name) {
        titleText.setText(name);
    }

    @Override
    public void showErrorText(String text) {
        errorText.setVisibility(View.VISIBLE);
        errorText.setText(text);
    }

    @Override
    public String getInputText() {
        return contentEditText.getText().toString();
    }

    @Override
    public void showLoadingState() {
        // The cursor is saved first because setText moves it; clearing and setting the same
        // content again makes the watchers and filter run over the full text.
        int position = contentEditText.getSelectionStart();
        String content = contentEditText.getText().toString();
        contentEditText.setText("");
        contentEditText.setText(content);
        contentEditText.setSelection(position);
    }

    @Override
    public void hideLoadingState() {
        // Opens the soft keyboard on the script, which fires the layout listener's keyboard-open
        // branch.
        KeyboardUtils2.showKeyboard(this, contentEditText);
    }

    @Override
    public void setSubmitEnabled(boolean enabled) {
        LogUtil.debug("CreateWorkActivity", "onPlayerStart: show " + enabled);

        // Shows the stop image while audio plays; the argument only appears in the log.
        playIcon.setVisibility(View.VISIBLE);
        playIcon.setImageResource(R.mipmap.iv_create_work_stop);
        pauseButton.setVisibility(View.GONE);
        LogUtil.debug("CreateWorkActivity", "onPlayerStart");
    }

    @Override
    public void dismissDialog() {
        // Shows the vip tip toast and puts the icon back to the idle play image.
        ToastUtils.showToast(this, getString(R.string.vip_required_tip));
        playIcon.setImageResource(R.mipmap.iv_create_work_play);
        playIcon.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
        LogUtil.debug("CreateWorkActivity", "onPlayerError");
    }

    @Override
    public void showDialog(final int which, boolean retry, int duration) {
        super.showDialog(which, retry, duration);
    }

    @Override
    public void setStyledText(SpannableString span, int index, int index2) {
        // The text is cleared before the spannable is set, so watchers see an empty state first;
        // index sets the cursor, and index2 of 0 scrolls back to the top.
        contentEditText.setText("");
        contentEditText.setText(span);
        contentEditText.setSelection(index);
        if (index2 == 0) {
            contentEditText.scrollTo(0, 0);
        }
    }

    @Override
    public void setTagText(String text) {
        contentEditText.setText(text);
    }

    @Override
    public SpeakerChooseView getSpeakerChooser() {
        return speakerChooseView;
    }

    @Override
    public void setPresenter(SpeakerEditContract presenter) {
        // The cast means any presenter passed here must be a CreateWorkPresenter, or a
        // ClassCastException follows.
        this.presenter = (CreateWorkPresenter) presenter;
    }

    @Override
    public void setMaxLength(int which) {
        // Removes every pending handler message whose what equals the given code, undoing sends
        // made by setRangeLabel or updateDuration.
        handler.removeMessages(which);
    }

    @Override
    public int getSelectionIndex() {
        // Returns the full text length, which is the position just past the last character.
        return contentEditText.getText().length();
    }

    @Override
    public void onDestroy() {
        // The presenter and query helper are only released when initPresenters got far enough to
        // create them.
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        if (playerHelper != null) {
            playerHelper.cancelRequest();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // When the activity is reused, the new intent goes to the presenter, which restores from
        // it.
        presenter.restoreFromIntent(intent);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The presenter is notified on every pause through the call shown.
        presenter.onResume();
    }

    @Override
    public void handleDialogCancel(DialogInterface dialog) {
        super.handleDialogCancel(dialog);
        presenter.onDialogCancel(dialog);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean byUser) {
        // Forwards both user and programmatic progress changes; the presenter uses byUser to tell
        // them apart.
        presenter.onProgressChanged3(value, byUser);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        presenter.onSeekStart();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        presenter.onSeekStop();
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.d("CreateWorkActivity", "onStop: ");
    }

    /**
     * Closing the recharge dialog shows the guide overlay, the same as the no-dialog branch of
     * onCoinsGained.
     */
    @Override
    public void onClosed() {
        showGuide();
    }

    @Override
    public void clearInput() {
        // A new unlock dialog is built on each call, wired to guideListener.
        guideHelper = new UnlockTrialDialog(CreateWorkActivity.this, guideListener);
        guideHelper.createDialog();
        guideHelper.show();
    }

    public final void showGuide() {
        // Builds a four-page overlay in order: top bar, speaker chooser, generate button, bottom
        // area. With the label "guide1" and a show count of 1, it appears only once however often
        // this is called.
        Builder builder = NewbieGuide.with(CreateWorkActivity.this);
        builder.setLabel("guide1");
        builder.setShowCounts(1);
        GuidePage guide = GuidePage.newInstance();
        guide.addHighLight(topGuideView);
        guide.setEverywhereCancelable(true);
        guide.setLayoutRes(R.layout.guide_create_work_top);
        builder.addGuidePage(guide);

        GuidePage guide2 = GuidePage.newInstance();
        guide2.addHighLight(speakerChooseView);
        guide2.setEverywhereCancelable(true);
        guide2.setLayoutRes(R.layout.guide_create_work_speaker);
        builder.addGuidePage(guide2);

        GuidePage guide3 = GuidePage.newInstance();
        guide3.addHighLight(generateButton);
        guide3.setEverywhereCancelable(true);
        guide3.setLayoutRes(R.layout.guide_create_work_generate);
        builder.addGuidePage(guide3);

        GuidePage guide4 = GuidePage.newInstance();
        guide4.addHighLight(bottomGuideLayout);
        guide4.setEverywhereCancelable(true);
        guide4.setLayoutRes(R.layout.guide_create_work_bottom);
        builder.addGuidePage(guide4);

        builder.show();
    }

    @Override
    public void onClick(View view) {
        if (view == formatText) {
            presenter.onCloseClick();
        } else if (view == formatButton) {
            presenter.onH5Click();
        } else if (view == generateButton) {
            // The button is off for 1000 ms so a quick second tap cannot start another save; it is
            // not turned back on if the activity is finishing by then.
            generateButton.setEnabled(false);
            generateButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isFinishing()) {
                        generateButton.setEnabled(true);
                    }
                }
            }, 1000);
            presenter.onSaveWorkClick();
        } else if (view == doneButton) {
            // Hides the keyboard before playback, which runs the layout listener's close branch
            // and brings back the tts menu.
            KeyboardUtils2.hideKeyboard(contentEditText);

            presenter.onPlayClick(false);
            // After starting playback, the chooser scrolls so the selected speaker is in view.
            speakerChooseView.scrollToSelected();
        } else if (view == playButton) {
            presenter.onPlayClick(false);
            speakerChooseView.scrollToSelected();

            DataCollector.reportEvent("A1200018", null);
        } else if (view == listenButton) {
            presenter.onBgMusicClick();

        } else if (view == clearButton) {
            presenter.onRateClick();
        } else if (view == undoButton) {
            presenter.onOutputSettingsClick();
        } else if (view == pauseTagButton) {
            DataCollector.reportEvent("A1200004", null);
            // Passes the tag label and the value "500" together as a template for the presenter to
            // insert.
            presenter.onTemplateSelected("[0.5秒]", "500");
        } else if (view == pinyinButton) {
            presenter.onTextSampleClick();
        } else if (view == hintView) {
            toolPanel.setVisibility(View.VISIBLE);
            DataCollector.reportEvent("A1200012", null);
        } else if (view == closeToolView) {
            toolPanel.setVisibility(View.GONE);
        } else if (view == speedButton) {
            // Tapping the speed button while the value is already 10 does nothing, so the speaker
            // is not replayed.
            if (speedSeekBar != null && speedSeekBar.getSelectProgress() == 10) {
                return;
            }
            // Resets the seek bar and its style to 10, informs the presenter, then replays the
            // current speaker with the new value.
            setTitleRes(10);
            presenter.onEmotionValueProgress(10);
            presenter.playCurSpeaker();
        }
    }

    /**
     * Called for every speed seek-bar change: the presenter always gets the value, the button
     * style follows the same rule as setTitleRes, and playback starts only when the second flag is
     * true.
     */
    private void applySpeedSelection(int value, boolean animate) {
        presenter.onEmotionValueProgress(value);

        if (value == 10) {
            speedButton.setTextColor(getResources().getColor(R.color.tts_value_default_text));
            speedButton.setBackground(getResources().getDrawable(R.drawable.tts_value_default_bg));
        } else {
            speedButton.setTextColor(getResources().getColor(R.color.tts_value_changed_text));
            speedButton.setBackground(getResources().getDrawable(R.drawable.tts_value_changed_bg));
        }

        if (animate) {
            presenter.playCurSpeaker();
        }
    }

    @Override
    public int getTabPosition() {
        // Returns the selection end, whereas getCurrentValue returns the selection start.
        return contentEditText.getSelectionEnd();
    }

}

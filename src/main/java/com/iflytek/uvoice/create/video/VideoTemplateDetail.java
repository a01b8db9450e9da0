/*
 * Shows one video template: it plays the preview video, lists the template's text and image layers
 * for editing, and previews edited text as synthesized speech. On open, onContentReady reads the
 * cached detail on a background executor and posts message 1501 to timerHandler, which fills the
 * views and then refreshes the detail over the network. onResult routes each HTTP reply by
 * comparing its request object with the current request field. Pressing edit runs a fixed chain:
 * sanitize the text layers, audit the text, check login, replace images through
 * ImageReplaceHelper, load the price list, then open VideoCreateActivity or create the work
 * directly. The play state fields (currentIndex, previousIndex, playingItem, synthPath,
 * synthTmpPath) are shared between playSynthAudio and PlayStateReceiver.
 */
package com.iflytek.uvoice.create.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.Md5Utils2;
import com.iflytek.common.util.NumberFormatUtils;
import com.iflytek.common.util.ScreenUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.commonactivity.BaseTitleFragmentActivity;
import com.iflytek.commonbiz.fresco.ImageZoomAnimator;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.ImageMaterial;
import com.iflytek.domain.bean.Material;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.bean.TextMaterial;
import com.iflytek.domain.bean.VideoTemplate;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.musicplayer.PlayerService;
import com.iflytek.musicplayer.constants.LrcItem;
import com.iflytek.musicplayer.impl.supers.MusicPlayer;
import com.iflytek.musicplayer.playitem.CachedTtsItem;
import com.iflytek.musicplayer.playitem.LocalTtsPlayItem;
import com.iflytek.musicplayer.playitem.NetTtsPlayItem;
import com.iflytek.musicplayer.playitem.abs.PlayableItem;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.ImagePicker;
import com.iflytek.uvoice.helper.ImageReplaceHelper;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.helper.SensitiveChecker;
import com.iflytek.uvoice.helper.TTSMultiHttpDataSource;
import com.iflytek.uvoice.http.request.VideoPriceListRequest;
import com.iflytek.uvoice.http.request.VideoTemplateDetailRequest;
import com.iflytek.uvoice.http.request.config.AppSynthServerConfigRequest;
import com.iflytek.uvoice.http.result.CommAuditTextResult;
import com.iflytek.uvoice.http.result.Video_price_listResult;
import com.iflytek.uvoice.http.result.Video_template_detailResult;
import com.iflytek.uvoice.http.result.config.App_cfg_synth_serverResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.res.AbstractVideoActivity;
import com.iflytek.uvoice.res.HometabActivity;
import com.iflytek.uvoice.res.presenter.CreateWorkPresenter;
import com.iflytek.uvoice.share.AppShareDialog;
import com.iflytek.uvoice.user.LoginActivity;
import com.iflytek.uvoice.user.MyWorksActivity;
import com.iflytek.uvoice.user.LoginLauncher;
import com.iflytek.uvoice.user.SmsLoginFragment;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 视频模板详情
 */
public class VideoTemplateDetail extends AbstractVideoActivity implements ResultCallback, MaterialAdapter.MaterialActionListener,
        ImagePicker.ImageCallback, ImageReplaceHelper.ReplaceListener, VideoWorksCreator.WorksCreateCallback,
        SensitiveChecker.HttpResultListener {
    /**
     * Passed unchanged to VideoCreateActivity as the "video_prog" extra.
     */
    public Tag tag;
    /**
     * Starts as the template passed in and is replaced by the cached or fetched template. Its
     * materials list is edited in place by the sanitizing, dedup and image code.
     */
    public VideoTemplate template;
    /**
     * When false, requestTemplateDetail does nothing, so only the passed or cached template is
     * used.
     */
    public boolean autoLoad = true;
    public TextView editButton;
    public View materialsBar;
    public XRecyclerView recyclerView;
    public MaterialAdapter materialAdapter;
    public LinearLayoutManager layoutManager;
    /**
     * Full detail reply, kept so it can be written to the cache and reused from it.
     */
    public Video_template_detailResult templateResult;
    /**
     * Price list needed before leaving for creation; once non-empty, later edits skip the price
     * request.
     */
    public Video_price_listResult priceResult;
    /**
     * Synthesis parameters of the last text preview, kept so onServerConfigResult can resume the
     * same preview after fetching the server config.
     */
    public SynthInfo synthInfo;
    /**
     * Data index of the layer being previewed or edited; -1 means none, and notifyMaterialChanged
     * ignores negative indexes.
     */
    public int currentIndex = -1;
    /**
     * Row that was playing before the current preview, so its play icon can be refreshed.
     */
    public int previousIndex = -1;
    /**
     * Item last handed to the player service; PlayStateReceiver only reacts while this exact
     * object is the service's current item.
     */
    public PlayableItem playingItem;
    public App_cfg_synth_serverResult synthServers;
    public AppSynthServerConfigRequest serverRequest;
    public VideoTemplateDetailRequest templateRequest;
    public VideoPriceListRequest priceRequest;
    public ImagePicker imageProcessor;
    /**
     * Image layer waiting for a pick or crop result; onImageReady writes the new paths into it.
     */
    public ImageMaterial pendingImage;
    /**
     * Runs the image replacement step of the edit chain and reports to onAllReplaced or
     * onReplaceFailed. Cancelling loading dialog 3 cancels it and clears it.
     */
    public ImageReplaceHelper payChecker;
    /**
     * Final cache file and its ".tmp" twin for a streamed synthesis. Both are set only when
     * streaming and are cleared after the stream-end rename.
     */
    public String synthPath;
    public String synthTmpPath;
    public ImageZoomAnimator frescoHelper;
    public SimpleDraweeView overlayView;
    public RelativeLayout container;
    public SensitiveChecker textCheckHelper;
    /**
     * Key from onWorksCreated, passed to startPaymentOrSave when the work is created directly.
     */
    public String sourceKey;
    /**
     * Login state captured when edit is pressed and sent to VideoCreateActivity as "pre_login".
     */
    public boolean preLogin;
    /**
     * Only stores the arguments; views are built later in createView.
     */
    public VideoTemplateDetail(AnimationActivity activity, Tag tag, VideoTemplate videoTemplate,
                               RelativeLayout container, boolean autoLoad) {
        super(activity);
        this.tag = tag;
        this.template = videoTemplate;
        this.container = container;
        this.autoLoad = autoLoad;
    }

    /**
     * Deletes every character the pattern matches and trims the rest. Null or blank input gives
     * the empty string, never null, so callers can call equals on the result without a null check.
     */
    public static String sanitizeText(String original) {
        String cleaned = "";
        if (StringUtils2.isNotBlank(original)) {
            String regEx = "[^[\\u4E00-\\u9FA5][\\uF900-\\uFA2D][a-zA-Z0-9].,\\-_，。！？《》（）]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(original);
            cleaned = m.replaceAll("").trim();
        }
        return cleaned;
    }

    @Override
    public void onTimerMessage(Message msg) {
        super.onTimerMessage(msg);
        switch (msg.what) {
            // 1501 is posted by onContentReady once the cached detail has been read. A cached
            // template replaces the passed one before the views are filled.
            case 1501: {
                if (templateResult != null && templateResult.template != null) {
                    template = templateResult.template;
                    ((BaseTitleActivity) activity).updateTitleText();
                }
                // update template detail.
                if (template != null) {
                    setMaterials(template.materials);
                    refreshPriceInfo();
                }
                // With a video URL already known, the preview plays at once and the refresh runs
                // without a loading dialog. Otherwise the user waits on dialog 1.
                if (hasVideoUrl()) {
                    playUrl(template.video_url);
                    requestTemplateDetail(false);
                } else {
                    requestTemplateDetail(true);
                }
                break;
            }
            // 1502 is sent 100 ms after a fresh detail arrives, to rebuild the layer list from the
            // new template.
            case 1502: {
                if (template != null) {
                    setMaterials(template.materials);
                }
                break;
            }
            default:
                break;
        }
    }

    /**
     * Binds the edit button and the layer list. The list gets a header view, which is why
     * notifyMaterialChanged shifts every index by the header count.
     */
    public final void initViews(LayoutInflater inflater, View root) {
        editButton = (TextView) root.findViewById(R.id.edit_template);
        editButton.setOnClickListener(this);
        materialsBar = root.findViewById(R.id.materials_bar);

        recyclerView = (XRecyclerView) root.findViewById(R.id.materials);
        layoutManager = new LinearLayoutManager(this.activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.reset();
        recyclerView.addHeaderView(createView(inflater));
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) materialsBar.getLayoutParams();
        // Offsets the layer bar by a third of the screen height plus 11 dp. For example, a 1920 px
        // tall screen with 11 dp equal to 33 px gives a 673 px left margin.
        lp.leftMargin = ScreenUtils.getScreenHeight(activity) / 3 + DensityUtils.dpToPx(11.0F, activity);
    }

    /**
     * Called from onShow and undone in onHide, so player broadcasts are only handled while this
     * screen is shown. The receiver is registered with LocalBroadcastManager, so it only receives
     * broadcasts sent through that manager.
     */
    public final void registerPlayReceiver() {
        playStateReceiver = new PlayStateReceiver();
        IntentFilter ift = new IntentFilter();
        ift.addAction("com.iflytek.somusicbeta.playstatechanged");
        ift.addAction("com.iflytek.somusicbeta.playbackcomplete");
        ift.addAction("com.iflytek.somusicbeta.playbackerror");
        ift.addAction("com.iflytek.somusicbeta.volchenged");
        ift.addAction("com.iflytek.somusicbeta.buffering");
        ift.addAction("com.iflytek.somusicbeta.playbackprepare");
        ift.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        ift.addAction("com.iflytek.woting.phone");
        ift.addAction("com.iflytek.somusicbeta.streamdata_end");
        ift.addAction("com.iflytek.somusicbeta.streamdata_playingindex");
        ift.addAction("com.iflytek.somusicbeta.forcemusiccomplete");
        LocalBroadcastManager.getInstance(activity).registerReceiver(playStateReceiver, ift);
    }

    public final void unregisterPlayReceiver() {
        if (playStateReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(playStateReceiver);
        }
    }

    /**
     * In landscape the passed root view and the edit button are hidden, leaving the video;
     * portrait shows them again. The base class then handles the change.
     */
    public void onOrientationChanged(Configuration newConfig, View root) {
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            root.setVisibility(View.GONE);
            editButton.setVisibility(View.GONE);
        } else {
            root.setVisibility(View.VISIBLE);
            editButton.setVisibility(View.VISIBLE);
        }
        super.handleConfigurationChanged(newConfig);
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        // Every result is forwarded to the latest image picker, which delivers pick and crop
        // results through onImageReady.
        if (imageProcessor != null) {
            imageProcessor.onActivityResult(requestCode, resultCode, data);
        }
        // Request code 1 is the SMS login started by checkLoginThenPay. A successful login
        // restarts the chain from the text audit.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            submitTextCheck();
        }
    }

    @Override
    public CharSequence getTitle() {
        return template != null ? template.name : "";
    }

    /**
     * Inflates with the application context and builds the layer list through initViews.
     */
    @Override
    public View createView() {
        LayoutInflater inflater = LayoutInflater.from(UVoiceApplication.getInstance());
        View root = inflater.inflate(R.layout.video_template_detail, null);
        initViews(inflater, root);
        return root;
    }

    @Override
    public void requestVideoSource() {
        requestTemplateDetail(true);
    }

    @Override
    public void onContentReady() {
        // The cache read runs on CacheForEverHelper's executor. The result goes to timerHandler as
        // message 1501, which does all the view work.
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                templateResult = CacheForEverHelper.getVideoDetail(template.id);
                timerHandler.obtainMessage(1501).sendToTarget();
            }
        });
    }

    @Override
    public void onPlaybackPaused() {
        super.onPlaybackPaused();
    }

    @Override
    public void onPlaybackStarted() {
        super.onPlaybackStarted();
    }

    /**
     * Shows the price, the use count, the cover and the edit controls from template. With no
     * template, only the edit controls are hidden.
     */
    public final void refreshPriceInfo() {
        if (template != null) {
            if (StringUtils2.isNotBlank(template.price_desc)) {
                titleText.setText(template.price_desc);
                // The pre-discount price is shown only when it differs from the current price.
                if (!template.price_desc.equals(template.price_desc_prediscount)) {
                    priceText.setText(template.price_desc_prediscount);
                }
            }
            // The count is formatted by NumberFormatUtils and followed by "次 使用".
            labelText.setText(String.format("%s次 使用", NumberFormatUtils.formatLongCount(template.used_times)));
            // The edit button and the layer bar appear only when the template has at least one
            // layer.
            if (template.materialsSize() > 0) {
                editButton.setVisibility(View.VISIBLE);
                materialsBar.setVisibility(View.VISIBLE);
            } else {
                editButton.setVisibility(View.GONE);
                materialsBar.setVisibility(View.GONE);
            }
            loadCoverUrl(template.thumb_url);
        } else {
            editButton.setVisibility(View.GONE);
            materialsBar.setVisibility(View.GONE);
        }
    }

    /**
     * Removes layers that repeat a source. It mutates the given list, usually template.materials,
     * collects the removed layers in template.mSameMaterials, then binds the list to the adapter.
     * The adapter is created on the first call and updated on later calls. A null or empty list
     * skips the dedup but is still handed to the adapter.
     */
    public final void setMaterials(List<Material> materials) {
        if (materials != null && !materials.isEmpty()) {
            // 相同 source 的图层只保留一个，其余归入 mSameMaterials
            if (template.mSameMaterials != null) {
                template.mSameMaterials.clear();
            }
            for (int i = 0; i < materials.size(); i++) {
                Material m = materials.get(i);
                // Layers with a blank source are never treated as duplicates.
                if (StringUtils2.isNotBlank(m.source)) {
                    for (int idx = i + 1; idx < materials.size(); idx++) {
                        Material next = materials.get(idx);
                        if (m.source.equals(next.source)) {
                            if (template.mSameMaterials == null) {
                                template.mSameMaterials = new ArrayList<>();
                            }
                            // A type 3 layer keeps its place and every later duplicate is removed.
                            // Otherwise this layer is removed, and i-- re-examines the element
                            // that moved into index i. Example: sources [A, B, A] with type ≠ 3
                            // become [B, A], and B is checked next.
                            if (m.type == 3) {
                                template.mSameMaterials.add(next);
                                materials.remove(next);
                                // Stepping idx back re-examines the element that shifted into idx
                                // after the removal.
                                idx--;
                            } else {
                                template.mSameMaterials.add(m);
                                materials.remove(m);
                                i--;
                                break;
                            }
                        }
                    }
                }
            }
        }
        if (materialAdapter == null) {
            materialAdapter = new MaterialAdapter(activity, materials, this, false);
            recyclerView.setAdapter(materialAdapter);
        } else {
            materialAdapter.setMaterials(materials);
        }
    }

    /**
     * Converts a data index to an adapter position. For example, with one header, layer 2 is
     * adapter item 3. A negative index such as -1 is ignored.
     */
    public final void notifyMaterialChanged(int idx) {
        if (materialAdapter != null && idx >= 0) {
            // Header view.
            materialAdapter.notifyItemChanged(idx + recyclerView.getHeadersCount());
        }
    }

    public final boolean hasVideoUrl() {
        return template != null && StringUtils2.isNotBlank(template.video_url);
    }

    /**
     * Text layers are sanitized first, so the modified count and the audit see the cleaned text.
     */
    public final void onEditButtonClicked() {
        checkTextMaterials(template.materials);
        int modifiedSize = VideoTemplateFragment.countModifiedMaterials(template.materials);
        preLogin = UserAccountManager.getInstance().isLoggedIn();
        int mits = template != null ? template.materialsSize() : 0;
        // Three cases. Nothing edited while layers exist shows a toast. Some but not all layers
        // edited asks for confirmation first; for example, 1 of 3 edited shows the dialog. All
        // layers edited, or a template with no layers, goes straight to the audit.
        if (modifiedSize <= 0 && mits > 0) {
            showToastResId(R.string.no_material_to_edit);
        } else if (modifiedSize < mits) {
            AskDialog askDialog = new AskDialog(activity, activity.getString(R.string.video_edit_hints), "", true);
            askDialog.setListener(new AskDialog.AskDialogListener() {
                @Override
                public void onConfirmed() {
                    // 提交文本审核
                    submitTextCheck();
                }

                @Override
                public void onCancelled() {

                }
            });
            askDialog.show();
        } else {
            // 提交文本审核
            submitTextCheck();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The request code is the third argument given to showDialog: 1 for the template detail, 2
        // for the server config, 3 for the audit or image replacement, and 4 for the price list.
        int requestCode = ((LoadingDialog) dialog).getRequestCode();
        switch (requestCode) {
            case 1: {
                cancelTemplateRequest();
                break;
            }
            case 2: {
                cancelServerRequest();
                break;
            }
            case 3: {
                if (payChecker != null) {
                    payChecker.cancelRequest();
                    payChecker = null;
                }
            }
            case 4: {
                cancelPriceRequest();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onShow() {
        // Playback broadcasts are handled only while the screen is shown.
        super.onShow();
        registerPlayReceiver();
    }

    @Override
    public void onHide() {
        super.onHide();
        unregisterPlayReceiver();
    }

    @Override
    public boolean onBackPressed() {
        // Back first closes an open image zoom. If any layer was edited, leaving must be
        // confirmed. Otherwise the base class decides.
        if (cancelFrescoLoad()) {  // 大图动画高亮显示时，返回键默认关掉动画 不退出界面
            return true;
        } else if (template != null && VideoTemplateFragment.countModifiedMaterials(template.materials) > 0) {  // 编辑过图层时，触发dialog 确认用户是否退出
            final AskDialog askDialog = new AskDialog(activity, "确定退出编辑？", "", "确认", "暂不退出", false);
            askDialog.setListener(new AskDialog.AskDialogListener() {
                @Override
                public void onConfirmed() {
                    // Confirming finishes the activity and then pauses the music service.
                    activity.finish();
                    pauseMusicService();
                }

                @Override
                public void onCancelled() {
                }
            });
            askDialog.show();
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int requestCode) {
        super.onDismissed(dialog, requestCode);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == editButton) {
            onEditButtonClicked();
        }
    }

    @Override
    public void onResume2() {
        super.onResume2();
        System.currentTimeMillis();
    }

    @Override
    public void onResult(BaseHttpResult result, int returnFlag) {
        if (result == null) {
            return;
        }
        if (result.getHttpRequest() == templateRequest) {
            onTemplateDetailResult(result, returnFlag);
        } else if (result.getHttpRequest() == serverRequest) {
            onServerConfigResult(result, returnFlag);
        } else if (result.getHttpRequest() == priceRequest) {
            onPriceResult((Video_price_listResult) result, returnFlag);
        }
    }

    @Override
    public void onWorksCreated(String key) {
        // Kept for showVideoCreateDialog, which passes it to startPaymentOrSave.
        this.sourceKey = key;
    }

    @Override
    public void onWorksFailed() {
        dismissDialog();
    }

    @Override
    public void onPayOrderGenerated(Pay_order_genResult result) {
        // After an order is generated, opens the home screen on the "mine" tab, pushes My Works on
        // its video list ("loc_video" 1), and closes this screen.
        Intent intent = new Intent(activity, HometabActivity.class);
        intent.putExtra("key_switch_tab_mine", true);
        activity.startActivity(intent);

        Intent intent2 = new Intent(activity, MyWorksActivity.class);
        intent2.putExtra("loc_video", 1);
        activity.startActivityWithPushAnim(intent2);
        activity.finish();
    }

    @Override
    public void onMaterialPreview(Material material, SimpleDraweeView imageView) {
        // 大图放大/缩小动画
        if (material != null && StringUtils2.isNotBlank(material.edit_ref) && imageView != null) {
            if (frescoHelper == null) {
                frescoHelper = new ImageZoomAnimator();
            }
            if (overlayView == null) {
                overlayView = (SimpleDraweeView) LayoutInflater.from(UVoiceApplication.getInstance()).inflate(R.layout.fresco_image_view, null);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                container.addView(overlayView, lp);
                overlayView.setBackgroundColor(Color.BLACK);
                overlayView.setVisibility(View.GONE);
            }
            // The URI the thumbnail loaded, kept in its R.id.fresco_uri tag, goes to the animator
            // together with edit_ref.
            Uri uri = (Uri) imageView.getTag(R.id.fresco_uri);
            String source = uri != null ? uri.toString() : null;
            frescoHelper.zoomIn(container, imageView, overlayView, source, material.edit_ref);
        }
    }

    @Override
    public void onTextPlay(final TextMaterial material, final int idx) {
        if (material != null && template != null) {
            if (StringUtils2.isNotBlank(material.mDesReplaceable)) {
                String origin = material.mDesReplaceable;
                // 预览前对各个特殊的点进行过滤 仅带编辑时处理
                String destinate = sanitizeText(material.mDesReplaceable);
                material.mDesReplaceable = destinate;
                String clips = sanitizeText(material.destinate);
                material.destinate = clips;
                // If nothing is left after cleaning, the edited text is dropped so the original
                // text is spoken.
                if (StringUtils2.isBlank(destinate)) {
                    material.destinate = null;
                }
                if (destinate != null && !destinate.equals(origin)) {
                    notifyMaterialChanged(idx);
                }
            }
            // Only whitespace-only text reaches the toast. Text that went through sanitizeText
            // above is trimmed, so an empty result has length 0 and plays normally.
            if (material.mDesReplaceable != null && StringUtils2.isBlank(material.mDesReplaceable)) {
                if (material.mDesReplaceable.length() > 0) {
                    showToastResId(R.string.material_format_not_support);
                    return;
                }
            }
            pausePlayback();
            previousIndex = currentIndex;
            currentIndex = idx;
            synthInfo = new SynthInfo();
            synthInfo.speaker_no = template.speaker_no;
            // The edited text is spoken if present, otherwise the layer's original text, at rate
            // and volume "0".
            synthInfo.speaking_text = StringUtils2.isNotBlank(material.destinate) ? material.destinate : material.original;
            synthInfo.speaking_rate = "0";
            synthInfo.speaking_volumn = "0";
            // Server config is looked up in memory, then in the cache, and only then requested
            // over the network.
            if (synthServers == null || synthServers.size() <= 0) {
                synthServers = CacheForEverHelper.getSynthServerConfig();
            }
            if (synthServers == null || synthServers.size() <= 0) {
                // Request server config first.
                requestServerConfig(null);
            } else {
                // Rows are refreshed only when a new preview actually started; a stop returns
                // false and leaves them to the broadcast receiver.
                if (playSynthAudio(synthInfo)) {
                    materialAdapter.setPlayingPosition(idx);
                    materialAdapter.setPlayingItem(playingItem);
                    notifyMaterialChanged(previousIndex);
                    notifyMaterialChanged(currentIndex);
                }
            }
        }
    }

    @Override
    public void onHttpResult(BaseHttpResult result, int requestFlag) {
        dismissDialog();
        CommAuditTextResult textResult = (CommAuditTextResult) result;
        if (textResult != null && textResult.requestSuccess()) {
            // 校验敏感词
            textCheckHelper.checkAuditResult("", textResult, new SensitiveChecker.AuditCallback() {
                @Override
                public void onAuditResult(boolean success, String result) {
                    if (!success) {
                        //校验失败
                        ToastUtils.showBottomToast(activity, "操作失败", 1);
                        return;
                    }
                    // 审核成功 校验登录状态
                    checkLoginThenPay();
                }
            });
        } else { // 提交请求失败
            ToastUtils.showBottomToast(activity, "服务异常，请检查网络连接后重试或联系客服", 1);
        }
    }

    /**
     * Joins every non-blank edited text with "@" after each. For example, edits "A" and "B" are
     * sent as "A@B@". With no edited text, the audit is skipped and the login check runs at once.
     */
    public final void submitTextCheck() {
        if (textCheckHelper == null) {
            textCheckHelper = new SensitiveChecker(activity, this);
        }
        // 生成待检测文本
        if (template != null) {
            List<Material> mits = template.materials;
            StringBuffer buffer = new StringBuffer();
            if (mits != null && mits.size() > 0) {
                for (int i = 0; i < mits.size(); i++) {
                    Material m = mits.get(i);
                    if (m != null && m instanceof TextMaterial) {
                        TextMaterial tm = (TextMaterial) m;
                        if (StringUtils2.isNotBlank(tm.destinate)) {
                            buffer.append(tm.destinate);
                            buffer.append("@");
                        }
                    }
                }
            }
            String text = buffer.toString();
            if (text.trim().isEmpty()) {
                // 没有文本内容，直接校验登录状态
                checkLoginThenPay();
            } else {
                // 提交文本校审
                textCheckHelper.requestAudit(text, "");
                // Dialog code 3 stays up until onHttpResult dismisses it.
                showDialog(-1, true, 3);
            }
        }
    }

    public final void checkLoginThenPay() {
        if (template != null) {
            if (!UserAccountManager.getInstance().isLoggedIn()) {
                // The one-key login flag is stored as the string "true" or "false" and defaults to
                // "false".
                String oneKey = (String) SharedPrefsHelper.get(activity, "onekeylogin.key", "false");
                if (oneKey.equals("true")) {
                    //一键登录
                    LoginLauncher.startLogin(activity, 6, null);
                } else {
                    //短信登录
                    Intent intent = new Intent(activity, LoginActivity.class);
                    intent.putExtra("fromtype", 6);
                    // Request code 1 brings the result back to onActivityResult2, which restarts
                    // the chain after a successful login.
                    activity.startActivityForResultWithAnim(intent, 1, R.anim.slide_left_in, R.anim.slide_left_out);
                }
            } else {
                //操作成功,进行后续操作
                payChecker = new ImageReplaceHelper(template, this);
                // If start returns false, the chain continues at once, using the loaded prices or
                // fetching them. If it returns true, dialog 3 stays up until onAllReplaced or
                // onReplaceFailed.
                if (!payChecker.start(activity)) {
                    if (priceResult != null && priceResult.size() > 0) {
                        goToVideoCreate();
                    } else {
                        requestPriceInfo(true);
                    }
                } else {
                    showDialog(-1, true, 3);
                }
            }
        }
    }

    @Override
    public void onAllReplaced() {
        // The price request runs without its own dialog, because dialog 3 is still showing;
        // onPriceResult dismisses it.
        if (priceResult == null || priceResult.size() <= 0) {
            requestPriceInfo(false);
        } else {
            dismissDialog();
            goToVideoCreate();
        }
    }

    @Override
    public void onReplaceFailed() {
        dismissDialog();
    }

    // 初始化或文本修改时检查文本 进行替换
    public final void checkTextMaterials(List<Material> materials) {
        if (materials != null && !materials.isEmpty()) {
            for (int i = 0; i < materials.size(); i++) {
                Material m = materials.get(i);
                if (m != null && m instanceof TextMaterial) {
                    TextMaterial tm = (TextMaterial) m;
                    if (StringUtils2.isNotBlank(tm.destinate)) {
                        String origin = tm.mDesReplaceable;
                        tm.destinate = sanitizeText(tm.destinate);
                        tm.mDesReplaceable = sanitizeText(tm.mDesReplaceable);
                        if (StringUtils2.isBlank(tm.mDesReplaceable)) {
                            tm.destinate = null;
                        }
                        // The row is redrawn only when cleaning changed the replaceable text; a
                        // null original skips the redraw.
                        if (origin != null && !origin.equals(tm.mDesReplaceable)) {
                            notifyMaterialChanged(i);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onImageEdit(ImageMaterial m, int idx) {
        // Re-cropping is offered only for an image that was already replaced; the crop starts from
        // the kept source image mSrcImgPath.
        if (m != null && StringUtils2.isNotBlank(m.mDesImgPath)) {
            pendingImage = m;
            currentIndex = idx;
            // A new picker is created on each action, so onActivityResult2 forwards results only
            // to the latest one.
            imageProcessor = new ImagePicker(this);
            imageProcessor.cropImage(activity, m.width, m.height, m.mSrcImgPath, buildImagePath(m));
        }
    }

    @Override
    public void onImageReplace(ImageMaterial m, int idx) {
        if (m != null) {
            pendingImage = m;
            currentIndex = idx;
            imageProcessor = new ImagePicker(this);
            // Picks a new image, cropped to the layer's width and height and saved to a fresh
            // path.
            imageProcessor.pickImage(activity, m.width, m.height, buildImagePath(m));
        }
    }

    @Override
    public void onImageReady(Bitmap bitmap, String srcPath, String desPath) {
        // pendingImage and currentIndex were set by onImageEdit or onImageReplace before the
        // picker started.
        if (pendingImage != null) {
            pendingImage.mSrcImgPath = srcPath;
            pendingImage.mDesImgPath = desPath;
            // replaced_img is cleared whenever the local image changes, as onImageRemove also
            // does.
            pendingImage.replaced_img = null;
            if (materialAdapter != null) {
                notifyMaterialChanged(currentIndex);
            }
        }
    }

    @Override
    public void onImageRemove(ImageMaterial m, int idx) {
        // Removing applies only to a layer that has a replacement image.
        if (m != null && StringUtils2.isNotBlank(m.mDesImgPath)) {
            m.mDesImgPath = null;
            m.replaced_img = null;
            if (materialAdapter != null) {
                notifyMaterialChanged(idx);
            }
        }
    }

    public final String buildImagePath(Material material) {
        // Names the file with the MD5 of source, edit_ref and the current time, so each pick or
        // crop writes a new file in the crop folder.
        return FolderMgr.getInstance().getCropImgDir() + Md5Utils2.getStringMd5(material.source + material.edit_ref + System.currentTimeMillis()) + ".jpg";
    }

    public boolean cancelFrescoLoad() {
        // Zooms out only when the animator's state is 0, and returns true so the back press is
        // consumed.
        if (frescoHelper != null && frescoHelper.getState() == 0) {
            // 缩小图片
            frescoHelper.zoomOut();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onRetryClick() {
        // Logged-in users must have a bound phone before the share dialog opens. Others are sent
        // to login with fromtype 12.
        if (UserAccountManager.getInstance().isLoggedIn()) {
            if (!ensureLoggedIn()) {
                return;
            }
            if (template != null) {
                AppShareDialog sd = new AppShareDialog(activity, template.thumb_url, template.name,
                        template.description, template.id, template.video_url, 6, 6);
                sd.show();
            }
            return;
        }
        String oneKey = (String) SharedPrefsHelper.get(activity, "onekeylogin.key", "false");
        if (oneKey.equals("true")) {
            //一键登录
            LoginLauncher.startLogin(activity, 12, null);
        } else {
            //短信登录
            Intent intent = new Intent(activity, LoginActivity.class);
            intent.putExtra("fromtype", 12);
            activity.startActivity(intent);
        }
    }

    @Override
    public void onUploadFailed() {

    }

    @Override
    public void onUploadFinished(String videoPath, String picPath) {

    }

    /**
     * Returns true only when a phone is bound. Otherwise it opens SmsLoginFragment inside
     * BaseTitleFragmentActivity with fromtype 10 and returns false.
     */
    public final boolean ensureLoggedIn() {
        if (UserAccountManager.getInstance().isPhoneBound()) {
            return true;
        }
        Intent intent = new Intent(activity, BaseTitleFragmentActivity.class);
        intent.putExtra("fragment_class_name", SmsLoginFragment.class.getName());
        intent.putExtra("fromtype", 10);
        activity.startActivity(intent);
        return false;
    }

    /**
     * Nulling the field after cancelling makes onResult drop any late reply from that request.
     */
    public final void cancelTemplateRequest() {
        if (templateRequest != null) {
            templateRequest.cancel();
            templateRequest = null;
        }
    }

    public final void cancelPriceRequest() {
        if (priceRequest != null) {
            priceRequest.cancel();
            priceRequest = null;
        }
    }

    public final void cancelServerRequest() {
        if (serverRequest != null) {
            serverRequest.cancel();
            serverRequest = null;
        }
    }

    /**
     * Does nothing without a template or when autoLoad is false. Any earlier request is cancelled
     * so only one is in flight. The flag chooses whether loading dialog 1 is shown.
     */
    public final void requestTemplateDetail(boolean domain) {
        if (template != null && autoLoad) {
            cancelTemplateRequest();
            templateRequest = new VideoTemplateDetailRequest(this, template.id);
            templateRequest.start(activity);
            if (domain) {
                showDialog(-1, true, 1);
            }
        }
    }

    /**
     * Cancels any earlier price request. Loading dialog 4 appears only when asked for, because
     * onAllReplaced calls this while dialog 3 is still up.
     */
    public final void requestPriceInfo(boolean showLoading) {
        if (template != null) {
            cancelPriceRequest();
            priceRequest = new VideoPriceListRequest(this, template.id);
            priceRequest.start(activity);
            if (showLoading) {
                showDialog(-1, true, 4);
            }
        }
    }

    /**
     * Always shows dialog 2, which onServerConfigResult dismisses.
     */
    public final void requestServerConfig(String speaker) {
        cancelServerRequest();
        serverRequest = new AppSynthServerConfigRequest(this, speaker);
        serverRequest.start(activity);
        showDialog(-1, true, 2);
    }

    public final void onTemplateDetailResult(BaseHttpResult result, int flag) {
        // Error toasts appear only when no video URL is known, so a preview already playing from
        // the cache is not interrupted.
        dismissDialog();
        if (flag == 1) {
            if (!hasVideoUrl()) {
                showToastResId(R.string.error_server);
            }
        } else if (flag == 2) {
            if (!hasVideoUrl()) {
                showToastResId(R.string.network_not_available);
            }
        } else {
            Video_template_detailResult autoResult = (Video_template_detailResult) result;
            if (autoResult.requestSuccess()) {
                if (autoResult.template != null) {
                    this.templateResult = autoResult;
                    this.template = autoResult.template;
                    ((BaseTitleActivity) activity).updateTitleText();
                    // The fresh template replaces the old one, starts its video, refreshes prices,
                    // and is cached for the next onContentReady. The layer list is rebuilt 100 ms
                    // later by message 1502.
                    playUrl(template.video_url);
                    refreshPriceInfo();
                    CacheForEverHelper.saveVideoDetail(templateResult, template.id);
                    timerHandler.sendEmptyMessageDelayed(1502, 100);
                }
            } else {
                if (!hasVideoUrl()) {
                    showToastText(autoResult.getMessage());
                }
            }
        }
    }

    public final void onPriceResult(Video_price_listResult priceList, int flag) {
        dismissDialog();
        if (flag == 1) {
            showToastResId(R.string.error_server);
        } else if (flag == 2) {
            showToastResId(R.string.network_not_available);
        } else {
            if (priceList.requestSuccess()) {
                // A successful price list goes straight on to goToVideoCreate.
                priceResult = priceList;
                goToVideoCreate();
            } else {
                showToastText(priceList.getMessage());
            }
        }
    }

    public final void onServerConfigResult(BaseHttpResult result, int flag) {
        dismissDialog();
        // The field is cancelled and nulled as soon as a result arrives, so a second reply would
        // be dropped.
        cancelServerRequest();
        if (flag == 1) {
            showToastResId(R.string.error_server);
        } else if (flag == 2) {
            showToastResId(R.string.network_not_available);
        } else {
            App_cfg_synth_serverResult asResult = (App_cfg_synth_serverResult) result;
            if (asResult.requestSuccess()) {
                // The config is cached, so later previews find it without a request.
                CacheForEverHelper.saveSynthServerConfig(asResult);
                synthServers = asResult;
                // Resumes the preview that was waiting for this config.
                if (playSynthAudio(synthInfo)) {
                    materialAdapter.setPlayingPosition(currentIndex);
                    materialAdapter.setPlayingItem(playingItem);
                    notifyMaterialChanged(previousIndex);
                    notifyMaterialChanged(currentIndex);
                }
            } else {
                showToastText(asResult.getMessage());
            }
        }
    }

    /**
     * Returns true when playback starts. It returns false when there is no player service, or when
     * the same item was already opening, preparing or playing, in which case it is stopped
     * instead.
     */
    public final boolean playSynthAudio(SynthInfo synthInfo) {
        String addr = getServerUrl(synthInfo.speaker_no);
        boolean isCached = false;
        String cachePath = null;
        PlayerService service = PlayerHolder.getPlayerService();
        if (service != null) {
            CachedTtsItem prepared = null;
            // The cache path is built from the text, speaker, rate and pitch, so replaying the
            // same text with the same voice finds the saved audio.
            cachePath = CreateWorkPresenter.buildCacheFilePath(synthInfo.speaking_text,
                    synthInfo.speaker_no, synthInfo.speaking_rate, synthInfo.default_pitch);
            File cf = new File(cachePath);
            ArrayList<LrcItem> lrcItems = new ArrayList<>();
            LrcItem li = new LrcItem();
            li.mSynthText = synthInfo.speaking_text;
            lrcItems.add(li);
            // A non-empty cached file plays locally; anything else is streamed from the synthesis
            // server.
            if (cf.exists() && cf.length() > 0) {
                isCached = true;
                prepared = new LocalTtsPlayItem(cachePath, activity,
                        synthInfo.bgmusic_url, null, null);
            } else {
                NetTtsPlayItem netItem = new NetTtsPlayItem(addr, activity,
                        synthInfo.bgmusic_url, null, null);
                netItem.setLrcItems(lrcItems);
                TTSMultiHttpDataSource dataSource = new TTSMultiHttpDataSource(activity);
                dataSource.setSynthInfo(synthInfo);
                netItem.setStreamItem(dataSource);
                prepared = netItem;
            }
            MusicPlayer.PlayState playState = service.getPlayState();
            PlayableItem currentItem = service.getPlayableItem();
            // A matching item that this class started and that is still opening, preparing or
            // playing is a second tap on the same row, so playback stops.
            if (prepared.matches(currentItem)) {  // 暂停逻辑会走到这里
                if (playingItem != null && playingItem.matches(currentItem) && (playState == MusicPlayer.PlayState.OPENING
                        || playState == MusicPlayer.PlayState.PREPARE || playState == MusicPlayer.PlayState.PLAYING)) {
                    // Pause playing.
                    service.stopPlayback();
                    return false;
                }
            }
            // A streamed synthesis is written to the ".tmp" path. Any old temp file is deleted
            // first, and the receiver moves the finished temp file to synthPath.
            if (!isCached) {
                synthPath = cachePath;
                synthTmpPath = cachePath + ".tmp";
                File tmpFile = new File(synthTmpPath);
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }
                prepared.setText(synthTmpPath);
            }
            playingItem = prepared;
            service.playItem(prepared);
            return true;
        }
        return false;
    }

    /**
     * Looks up the speaker's server in the config, from memory or the cache. Falls back to
     * R.string.huayin_server_url when the speaker is blank or has no entry.
     */
    public final String getServerUrl(String speaker) {
        String ttsAddr = null;
        if (StringUtils2.isNotBlank(speaker)) {
            if (synthServers == null || synthServers.size() <= 0) {
                synthServers = CacheForEverHelper.getSynthServerConfig();
            }
            if (synthServers != null && synthServers.size() > 0) {
                ttsAddr = synthServers.getServer(speaker);
            }
        }
        if (StringUtils2.isBlank(ttsAddr)) {
            ttsAddr = activity.getString(R.string.huayin_server_url);
        }
        return ttsAddr;
    }

    /**
     * Clears the play icon on the current row only; previousIndex is handled when the next preview
     * starts.
     */
    public final void clearPlayingState() {
        if (materialAdapter != null) {
            materialAdapter.setPlayingItem(null);
            notifyMaterialChanged(currentIndex);
        }
    }

    /**
     * Handles player broadcasts only while the service's current item is the same object as
     * playingItem. For any other item it clears the play icon and stops.
     */
    public class PlayStateReceiver extends BroadcastReceiver {

        public PlayStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            PlayerService service = PlayerHolder.getPlayerService();
            if (action == null || service == null) {
                return;
            }
            PlayableItem currentItem = service.getPlayableItem();
            if (playingItem == null || currentItem == null || currentItem != playingItem) {
                clearPlayingState();
                return;
            }
            // Only the PLAYING state redraws the row; other states leave it as it is.
            if ("com.iflytek.somusicbeta.playstatechanged".equals(action)) {
                MusicPlayer.PlayState playState;
                playState = Enum.valueOf(MusicPlayer.PlayState.class, intent.getStringExtra("playstate"));
                if (playState == null) {
                    clearPlayingState();
                    return;
                }
                switch (playState) {
                    case PLAYING:
                        refreshCurrentMaterial();
                        break;
                    default:
                        break;
                }
            } else if ("com.iflytek.somusicbeta.playbackcomplete".equals(action)) {
                clearPlayingState();
            } else if ("com.iflytek.somusicbeta.playbackerror".equals(action)) {
                // A playback error clears the play icon and shows a toast.
                onMaterialFailed();
            } else if ("com.iflytek.somusicbeta.volchenged".equals(action)) {
                intent.getIntExtra("volumevalue", 0);
            } else if ("com.iflytek.somusicbeta.streamdata_end".equals(action)) {
                // 合成流结束后把临时文件转为缓存文件
                if (synthPath != null && synthTmpPath != null) {
                    File sp = new File(synthPath);
                    // Any existing file at synthPath is deleted before the rename, so the fresh
                    // synthesis ends up there.
                    if (sp.exists()) {
                        sp.delete();
                    }
                    File stp = new File(synthTmpPath);
                    if (stp.exists()) {
                        stp.renameTo(sp);
                    }
                    // Both paths are cleared so each synthesis is renamed only once.
                    synthPath = null;
                    synthTmpPath = null;
                }
            }
        }
    }

    /**
     * Set in registerPlayReceiver and used by unregisterPlayReceiver.
     */
    public PlayStateReceiver playStateReceiver;

    public final void refreshCurrentMaterial() {
        if (materialAdapter != null) {
            notifyMaterialChanged(currentIndex);
        }
    }

    /**
     * Clears the play icon on the current row and shows the playback error toast.
     */
    public final void onMaterialFailed() {
        if (materialAdapter != null) {
            materialAdapter.setPlayingItem(null);
            notifyMaterialChanged(currentIndex);
        }
        ToastUtils.showToast(activity, activity.getString(R.string.error_playback));
    }

    public final void goToVideoCreate() {
        if (priceResult != null) {
            // A list holding a single price with real_amount 0 creates the work directly. Anything
            // else opens VideoCreateActivity with the template, tag, pre_login and the price list.
            // For example, amounts [0] open the create dialog, while [0, 600] open the activity.
            // With no price list, nothing happens.
            if (priceResult.size() == 1 && priceResult.videoPrices.get(0).real_amount == 0) {
                showVideoCreateDialog();
            } else {
                Intent intent = new Intent(activity, VideoCreateActivity.class);
                intent.putExtra("videotemplate", template);
                intent.putExtra("video_prog", tag);
                intent.putExtra("pre_login", preLogin);
                intent.putExtra("priceresult", priceResult);
                activity.startActivityWithPushAnim(intent);
            }
        }
    }

    /**
     * 预生成作品
     */
    public final void showVideoCreateDialog() {
        // Uses the first price and the sourceKey from an earlier onWorksCreated, which is null if
        // none arrived yet. The outcome comes back through onWorksCreated, onWorksFailed and
        // onPayOrderGenerated.
        VideoWorksCreator createdor = new VideoWorksCreator(activity, template,
                priceResult.videoPrices.get(0), false, null, -1, this);
        createdor.startPaymentOrSave(sourceKey);
        showDialog(-1, false, 5);
    }
}

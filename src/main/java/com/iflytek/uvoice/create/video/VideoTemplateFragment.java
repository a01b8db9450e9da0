/*
 * Runs a video-template editing screen: it shows the template's preview, downloads and unpacks its
 * material package, lets the user edit the text and image materials, and then synthesizes a video
 * from them. onContentReady reads the cached template detail off the UI thread and posts
 * CACHED_DETAIL_LOADED to timerHandler. That handler updates the views, plays the preview and asks
 * the server for fresh detail, and a successful detail answer goes on to request the price list.
 * The material button makes sure the font is ready, then downloads or unzips the package, and
 * loadMaterialConfig turns config.txt into the material list and a VideoSynthTask. Tapping a text
 * material plays its speech through PlayerService, with PlayStateReceiver keeping the rows in
 * step. The synthesis path is price list, edit check, text audit, login, and then
 * synthHelper.applyMaterials; the finished video opens VideoSynthCompleteActivity.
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
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.system.StorageUtil;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.Md5Utils2;
import com.iflytek.common.util.NumberFormatUtils;
import com.iflytek.common.util.ScreenUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.UrlUtils;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.commonbiz.download.DownloadCallback;
import com.iflytek.commonbiz.download.DownloadItemSource;
import com.iflytek.commonbiz.download.DownloadManager;
import com.iflytek.commonbiz.download.DownloadTag;
import com.iflytek.commonbiz.download.baseitem.DownloadItemProvider;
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
import com.iflytek.domain.bean.VideoWorks;
import com.iflytek.domain.bean.videocreate.Poi_data;
import com.iflytek.domain.bean.videocreate.VideotmpConfig;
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
import com.iflytek.uvoice.create.GifLoadingDialog;
import com.iflytek.uvoice.create.video.helper.FontDownloader;
import com.iflytek.uvoice.create.video.helper.TextFileUtil;
import com.iflytek.uvoice.create.video.helper.VideoSynthTask;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.ImagePicker;
import com.iflytek.uvoice.helper.PhotoCropHelper;
import com.iflytek.uvoice.helper.PlayerHolder;
import com.iflytek.uvoice.helper.SensitiveChecker;
import com.iflytek.uvoice.helper.TTSMultiHttpDataSource;
import com.iflytek.uvoice.helper.ZipExtractor;
import com.iflytek.uvoice.http.request.VideoPriceListRequest;
import com.iflytek.uvoice.http.request.VideoTemplateDetailRequest;
import com.iflytek.uvoice.http.request.config.AppSynthServerConfigRequest;
import com.iflytek.uvoice.http.result.CommAuditTextResult;
import com.iflytek.uvoice.http.result.Video_price_listResult;
import com.iflytek.uvoice.http.result.Video_template_detailResult;
import com.iflytek.uvoice.http.result.config.App_cfg_synth_serverResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.res.AbstractVideoActivity;
import com.iflytek.uvoice.res.presenter.CreateWorkPresenter;
import com.iflytek.uvoice.share.AppShareDialog;
import com.iflytek.uvoice.user.LoginActivity;
import com.iflytek.uvoice.user.LoginLauncher;
import com.iflytek.ys.core.util.system.IflyEnvironment;
import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频合成页面
 */
public class VideoTemplateFragment extends AbstractVideoActivity implements ResultCallback, DownloadCallback, MaterialAdapter.MaterialActionListener, PhotoCropHelper.ImageCallback, VideoWorksCreator.WorksCreateCallback, VideoSynthTask.SynthesisListener, FontDownloader.FontListener, ImagePicker.ImageCallback, SensitiveChecker.HttpResultListener, LoginLauncher.LoginCallback {
    /**
     * Category tag passed in by the caller; it is forwarded to the completion screen and put into
     * the stats map under "c_n".
     */
    public Tag videoTag;

    /**
     * Starts as the template given to the constructor and is later replaced by the template from a
     * detail result. The local package paths are copied onto each replacement so they survive the
     * swap.
     */
    public VideoTemplate template;

    /**
     * Last detail result, from the cache or from the server; only a successful server answer
     * writes it back to the cache.
     */
    public Video_template_detailResult templateDetailResult;
    /**
     * Request now in flight; onResult tells its answer apart by comparing request references, so
     * it is replaced on every new request.
     */
    public VideoTemplateDetailRequest templateRequest;
    /** 字体已下载时素材包下载进度的起点 */
    public int    progressOffset = 0;
    /**
     * When false, requestTemplateDetail returns at once, so the page works only from the cached
     * detail.
     */
    public boolean   canRequest = true;

    public View placeholderView;
    public TextView progressText;
    public View materialButton;
    public ProgressBar progressBar;

    public TextView descriptionText;
    public View listContainer;
    public XRecyclerView recyclerView;
    public LinearLayoutManager layoutManager;
    /**
     * The free button clears needLogin and the paid button sets it before both start the same
     * synthesis flow.
     */
    public View      freeSynthButton;
    public View      paidSynthButton;
    public View infoView;

    /**
     * In landscape the close-fullscreen view and the material button are hidden and shown again in
     * portrait; the base class then handles the rest of the change.
     */
    public void adjustForOrientation(Configuration newConfig, View viewCloseFullscreen) {
        boolean landscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        viewCloseFullscreen.setVisibility(landscape ? View.GONE : View.VISIBLE);
        materialButton.setVisibility(landscape ? View.GONE : View.VISIBLE);
        super.handleConfigurationChanged(newConfig);
    }

    public RelativeLayout    overlayLayout;
    public SimpleDraweeView overlayView;
    /**
     * Created on the first preview; tryCancelDownload checks its state 0 to decide whether a back
     * press should zoom the preview out.
     */
    public ImageZoomAnimator frescoLoader;
    /**
     * Created once by setupMaterialList and then only given new lists, so row positions follow
     * config.materials.
     */
    public MaterialAdapter   adapter;

    /** 素材包配置 */
    public VideotmpConfig         config;

    /**
     * Set only while a package download started here is known; cancelDownload and its
     * DownloadManager removal both key off it.
     */
    public DownloadItemProvider downloadItem;
    /** 下载进度回调计数，用于降低界面刷新频率 */
    public int progressCounter;
    /**
     * The upload path and URL come from onUploadFinished or are returned by the completion screen
     * under request code 6.
     */
    public String    uploadVideoPath;
    public String    uploadVideoUrl;
    /**
     * Built by loadMaterialConfig once the config has parsed, and released and nulled in onHide,
     * so image edits and synthesis wait for a reloaded package.
     */
    public VideoSynthTask synthHelper;
    /** 当前操作的图片素材 */
    public ImageMaterial currentImage;
    /**
     * Replaced with a new picker on every plain image replacement; onActivityResult2 routes
     * results to it before poiImageHelper.
     */
    public ImagePicker       imageHelper;

    /**
     * Stays null until a price list request succeeds; startSynthesisFlow fetches it first when it
     * is missing.
     */
    public Video_price_listResult videoPriceResult;
    /**
     * Set by the paid button; checkLoginAndSynth then demands a login before synthesizing.
     */
    public boolean               needLogin;
    /**
     * Output of the last successful synthesis; onResume2 switches the preview to it, and its
     * presence skips the partial-edit confirmation.
     */
    public String               synthedVideoPath;
    /**
     * TTS item last started from this page; the receiver ignores broadcasts about any other item.
     */
    public PlayableItem playingItem;
    /** 当前操作的素材项索引 */
    public int currentIndex = -1;
    /**
     * Synthesis parameters of the last tapped text material, kept so playback can resume once the
     * server config arrives.
     */
    public SynthInfo synthInfo;
    /** 播放状态的广播接收器 */
    public PlayStateReceiver playStateReceiver;
    public VideoPriceListRequest videoPriceRequest;
    public AppSynthServerConfigRequest configRequest;
    /**
     * Confirmation asking whether to stop an export, shown when the progress dialog is dismissed;
     * onComplete closes it.
     */
    public AskDialog      loadingDialog;

    /**
     * Row that was playing before the current tap, redrawn so its playing state is cleared.
     */
    public int       previousIndex = -1;
    /** 合成服务器配置 */
    public App_cfg_synth_serverResult serverConfig;
    public SensitiveChecker auditHelper;
    /**
     * Progress dialog shown during synthesis and fed by onProgress(int).
     */
    public GifLoadingDialog downloadDialog;
    /**
     * audioPath is the final cache file and tmpAudioPath the file being streamed into; both are
     * set only for online synthesis and cleared after the rename at stream end.
     */
    public String audioPath;

    public String tmpAudioPath;
    /**
     * Blocks a second onImageEdit until onActivityResult2 reports back from the crop screen.
     */
    public boolean replacing = false;
    /**
     * Crop helper for images that have a POI entry; created in onImageReplace and reused by
     * onImageEdit.
     */
    public PhotoCropHelper poiImageHelper;

    /**
     * Only stores its arguments; nothing loads until onContentReady.
     */
    public VideoTemplateFragment(AnimationActivity activity, Tag videoTag, VideoTemplate template,
                                 RelativeLayout overayLayout, boolean canRequest) {
        super(activity);

        this.videoTag = videoTag;
        this.template = template;
        this.overlayLayout = overayLayout;
        this.canRequest = canRequest;
    }

    @Override
    public void onContentReady() {
        // The cache read runs off the UI thread, and the result comes back as a timerHandler
        // message so the views are touched only in onTimerMessage.
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                templateDetailResult = CacheForEverHelper.getVideoDetail(template.id);
                timerHandler.obtainMessage(CACHED_DETAIL_LOADED).sendToTarget();
            }
        });
    }

    @Override
    public void onShow() {
        super.onShow();

        // A new receiver is created and registered on each show and unregistered on hide, so
        // broadcasts are handled only while the page is visible.
        registerPlayReceiver();
    }

    @Override
    public void onHide() {
        super.onHide();

        // Hiding stops the package download, stops listening to the player and releases the
        // synthesis task; loadMaterialConfig has to run again to rebuild it.
        cancelDownload();
        unregisterPlayReceiver();
        if (synthHelper != null) {
            synthHelper.release();
            synthHelper = null;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Checked in order and stopping at the first that handles it: close the zoomed preview,
        // then ask about unsaved edits, and only then the base behaviour.
        return tryCancelDownload() || tryAskExit() || super.onBackPressed();
    }

    /**
     * In spite of its name, this handles the image preview: when the zoom animator is in state 0
     * it zooms out and consumes the back press.
     */
    public boolean tryCancelDownload() {
        if (frescoLoader != null && frescoLoader.getState() == 0) {
            frescoLoader.zoomOut();
            return true;
        }

        return false;
    }

    /**
     * Asks only when the config is loaded and at least one material counts as modified; confirming
     * finishes the activity and releases the player and timers, while cancelling leaves the page
     * open.
     */
    private boolean tryAskExit() {
        final VideotmpConfig config = this.config;
        if (config == null) {
            return false;
        }

        if (countModifiedMaterials(config.materials) <= 0) {
            return false;
        }

        AskDialog dialog = new AskDialog(activity, "确认退出编辑？", "", "确认", "暂不退出", false);
        dialog.setListener(new AskDialog.AskDialogListener() {
            @Override
            public void onConfirmed() {
                activity.finish();
                releasePlayerAndTimers();
            }

            @Override
            public void onCancelled() {
            }
        });
        dialog.show();
        return true;
    }

    @Override
    public void onResume2() {
        super.onResume2();

        // videoUrl is the base class's current source; it is compared so that returning from the
        // completion screen replaces the template preview with the synthesized video.
        if (StringUtils2.isNotBlank(synthedVideoPath) && !synthedVideoPath.equals(videoUrl)) {
            // 合成后的视频与当前播放的不同，改为播放合成后的视频
            releasePlayerAndTimers();
            playUrlWithLoading(synthedVideoPath, false);
        }

        System.currentTimeMillis();
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        // Cleared on every result, including cancelled ones, so the next image edit is not
        // blocked.
        replacing = false;

        // Only one helper receives the result: the plain picker wins whenever it exists, and the
        // POI helper is used only when no picker was ever created.
        if (imageHelper != null) {
            imageHelper.onActivityResult(requestCode, resultCode, data);
        } else if (poiImageHelper != null) {
            poiImageHelper.onActivityResult(requestCode, resultCode, data);
        }

        if (resultCode == Activity.RESULT_OK) {
            // Code 2 is the login started by checkLoginAndSynth, and a successful login re-enters
            // startSynthesis, which runs the audit again; code 6 is the completion screen handing
            // back its upload result.
            if (requestCode == 2) {
                startSynthesis();
            } else if (requestCode == 6) {
                if (data != null) {
                    uploadVideoPath = data.getStringExtra("name_upload_video_path");
                    uploadVideoUrl = data.getStringExtra("name_upload_video_url");
                }
            }
        }
    }

    /**
     * 重试事件目前仅影响重新取模板详情
     */
    @Override
    public void requestVideoSource() {
        // A retry always shows the loading dialog, because it follows a failed or missing preview.
        requestTemplateDetail(true);
    }

    @Override
    public View createView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        final View layout = inflater.inflate(R.layout.act_video_synthesis_view, null);

        // contentLayout is set before the createView(inflater) call at the end, which adds the
        // player view into it.
        contentLayout = (RelativeLayout)layout.findViewById(R.id.videoview_rl);

        placeholderView = (layout.findViewById(R.id.videoview_placeholder_view));

        materialButton = layout.findViewById(R.id.layout_material_button);
        progressText = (TextView)layout.findViewById(R.id.tv_downLoaderHint);
        progressBar = (ProgressBar)layout.findViewById(R.id.pb_progress);

        descriptionText = (TextView)(layout.findViewById(R.id.videoview_title_text));
        materialButton.setOnClickListener(this);

        /** 下面是编辑素材区域 */
        listContainer = layout.findViewById(R.id.materiallist_layout);
        freeSynthButton = layout.findViewById(R.id.synthesis_free_button);
        paidSynthButton = layout.findViewById(R.id.synthesis_paid_button);
        freeSynthButton.setOnClickListener(this);
        paidSynthButton.setOnClickListener(this);

        infoView = (layout.findViewById(R.id.videoview_info_linear));
        // Despite the variable name, this holds one third of the screen height. Example: on a 1920
        // px tall screen the info view's left margin becomes 640 px plus 11 dp.
        int screenHeight = ScreenUtils.getScreenHeight(activity)/3;
        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams)infoView.getLayoutParams();
        rlp.leftMargin = screenHeight+ DensityUtils.dpToPx(11.0F, activity);

        recyclerView = (XRecyclerView)layout.findViewById(R.id.video_data_recyclerview);
        layoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
        recyclerView.setHasFixedSize(false);
        recyclerView.setLayoutManager(layoutManager);
        // Load-more is disabled because the whole material list comes from the package config at
        // once.
        recyclerView.setLoadingMoreEnabled(false);
        recyclerView.reset();

        contentLayout.addView(createView(inflater));
        return layout;
    }

    @Override
    public void onTimerMessage(Message msg) {
        super.onTimerMessage(msg);
        // The base class handles its own codes first; the three codes declared in this class are
        // handled after it.
        switch (msg.what) {
            case LOAD_CONFIG: {
                loadMaterialConfig();
                break;
            }
            // The extracted folder contents and the zip are both removed, so the next material tap
            // starts again from a fresh download.
            case LOAD_CONFIG_FAILED: {
                updateDownloadUi(false);
                showToastResId(R.string.material_download_failed);

                // 删除文件夹内容
                FileUtils.deleteDirContents(template.mMaterialFilePath);
                FileUtils.deleteFile(template.mMaterialZipFilePath);
                break;
            }
            case CACHED_DETAIL_LOADED: {
                // Cached detail takes over from the constructor's template. The package paths a
                // material tap may already have set are copied over first, and the title is
                // refreshed from the new template.
                if (templateDetailResult != null && templateDetailResult.template != null) {
                    // as with the server's detail: a material tap before it keeps its package paths
                    templateDetailResult.template.mMaterialZipFilePath = template.mMaterialZipFilePath;
                    templateDetailResult.template.mMaterialFilePath = template.mMaterialFilePath;
                    template = templateDetailResult.template;
                    ((BaseTitleActivity)(activity)).updateTitleText();
                }
                if (template != null) {
                    updateTemplateViews();
                }

                // With a preview URL the video plays at once and the detail is refreshed silently;
                // without one the refresh shows the loading dialog.
                if (hasVideoUrl()) {
                    playUrl(template.video_url);

                    requestTemplateDetail(false);
                } else {
                    requestTemplateDetail(true);
                }
                break;
            }
        }
    }

    /**
     * A non-blank price_desc goes into titleText, and price_desc_prediscount goes into priceText
     * only when the two differ. A null template hides the placeholder and the info area instead.
     */
    public final void updateTemplateViews() {
        if (template != null) {
            if (StringUtils2.isNotBlank(template.price_desc)) {
                titleText.setText(template.price_desc);
                if (!template.price_desc.equals(template.price_desc_prediscount)) {
                    priceText.setText(template.price_desc_prediscount);
                }
            }

            // The use count is formatted by NumberFormatUtils and followed by a fixed label.
            labelText.setText(String.format("%s次 使用", NumberFormatUtils.formatLongCount(template.used_times)));

            loadCoverUrl(template.thumb_url);
            if (StringUtils2.isNotBlank(template.description)) {
                descriptionText.setText(template.description);
                descriptionText.setVisibility(View.VISIBLE);
            } else {
                descriptionText.setVisibility(View.GONE);
            }
        } else {
            placeholderView.setVisibility(View.GONE);
            infoView.setVisibility(View.GONE);
        }
    }


    /**
     * 模板是否带有视频地址
     */
    public final boolean hasVideoUrl() {
        return template != null && StringUtils2.isNotBlank(template.video_url);
    }

    /**
     * Ignores a null template or a disabled canRequest. Any earlier detail request is cancelled so
     * that only the newest one can match templateRequest in onResult.
     */
    public final void requestTemplateDetail(boolean createDialog) {
        if (template == null) {
            return;
        }

        if (!canRequest) {
            return;
        }

        cancelTemplateRequest();
        templateRequest = new VideoTemplateDetailRequest(this, template.id);
        templateRequest.start(activity);

        if (createDialog) {
            showDialog(-1, true, REQ_TEMPLATE_DETAIL);
        }
    }

    public final void cancelTemplateRequest() {
        if (templateRequest != null) {
            templateRequest.cancel();
            templateRequest = null;
        }
    }

    /**
     * Works like requestTemplateDetail but ignores canRequest, because pricing is needed before
     * every synthesis.
     */
    public final void requestPriceList(boolean createDialog) {
        if (template == null) {
            return;
        }

        cancelPriceRequest();
        videoPriceRequest = new VideoPriceListRequest(this, template.id);
        videoPriceRequest.start(activity);

        if (createDialog) {
            showDialog(-1, true, REQ_PRICE_LIST);
        }
    }

    public final void cancelPriceRequest() {
        if (videoPriceRequest != null) {
            videoPriceRequest.cancel();
            videoPriceRequest = null;
        }
    }

    /**
     * A user-cancelled loading dialog cancels the request it belongs to. Cancelling the price
     * dialog also clears needShow so no synthesis starts later.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        int requestCode = ((LoadingDialog)dialog).getRequestCode();
        switch (requestCode) {
            case REQ_TEMPLATE_DETAIL: {
                cancelTemplateRequest();
                break;
            }
            case REQ_PRICE_LIST: {
                cancelPriceRequest();
                needShow = false;
                break;
            }
            case REQ_SYNTH_SERVER_CONFIG: {
                cancelConfigRequest();
                break;
            }
        }
    }

    @Override
    public void onResult(BaseHttpResult result, int requestCode) {
        // Answers are sent on by comparing their request reference with the three pending request
        // fields, so an answer to a request that has since been replaced matches none and is
        // dropped.
        if (result == null) {
            return;
        }

        if (result.getHttpRequest() == templateRequest) {
            handleTemplateDetailResult(result, requestCode);
        } else if (result.getHttpRequest() == configRequest) {
            handleServerConfigResult(result, requestCode);
        } else if (result.getHttpRequest() == videoPriceRequest) {
            handlePriceResult((Video_price_listResult)result, requestCode);
        }
    }

    /**
     * 接收到服务器配置信息
     * @param result 合成服务器配置结果
     * @param code   错误码
     */
    public final void handleServerConfigResult(BaseHttpResult result, int code) {
        // Codes 1 and 2 are network unavailable and timeout. On success the config is cached and
        // the speech for the synthInfo saved by onTextPlay is started, redrawing the old and new
        // rows.
        dismissDialog();

        cancelConfigRequest();

        if (code == 1) {
            showToastResId(R.string.network_unavailable);
            return;
        } else if (code == 2) {
            showToastResId(R.string.network_timeout);
            return;
        }

        App_cfg_synth_serverResult serverResult = (App_cfg_synth_serverResult)result;

        if (serverResult.requestSuccess()) {
            CacheForEverHelper.saveSynthServerConfig(serverResult);
            serverConfig = serverResult;
            if (startSpeechPlayback(synthInfo)) {
                adapter.setPlayingPosition(currentIndex);
                adapter.setPlayingItem(playingItem);
                refreshItem(previousIndex);
                refreshItem(currentIndex);
            }
        } else {
            showToastText(serverResult.getMessage());
        }
    }

    public final void cancelConfigRequest() {
        if (configRequest != null) {
            configRequest.cancel();
            configRequest = null;
        }
    }

    public final void handlePriceResult(Video_price_listResult result, int code) {
        dismissDialog();
        // needShow is read into a local before it is cleared, so only the answer a synthesis tap
        // was waiting for can continue the flow.
        final boolean show = needShow;
        needShow = false;

        if (code == 1) {
            showToastResId(R.string.network_unavailable);
        } else if (code == 2) {
            showToastResId(R.string.network_timeout);
        } else if (result.requestSuccess()) {
            videoPriceResult = result;
            // needShow is cleared above, so only the result awaited by a synthesis tap restarts
            // the synthesis flow.
            if (show) {
                startSynthesisFlow();
            }
        } else if (show) {
            showToastText(result.getMessage());
        }
    }

    /**
     * 处理模板详情结果，成功后刷新页面并请求价格列表
     * @param result      结果
     * @param requestCode 错误码，成功为0
     */
    public final void handleTemplateDetailResult(BaseHttpResult result, int requestCode) {
        // Error toasts are shown only when there is no preview URL, because with a cached preview
        // playing a failed refresh is left silent.
        dismissDialog();

        if (requestCode == 1) {
            if (!hasVideoUrl()) {
                showToastResId(R.string.network_unavailable);
            }

            return;
        } else if (requestCode == 2) {
            if (!hasVideoUrl()) {
                showToastResId(R.string.network_timeout);
            }

            return;
        }

        Video_template_detailResult templateDetailResult = (Video_template_detailResult)result;
        if (templateDetailResult.requestSuccess()) {
            final VideoTemplate videoDetail = templateDetailResult.template;
            if (videoDetail != null) {
                // A material tap before this answer set the package's local paths on the template
                // it replaces; the download, unzip and image masks read them from this one.
                videoDetail.mMaterialZipFilePath = template.mMaterialZipFilePath;
                videoDetail.mMaterialFilePath = template.mMaterialFilePath;
                this.templateDetailResult = templateDetailResult;
                this.template = videoDetail;
                ((BaseTitleActivity)(activity)).updateTitleText();
                // The server template's URL is played even when it equals the one started from the
                // cache.
                playUrl(template.video_url);

                updateTemplateViews();
                // The fresh detail is cached under the template id so the next visit can show it
                // at once; the price list is then requested without a dialog.
                CacheForEverHelper.saveVideoDetail(this.templateDetailResult, template.id);

                requestPriceList(false);
            }
        } else {
            if (!hasVideoUrl()) {
                showToastText(templateDetailResult.getMessage());
            }
        }
    }

    /**
     * Message codes posted to timerHandler and handled in onTimerMessage.
     */
    private static final int CACHED_DETAIL_LOADED = 1510;
    private static final int LOAD_CONFIG_FAILED = 1520;
    private static final int LOAD_CONFIG = 1530;

    /**
     * 上传视频
     * @param path 上传视频成功后的路径
     * @param url  上传视频成功后的网络地址
     */
    @Override
    public void onUploadFinished(String path, String url) {
        // After an upload the share dialog is shown under code SHOW_REQ_VIDEO_SHARE_REQ.
        uploadVideoPath = path;
        uploadVideoUrl = url;

        showDialog(-1, false, SHOW_REQ_VIDEO_SHARE_REQ);
    }

    /**
     * Adapter positions are shifted by the recycler's header count, and negative indexes such as
     * the initial -1 are skipped. Example: index 2 with one header notifies position 3.
     */
    public final void refreshItem(int index) {
        if (adapter != null && index >= 0) {
            adapter.notifyItemChanged(index+recyclerView.getHeadersCount());
        }
    }

    /**
     * Request codes passed to showDialog; onCancel maps a cancelled dialog back to its request
     * through them.
     */
    private final static int REQ_TEMPLATE_DETAIL = 1;
    private final static int REQ_PRICE_LIST = 4;
    @Override
    public CharSequence getTitle() {
        return template != null ? template.name : "";
    }

    /**
     * Needs a non-blank edit_ref. The full-screen overlay is inflated once into overlayLayout with
     * a black background and stays hidden until a zoom shows it. The small image's URL is read
     * from the view's R.id.image_url tag.
     */
    @Override
    public void onMaterialPreview(Material material, SimpleDraweeView view) {
        if (material == null || !StringUtils2.isNotBlank(material.edit_ref) || view == null) {
            return;
        }

        if (frescoLoader == null) {
            frescoLoader = new ImageZoomAnimator();
        }

        if (overlayView == null) {
            overlayView = (SimpleDraweeView)(LayoutInflater.from(UVoiceApplication.getInstance()).inflate(R.layout.viewer_pic_dialog2, null));
            RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            overlayLayout.addView(overlayView, params2);

            overlayView.setBackgroundColor(0xFF000000);
            overlayView.setVisibility(View.GONE);
        }
        Uri tag = (Uri) view.getTag(R.id.image_url);
        String url = tag != null ? tag.toString() : null;
        frescoLoader.zoomInWithFlag(overlayLayout, view, overlayView, url, material.edit_ref, true);
    }

    @Override
    public void onTextPlay(TextMaterial textMaterial, int position) {
        if (textMaterial == null || template == null) {
            return;
        }
        // Sanitizes the editable text before playing. If the text becomes blank the edited
        // destinate is dropped, and the row is redrawn only when the text changed.
        if (StringUtils2.isNotBlank(textMaterial.mDesReplaceable)) {
            String prev = textMaterial.mDesReplaceable;
            textMaterial.mDesReplaceable = VideoTemplateDetail
                    .sanitizeText(textMaterial.mDesReplaceable);
            textMaterial.destinate = VideoTemplateDetail
                    .sanitizeText(textMaterial.destinate);
            if (StringUtils2.isBlank(textMaterial.mDesReplaceable)) {
                textMaterial.destinate = null;
            }
            // 刷新文本对应的列表项
            if (textMaterial.mDesReplaceable != null
                    && !textMaterial.mDesReplaceable.equals(prev)) {
                refreshItem(position);
            }
        }
        // Catches text that is non-empty but blank, for example only spaces, after sanitizing; it
        // shows a toast instead of synthesizing.
        if (textMaterial.mDesReplaceable != null &&
                StringUtils2.isBlank(textMaterial.mDesReplaceable) &&
                textMaterial.mDesReplaceable.length() > 0) {
            showToastResId(R.string.invalid_text_material);
            return;
        }
        pausePlayback();//暂停视频背景播放

        // Both indexes are kept so the row that was playing and the newly tapped row can each be
        // redrawn.
        previousIndex = currentIndex;
        currentIndex = position;

        SynthInfo synthInfoParams = new SynthInfo();
        synthInfo = synthInfoParams; //一个待合成文字素材的合成参数。

        synthInfoParams.speaker_no = textMaterial.anchor;
        // 优先使用编辑后的文本
        synthInfoParams.speaking_text = StringUtils2.isNotBlank(textMaterial.destinate) ? textMaterial.destinate : textMaterial.original;
        synthInfoParams.speaking_rate = String.valueOf(textMaterial.speed);//合成语速
        synthInfoParams.speaking_volumn = String.valueOf(textMaterial.volumn);//音量

        // The server config is looked for in memory, then in the cache; if neither has it, it is
        // requested, and playback resumes in handleServerConfigResult instead of here.
        if (serverConfig == null || serverConfig.size() <= 0) {
            serverConfig = CacheForEverHelper.getSynthServerConfig();
        }
        if (serverConfig == null || serverConfig.size() <= 0) {//本地也没有服务器配置时向服务器请求
            requestSynthConfig(null);
            return;
        }

        if (startSpeechPlayback(synthInfo)) {
            adapter.setPlayingPosition(position);
            adapter.setPlayingItem(playingItem);

            refreshItem(previousIndex);
            refreshItem(currentIndex);
        }
    }

    /**
     * 请求合成服务器配置
     * @param serverUrl
     */
    public final void requestSynthConfig(String serverUrl) {
        cancelConfigRequest();

        configRequest = new AppSynthServerConfigRequest(this, serverUrl);
        configRequest.start(activity);

        showDialog(-1, true, REQ_SYNTH_SERVER_CONFIG);
    }

    /**
     * Returns true only when a new item was handed to the player. It returns false when there is
     * no player service, or when the same text is tapped again while opening, preparing or
     * playing, in which case playback stops.
     */
    public final boolean startSpeechPlayback(SynthInfo synthInfo) {
        String serverUrl = resolveServerUrl(synthInfo.speaker_no);

        PlayerService playerService = PlayerHolder.getPlayerService();
        if (playerService != null) {
            // The cache file name is derived from text, speaker, rate and pitch, so the same
            // settings reuse one finished recording.
            String filePath = CreateWorkPresenter.buildCacheFilePath(synthInfo.speaking_text,
                    synthInfo.speaker_no, synthInfo.speaking_rate, synthInfo.default_pitch);

            File file = new File(filePath);
            // 构造TTS播放项：有本地缓存时播放缓存，否则在线合成
            CachedTtsItem playItem = null;
            boolean hasAudioCache = file.exists() && file.length() > 0;
            if (hasAudioCache) {
                playItem = new LocalTtsPlayItem(filePath, activity, synthInfo.bgmusic_url,
                        null, null);
            } else {
                // The online item carries a single lyric line holding the whole text and streams
                // from a data source built from the same synthInfo.
                NetTtsPlayItem netPlayItem = new NetTtsPlayItem(serverUrl, activity,
                        synthInfo.bgmusic_url, null, null);

                ArrayList<LrcItem> items = new ArrayList<LrcItem>();
                LrcItem newItem = new LrcItem();
                newItem.mSynthText = synthInfo.speaking_text;
                items.add(newItem);
                netPlayItem.setLrcItems(items);

                TTSMultiHttpDataSource dataSource = new TTSMultiHttpDataSource(activity);
                dataSource.setSynthInfo(synthInfo);
                netPlayItem.setStreamItem(dataSource);

                playItem = netPlayItem;
            }
            // 同一项正在播放时再次点击则停止播放
            MusicPlayer.PlayState state = playerService.getPlayState();
            PlayableItem targetItem = playerService.getPlayableItem();

            // Stopping needs both the new item and the remembered playingItem to match what the
            // player holds, so tapping a different material always starts new playback.
            boolean samePlaying = playItem.matches(targetItem);
            if (samePlaying && playingItem != null
                    && playingItem.matches(targetItem)) {
                if (state == MusicPlayer.PlayState.OPENING || state == MusicPlayer.PlayState.PREPARE
                        || state == MusicPlayer.PlayState.PLAYING) {
                    playerService.stopPlayback();
                    return false;
                }
            }
            // Online audio goes to a ".tmp" file next to the cache path, and any stale temp file
            // is deleted first. The receiver renames it to the cache path when streaming ends, so
            // an interrupted stream never leaves a partial cache file.
            if (!hasAudioCache) {//在线合成的音频先写入临时文件
                audioPath = filePath;
                tmpAudioPath = filePath + ".tmp";
                File tmpFile = new File(tmpAudioPath);
                if (tmpFile.exists()) {
                    tmpFile.delete();
                }

                playItem.setText(tmpAudioPath);
            }

            playingItem = playItem;
            playerService.playItem(playItem);

            return true;
        }

        return false;
    }

    /**
     * A non-blank speaker is looked up in the server config, which is loaded from the cache if
     * memory holds none. A blank speaker or a missing entry falls back to the default TTS server
     * string resource.
     */
    public final String resolveServerUrl(String speaker) {
        String serverUrl = null;
        if (StringUtils2.isNotBlank(speaker)) {
            if (serverConfig == null || serverConfig.size() <= 0) {
                serverConfig = CacheForEverHelper.getSynthServerConfig();
            }
            if (serverConfig != null && serverConfig.size() > 0) {
                serverUrl = serverConfig.getServer(speaker);
            }
        }

        if (StringUtils2.isBlank(serverUrl)) {
            serverUrl = activity.getString(R.string.default_tts_server);
        }
        return serverUrl;
    }


    /**
     * Reacts to player broadcasts registered in registerPlayReceiver. Any broadcast that arrives
     * while the player holds an item not started by this page clears the playing highlight;
     * actions not listed below pass that check and do nothing.
     */
    public class PlayStateReceiver extends BroadcastReceiver {
        public PlayStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            PlayerService player = PlayerHolder.getPlayerService();
            if (action == null || player == null) {
                return;
            }
            PlayableItem targetItem = player.getPlayableItem();
            if (playingItem == null || targetItem == null || targetItem != playingItem) {//只处理本页面发起的播放
                clearSelection();

                return;
            }

            if ("com.iflytek.somusicbeta.playstatechanged".equals(action)) {
                MusicPlayer.PlayState state = Enum.valueOf(MusicPlayer.PlayState.class, intent.getStringExtra("playstate"));
                if (state == null) {
                    clearSelection();
                    return;
                }

                // Only PLAYING redraws the current row; the other states leave the list as it is.
                switch (state) {
                    case PLAYING: {
                        refreshCurrentItem();
                        break;
                    }
                    default:
                        break;
                }
            } else if ("com.iflytek.somusicbeta.playbackcomplete".equals(action)) {
                clearSelection();
            } else if ("com.iflytek.somusicbeta.playbackerror".equals(action)) {
                showFailedSynth();
            } else if ("com.iflytek.somusicbeta.volchenged".equals(action)) {
                intent.getIntExtra("volumevalue", 0);
            } else if ("com.iflytek.somusicbeta.streamdata_end".equals(action)) {
                // 在线合成结束，临时文件转存为缓存文件
                if (audioPath != null && tmpAudioPath != null) {
                    File audioFile = new File(audioPath);
                    if (audioFile.exists()) {
                        audioFile.delete();
                    }

                    File tmpAudioFile = new File(tmpAudioPath);
                    if (tmpAudioFile.exists()) {
                        tmpAudioFile.renameTo(audioFile);
                    }

                    audioPath = null;
                    tmpAudioPath = null;
                }
            }
        }
    }

    /**
     * Looks for the package in a fixed order, stopping at the first hit: an extracted folder with
     * a non-empty config.txt, the zip in the external folder, a zip copied from the internal cache
     * folder, and finally a download. Example: template name "T" gives "T" plus the URL's MD5 plus
     * ".zip", and it extracts into a folder named without ".zip".
     */
    public final void prepareMaterialPackage() {
        if (template == null || !StringUtils2.isNotBlank(template.material_package_url)) {
            return;
        }

        String fileName = makeZipName(template.name, template.material_package_url);
        String parentPath = FolderMgr.getInstance().getExternalVideoZipDir();
        String filePath = parentPath + fileName;
        String folderPath = parentPath + UrlUtils.stripExtension(fileName) + File.separator;

        // The paths are set on the current template; detail results copy them onto their
        // replacement template so unzip and config loading still find them.
        template.mMaterialZipFilePath = filePath;
        template.mMaterialFilePath = folderPath;

        // 如果解压目录存在且配置文件非空，则直接加载素材项
        if (FileUtils.isFileExist(template.mMaterialFilePath) && FileUtils.isFileNotEmpty(template.mMaterialFilePath + "config.txt")) {
            loadMaterialConfig();
            return;
        }

        File zipFile = new File(parentPath + fileName);
        if (zipFile.exists() && zipFile.length() > 0) {
            unzipMaterialPackage(parentPath + fileName);
            return;
        }

        // 尝试从内部缓存目录拷贝素材包
        String cacheDir = FolderMgr.getInstance().getVideoZipDir();
        String path = cacheDir + fileName;

        // An IOException while copying only prints the trace and falls through to the network
        // download.
        if (FileUtils.isFileNotEmpty(path)) {
            try {
                FileUtils.copyFileByPath(path, template.mMaterialZipFilePath);
                unzipMaterialPackage(template.mMaterialZipFilePath);

                // After a successful copy the internal zip and the folder extracted beside it are
                // deleted, so the package is kept only in external storage.
                String offzipDir = cacheDir + UrlUtils.stripExtension(fileName) + File.separator;
                FileUtils.deleteIfExist(path);
                FileUtils.deleteDirContents(offzipDir);
                return;
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // 都不存在，准备下载素材包
        if (!IflyEnvironment.isNetworkAvailable()) {
            showToastResId(R.string.network_unavailable);
            return;
        }

        if (StringUtils2.isNotBlank(template.material_package_url)) {
            downloadItem = new DownloadItemProvider(template.id, template.material_package_url, fileName, parentPath);
            DownloadManager.getInstance().startDownload(activity, downloadItem, this, null);
        } else {
            requestTemplateDetail(true);
            showToastText("正在请求视频，请稍后重试");
        }
    }

    /**
     * Called directly from prepareMaterialPackage and from the LOAD_CONFIG message. A missing
     * config or one with no materials posts LOAD_CONFIG_FAILED, which resets the download UI and
     * deletes the package.
     */
    public final void loadMaterialConfig() {
        String configJson = TextFileUtil.readText(template.mMaterialFilePath + "/config.txt");
        if (!StringUtils2.isNotBlank(configJson)) {
            timerHandler.obtainMessage(LOAD_CONFIG_FAILED).sendToTarget();
            return;
        }

        config = new VideotmpConfig(configJson, template.mMaterialFilePath);

        if (config.materialSize() <= 0) {
            timerHandler.obtainMessage(LOAD_CONFIG_FAILED).sendToTarget();

            return;
        }

        placeholderView.setVisibility(View.GONE);
        hideHint();
        listContainer.setVisibility(View.VISIBLE);

        /** 填充列表 */
        setupMaterialList();

        // A new synthesis task is built on each load, and the config's materials feed both it and
        // the list.
        synthHelper = new VideoSynthTask(activity, template, this);
        synthHelper.load(config);

        int playerState = getPlayerState();
        // For player states 3, 4, 5 and 7 the duration is passed now; in other states onPrepared
        // passes it later.
        if (playerState == 3 || playerState == 4 || playerState == 5 || playerState == 7) {
            synthHelper.setDuration(getDuration());
        }
    }
    /**
     * 列表的配置
     */
    public final void setupMaterialList() {
        List<Material> materials = null;
        if(template != null && config !=null) {
            materials = config.materials;
        }

        if (materials != null && !materials.isEmpty()) {
            // The list of folded duplicates is rebuilt from scratch on each call.
            if (template.mSameMaterials != null) {
                template.mSameMaterials.clear();
            }

            for (int i = 0; i < materials.size(); i++) {
                Material m1 = materials.get(i);
                // Materials with a blank source are never folded together.
                if (!StringUtils2.isNotBlank(m1.source)) {
                    continue;
                }

                // 相同来源的素材只显示一次，其余记入 mSameMaterials
                for (int j = i + 1; j < materials.size(); j++) {
                    Material m2 = materials.get(j);
                    if (!m1.source.equals(m2.source)) {
                        continue;
                    }

                    if (template.mSameMaterials == null) {
                        template.mSameMaterials = new ArrayList<>();
                    }

                    // When materials share a source, a material of type 3 is kept and every
                    // later twin removed. Otherwise the earlier one is removed and i steps back,
                    // because the next element has shifted into index i. The list is
                    // config.materials itself, so the removals stay in the config used for
                    // synthesis. Example: [A(source s), B(source s, type 3)] becomes [B], and
                    // mSameMaterials holds A.
                    if (m1.type == 3) {
                        template.mSameMaterials.add(m2);
                        materials.remove(m2);
                        --j;
                    } else {
                        template.mSameMaterials.add(m1);
                        materials.remove(m1);
                        --i;
                        break;
                    }
                }
            }
        }

        // The adapter receives config.materials itself, so list positions equal indexes into the
        // synthesis config.
        if (adapter == null) {
            adapter = new MaterialAdapter(activity, materials, this, true);
            recyclerView.setAdapter(adapter);
        } else {
            adapter.setMaterials(materials);
        }
    }

    /**
     * 合成进度
     * @param progress
     */
    @Override
    public void onProgress(final int progress) {
        if (downloadDialog != null) {
            downloadDialog.setPercent(progress);
        }
    }

    /**
     * Without a package URL or template id it asks for the detail again and shows a toast.
     * Otherwise it goes to prepareMaterialPackage unless the running-download check below asks it
     * to cancel instead.
     */
    public final void startMaterialDownload() {
        if (template == null || !StringUtils2.isNotBlank(template.material_package_url) || !StringUtils2.isNotBlank(template.id)) {
            requestTemplateDetail(true);
            showToastText("正在请求视频，请稍后重试");
            return;
        }

        // 正在下载本模板时再次点击则取消下载
        if (DownloadManager.getInstance().hasRunningTasks()) {
            if (downloadItem != null) {
                // The template id is compared with the download item's getUrl(); when they are
                // equal the tap cancels, otherwise the package is prepared.
                if (template.id.equals(downloadItem.getUrl())) {
                    cancelDownload();
                    return;
                } else {
                    prepareMaterialPackage();
                }
            } else {
                prepareMaterialPackage();
            }
        } else {
            prepareMaterialPackage();
        }
    }

    /**
     * Does nothing unless a download item is held; it removes the task, forgets the item and
     * resets the button.
     */
    public final void cancelDownload() {
        if (downloadItem != null) {
            DownloadManager.getInstance().cancelAndRemove(downloadItem);
            downloadItem = null;

            updateDownloadUi(false);
        }
    }

    /**
     * true switches the button to its cancel look with a visible bar at 0%; false restores the
     * download label and hides the bar.
     */
    public final void updateDownloadUi(boolean down) {
        if (down) {
            materialButton.setBackgroundResource(R.drawable.draw_material_cancel);
            progressText.setTextColor(activity.getResources().getColor(R.color.label32ack));
            progressText.setText(String.format(activity.getString(R.string.material_download_progress), 0) + "%");
            progressBar.setProgress(0);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            materialButton.setBackgroundResource(R.drawable.draw_material_download);
            progressText.setTextColor(activity.getResources().getColor(R.color.label33ack));
            progressText.setText(R.string.label_download_material);
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The MD5 of the URL keeps zip names apart when two templates share a name, and a new URL
     * gives a new file.
     */
    public static String makeZipName(String prefix, String url) {
        String md5 = Md5Utils2.getStringMd5(url);
        return prefix + md5 + ".zip";
    }

    /**
     * Unzipping succeeds before LOAD_CONFIG is posted, so the config is parsed later through
     * timerHandler; an IOException posts LOAD_CONFIG_FAILED and returns.
     */
    public final void unzipMaterialPackage(String zipFile) {
        try {
            if (StringUtils2.isNotBlank(template.mMaterialFilePath))  {
                ZipExtractor.unzip(zipFile, template.mMaterialFilePath);
            } else {
                timerHandler.obtainMessage(LOAD_CONFIG_FAILED).sendToTarget();
            }
        } catch (IOException e) {
            timerHandler.obtainMessage(LOAD_CONFIG_FAILED).sendToTarget();
            return;
        }

        timerHandler.obtainMessage(LOAD_CONFIG).sendToTarget();
    }

    /**
     * Shows the progress UI as soon as this preparatory download starts.
     */
    @Override
    public void onStart() {
        updateDownloadUi(true);
    }

    @Override
    public void onProgress(long current, long total) {
        // This progress fills only the lower half of the bar, leaving 50 to 100 for the package
        // download that follows with progressOffset 50. Example: 30 of 100 bytes gives 30 / 2 =
        // 15%.
        int percent = (int) (current * 100L / total) / 2;
        progressBar.setProgress(percent);
        progressText.setTextColor(activity.getResources().getColor(R.color.label32ack));
        progressText.setText(String.format(activity.getString(R.string.material_download_progress), percent) + "%");
    }

    /**
     * When this step finishes, the material download continues through the same entry point as a
     * button tap.
     */
    @Override
    public void onComplete() {
        startMaterialDownload();
    }

    @Override
    public void onError() {
        updateDownloadUi(false);
        showToastText("ttf文件下载失败");
    }

    /**
     * Download callbacks are moved to the UI thread with runOnUiThread before any view is touched.
     */
    @Override
    public void onStarted(DownloadItemSource item, DownloadTag tag) {
        Activity activity = this.activity;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateDownloadUi(true);
                }
            });
        }
    }

    @Override
    public void onProgress(final DownloadItemSource item, final long downloaded, final long total, final DownloadTag tag) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 每6次回调刷新一次进度
                    progressCounter++;
                    // Redraws on every sixth callback: the counter goes 1 to 6 and then resets.
                    // With progressOffset 50, 40% downloaded shows 40 / 2 + 50 = 70%; with offset
                    // 0 the raw percent is shown.
                    if (progressCounter > 5) {
                        progressCounter = 0;
                        int percent = (int) (downloaded * 100L / total);
                        if (progressOffset > 0) {
                            percent = percent / 2 + progressOffset;
                        }

                        progressBar.setProgress(percent);
                        progressText.setTextColor(activity.getResources().getColor(R.color.label32ack));
                        progressText.setText(String.format(activity.getString(R.string.material_download_progress), percent) + "%");
                    }
                }
            });
        }
    }

    @Override
    public void onError4(DownloadItemSource item, int reason, DownloadTag tag) {
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateDownloadUi(false);
                    showToastResId(R.string.material_download_failed);

                    HashMap<String, String> map = new HashMap<String, String>();
                    // The map is filled with the category and template fields only.
                    fillStatsMap(map);
                }
            });
        }
    }

    /**
     * Adds the keys only for the parts that exist: "c_n" from the tag, "vd_tp_n" and "vd_tp_id"
     * from the template.
     */
    public final void fillStatsMap(HashMap<String, String> map) {
        if (map != null) {
            if (videoTag != null) {
                map.put("c_n", videoTag.getTagName());
            }
            if (template != null) {
                map.put("vd_tp_n", template.name);
                map.put("vd_tp_id", template.id);
            }
        }
    }

    @Override
    public void onFinished(DownloadItemSource item, DownloadTag tag) {
        // The downloaded zip goes through the same unzip and message path as a zip already on
        // disk.
        if (downloadItem != null) {
            unzipMaterialPackage(downloadItem.getFilePath());
        }
    }

    /**
     * 生成作品
     */
    public final void startSynthesisFlow() {
        pausePlayback();

        // Without pricing, needShow marks this tap so that handlePriceResult calls back into this
        // method once prices arrive.
        if (videoPriceResult == null) {
            needShow = true;
            requestPriceList(true);
            return;
        }

        if (template != null && config != null) {
            VideotmpConfig config = this.config;

            convertTextMaterials(config.materials);

            int modified = countModifiedMaterials(config.materials);
            int total = config.materialSize();
            // Three cases: nothing edited gives a toast; some materials unedited with no earlier
            // output asks for confirmation; otherwise synthesis starts. Example: 3 materials with
            // 1 edited and no synthedVideoPath shows the confirm dialog.
            if (modified <= 0 && total > 0) {
                showToastResId(R.string.requires_modify_at_least_one_item);
            } else if (modified < total && StringUtils2.isBlank(synthedVideoPath)) {
                showConfirmDialog();
            } else {
                startSynthesis();
            }
        }
    }

    /**
     * Sanitizes only text materials with a non-blank destinate. If the replaceable text becomes
     * blank the edit is dropped, and since i indexes the adapter's own list, refreshItem(i)
     * redraws the right row.
     */
    public final void convertTextMaterials(List<Material> materials) {
        if (materials == null || materials.isEmpty()) {
            return;
        }

        // 合成前，刷新一下文本
        for (int i = 0, s = materials.size(); i < s; i++) {
            Material material = materials.get(i);
            if (material == null || !(material instanceof TextMaterial)) {
                continue;
            }

            TextMaterial textMaterial = (TextMaterial)material;
            if (!StringUtils2.isNotBlank(textMaterial.destinate)) {
                continue;
            }

            textMaterial.destinate = VideoTemplateDetail.sanitizeText(textMaterial.destinate);
            String prev = textMaterial.mDesReplaceable;
            textMaterial.mDesReplaceable = VideoTemplateDetail.sanitizeText(textMaterial.mDesReplaceable);
            if (StringUtils2.isBlank(textMaterial.mDesReplaceable)) {
                textMaterial.destinate = null;
            }

            // 刷新文本对应的列表项
            if (prev != null && !prev.equals(textMaterial.mDesReplaceable)) {
                refreshItem(i);
            }
        }
    }

    /**
     * True only while a synthesis tap waits for the price list; handlePriceResult and onCancel
     * clear it.
     */
    public boolean needShow;
    private static final int SHOW_REQ_SENSITIVE_REQ = 0;
    private static final int REQ_SYNTH_SERVER_CONFIG = 3;
    private static final int SHOW_REQ_VIDEO_SHARE_REQ = 5;
    /**
     * Does nothing until the config is loaded. Each non-blank edited text is followed by "@", for
     * example "Hi" and "Bye" give "Hi@Bye@". With no edited text the audit is skipped and the
     * login check runs at once.
     */
    public final void startSynthesis() {
        if(auditHelper == null){
            auditHelper = new SensitiveChecker(activity,this);
        }

        if (config != null) {
            List<Material> materials = config.materials;

            // 拼接所有文本素材送审
            StringBuffer audit = new StringBuffer();
            if (materials != null && materials.size() > 0) {
                for (int i = 0; i < materials.size(); i++) {
                    Material material = materials.get(i);

                    if(material != null && material instanceof TextMaterial){
                        TextMaterial textMaterial = (TextMaterial)material;
                        if(StringUtils2.isNotBlank(textMaterial.destinate)){
                            audit.append(textMaterial.destinate);
                            audit.append("@");
                        }
                    }

                }
            }
            String auditText = audit.toString();
            if(auditText.trim().isEmpty()){
                checkLoginAndSynth();
            }else {
                auditHelper.requestAudit(auditText,"");
                showDialog(-1,true,SHOW_REQ_SENSITIVE_REQ);
            }
        }
    }

    @Override
    public void onHttpResult(BaseHttpResult httpResult, int requestCode) {

        // Null or failed audit responses show a service error and stop; a passing audit continues
        // to the login check, while a failing one shows "操作失败".
        dismissDialog();
        CommAuditTextResult auditResult = (CommAuditTextResult)httpResult;
        if(auditResult == null || !auditResult.requestSuccess()){
            ToastUtils.showBottomToast(activity, "服务异常，请检查网络连接后重试或联系客服", Toast.LENGTH_LONG);
            return;
        }
        auditHelper.checkAuditResult("",auditResult, new SensitiveChecker.AuditCallback(){

            @Override
            public void onAuditResult(boolean passed,String trimmed) {
                if(!passed){
                    ToastUtils.showBottomToast(activity, "操作失败", Toast.LENGTH_LONG);
                }else{
                    checkLoginAndSynth();
                }
            }
        });
    }

    /** 合成进度弹窗被关闭时是否询问取消合成 */
    public boolean dialogActive = true;

    /**
     * 合成前检查登录情况
     */
    public final void checkLoginAndSynth(){
        if (needLogin && !UserAccountManager.getInstance().isLoggedIn()) {
            String isHasOneKey = (String) SharedPrefsHelper.get(
                    activity, "onekeylogin.key", "false");
            if (isHasOneKey.equals("true")) {
                LoginLauncher.startLogin(activity, 6, this);
            } else {
                Intent intent = new Intent(activity, LoginActivity.class);
                intent.putExtra("fromtype", 6);
                activity.startActivityForResultWithAnim(intent,
                        2, R.anim.zoom_in_enter,
                        R.anim.zoom_out_none);
            }
        } else if(synthHelper != null) {
            showProgressDialog();
            synthHelper.applyMaterials(config, shouldShowWatermark());
        }
    }

    /**
     * 作品id请求完成
     * @param worksId 作品id
     */
    public String worksId;
    @Override
    public void onWorksCreated(String worksId) {
        this.worksId = worksId;
    }

    @Override
    public void onWorksFailed() {
        dismissDialog();
    }

    public final void showConfirmDialog() {
        // Confirming runs the audit and synthesis; cancelling leaves everything unchanged.
        AskDialog dialog = new AskDialog(activity, activity.getString(R.string.tip_auto_export_video), "", true);
        dialog.setListener(new AskDialog.AskDialogListener() {
            @Override
            public void onConfirmed() {
                startSynthesis();
            }

            @Override
            public void onCancelled() {
            }
        });

        dialog.show();
    }

    /**
     * A new progress dialog is made per synthesis. If the user dismisses it while the task exists,
     * a prompt asks whether to stop: confirming stops the task, cancelling shows the progress
     * dialog again.
     */
    public final void showProgressDialog() {
        downloadDialog = new GifLoadingDialog(activity);
        downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (synthHelper != null) {
                    if (dialogActive) {
                        loadingDialog = new AskDialog(
                                activity, activity.getString(R.string.tip_cancel_export_video), "", "确认", "取消", false);
                        loadingDialog.setListener(new AskDialog.AskDialogListener() {
                            @Override
                            public void onConfirmed() {
                                synthHelper.stop();
                            }

                            @Override
                            public void onCancelled() {
                                if (downloadDialog != null) {
                                    downloadDialog.show();
                                }
                            }
                        });
                        loadingDialog.show();
                    } else {
                        dialogActive = true;
                    }
                }
            }
        });
        downloadDialog.show();
    }

    /**
     * The flag is cleared before dismiss() so the listener treats this as a programmatic close.
     */
    public final void dismissLoadingDialog() {
        dialogActive = false;
        if (downloadDialog != null) {
            downloadDialog.dismiss();
            downloadDialog = null;
        }
    }

    /**
     * Closes any open stop prompt; a blank result path opens nothing.
     */
    @Override
    public void onComplete(String resultPath) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (StringUtils2.isNotBlank(resultPath)) {
            openSynthResult(resultPath);
        }
    }

    /**
     * Closes the progress dialog without the stop prompt and reports failure.
     */
    @Override
    public void onCancel3() {
        dismissLoadingDialog();
        showToastText("合成失败");
    }

    @Override
    public void onUploadFailed() {
        showToastText(activity.getResources().getString(R.string.template_download_failed));
    }

    /**
     * The toast appears only for a new output path. The deduplicated config materials are copied
     * into the template before it is sent, and the screen returns under code 6 with any upload
     * result.
     */
    public final void openSynthResult(String resultPath) {
        dismissLoadingDialog();

        if (synthedVideoPath == null || !synthedVideoPath.equals(resultPath)) {
            showToastText("视频合成完毕");
        }

        synthedVideoPath = resultPath;

        Intent intent = new Intent(activity, VideoSynthCompleteActivity.class);
        if (config != null) {
            template.materials = config.materials;
        }
        intent.putExtra("name_videoprog", videoTag);
        intent.putExtra("name_videotemplate", template);
        intent.putExtra("name_genvideo_path", synthedVideoPath);
        intent.putExtra("name_video_price_result", videoPriceResult);
        if (!hasUploadResult()) {
            intent.putExtra("name_upload_video_path", uploadVideoPath);
            intent.putExtra("name_upload_video_url", uploadVideoUrl);
        }

        activity.startActivityForResultWithAnim(intent, 6, R.anim.zoom_in_enter, R.anim.zoom_out_none);
    }

    /**
     * True when either upload field is blank or the uploaded path differs from the synthesized
     * one, so upload extras are passed only for an upload of this exact output. Example: both set
     * and equal to synthedVideoPath gives false.
     */
    public final boolean hasUploadResult() {
        return !StringUtils2.isNotBlank(uploadVideoPath) || !StringUtils2.isNotBlank(uploadVideoUrl) || !uploadVideoPath.equals(synthedVideoPath);
    }

    /**
     * Clears the playing highlight on the current row before the failure toast.
     */
    public final void showFailedSynth() {
        if (adapter != null) {
            adapter.setPlayingItem(null);//播放错误时
            refreshItem(currentIndex);
        }

        ToastUtils.showToast(activity, activity.getString(R.string.failed_to_synth));
    }

    /**
     * 根据当前作品的付费情况
     * 返回节目的图片是否添加水印
     * 【0-不加水印；1-非付费音频生成的作品加水印；2-付费音频生成的作品加水印；3-均加水印】
     */
    public final boolean shouldShowWatermark() {
        // Without pricing or a template there is no watermark. Example: type "1" with a free price
        // gives true, and type "2" with a free price gives false.
        if (videoPriceResult == null || template == null) {
            return false;
        }

        if ("0".equals(template.watermark_type)) {
            return false;
        }

        if ("3".equals(template.watermark_type)) {
            return true;
        }

        if (videoPriceResult.isFree() && "1".equals(template.watermark_type)) {
            return true;
        }

        if (!videoPriceResult.isFree() && "2".equals(template.watermark_type)) {
            return true;
        }

        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        // The material button needs external storage. When the font is missing, progressOffset 50
        // reserves the upper half of the bar, and the font step's completion continues into
        // startMaterialDownload.
        if (view == materialButton) {
            if (StorageUtil.hasExternalStorageSpace()) {
                FontDownloader downloader = FontDownloader.getInstance();
                boolean exists = downloader.isFontReady();
                if (exists) {
                    startMaterialDownload();
                } else {
                    progressOffset = 50;
                    downloader.ensureFont(activity, this);
                }
            } else {
                showToastText("请检查SD卡");
            }
        } else if (view == freeSynthButton) {
            needLogin = false;
            startSynthesisFlow();
        } else if (view == paidSynthButton) {
            needLogin = true;
            startSynthesisFlow();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Once the preview is prepared its duration goes to the synthesis task, if one has been
        // built.
        super.onPrepared(mp);

        if (synthHelper != null) {
            synthHelper.setDuration(getDuration());
        }
    }

    public void onShareClick() {
        if (template != null) {
            // The share dialog is built from the template's cover, name, description, id and video
            // URL.
            new AppShareDialog(activity, template.thumb_url, template.name, template.description, template.id,
                    template.video_url, 6, 6).show();
        }
    }

    @Override
    public void onPlaybackStarted() {
        super.onPlaybackStarted();
    }

    @Override
    public void onPlaybackPaused() {
        super.onPlaybackPaused();
    }

    /**
     * Works on a material that already has a replacement and blocks re-entry through replacing. An
     * entry for the material in the task's POI map starts a crop over the package's decoration
     * image; a map with no such entry returns without cropping, and only the absence of a map uses
     * the plain cropper.
     */
    @Override
    public void onImageEdit(ImageMaterial material, int position) {
        if (!replacing && material != null && StringUtils2.isNotBlank(material.mDesImgPath)) {
            replacing = true;
            currentImage = material;
            currentIndex = position;
            if (synthHelper != null) {
                Poi_data poiData = synthHelper.poiData;
                if (poiData != null) {
                    Map<String, Poi_data.Poi> poiMap = poiData.poiMap;
                    if (poiMap != null) {
                        if (poiMap.containsKey(material.poi_data)) {
                            Poi_data.Poi poi = synthHelper.poiData.poiMap.get(material.poi_data);
                            poiImageHelper.startCrop(activity, template.mMaterialFilePath + material.decoration, poi, material.mSrcImgPath, buildImagePath(material));
                        }
                        return;
                    }
                }
            }
            imageHelper.cropImage(activity, 0, 0, material.mSrcImgPath, buildImagePath(material));
        }
    }

    @Override
    public void onImageReplace(ImageMaterial material, int position) {
        if (material != null) {
            currentImage = material;
            currentIndex = position;
            if (synthHelper != null) {
                Poi_data poiData = synthHelper.poiData;
                if (poiData != null) {
                    Map<String, Poi_data.Poi> poiMap = poiData.poiMap;
                    if (poiMap != null) {
                        if (poiMap.containsKey(material.poi_data)) {
                            poiImageHelper = new PhotoCropHelper(this);
                            Poi_data.Poi poi = synthHelper.poiData.poiMap.get(material.poi_data);
                            poiImageHelper.startPick(activity, template.mMaterialFilePath + material.decoration, poi, buildImagePath(material));
                        }
                        return;
                    }
                }
            }
            imageHelper = new ImagePicker(this);
            imageHelper.pickImage(activity, 0, 0, buildImagePath(material));
        }
    }

    @Override
    public void onImageRemove(ImageMaterial material, int position) {
        // Clearing both fields makes countModifiedMaterials stop counting this image.
        if (material != null && StringUtils2.isNotBlank(material.mDesImgPath)) {
            material.mDesImgPath = null;
            material.replaced_img = null;
            if (adapter != null) {
                refreshItem(position);
            }
        }
    }

    @Override
    public void onImageReady(Bitmap bitmap, String srcImgPath, String desImgPath) {
        // Applies to the material saved by the last edit or replace call and redraws the row at
        // currentIndex.
        ImageMaterial material = currentImage;
        if (material != null) {
            material.mSrcImgPath = srcImgPath;
            material.mDesImgPath = desImgPath;
            material.replaced_img = null;
            if (adapter != null) {
                refreshItem(currentIndex);
            }
        }
    }

    /**
     * The file name hashes source, edit_ref and the current time, so each call gives a new path.
     * It goes under the task's work folder, or the image folder before a task exists.
     */
    public final String buildImagePath(Material material) {
        return (synthHelper != null ? synthHelper.getWorkDir() : FolderMgr.getInstance().getImageDir())
                + Md5Utils2.getStringMd5(material.source + material.edit_ref + System.currentTimeMillis()) + ".jpg";
    }

    /**
     * Redraws the row being played, for example when the player reports PLAYING.
     */
    public final void refreshCurrentItem() {
        if (adapter != null) {
            refreshItem(currentIndex);
        }
    }

    /**
     * Clears the highlight, because no item is playing from this page any more.
     */
    public final void clearSelection() {
        if (adapter != null) {
            adapter.setPlayingItem(null);
            refreshItem(currentIndex);
        }
    }

    /**
     * The field is kept, and the next registerPlayReceiver replaces it with a new receiver.
     */
    public final void unregisterPlayReceiver() {
        if (playStateReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(playStateReceiver);
        }
    }
    /**
     * 注册广播接收器
     * 用于播放旁白以后同步视图
     * 包括播放状态和错误等
     */
    public final void registerPlayReceiver() {
        playStateReceiver = new PlayStateReceiver();

        IntentFilter inFilter = new IntentFilter();
        inFilter.addAction("com.iflytek.somusicbeta.playstatechanged");
        inFilter.addAction("com.iflytek.somusicbeta.playbackcomplete");
        inFilter.addAction("com.iflytek.somusicbeta.playbackerror");
        inFilter.addAction("com.iflytek.somusicbeta.volchenged");
        inFilter.addAction("com.iflytek.somusicbeta.buffering");
        inFilter.addAction("com.iflytek.somusicbeta.playbackprepare");
        inFilter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
        inFilter.addAction("com.iflytek.woting.phone");
        inFilter.addAction("com.iflytek.somusicbeta.streamdata_end");
        inFilter.addAction("com.iflytek.somusicbeta.streamdata_playingindex");
        inFilter.addAction("com.iflytek.somusicbeta.forcemusiccomplete");

        LocalBroadcastManager.getInstance(activity).registerReceiver(
                playStateReceiver, inFilter);
    }

    /**
     * 计算并返回编辑后的素材数量
     * @param materials
     * @return
     */
    public static int countModifiedMaterials(List<Material> materials) {
        if (materials == null || materials.isEmpty()) {
            return 0;
        }

        int count = 0;
        for (Material material : materials) {
            if (material instanceof TextMaterial) {
                TextMaterial textMaterial = (TextMaterial)material;
                if (textMaterial.hasModify()) {
                    ++count;
                }
            } else if (material instanceof ImageMaterial) {
                ImageMaterial imageMaterial = (ImageMaterial)material;
                if (StringUtils2.isNotBlank(imageMaterial.mDesImgPath)) {
                    ++count;
                }
            }
        }

        return count;
    }

    @Override
    public void onPayOrderGenerated(Pay_order_genResult payOrderGenResult) {
        // Opens the works detail with the id from onWorksCreated and the local synthesized file.
        dismissDialog();

        Intent intent = new Intent(activity, VideoWorksDetailActivity.class);
        VideoWorks vodeo_works_detail = new VideoWorks();
        vodeo_works_detail.id = worksId;
        if (template != null) {
            vodeo_works_detail.name = template.name;
            vodeo_works_detail.thumb_url = template.thumb_url;
            vodeo_works_detail.mLocalPath = synthedVideoPath;
        }
        // 转到作品详情页
        intent.putExtra("vodeo_works_detail", vodeo_works_detail);
        activity.startActivityWithAnim(intent, R.anim.zoom_in_enter, R.anim.zoom_out_none);
    }

    /**
     * Holder the player view is added to; it is assigned in createView.
     */
    public   RelativeLayout contentLayout;
}

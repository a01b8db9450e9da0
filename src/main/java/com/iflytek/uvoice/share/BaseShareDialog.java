/*
 * Drives a share dialog whose content comes from a server sharing config, with any cached copy
 * read first. Construction reads the cache for shareType, builds the link query and starts a
 * silent config request. A channel tap either shares at once with the matching content or, with no
 * config yet, restarts the request behind a loading dialog. onResult stores the config, or a
 * default from createDefaultContent, saves it to cache and replays the chosen option through
 * dispatchShare, but only for a user-started request. Subclasses supply the per-channel content
 * hooks.
 */
package com.iflytek.uvoice.share;

import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.SharingContent;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.request.config.AppSharingConfigRequest;
import com.iflytek.uvoice.http.result.config.App_cfg_sharingResult;

/**
 * 分享抽象类
 *
 */
public abstract class BaseShareDialog extends ShareChooserDialog implements DialogInterface.OnCancelListener,ResultCallback {


    public AppSharingConfigRequest configRequest;//获取分享配置信息request
    public String query;
    public App_cfg_sharingResult sharingConfig;//分享配置信息
    public String title;//分享标题
    public String contentId;//id
    public int shareType;//类型
    public LoadingDialog progressDialog;//等待对话框
    public String customText;//描述
    public boolean showProgress;//显示等待对话框

    /**
     * Fields are set before loadSharingConfig because it reads shareType as the cache key and
     * contentId for the query.
     */
    public BaseShareDialog(Context context, String shareKey, String title, String content, String id, int shareType, int contentType) {
        super(context, shareKey);
        this.title = title;
        this.customText = content;
        this.contentId = id;
        this.shareType = shareType;
        loadSharingConfig(contentType);//获取缓存或配置信息
    }


    @Override
    public void shareToMoments() {


        // shareHelper is nulled when the dialog is dismissed, so a tap after that does nothing.
        if (shareHelper != null) {
            if (hasSharingConfig()) {

                SharingContent content = findSharingContent(2);
                if (content != null) {
                    shareWebLink(content);
                }
            } else {
                // With no usable config, the config is fetched again behind the loading dialog;
                // once content is in, onResult calls this method again through dispatchShare.
                requestShareConfig(true);
            }
        }
    }


    @Override
    public void shareToQzone() {
        if (shareHelper != null) {
            if (hasSharingConfig()) {

                SharingContent content = findSharingContent(3);
                if (content != null) {
                    shareImageLink(content);
                }
            } else {
                requestShareConfig(true);
            }
        }
    }


    @Override
    public void shareToQq() {
        if (shareHelper != null) {
            // Only null is checked here; an empty config reaches findSharingContent, which then
            // returns null, and nothing is shared.
            if (sharingConfig != null) {
                SharingContent content = findSharingContent(4);
                if (content != null) {
                    shareTextLink(content);

                }
            } else {
                requestShareConfig(true);
            }
        }
    }


    @Override
    public void shareToWeibo() {

        if (shareHelper != null) {

            if (hasSharingConfig()) {
                SharingContent content = findSharingContent(5);

                if (content != null) {

                    shareWebLinkWithImage(content);

                }
            } else {
                requestShareConfig(true);
            }
        }
    }

    @Override
    public void shareToWechat() {
        if (shareHelper != null) {
            if (hasSharingConfig()) {
                SharingContent content = findSharingContent(1);
                if (content != null) {
                    shareAudio(content);
                }
            } else {
                requestShareConfig(true);
            }
        }
    }

    /**
     * 取消分享request
     */
    public final void cancelConfigRequest() {
        if (configRequest != null) {
            configRequest.cancel();
            configRequest = null;
        }
    }

    /**
     * 隐藏等待对话框
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    /**
     * Ignores the content and always returns the title given at construction; subclasses may
     * override it.
     */
    public String getShareTitle(SharingContent config) {
        return title;
    }

    /**
     * Returns the entry whose sharing_model equals model, else the first entry, else null.
     * Example: with entries for models 3 and 5, asking for 1 gives the model-3 entry.
     * sharingConfig must be non-null, so callers check it first.
     */
    public final SharingContent findSharingContent(int model) {
        for (SharingContent config : sharingConfig.sharingContents) {
            if (model == config.sharing_model) {
                return config;
            }
        }

        if (sharingConfig.size() > 0)
            return sharingConfig.sharingContents.get(0);
        else
            return null;
    }

    /**
     * 加载是否有分享配置信息
     */
    public final void loadSharingConfig(int contentType) {
        sharingConfig = CacheForEverHelper.getSharingConfig(shareType);//获取缓存中的分享信息
        // Example: contentType 2 and id 42 give ?content_type=2&id=42, which the share hooks
        // append to each link_url.
        query = "?content_type=" + contentType + "&id=" + contentId;
        // false makes this a silent prefetch: onResult will store the config but not share.
        requestShareConfig(false);
    }

    public final boolean hasSharingConfig() {
        return sharingConfig != null && sharingConfig.size() > 0;
    }

    /**
     * 获取分享信息
     *
     * @param showProgress 是否显示等待对话框
     */
    public final void requestShareConfig(boolean showProgress) {
        // Cancelling first means only the newest request is matched in onResult; a stale result
        // fails its identity check.
        cancelConfigRequest();
        configRequest = new AppSharingConfigRequest(this, shareType);
        //获取信息
        configRequest.start(getContext());
        // Remembers whether the user is waiting; onResult uses it to decide on error toasts, and
        // dispatchShare uses it to decide whether to share.
        this.showProgress = showProgress;
        if (showProgress) {
            // Request code 0 marks this loading dialog as the config wait, which onCancel checks.
            showProgressDialog(true, 0);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // The cast holds because this listener is set only on the LoadingDialog built in
        // showProgressDialog. Cancelling the wait drops the config request, so a late result no
        // longer matches configRequest.
        if (((LoadingDialog) dialog).getRequestCode() == 0) {
            cancelConfigRequest();
        }
    }

    @Override
    public void onShareFailed(int shareType) {
        showToast(R.string.share_failed);
    }

    @Override
    public void onShareSuccess(int shareType) {
        // hide keeps the dialog without dismissing it, so onDismiss does not run and shareHelper
        // stays usable.
        hide();
        showToast(R.string.share_success);
    }

    /**
     * 按选中的分享项进行分享
     */
    public final void dispatchShare() {
        // After a silent prefetch nothing is shared; only a request started from a channel tap
        // resumes that tap.
        if (showProgress) {
            if (selectedOption != null) {
                switch (selectedOption.type) {
                    case ShareOption.WECHAT://微信
                        shareToWechat();
                        break;
                    case ShareOption.MOMENT://朋友圈
                        shareToMoments();
                        break;
                    case ShareOption.WEIBO://微博
                        shareToWeibo();
                        break;
                    case ShareOption.QQ://QQ
                        shareToQq();
                        break;
                    case ShareOption.QZONE://qq空间
                        shareToQzone();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * 结果信息回调
     */
    @Override
    public void onResult(BaseHttpResult result, int errorType) {
        //如果是当前的分享request请求执行下面流程
        if (result.getHttpRequest() == configRequest) {
            // Dismissed for every outcome, whether or not a loading dialog was shown.
            dismissProgress();
            if (errorType == 1) {
                if (showProgress)
                    showToast(R.string.network_error);
            } else if (errorType == 2) {
                if (showProgress)
                    showToast(R.string.request_cancelled);
            } else {
                App_cfg_sharingResult config = (App_cfg_sharingResult) result;
                // A non-empty server config is adopted only if nothing usable was cached.
                // Otherwise the current config is used now and the new one is only saved to cache,
                // for later dialogs.
                if (config.requestSuccess() && config.size() > 0) {//获取配置成功
                    if (!hasSharingConfig()) {
                        sharingConfig = config;
                    }
                    dispatchShare();//进行分享处理
                    if (configRequest != null)
                        CacheForEverHelper.saveSharingConfig(config, configRequest.contentType);

                } else {//没有配置信息，使用默认信息分享
                    //分享的默认信息
                    if (!hasSharingConfig()) {
                        // With one default entry, findSharingContent returns it for every channel.
                        sharingConfig = new App_cfg_sharingResult();
                        sharingConfig.add(createDefaultContent());
                    }
                    dispatchShare();
                }
            }
        }
    }


    /**
     * 显示等待对话框
     */
    public void showProgressDialog(boolean cancelable, int requestCode) {
        // Replaces any loading dialog still showing, so only one is tracked.
        dismissProgress();
        progressDialog = new LoadingDialog(getContext());
        progressDialog.setRequestCode(requestCode);
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(this);
        progressDialog.show();
    }


    /**
     * 默认信息
     */
    public abstract SharingContent createDefaultContent();

    /**
     * 分享文字+链接到微信朋友圈
     */
    public abstract void shareWebLink(SharingContent config);

    /**
     * 图片链接到QQ空间
     */
    public void shareImageLink(SharingContent config) {
        // Prefers the non-blank description given at construction over the config's text.
        String desc = StringUtils2.isNotBlank(customText) ? customText : config.text;
        shareHelper.shareWebPage(getShareTitle(config), shareKey, config.link_url + query, desc, this);
    }

    /**
     * 文本链接到QQ
     */
    public void shareTextLink(SharingContent config) {
        String desc = StringUtils2.isNotBlank(customText) ? customText : config.text;
        shareHelper.shareWebPageToWeibo(getShareTitle(config), shareKey, config.link_url + query, desc, this);
    }


    /**
     * 文本+图片到微博
     */
    public abstract void shareWebLinkWithImage(SharingContent config);

    /**
     * 分享到微信好友
     */
    public abstract void shareAudio(SharingContent config);



}

/*
 * Shares a work's audio and image using the same config flow as the base dialog, written out in
 * full here with works-specific content. The constructor starts a request for a share id and a
 * silent config prefetch. When the id arrives it is appended to query, whose link ends in
 * share_id= until then. A channel tap shares with the matching config entry, titled from the
 * config or the work's name. With no config yet, it starts a visible config fetch that replays the
 * tap in onResult through dispatchShare.
 */
package com.iflytek.uvoice.share;

import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.BaseWorks;
import com.iflytek.domain.bean.SharingContent;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.request.WorksShareRequest;
import com.iflytek.uvoice.http.request.config.AppSharingConfigRequest;
import com.iflytek.uvoice.http.result.WorkShareResult;
import com.iflytek.uvoice.http.result.config.App_cfg_sharingResult;

/**
 * 作品信息分享
 */
public class WorksShareDialog extends ShareChooserDialog implements ResultCallback, DialogInterface.OnCancelListener{


    /**
     * worksInfo must be non-null, because the constructor reads it before anything else.
     */
    public BaseWorks worksInfo;//作品信息
    public App_cfg_sharingResult sharingConfig;//分享配置信息
    public WorksShareRequest worksRequest;

    public String query;//分享链接后缀
    public String shareId = "";//分享后id

    //作品分享回调
    public ResultCallback shareCallback = new ResultCallback() {

        @Override
        public void onResult(BaseHttpResult httpResult, int errorType) {
            // The cast does not look at errorType; a null result leaves shareId and query
            // unchanged.
            WorkShareResult result = (WorkShareResult) httpResult;
            if (result != null) {
                shareId = result.share_id;
                // the link was built before the id came: it ends in "share_id=", the id follows
                if (shareId != null) {
                    query += shareId;
                }
            }
        }
    };
    public AppSharingConfigRequest configRequest;//获取分享信息请求
    public LoadingDialog progressDialog;//等待对话框
    public boolean showProgress;//加载对话框

    /**
     * The work's image URL is passed up as the controller's share key.
     */
    public WorksShareDialog(Context context, BaseWorks worksInfo) {
        super(context, worksInfo.getImgUrl());
        this.worksInfo = worksInfo;
        //作品分享请求
        worksRequest = new WorksShareRequest(shareCallback, worksInfo.getWorksId(), UserAccountManager.getInstance().getUserId());
        worksRequest.start(context);
        loadSharingConfig();


    }

    @Override
    public void shareToMoments() {
        if (shareHelper != null) {
            if (hasSharingConfig()) {
                SharingContent content = findSharingContent(2);
                if (content != null) {
                    // Moments and WeChat send the work's audio URL with an empty description. The
                    // link is link_url plus query, so its share_id part depends on whether the
                    // share request has answered yet.
                    shareHelper.shareWeixinCircleThumb(getShareTitle(content), "", worksInfo.getAudioUrl(), content.link_url + query,
                            this);
                }
            } else {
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
                    // QQ Zone and QQ send the work's image URL and the config text instead.
                    shareHelper.shareWebPage(getShareTitle(content), worksInfo.getImgUrl(), content.link_url + query, content.text,
                            this);
                }
            } else {
                requestShareConfig(true);
            }
        }
    }


    @Override
    public void shareToQq() {


        if (shareHelper != null) {
            // Only null is checked, so an empty config yields no content and the tap does nothing.
            if (sharingConfig != null) {
                SharingContent content = findSharingContent(4);
                if (content != null) {
                    shareHelper.shareWebPageToWeibo(getShareTitle(content), worksInfo.getImgUrl(), content.link_url + query, content.text, this);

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
                    shareHelper.shareWeiboLink(getShareTitle(content), "", content.text, content.link_url + query, this);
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
                    shareHelper.shareWeixinThumb(getShareTitle(content), "", worksInfo.getAudioUrl(), content.link_url + query,
                            this);
                }
            } else {
                requestShareConfig(true);
            }
        }
    }

    /**
     * 取消分享请求回调
     */
    public final void cancelConfigRequest() {
        if (configRequest != null) {
            configRequest.cancel();
            configRequest = null;
        }
    }

    /**
     * 隐藏进度框
     */
    public void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }


    public final String getShareTitle(SharingContent config) {
        // Example: a config title made only of spaces falls back to the work's name, since blank
        // counts as missing.
        return StringUtils2.isNotBlank(config.title) ? config.title : worksInfo.getWorksName();
    }

    /**
     * 查找对应分享方式的配置，找不到时取第一个
     */
    public final SharingContent findSharingContent(int model) {
        // An empty config falls through to null; a null config would throw here, so callers test
        // it first.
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
     * 加载配置信息
     */
    public final void loadSharingConfig() {
        // Type 1 uses cache key and content_type 1; every other type maps to 2. Example: type 3
        // with works id 7 gives ?content_type=2&id=7&share_id=.
        if (worksInfo.getType() == 1) {
            sharingConfig = CacheForEverHelper.getSharingConfig(1);
            query = "?content_type=1&id=" + worksInfo.getWorksId() + "&share_id=" + shareId;
        } else {
            sharingConfig = CacheForEverHelper.getSharingConfig(2);
            query = "?content_type=2&id=" + worksInfo.getWorksId() + "&share_id=" + shareId;

        }

        // Silent prefetch: onResult stores the result but shares nothing, because showProgress is
        // false.
        requestShareConfig(false);
    }

    public final boolean hasSharingConfig() {
        return sharingConfig != null && sharingConfig.size() > 0;
    }


    public final void requestShareConfig(boolean showProgress) {
        // Uses the same 1-or-2 mapping as loadSharingConfig, so the request matches the cache key
        // read there.
        int contentType = worksInfo.getType() == 1 ? 1 : 2;

        // Cancelling first leaves only the newest request able to pass the identity check in
        // onResult.
        cancelConfigRequest();
        configRequest = new AppSharingConfigRequest(this, contentType);
        configRequest.start(getContext());
        this.showProgress = showProgress;
        if (showProgress) {
            showProgressDialog(true, 0);
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Request code 0 is the one set by requestShareConfig; cancelling that wait drops the
        // request, so its late result is ignored.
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
        // Uses hide rather than dismiss, so onDismiss does not release shareHelper.
        hide();

        showToast(R.string.share_success);
    }


    public final void dispatchShare() {
        // Only a user-started fetch replays the stored tap; the constructor's prefetch never
        // shares.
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
                    case ShareOption.QZONE://QQ空间
                        shareToQzone();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onResult(BaseHttpResult httpResult, int errorType) {
        // Results of the share-id request arrive on shareCallback, not here, and stale config
        // requests fail this check.
        if (httpResult.getHttpRequest() == configRequest) {
            dismissProgress();
            // Errors show a toast only when the user was waiting; the prefetch fails silently.
            if (errorType == 1) {
                if (showProgress)
                    showToast(R.string.network_error);
            } else if (errorType == 2) {
                if (showProgress)
                    showToast(R.string.request_cancelled);
            } else {
                App_cfg_sharingResult result = (App_cfg_sharingResult) httpResult;
                // A fresh non-empty config replaces only a missing or empty one. Either way it is
                // saved under the request's contentType for later dialogs.
                if (result.requestSuccess() && result.size() > 0) {
                    if (!hasSharingConfig()) {
                        sharingConfig = result;
                    }
                    dispatchShare();
                    if (configRequest != null) {
                        CacheForEverHelper.saveSharingConfig(result, configRequest.contentType);
                    }

                } else {
                    //没有信息

                    if (!hasSharingConfig()) {
                        // Fallback: a single entry with a description formatted with the app name
                        // and the default link, which findSharingContent returns for every
                        // channel.
                        SharingContent config = new SharingContent();
                        config.text = String.format(getContext().getString(R.string.share_app_desc), getContext().getString(R.string.app_name));
                        config.link_url = getContext().getString(R.string.share_default_url);
                        sharingConfig = new App_cfg_sharingResult();
                        sharingConfig.add(config);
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
        // Only one loading dialog is tracked, so an older one is closed first.
        dismissProgress();
        progressDialog = new LoadingDialog(getContext());
        progressDialog.setRequestCode(requestCode);
        progressDialog.setCancelable(cancelable);
        progressDialog.setOnCancelListener(this);
        progressDialog.show();
    }
}

/*
 * Runs the creation flow for a locally chosen video: it previews the file, makes sure the user is
 * logged in, loads the template's price list and then creates the works through VideoWorksCreator,
 * uploading the video first. Creator callbacks store the works id and the upload location.
 * onPayOrderGenerated then either opens the works detail page or, for a non-zero price, shows
 * PayTypeDialog, and the order number picked there goes to PayManager. PayManager is built and its
 * receiver registered in onShow, and the receiver is unregistered in onHide. Any new upload path
 * and URL are returned to the caller as the activity result.
 */
package com.iflytek.uvoice.create.video;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.domain.bean.PayOrder;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.domain.bean.VideoPrice;
import com.iflytek.domain.bean.VideoTemplate;
import com.iflytek.domain.bean.VideoWorks;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.pay.PayManager;
import com.iflytek.uvoice.http.request.VideoPriceListRequest;
import com.iflytek.uvoice.http.result.Video_price_listResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.res.AbstractVideoActivity;
import com.iflytek.uvoice.user.LoginActivity;
import com.iflytek.uvoice.user.LoginLauncher;
import com.iflytek.uvoice.user.PayDialog;

public class VideoCreatePage extends AbstractVideoActivity implements ResultCallback,
        VideoWorksCreator.WorksCreateCallback, PayManager.PayListener, PayDialog.PayDialogListener {

    public RelativeLayout contentLayout;

    public VideoPriceListRequest priceRequest;
    public Video_price_listResult priceList;

    public VideoTemplate template;
    public String localPath;

    public String worksId;

    /**
     * Set by createFreeVideo and createPaidVideo; onPayOrderGenerated reads it to skip the payment
     * branch for free templates.
     */
    public boolean isFreeVideo = true;
    /**
     * Only ever assigned false in this class, so the paid check in onPayOrderGenerated comes down
     * to real_amount.
     */
    public boolean idleMode = false;
    public VideoPrice selectedPrice;
    /**
     * Path and URL of an earlier upload, either passed in or reported by onUploadFinished;
     * hasUploadedFile and getResultIntent read them.
     */
    public String uploadPath;
    public String uploadUrl;
    public PayManager payHelper;
    public PayTypeDialog payDialog;
    public Pay_order_genResult payOrder;
    public String orderNo;

    public View loginView;

    public VideoCreatePage(AnimationActivity _activity, Tag _tag, VideoTemplate video_template,
                           String video_source, Video_price_listResult video_price_listResult,
                           String version_path, String version_url) {
        super(_activity);

        template = video_template;
        localPath = video_source;
        priceList = video_price_listResult;
        uploadPath = version_path;
        uploadUrl = version_url;
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        // The pay dialog sees every activity result first; only an OK result for request code 2,
        // the code startCreate uses to open LoginActivity, restarts creation.
        if (payDialog != null) {
            payDialog.handleActivityResult(requestCode, resultCode, data);
        }

        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                //登录页面返回
                case 2:
                    startCreate();
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClose() {
        if (payDialog != null) {
            payDialog.dismiss();
        }
    }

    @Override
    public void onPayProcessing() {
        dismissDialog();
    }

    @Override
    public void onShow() {
        super.onShow();
        payHelper = new PayManager(activity, this);
        payHelper.registerPayReceiver();
    }

    @Override
    public void onHide() {
        super.onHide();
        if (payHelper != null) {
            payHelper.unregisterPayReceiver();
        }
    }

    @Override
    public void onUploadFinished(String realPath, String url) {
        this.uploadPath = realPath;
        this.uploadUrl = url;
        // The reported path and URL feed hasUploadedFile and getResultIntent on later calls.
        showDialog(-1, false, 5);
    }

    @Override
    public boolean onBackPressed() {
        setResultIntent();

        return super.onBackPressed();
    }

    @Override
    public View createView() {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View v = inflater.inflate(R.layout.video_source_page, null);

        contentLayout = (RelativeLayout) v.findViewById(R.id.content_view);

        loginView = v.findViewById(R.id.top_login);
        loginView.setOnClickListener(this);

        View formWebView = createView(inflater);
        contentLayout.addView(formWebView);

        Bitmap bitmap = FileUtils.getVideoFrame(activity, localPath);
        setCoverBitmap(bitmap);

        playUrl(localPath);
        hideHint();

        return v;
    }


    @Override
    public CharSequence getTitle() {
        return null;
    }

    @Override
    public void requestVideoSource() {

    }


    @Override
    public Intent getResultIntent() {
        //存在新的地址
        if (StringUtils2.isNotBlank(uploadPath) && StringUtils2.isNotBlank(uploadUrl)) {
            Intent intent = new Intent();
            intent.putExtra("name_upload_video_path", uploadPath);
            intent.putExtra("name_upload_video_url", uploadUrl);
            return intent;
        }
        return super.getResultIntent();
    }

    public final void cancelPriceRequest() {
        if (priceRequest != null) {
            // Nulling the field makes onResult ignore any reply that still arrives for the
            // cancelled request.
            priceRequest.cancel();
            priceRequest = null;
        }
    }

    public final void createFreeVideo() {
        isFreeVideo = true;
        // Free creation uses the first price entry with idle off and no order number, so priceList
        // must be non-null and videoPrices must hold at least one item.
        VideoWorksCreator creator = new VideoWorksCreator(activity,
                template, priceList.videoPrices.get(0), false, null, -1, this);
        //这里需要进行上传视频到服务器
        if (hasUploadedFile()) {
            creator.startUpload(worksId, localPath, "");
        } else {
            creator.startUpload(worksId, localPath, uploadUrl);
            showDialog(-1, false, 5);
        }
    }

    public final void createPaidVideo() {
        isFreeVideo = false;
        // Only the first price level is used, and an empty list does nothing with no message. Each
        // branch below ends in submitPaidCreate with idle off; whether payment follows is settled
        // later in onPayOrderGenerated.
        if (priceList != null && !priceList.videoPrices.isEmpty()) {
            //选择相应的等级
            selectedPrice = priceList.videoPrices.get(0);
            if (selectedPrice.real_amount <= 0 || selectedPrice.discount_amount < 0) {
                if (selectedPrice.real_amount <= 0) {
                    //免费的则直接提交上传视频
                    idleMode = false;
                    submitPaidCreate();
                } else {
                    idleMode = false;
                    submitPaidCreate();
                }
            } else {
                //付费的则直接支付
                idleMode = false;
                submitPaidCreate();
            }
        }
    }

    @Override
    public void onResume2() {
        super.onResume2();

        if (payHelper != null) {
            payHelper.setWxPayActions();
        }

    }

    @Override
    public void onPayOrderPaid(PayOrder order) {

    }

    @Override
    public void onPayOrderGenerated(Pay_order_genResult result) {

        // The waiting dialog is closed first; a paid flow with a null selectedPrice then stops
        // there. For example, a paid level with real_amount 300 keeps the order and opens
        // PayTypeDialog, while real_amount 0 goes straight to the detail page.
        dismissDialog();
        if (isFreeVideo) {
            openWorksDetail();
        } else {
            this.payOrder = result;
            if (selectedPrice != null) {
                if (((idleMode && selectedPrice.discount_amount == 0)
                        || (!idleMode && selectedPrice.real_amount == 0))) {
                    openWorksDetail();
                } else {
                    showPayDialog();
                }
            }
        }
    }

    @Override
    public void onPayDismissed() {
        dismissDialog();
    }

    @Override
    public void onTypeSelected(String orderNo) {

        // The order number chosen in the pay dialog is kept and also reaches VideoWorksCreator on
        // any later submitPaidCreate.
        this.orderNo = orderNo;
        requestPayment();
    }

    @Override
    public void onWeixinPayReady() {
        dismissDialog();
    }

    @Override
    public void onPayCompleted(String orderNo) {
        openWorksDetail();
    }

    @Override
    public void onWorksCreated(String workId) {
        this.worksId = workId;
    }

    @Override
    public void onWorksFailed() {
        dismissDialog();
    }

    @Override
    public void onUploadFailed() {
        showToastText(activity.getResources().getString(R.string.tips_upload_failed));
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v == loginView) {
            if (!UserAccountManager.getInstance().isLoggedIn()) {
                startCreate();
            } else {
                startCreate();
            }
        }
    }

    @Override
    public void onResult(BaseHttpResult result, int error) {
        // Only the reply to the current priceRequest is handled; a null result or a reply to
        // another request is dropped.
        if (result == null) {
            return;
        }

        if (result.getHttpRequest() == priceRequest) {
            handlePriceResult((Video_price_listResult) result, error);
        }
    }

    public final void handlePriceResult(Video_price_listResult result, int error) {
        dismissDialog();
        // Error codes 1 and 2 map to the deleted-template and hidden-template messages. Otherwise
        // a successful reply replaces priceList and takes the free or paid path, and a failed one
        // shows the server message.
        if (error == 1) {
            showToastResId(R.string.tips_error_template_delete);
        } else if (error == 2) {
            showToastResId(R.string.tips_error_template_hidden);
        } else if (result.requestSuccess()) {
            priceList = result;

            if (priceList.isFree()) {
                createFreeVideo();
            } else {
                createPaidVideo();
            }
        } else {
            showToastText(result.getMessage());
        }
    }

    public final void openWorksDetail() {
        Intent intent = new Intent(this.activity, VideoWorksDetailActivity.class);
        VideoWorks works = new VideoWorks();
        works.id = worksId;

        //封面显示模板的，这个本地视频的
        if (template != null) {
            works.name = template.name;
            works.thumb_url = template.thumb_url;
            works.mLocalPath = localPath;
        }
        intent.putExtra("vodeo_works_detail", works);
        activity.startActivityWithPushAnim(intent);

        // The result is set before finish, so the caller gets the upload location when this page
        // closes.
        setResultIntent();

        activity.finish();
    }


    public final void setResultIntent() {
        Intent data = this.getResultIntent();
        if (data != null) {
            activity.setResult(Activity.RESULT_OK, data);
        }
    }


    public final void requestPriceList(boolean showWaiting) {
        // Without a template there is no id to price, so no request is made and no dialog appears.
        if (template == null) {
            return;
        }
        // Any request still running is cancelled first, so only the newest reply is handled in
        // onResult.
        cancelPriceRequest();
        priceRequest = new VideoPriceListRequest(this, template.id);
        priceRequest.start(activity);
        if (showWaiting) {
            showDialog(-1, true, 4);
        }
    }

    public final void submitPaidCreate() {
        // Unlike createFreeVideo, this passes selectedPrice and the current orderNo, which stays
        // null until a pay type has been picked.
        VideoWorksCreator creator = new VideoWorksCreator(activity,
                template, selectedPrice, false, orderNo, -1, this);
        //这里需要进行上传视频到服务器
        if (hasUploadedFile()) {
            creator.startUpload(worksId, localPath, "");
        } else {
            creator.startUpload(worksId, localPath, uploadUrl);
            showDialog(-1, false, 5);
        }
    }

    public final void showPayDialog() {
        payDialog = new PayTypeDialog(activity, payOrder, this);
        payDialog.show();
    }

    public final void requestPayment() {
        if (payHelper != null) {
            payHelper.startPayByType(orderNo, payOrder, false);
        }
    }

    public final void startCreate() {

        // Playback is paused before any login screen or upload starts.
        pausePlayback();

        final boolean loggedIn = UserAccountManager.getInstance().isLoggedIn();
        if (loggedIn) {
            // Decision order: no login leads to a login screen; no price list triggers a request
            // whose reply resumes the flow in handlePriceResult; a paid list with size 0 only
            // shows its message.
            if (priceList == null) {
                requestPriceList(true);
            } else {
                if (priceList.isFree()) {
                    createFreeVideo();
                } else {
                    if (priceList.size() > 0) {
                        createPaidVideo();
                    } else {
                        showToastText(priceList.getMessage());
                    }
                }
            }
        } else {
            // The stored flag must equal the string "true" to use one-key login; any other value,
            // including the default, opens LoginActivity with request code 2, which
            // onActivityResult2 watches for.
            if (SharedPrefsHelper.get(activity, "onekeylogin.key", "false").equals("true")) {
                LoginLauncher.startLogin(activity, 6, null);
            } else {
                Intent launchIntent = new Intent(activity, LoginActivity.class);
                launchIntent.putExtra("fromtype", 6);
                activity.startActivityForResultWithAnim(launchIntent,
                        2, R.anim.aa_up, R.anim.struct_function);
            }
        }
    }

    private void onEvent(String event) {
    }

    public final boolean hasUploadedFile() {
        // The right side is only evaluated when both values are non-blank, so equals never runs on
        // a null uploadPath. Example: uploadPath equal to localPath with a non-blank uploadUrl
        // gives false, so uploadUrl is passed on; a blank uploadUrl gives true and an empty URL.
        return !(StringUtils2.isNotBlank(uploadPath) && StringUtils2.isNotBlank(uploadUrl))
                || !uploadPath.equals(localPath);
    }

    public void updateOrientation(Configuration newConfig, View topView) {
        // Landscape hides the top bar and the login button; any other orientation shows them, and
        // the base class then handles the change.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            topView.setVisibility(View.GONE);
            loginView.setVisibility(View.GONE);
        } else {
            topView.setVisibility(View.VISIBLE);
            loginView.setVisibility(View.VISIBLE);
        }
        super.handleConfigurationChanged(newConfig);
    }
}

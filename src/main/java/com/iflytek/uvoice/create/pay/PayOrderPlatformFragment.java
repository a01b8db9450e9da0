/*
 * Presents the payment choices for an order of a synthesized work, runs the chosen payment, and
 * then runs the steps that follow payment. onViewCreated builds the platform items, and
 * refreshPlatformViews inflates one row per item and picks a default. startPayByType then
 * dispatches on selectedPlatform to the coin confirmation request, the WeChat prepay helper or the
 * Alipay helper. Outcomes return through onResult, the prepay and polling callbacks, and a local
 * broadcast receiver for WeChat results. A confirmed or free order ends in queryWorksExist, whose
 * poll leads to startOutputFlow whatever its outcome; that step submits the output, uploads
 * background music, copies the file and notifies the listener.
 */
package com.iflytek.uvoice.create.pay;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.audioprocessor.BaseAudioTask;
import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.util.AesUtil;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.Md5Utils2;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.UrlUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.commonactivity.BaseMvpFragment;
import com.iflytek.domain.bean.AdvancedParams;
import com.iflytek.domain.bean.AppWeiXinPayInfo;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.domain.bean.Label;
import com.iflytek.domain.bean.OfflineQryParm;
import com.iflytek.domain.bean.PayDiscount;
import com.iflytek.domain.bean.PayOrder;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.pay.WxPayHelper;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.create.LoadingDialog;
import com.iflytek.uvoice.create.output.DelayedWorksPollTask;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.UploadFileHelper;
import com.iflytek.uvoice.helper.pay.AlipayPayHelper;
import com.iflytek.uvoice.helper.pay.BasePayHelper;
import com.iflytek.uvoice.helper.pay.PayOrderPollingHelper;
import com.iflytek.uvoice.helper.pay.PollingHelper;
import com.iflytek.uvoice.helper.pay.PrepayHelper;
import com.iflytek.uvoice.http.request.BgmusicUploadRequest;
import com.iflytek.uvoice.http.request.WorksSynthRetOfflineRequest;
import com.iflytek.uvoice.http.request.pay.Pay_order_Detail_Unfinished_Request;
import com.iflytek.uvoice.http.request.pay.Pay_order_prepaymentRequest;
import com.iflytek.uvoice.http.request.pay.PayOrderCoinsConfirmRequest;
import com.iflytek.uvoice.http.request.pay.PayOrderQryMessageRequest;
import com.iflytek.uvoice.http.request.user.H5WorksUpdateRequest;
import com.iflytek.uvoice.http.result.CommonSpeaker_price_listResult;
import com.iflytek.uvoice.http.result.pay.App_weixin_pry_infoResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_coins_confirmResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.service.UVoiceService;
import com.iflytek.uvoice.user.RechargeActivity;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

// Platform types: "1" coins, "2" Alipay, "3" WeChat
public class PayOrderPlatformFragment extends BaseMvpFragment implements ResultCallback, PollingHelper.PollingListener,
        PrepayHelper.PrepayListener, BaseAudioTask.Listener {
    /**
     * Returns true only when the string resource testabc equals "1". It decides whether a WeChat
     * row is offered and whether WeChat becomes the default when coins are short.
     */
    public static boolean y2(Context context) {
        return "1".equals(context.getString(R.string.testabc));
    }

    /**
     * Created in onCreate and unregistered in onDestroy, so WeChat result broadcasts reach this
     * fragment while it exists.
     */
    private PayResultReceiver payResultReceiver;
    /**
     * The freshly generated order from the "payorder_result" argument. Wherever both order sources
     * are consulted, this one is preferred over unfinishedOrderResult.
     */
    private Pay_order_genResult orderResult;
    /**
     * An order that was left unfinished, from the "payorder_detail" argument. It is used only when
     * orderResult is null.
     */
    private Pay_order_Detail_Unfinished_Request.Result unfinishedOrderResult;
    private PayOrderListener listener;
    /**
     * The WeChat prepay helper. It is cancelled as soon as prepay info arrives, or when the
     * loading dialog with code 1 is cancelled; the field itself is not cleared.
     */
    private PrepayHelper payWorker;
    /**
     * PayResultReceiver acts only while this dialog is showing, so WeChat broadcasts that arrive
     * at any other time are ignored.
     */
    private AskDialog payResultDialog;
    /**
     * Polls the order state by order id after a prepay request succeeds. Only callbacks whose task
     * is this instance are handled.
     */
    private PayOrderPollingHelper payTask;
    private LoadingDialog loadingDialog;
    /**
     * onResult matches incoming results against these request fields by identity, so each field
     * must hold the live request until its result arrives.
     */
    private PayOrderCoinsConfirmRequest coinsConfirmRequest;
    private PayOrderQryMessageRequest prepayRequest;
    /**
     * The channel of the last requestPrepay call. Retrying from the failure dialog reuses it.
     */
    private int payChannel;
    /**
     * The offline output submission. Its result is routed to handleBgMusicUpload.
     */
    private WorksSynthRetOfflineRequest outputRequest;
    private BgmusicUploadRequest bgMusicUploadRequest;
    /**
     * The running UploadFileHelper. It is cleared in every upload callback except progress.
     */
    private UploadFileHelper downloader;
    private DelayedWorksPollTask worksExistQuery;
    private LinearLayout platformContainer;
    /**
     * Holds the coins row first, then WeChat if enabled, then Alipay. Rows are inflated in this
     * order.
     */
    private ArrayList<PayPlatformItem> platformItems;
    /**
     * Holds the type of the selected row. That type is also the tag of the row's check mark, which
     * is how click handling finds the previous and new marks.
     */
    private String selectedPlatform;
    // Set once the order is paid (or free): leaving the page then asks no confirmation.
    public boolean paid = false;
    /**
     * A single map reused across calls. startPayByType overwrites its "from" entry before each
     * report.
     */
    private Map<String, String> statParams = new HashMap<>();
    //content
    private SynthInfo synthInfo;
    private String workId;
    /**
     * Records the submitted output in the cache until the server accepts it; handleBgMusicUpload
     * then removes it.
     */
    private OfflineQryParm offlineParams;

    /**
     * Used instead of outputRequest when synthType is 8.
     */
    private H5WorksUpdateRequest ugcOutputRequest;

    /*bg music相关*/
    private BgMusic bgMusic;
    /**
     * Read from the "fromtype" argument. A value of 8 makes onCloseOrder report an extra event.
     */
    private int fromType;

    /**
     * Request code 0 is the recharge screen launched from the coins row. After a successful
     * recharge, the rows are rebuilt so the balance, the shortage state and the default selection
     * reflect the new coin count.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 0 && (resultCode == Activity.RESULT_OK)) {
            refreshPlatformViews();
        }
    }

    /**
     * The request codes match the third argument of onStateChanged. Code 1 comes from the prepay
     * and polling paths and cancels the WeChat prepay worker; code 2 comes from requestCoinsPay
     * and cancels the coin request.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        // The cast assumes the cancelled dialog is the controlview LoadingDialog. Any other
        // DialogInterface would throw ClassCastException here.
        int requestCode = ((com.iflytek.controlview.dialog.LoadingDialog) dialog).getRequestCode();
        switch (requestCode) {
            case 1:
                cancelPayWorker();
                break;
            case 2:
                cancelCoinsRequest();
                break;
        }
    }

    /**
     * Reads the order, work and background music from the arguments. The receiver is registered
     * here rather than in the view callbacks, so it exists for the whole fragment lifetime.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            orderResult = (Pay_order_genResult) bundle.getSerializable("payorder_result");
            unfinishedOrderResult = (Pay_order_Detail_Unfinished_Request.Result) bundle
                    .getSerializable("payorder_detail");
            Label label = (Label) bundle.getSerializable("speakerlabel");
            CommonSpeaker_price_listResult priceResult = (CommonSpeaker_price_listResult) bundle
                    .getSerializable("price");
            synthInfo = (SynthInfo) bundle.getSerializable("synthinfo");
            workId = bundle.getString("workid");
            AdvancedParams advancedSetting = (AdvancedParams) bundle.getSerializable("advanced_setup_params");
            bgMusic = (BgMusic) bundle.getSerializable("bgmusic");
            fromType = bundle.getInt("fromtype");
        }
        registerPayReceiver();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.createmodule_fragment_pay_order_platform, container, false);
        return view;
    }

    /**
     * Stops the payment poll, the works poll, the prepay worker and the pending coin and prepay
     * requests, then unregisters the receiver, so those callbacks cannot reach a destroyed
     * fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        cancelPayTask();
        cancelWorksQuery();
        cancelPayWorker();
        cancelCoinsRequest();
        if (prepayRequest != null) {
            prepayRequest.cancel();
            prepayRequest = null;
        }
        unregisterPayReceiver();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Sets WxPayHelper's static result codes to the same three action strings that
     * registerPayReceiver filters on and PayResultReceiver compares against. This is repeated on
     * every resume.
     */
    @Override
    public void onResume() {
        super.onResume();
        WxPayHelper.CODE_SUCCESS = "consume_wxpay0";
        WxPayHelper.CODE_FAIL = "consume_wxpay-1";
        WxPayHelper.CODE_CANCEL = "consume_wxpay-2";
    }

    /**
     * Example: a free new order with no unfinished order yields only the coins row. A paid order
     * with y2 true yields coins, WeChat and Alipay.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        platformContainer = (LinearLayout) view.findViewById(R.id.payorder_platform_container);
        platformItems = new ArrayList<>();
        // add shengbi
        PayDiscount shengbiDiscount = orderResult != null ? orderResult.getShengbiDiscount() : null;

        // The coins row is always added, so refreshPlatformViews can always find a row tagged "1".
        platformItems.add(new PayPlatformItem("1",
                getString(R.string.consume_order_shengbi), R.drawable.congx, shengbiDiscount));
        // without an unfinished order, a missing or free order only offers coins
        if (unfinishedOrderResult != null || (orderResult != null && !orderResult.free())) {
            if (y2(hostActivity)) {
                // add wechat
                platformItems.add(new PayPlatformItem("3",
                        getString(R.string.consume_order_wechat), R.drawable.luzp,
                        orderResult != null ? orderResult.getWxDiscount() : null));
            }
            // add alipay
            platformItems.add(new PayPlatformItem("2",
                    getString(R.string.consume_order_alipay), R.drawable.congnm,
                    orderResult != null ? orderResult.getAlipayDiscount() : null));
            // refresh ui
            refreshPlatformViews();
        } else {
            refreshPlatformViews();
        }
    }

    /**
     * Dispatches by request identity. Each handler treats version 1 and 2 as failures, and results
     * from any other request are ignored.
     */
    @Override
    public void onResult(BaseHttpResult result, int version) {
        if (result.getHttpRequest() == coinsConfirmRequest) {
            handleCoinsConfirm(result, version);
        } else if (result.getHttpRequest() == prepayRequest) {
            handleOrderUpdate(result, version);
        } else if (result.getHttpRequest() == outputRequest) {
            handleBgMusicUpload((BaseResult) result, version);
        }
    }

    /**
     * Maps audio task progress into the range 0 to progressStart with integer arithmetic. For
     * example, 50 of 200 gives 30 * 50 / 200 = 7.
     */
    @Override
    public void onProgress(final int progress, final int all, int requestCode) {
        final Activity activity = hostActivity;
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (loadingDialog != null) {
                        loadingDialog.setProgress(progressStart * progress / all);
                    }
                }
            });
        }
    }

    /**
     * An audio task error only shows a toast and closes the progress dialog. Payment is not
     * started.
     */
    @Override
    public void onError(int errorCode, int requestCode) {
        showToast(R.string.txt_work_bg_mp3_upload_failed);
        dismissLoadingDialog();
    }

    /**
     * The order was confirmed as paid by polling. Polling stops and the works poll begins with
     * isPaySucc false.
     */
    @Override
    public void onPollSuccess(BaseResult finalResult, PollingHelper task) {
        if (task == payTask) {
            cancelPayTask();
            LogUtil.debug("PayOrderPlatformFragment", "QueryOrderDetail success");
            queryWorksExist(false);
        }
    }

    /**
     * Polling ran out before confirming payment. The failure dialog's confirm button will poll
     * again, because isRequestError is false.
     */
    @Override
    public void onPollExhausted(BaseResult finalResult, PollingHelper task) {
        if (task == payTask) {
            dismissLoading();
            cancelPayTask();
            showPayFailedDialog(false);
        }
    }

    /**
     * Same as exhaustion, except that the listener is also told that payment failed.
     */
    @Override
    public void onRequestFailed(PollingHelper task) {
        if (task == payTask) {
            dismissLoading();
            cancelPayTask();
            showPayFailedDialog(false);
            if (listener != null) {
                listener.onPayError();
            }
        }
    }

    @Override
    public void onTick(int status, long remainTime, PollingHelper task) {

    }

    @Override
    public void onProgressCount(int finishCount, int totalCount, PollingHelper task) {

    }

    /**
     * The helper returns either WeChat pay parameters or a generic prepayment result, and the
     * branch is chosen by runtime type.
     */
    @Override
    public void onPrepayInfo(BaseResult result) {
        // dismiss loading
        dismissLoading();
        // stop worker
        cancelPayWorker();
        if (result instanceof App_weixin_pry_infoResult) {
            startWeixinPay((App_weixin_pry_infoResult) result);
        } else {
            handlePrepayResponse((Pay_order_prepaymentRequest.Result) result);
        }
    }

    @Override
    public void onPrepayError(int type, String channelPayId, BaseResult payResult, String message) {
        dismissLoading();
        showToastText(message);
    }

    /**
     * refreshPlatformViews reports the default selection only when a listener is already set at
     * that moment.
     */
    public void setListener(PayOrderListener listener) {
        this.listener = listener;
    }

    private void unregisterPayReceiver() {
        if (payResultReceiver != null) {
            LocalBroadcastManager.getInstance(hostActivity).unregisterReceiver(payResultReceiver);
            payResultReceiver = null;
        }
    }

    /**
     * Shown after WeChat is launched. Confirming re-queries the order through requestPrepay, using
     * requestCode as the channel; a WeChat broadcast dismisses the dialog instead.
     */
    private void showPayResultDialog(final int requestCode) {
        payResultDialog = new AskDialog(hostActivity, "系统正在耐心等待您的支付结果...", null, "已完成支付", "未完成", false);
        payResultDialog.setListener(new AskDialog.AskDialogListener() {

            @Override
            public void onConfirmed() {
                requestPrepay(requestCode);
            }

            @Override
            public void onCancelled() {
            }
        });
        payResultDialog.show();
    }

    /**
     * Background music counts only when an item is present and its mType is 1.
     */
    private boolean isBgMusicType() {
        return bgMusic != null && bgMusic.mType == 1;
    }

    /**
     * A coin payment succeeds only when the request succeeded, an order came back and that order
     * reports paySuccess. On success the loading state stays up until startOutputFlow dismisses
     * it, and user info is refreshed so the balance updates.
     */
    private void handleCoinsConfirm(BaseHttpResult result, int version) {
        if (version == 1) {
            dismissLoading();
            showToastText(UVoiceApplication.getInstance().getString(R.string.net_conn_failed));
            if (listener != null) {
                listener.onPayError();
            }
        } else if (version == 2) {
            dismissLoading();
            showToastText(UVoiceApplication.getInstance().getString(R.string.net_conn_failed));
            if (listener != null) {
                listener.onPayError();
            }
        } else {
            Pay_order_coins_confirmResult response = (Pay_order_coins_confirmResult) result;
            if (response.requestSuccess() && response.payOrder != null && response.payOrder.paySuccess()) {
                LogUtil.debug("PayOrderPlatformFragment", "onPayWithShbiResult paySuccess");
                UVoiceService.startRequestUserExtInfo(hostActivity);
                queryWorksExist(false);
            } else {
                dismissLoading();
                showToastText(response.getMessage());
                if (listener != null) {
                    listener.onPayError();
                }
            }
        }
    }

    /**
     * Stores the channel for later retries before submitting. onStateChanged runs even when there
     * is no order, in which case no request is sent.
     */
    private void requestPrepay(int channel) {
        payChannel = channel;
        if (getPayOrder() != null) {
            prepayRequest = new PayOrderQryMessageRequest(this, getPayOrder().order_no, channel, 2);
            // 提交支付接口
            prepayRequest.start(hostActivity);
        }
        onStateChanged(false, -1, 1);
    }

    /**
     * Any running poll is stopped first, so only one payment poll exists at a time.
     */
    private void startPayTask() {
        if (getPayOrder() != null) {
            cancelPayTask();
            payTask = new PayOrderPollingHelper();
            payTask.payOrderId = getPayOrder().id;
            payTask.startPolling(hostActivity, this);
        }
    }

    /**
     * Uses loading code 2, so cancelling that dialog cancels this request through onCancel.
     */
    private void requestCoinsPay() {
        PayOrder payOrder = getPayOrder();
        if (payOrder != null) {
            coinsConfirmRequest = new PayOrderCoinsConfirmRequest(this, payOrder.id);
            coinsConfirmRequest.start(hostActivity);
            onStateChanged(false, -1, 2);
        }
    }

    /**
     * Every failure shows the dialog with isRequestError true, so a retry resubmits the prepay
     * request. Success moves on to polling.
     */
    private void handleOrderUpdate(BaseHttpResult result, int version) {
        if (version == 1) {
            dismissLoading();
            // 支付失败
            showPayFailedDialog(true);
        } else if (version == 2) {
            dismissLoading();
            // 支付失败
            showPayFailedDialog(true);
        } else {
            BaseResult response = (BaseResult) result;
            if (response.requestSuccess()) {
                // success
                startPayTask();
            } else {
                dismissLoading();
                // 支付失败
                showPayFailedDialog(true);
            }
        }
    }

    /**
     * The helper reports back through onPrepayInfo or onPrepayError. Loading code 1 ties
     * cancellation of the dialog to cancelPayWorker.
     */
    private void startWeixinPayWorker(int channel) {
        // get order id
        PayOrder payOrder = getPayOrder();
        if (payOrder != null) {
            payWorker = new PrepayHelper();
            payWorker.startPrepay(hostActivity, payOrder.id, channel, 2, this);
            // animate loading
            onStateChanged(false, -1, 1);
        }
    }

    /**
     * The worker is cancelled but the reference is kept, so repeated calls cancel the same helper
     * again.
     */
    private void cancelPayWorker() {
        if (payWorker != null) {
            payWorker.cancel();
        }
    }

    /**
     * Clears the field so onPoll callbacks from the stopped task no longer match payTask.
     */
    private void cancelPayTask() {
        if (payTask != null) {
            payTask.stopPolling();
            payTask = null;
        }
    }

    /**
     * Confirm either resubmits the prepay with the stored channel or restarts polling, depending
     * on where the failure came from. Cancel hands control to the listener with success false.
     */
    private void showPayFailedDialog(final boolean isRequestError) {
        AskDialog dialog = new AskDialog(hostActivity, getString(R.string.payment_not_done_processing), null, false);
        dialog.setListener(new AskDialog.AskDialogListener() {
            @Override
            public void onConfirmed() {
                if (isRequestError) {
                    requestPrepay(payChannel);
                } else {
                    // else check payment status
                    startPayTask();
                    onStateChanged(false, -1, 1);
                }
            }

            @Override
            public void onCancelled() {
                if (listener != null) {
                    LogUtil.debug("PayOrderPlatformFragment", " onQuerySuccess 来源842");
                    listener.onRequestOutput(workId, false, false);
                }
            }
        });
        dialog.show();
    }

    /**
     * On success the SDK callback may not be on the main thread, so it hops there before checking
     * the order with channel 1. Failure and cancellation only show toasts.
     */
    private void startAlipayPay() {
        PayOrder payOrder = getPayOrder();
        AlipayPayHelper payment = new AlipayPayHelper();
        payment.startPay(hostActivity, payOrder.order_name, payOrder.order_name, payOrder.order_no, 2,
                payOrder.id, new BasePayHelper.PayCallback() {

                    @Override
                    public void onPayStarted() {
                    }

                    @Override
                    public void onSuccess() {
                        hostActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                requestPrepay(1);
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, BaseResult result) {
                        showToast(R.string.alipay_order_fail);
                    }

                    @Override
                    public void onCancel() {
                        showToast(R.string.pay_cancel);
                    }
                }, true);
    }

    private void handlePrepayResponse(Pay_order_prepaymentRequest.Result result) {
        if (orderResult != null) {
            PayOrder payOrder = orderResult.payOrder;
            orderResult.getDiscount(101);
        } else if (unfinishedOrderResult != null) {
            PayOrder payOrder = unfinishedOrderResult.payOrder;
            for (PayDiscount discount : unfinishedOrderResult.payDiscounts) {
                int discountSource = discount.discount_source;
            }
        }
    }

    /**
     * Acts only on a valid result while attached. A pay return of 0 prompts the user to install
     * WeChat and 1 shows the waiting dialog for channel 2; any other value does nothing.
     */
    private void startWeixinPay(App_weixin_pry_infoResult weixinPay) {
        if (hostActivity != null && weixinPay != null && weixinPay.isValid()) {
            AppWeiXinPayInfo weChatInfo = weixinPay.appWeiXinPayInfo;
            int weChatResult;
            weChatResult = new WxPayHelper().pay(hostActivity, weChatInfo.app_id, weChatInfo.partner_id,
                    weChatInfo.prepay_id, weChatInfo.nonce, weChatInfo.timestamp, weChatInfo.package_string,
                    weChatInfo.signature);
            if (weChatResult == 0) {
                showInstallWeixinDialog(hostActivity, hostActivity.getString(R.string.wx_uninstall_notice));
            } else if (weChatResult == 1) {
                showPayResultDialog(2);
            }

        }
    }

    /** Whether the WeChat client is installed, asked through the WeChat SDK. */
    public static boolean isWeixinInstalled(Context context) {
        String appId = context.getString(R.string.share_WEIXIN_APP_ID);
        return WXAPIFactory.createWXAPI(context, appId, false).isWXAppInstalled();
    }

    /**
     * Static so it can be used outside this fragment. Confirm opens the WeChat site through
     * ACTION_VIEW, and any exception, such as a missing browser, is only printed.
     */
    public static void showInstallWeixinDialog(final Context context, String text) {
        AskDialog dialog = new AskDialog(context, text, "", "安装", "取消", false);
        dialog.setListener(new AskDialog.AskDialogListener() {

            @Override
            public void onConfirmed() {
                Uri uri = Uri.parse("http://weixin.qq.com/");
                try {
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled() {
            }
        });
        dialog.show();
    }

    /**
     * Registers at most once, and only with LocalBroadcastManager, so only broadcasts sent inside
     * this app are received.
     */
    private void registerPayReceiver() {
        if (payResultReceiver == null) {
            payResultReceiver = new PayResultReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("consume_wxpay0");
            filter.addAction("consume_wxpay-1");
            filter.addAction("consume_wxpay-2");
            LocalBroadcastManager.getInstance(hostActivity).registerReceiver(payResultReceiver, filter);
        }
    }

    /**
     * Builds one row. The check mark is tagged with the item type so that click handling and
     * refreshPlatformViews can locate it by tag.
     */
    private View createPlatformView(final PayPlatformItem item, ViewGroup parent) {
        View itemView = LayoutInflater.from(getContext()).inflate(R.layout.createmodule_item_platform, parent, false);
        ImageView iconView = (ImageView) itemView.findViewById(R.id.icon);
        TextView nameView = (TextView) itemView.findViewById(R.id.name);
        ImageView checkView = (ImageView) itemView.findViewById(R.id.check_mark);
        View rechargeView = itemView.findViewById(R.id.tv_recharge);
        View discountTagView = itemView.findViewById(R.id.discount_tag_layout);
        TextView discountTagView1 = (TextView) itemView.findViewById(R.id.discount_tag_textview);
        TextView tvLackPointView = (TextView) itemView.findViewById(R.id.tv_lack_point);
        TextView tvBalanceView = (TextView) itemView.findViewById(R.id.tv_consume_order_balance);
        checkView.setTag(item.type);
        iconView.setImageResource(item.icon);
        nameView.setText(item.name);
        itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // if layout is chosen yet, do nothing
                if (TextUtils.equals(selectedPlatform, item.type)) {
                    // Clicking the selected row again changes nothing and does not notify the
                    // listener.
                    return;
                }
                // update ui
                ImageView oldCheck = (ImageView) platformContainer.findViewWithTag(selectedPlatform);
                // The row of the previous selection must exist; findViewWithTag returning null
                // here would throw.
                oldCheck.setImageResource(R.drawable.thwg);
                ImageView newCheck = (ImageView) platformContainer.findViewWithTag(item.type);
                newCheck.setImageResource(R.drawable.suwp);
                selectedPlatform = item.type;
                if (listener != null) {
                    listener.onPlatformSelected(selectedPlatform);
                }
            }
        });
        if ("1".equals(item.type)) {
            // When coins are short, the coins row shows the recharge entry and the shortage text,
            // and its own click listener is removed, so the row cannot be selected.
            if (isCoinsInsufficient()) {
                rechargeView.setVisibility(View.VISIBLE);
                rechargeView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The recharge screen opens only when a listener is set. Request code 0 is
                        // what onActivityResult checks, and the event is reported with from 2.
                        if (listener != null) {
                            Intent in = new Intent(hostActivity, RechargeActivity.class);
                            in.putExtra("forconsumption", true);
                            startActivityForResultWithAnim(in, 0, R.anim.slide_in_up, R.anim.slide_out_up);
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("from", "2");
                            DataCollector.reportEvent("A4500000", params);
                        }
                    }
                });
                tvLackPointView.setVisibility(View.VISIBLE);
                checkView.setVisibility(View.GONE);
                discountTagView.setVisibility(View.GONE);
                itemView.setOnClickListener(null);
            } else {
                UserAccountManager userAccount = UserAccountManager.getInstance();
                // A coins value of -1 is treated as an unknown balance, and no balance text is
                // shown.
                if (userAccount.isLoggedIn() && userAccount.userInfo != null && userAccount.userInfo.coins != -1) {
                    String balance = String.format("余额 %s声币", userAccount.getBalance());
                    SpannableString spString = new SpannableString(balance);
                    // The span starts at index 3, skipping the two-character label and the space.
                    // For example, with "余额 12声币" only "12声币" is coloured.
                    spString.setSpan(
                            new ForegroundColorSpan(getContext().getResources().getColor(R.color.regist_category_bg)),
                            3, balance.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    tvBalanceView.setText(spString);
                    tvBalanceView.setVisibility(View.VISIBLE);
                }
                rechargeView.setVisibility(View.GONE);
                rechargeView.setOnClickListener(null);
                tvLackPointView.setVisibility(View.GONE);
                checkView.setVisibility(View.VISIBLE);
                if (item.discount != null && StringUtils2.isNotBlank(item.discount.desc_info)) {
                    discountTagView.setVisibility(View.VISIBLE);
                    discountTagView1.setText(item.discount.desc_info);
                } else {
                    discountTagView.setVisibility(View.GONE);
                }
            }
        } else {
            rechargeView.setVisibility(View.GONE);
            rechargeView.setOnClickListener(null);
            tvLackPointView.setVisibility(View.GONE);
            checkView.setVisibility(View.VISIBLE);
            if (item.discount != null && StringUtils2.isNotBlank(item.discount.desc_info)) {
                discountTagView.setVisibility(View.VISIBLE);
                discountTagView1.setText(item.discount.desc_info);
            } else {
                discountTagView.setVisibility(View.GONE);
            }
        }
        // For a free order, the WeChat and Alipay rows are dimmed with grey icons and no check
        // mark. All other rows get their normal icon, text colour and a visible check mark.
        if (orderResult != null && orderResult.free() && !"1".equals(item.type)) {
            if ("2".equals(item.type)) {
                iconView.setImageResource(R.drawable.conbd_cint);
            } else if ("3".equals(item.type)) {
                iconView.setImageResource(R.drawable.lulu);
            }
            nameView.setTextColor(getContext().getResources().getColor(R.color.regist_tv_input_hint));
            checkView.setVisibility(View.GONE);
        } else {
            iconView.setImageResource(item.icon);
            nameView.setTextColor(getContext().getResources().getColor(R.color.regist_tv_input_add));
            checkView.setVisibility(View.VISIBLE);
        }
        return itemView;
    }

    /**
     * Rebuilds every row and resets the selection. Example: with coins short and y2 false, Alipay
     * ("2") is selected; a free order always forces coins and starts payment once the container
     * has laid out.
     */
    private void refreshPlatformViews() {
        platformContainer.removeAllViews();
        for (PayPlatformItem item : platformItems) {
            platformContainer.addView(createPlatformView(item, platformContainer));
        }
        // default selection depends on the coin balance
        if (isCoinsInsufficient()) {
            if (y2(hostActivity)) {
                selectedPlatform = "3";
            } else {
                selectedPlatform = "2";
            }
        } else {
            selectedPlatform = "1";
        }
        if (orderResult != null && orderResult.free()) {
            selectedPlatform = "1";
            // 免费订单，等待界面加载完再发起请求
            platformContainer.post(new Runnable() {

                @Override
                public void run() {
                    startPayByType();
                }
            });
        }
        // The default selection must match a row that exists. If WeChat was chosen, that row is
        // present only because y2 gated both choices the same way.
        ImageView checkView = (ImageView) platformContainer.findViewWithTag(selectedPlatform);
        checkView.setImageResource(R.drawable.suwp);
        if (listener != null) {
            listener.onPlatformSelected(selectedPlatform);
        }
    }

    // whether the coin balance is lower than the coin price of the order
    private boolean isCoinsInsufficient() {
        // Returns false without user info. For an unfinished order, the coins entry is the
        // discount whose source is 3. Example: a pay_amount of "12.5" against 12 coins gives true.
        UserInfo info = UserAccountManager.getInstance().userInfo;
        if (info == null) {
            return false;
        }
        int coins = UserAccountManager.getInstance().userInfo.coins;
        PayDiscount discount = null;
        if (orderResult != null) {
            discount = orderResult.getShengbiDiscount();
        } else if (unfinishedOrderResult != null) {
            for (PayDiscount temp : unfinishedOrderResult.payDiscounts) {
                if (temp.discount_source == 3) {
                    discount = temp;
                    break;
                }
            }
        }
        return discount != null && NumberUtils.parseDouble(discount.pay_amount) > coins;
    }

    /**
     * Returns null when neither order argument was supplied. Callers such as requestPrepay and
     * startPayTask check for that.
     */
    private PayOrder getPayOrder() {
        if (orderResult != null) {
            return orderResult.payOrder;
        } else if (unfinishedOrderResult != null) {
            return unfinishedOrderResult.payOrder;
        }
        return null;
    }

    public SynthInfo getSynthInfo() {
        return synthInfo;
    }

    /**
     * Implemented by the host. onRequestOutput receives the works id, whether payment went
     * through, and whether payment was confirmed directly rather than by polling.
     */
    public interface PayOrderListener {
        void onPlatformSelected(String type);

        void onRequestOutput(String worksId, boolean success, boolean needSyncSpeaker);

        void onPayError();
    }

    /**
     * Success re-queries the order with WeChat channel 2, and failure or cancel only toast. Each
     * outcome first dismisses the waiting dialog, so a repeated broadcast is ignored.
     */
    private class PayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && payResultDialog != null && payResultDialog.isShowing()) {
                String action = intent.getAction();
                if ("consume_wxpay0".equals(action)) {
                    dismissPayResultDialogView();
                    requestPrepay(2);
                } else if ("consume_wxpay-1".equals(action)) {
                    dismissPayResultDialogView();
                    showToast(R.string.alipay_order_fail);
                } else if ("consume_wxpay-2".equals(action)) {
                    dismissPayResultDialogView();
                    showToast(R.string.pay_cancel);
                }
            }
        }
    }

    /**
     * These split the progress bar into stages: the audio task fills 0 to 30, the output upload 30
     * to 70, and the background music upload 70 to 100.
     */
    private int progressStart = 30;
    private int progressMiddle = 70;
    private int progressEnd = 100;

    /**
     * Type 1 is the upload of the synthesized output and type 2 is the upload of the background
     * music. The type selects both the progress range and what onSuccess does next.
     */
    class DownloadCallback implements UploadFileHelper.UploadListener {
        private final int type;

        public DownloadCallback(int type) {
            this.type = type;
        }

        @Override
        public void onProgress(final int progress) {
            if (hostActivity != null) {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (loadingDialog != null) {
                            int temp = 0;
                            if (type == 1) {
                                // Example: progress 50 gives 30 + 40 * 50 / 100 = 50 for type 1
                                // and 70 + 30 * 50 / 100 = 85 for type 2.
                                temp = progressStart + (progressMiddle - progressStart) * progress / 100;
                            } else if (type == 2) {
                                temp = progressMiddle + (progressEnd - progressMiddle) * progress / 100;
                            }
                            loadingDialog.setProgress(temp);
                        }
                    }
                });
            }
        }

        @Override
        public void onSuccess(final String url) {
            if (hostActivity != null) {
                hostActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 1) {
                            // The uploaded URL is stored encrypted with the device's Android id.
                            // When background music is used, a URL cached under the same key as
                            // getBgMusicCachePath skips the second upload.
                            synthInfo.outputUrl = AesUtil.encryptString(url, IflyEnvironment.getAndroidId());
                            downloader = null;
                            if (isBgMusicType()) {//如果是用背景音
                                //检验本地存储是否已存在远程地址
                                String remoteUrl = getBgMusicCachePath();
                                if (StringUtils2.isNotBlank(remoteUrl)) {
                                    synthInfo.bgMusicOutputUrl = remoteUrl;
                                    dismissLoadingDialog();
                                    startPayByType();
                                } else {
                                    startBgMusicConvert(synthInfo.bgMMp3Path, 2);
                                }
                            } else {
                                dismissLoadingDialog();
                                startPayByType();
                            }
                        } else if (type == 2) {
                            synthInfo.bgMusicOutputUrl = url;
                            //缓存上传地址
                            CacheForEverHelper.saveLocalBgMusicUploadUrl(url, Md5Utils2.getStringMd5(bgMusic.mLocalSrcPath + bgMusic.mSinger));
                            downloader = null;
                            dismissLoadingDialog();
                            startPayByType();
                        }
                    }
                });
            }
        }

        @Override
        public void onFailure() {
            downloader = null;
            showToast(R.string.txt_work_bg_mp3_upload_failed);
            dismissLoadingDialog();
        }
    }

    /**
     * Runs when the audio task completes, with any errorNo value. It starts the type 1 upload of
     * the cached output file.
     */
    @Override
    public void onComplete(String filePath, int errorNo) {
        startBgMusicConvert(synthInfo.cacheOutPutPath, 1);

    }

    /**
     * Public entry that pays with the current selection. fromType 8 additionally reports its own
     * event.
     */
    public void onCloseOrder() {
        startPayByType();
        if (fromType == 8) {
            DataCollector.reportEvent("e_00005002", null);
        }
    }

    private void dismissPayResultDialogView() {
        if (payResultDialog != null) {
            payResultDialog.dismiss();
            payResultDialog = null;
        }
    }

    /**
     * The "from" statistic becomes 3 for coins, 2 for WeChat or Alipay, and stays 1 for a free
     * order or when no platform is selected. The event is reported in every case.
     */
    private void startPayByType() {
        statParams.put("from", "1");
        if (selectedPlatform != null) {
            switch (selectedPlatform) {
                case "1":
                    if (orderResult == null || !orderResult.free()) {
                        requestCoinsPay();
                        statParams.put("from", "3");
                    } else {
                        LogUtil.debug("PayOrderPlatformFragment", "startPay TYPE_SHENGBI mOrderResult is free");
                        onStateChanged(false, -1, 1);
                        // A free order skips any payment request and goes straight to the works
                        // poll with isPaySucc true.
                        queryWorksExist(true);
                        statParams.put("from", "1");
                    }
                    break;
                case "3":
                    statParams.put("from", "2");
                    startWeixinPayWorker(2);
                    break;
                case "2":
                    statParams.put("from", "2");
                    startAlipayPay();
                    break;
                default:
                    break;
            }
        }
        DataCollector.reportEvent("A1400003", statParams);
    }

    /**
     * Marks the page as paid before polling and replaces any earlier works poll. Success,
     * exhaustion and request failure all continue into startOutputFlow.
     */
    private void queryWorksExist(boolean isPaySucc) {
        LogUtil.debug("PayOrderPlatformFragment", "do queryWorksExist");
        paid = true;
        cancelWorksQuery();
        worksExistQuery = new DelayedWorksPollTask(workId, 1);
        worksExistQuery.startPolling(hostActivity, new PollingHelper.PollingListener() {

            @Override
            public void onTick(int responstCode, long remainTime, PollingHelper task) {

            }

            @Override
            public void onProgressCount(int finishCount, int totalCount, PollingHelper task) {

            }

            @Override
            public void onPollSuccess(BaseResult finalResult, PollingHelper task) {
                LogUtil.debug("PayOrderPlatformFragment", "queryWorksExist onQuerySuccess");
                startOutputFlow(isPaySucc);
            }

            @Override
            public void onPollExhausted(BaseResult finalResult, PollingHelper task) {
                LogUtil.debug("PayOrderPlatformFragment", "queryWorksExist onQueryTimeOut");
                startOutputFlow(isPaySucc);
            }

            @Override
            public void onRequestFailed(PollingHelper task) {
                LogUtil.debug("PayOrderPlatformFragment", "queryWorksExist onQueryError");
                startOutputFlow(isPaySucc);
            }
        });
    }

    /**
     * Submits the output first, then uploads background music and copies the file, and finally
     * hands the order's works id to the listener with success true.
     */
    private void startOutputFlow(boolean isPaySucc) {
        dismissLoading();
        requestOutputDownload();
        // upload background music
        startBgMusicUpload();
        // 复制到作品目录
        copyOutputToLocal();
        if (listener != null) {
            listener.onRequestOutput(getPayOrder().works_id, true, isPaySucc);
        }
    }

    private void cancelWorksQuery() {
        if (worksExistQuery != null) {
            worksExistQuery.stopPolling();
            worksExistQuery = null;
        }
    }

    /**
     * Receives the result of outputRequest. Only a successful response removes the offline record
     * that requestOutputDownload cached.
     */
    private void handleBgMusicUpload(BaseResult result, int version) {
        if (version == 1) {
            UVoiceApplication.getInstance().getString(R.string.net_conn_failed);
        } else if (version == 2) {
            UVoiceApplication.getInstance().getString(R.string.net_conn_timeout);
        } else {
            // 提交成功后移除离线缓存
            if (result.requestSuccess()) {
                CacheForEverHelper.removeOfflineWork(offlineParams);
            }
        }
    }

    /**
     * Does nothing without an output URL. Type 8 sends an H5 update with no callback; other types
     * send the offline request and cache its parameters until the server confirms. Returns false
     * only on the offline path.
     */
    private boolean requestOutputDownload() {
        if (synthInfo != null && StringUtils2.isNotBlank(synthInfo.outputUrl)) {
            if (synthInfo.synthType != 8) {
                cancelOutputDownload();
                outputRequest = new WorksSynthRetOfflineRequest(this, workId,
                        synthInfo.getOutputUrl(), String.valueOf(synthInfo.outPutPathDuration), synthInfo
                        .bgMusicOutputUrl);
                outputRequest.start(hostActivity);
                offlineParams = new OfflineQryParm(outputRequest.getWorksId(), outputRequest.getAudioUrl(),
                        outputRequest.getAudioDuration(), synthInfo.bgMusicOutputUrl);
                CacheForEverHelper.addOfflineWork(offlineParams);
                return false;
            } else {
                cancelOutputRequest();

                ugcOutputRequest = new H5WorksUpdateRequest(null, workId, "", synthInfo.getOutputUrl());
                ugcOutputRequest.start(hostActivity);
            }
        }
        return true;
    }

    /**
     * Copies the cached output into the works folder, named with the order name followed by the
     * file key of the output URL. This requires a fresh order with a non-blank name.
     */
    private void copyOutputToLocal() {
        if (synthInfo != null && synthInfo.synthType != 8) {
            if (FileUtils.isFileNotEmpty(synthInfo.cacheOutPutPath)) {
                if (orderResult != null && orderResult.payOrder != null && StringUtils2.isNotBlank(orderResult
                        .payOrder.order_name)) {
                    FileUtils.copyFileContent(new File(synthInfo.cacheOutPutPath), new File(FolderMgr.getInstance()
                            .getWorksDir(), orderResult.payOrder.order_name + UrlUtils.getFileKey(synthInfo
                            .getOutputUrl())), false, true);
                }
            }
        }
    }
    /**
     * Type 2 uploads into the "works_offline/bgmusic_ugc" folder; any other type uploads into
     * "works_offline".
     */
    private void startBgMusicConvert(String localMp3, int type) {
        downloader = new UploadFileHelper(new DownloadCallback(type));
        downloader.uploadFile(localMp3, type == 2 ? "works_offline/bgmusic_ugc" : "works_offline");

    }
    /**
     * Runs only for background music of type 1. The uploader name is the display name, or the user
     * id when that is blank, and the file is identified by the MD5 of the local mp3.
     */
    private void startBgMusicUpload() {
        if (synthInfo != null && isBgMusicType()){
            cancelBgMusicUpload();

            String uploadName = StringUtils2.isNotBlank(UserAccountManager.getInstance().getDisplayName()) ? UserAccountManager.getInstance().getDisplayName() : UserAccountManager.getInstance().getUserId();
            bgMusicUploadRequest = new BgmusicUploadRequest(null, Md5Utils2.getFileMd5(synthInfo.bgMMp3Path), uploadName, bgMusic.music_name, bgMusic.audio_duration, synthInfo.bgMusicOutputUrl, "");
            bgMusicUploadRequest.start(hostActivity);
        }
    }

    private void cancelCoinsRequest() {
        if (coinsConfirmRequest != null) {
            coinsConfirmRequest.cancel();
            coinsConfirmRequest = null;
        }
    }


    private void cancelOutputRequest() {
        if (ugcOutputRequest != null) {
            ugcOutputRequest.cancel();
            ugcOutputRequest = null;
        }
    }


    private void cancelOutputDownload() {
        if (outputRequest != null) {
            outputRequest.cancel();
            outputRequest = null;
        }
    }

    private void dismissLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Uses the same key that DownloadCallback saves under, the MD5 of the local source path joined
     * with the singer. It needs bgMusic to be non-null.
     */
    private String getBgMusicCachePath() {
        String bgMuisicId = Md5Utils2.getStringMd5(bgMusic.mLocalSrcPath + bgMusic.mSinger);
        return CacheForEverHelper.getLocalBgMusicUploadUrl(bgMuisicId);
    }
    private void cancelBgMusicUpload() {
        if (bgMusicUploadRequest != null) {
            bgMusicUploadRequest.cancel();
            bgMusicUploadRequest = null;
        }
    }
}

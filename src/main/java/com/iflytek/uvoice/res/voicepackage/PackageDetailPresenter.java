/*
 * Drives a package detail screen: it loads package details, creates a pay order, starts an Alipay
 * or WeChat payment and then confirms the order on the server. Each network step is started by a
 * request method and answered by one of the listener fields, which report to the attached
 * PackageDetailView only when one is set. After a payment, requestPayOrderQry stores the pay type
 * and order, and its listener hands over to queryOrderDetail, which polls the stored order until
 * the view gets onPaySuccess. The order query retry and the order detail retry share one
 * countdown, so a failure in either step uses up attempts for both.
 */
package com.iflytek.uvoice.res.voicepackage;

import android.app.Activity;
import android.content.Context;

import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.UuidUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.AppWeiXinPayInfo;
import com.iflytek.domain.bean.PackagePrice;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.pay.WxPayHelper;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.pay.PayOrderPlatformFragment;
import com.iflytek.uvoice.helper.pay.AlipayPayHelper;
import com.iflytek.uvoice.helper.pay.BasePayHelper.PayCallback;
import com.iflytek.uvoice.helper.pay.PayOrderPollingHelper;
import com.iflytek.uvoice.helper.pay.PollingHelper;
import com.iflytek.uvoice.helper.pay.PollingHelper.PollingListener;
import com.iflytek.uvoice.helper.pay.PrepayHelper;
import com.iflytek.uvoice.helper.pay.PrepayHelper.PrepayListener;
import com.iflytek.uvoice.http.request.PackageDetailRequest;
import com.iflytek.uvoice.http.request.pay.PayOrderGenRequest;
import com.iflytek.uvoice.http.request.pay.PayOrderQryMessageRequest;
import com.iflytek.uvoice.http.result.PackageDetailResult;
import com.iflytek.uvoice.http.result.pay.App_weixin_pry_infoResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.res.view.PackageDetailView;

public class PackageDetailPresenter {

    /**
     * May stay null until setView is called, and every view call below checks for null first.
     */
    public PackageDetailView mView;
    public Context mContext;

    /**
     * Retry budget shared by loopPayOrderQry and loopQueryOrderDetail; it is reset to 5 only when
     * it runs out.
     */
    public int mPayOrderQryCount = 5;
    /**
     * Saved by requestPayOrderQry so that loopPayOrderQry can resend the same query.
     */
    public int mPayType;

    public PackageDetailRequest packageDetailRequest;
    /**
     * Holds the last detail response even when it failed; it is replaced on each new response.
     */
    public PackageDetailResult mPackageDetail;
    public PayOrderQryMessageRequest payOrderQryRequest;

    /**
     * The current poller; listener events from any other helper are ignored by an identity check.
     */
    public PayOrderPollingHelper mOnQueryHelper;

    /**
     * Set only in requestPayOrderQry; queryOrderDetail and both retry loops read this field rather
     * than an argument.
     */
    public Pay_order_genResult orderGenResult;

    public PayOrderGenRequest orderGenRequest;
    /**
     * Replaced on each requestWeChatPay; cancelWeChatPay stops only the newest one.
     */
    public PrepayHelper weChatPay;

    public PackageDetailPresenter(Context context) {
        mContext = context;
    }

    public final void cancelWeChatPay() {
        if (weChatPay != null) {
            weChatPay.cancel();
        }
    }

    /**
     * Does nothing if the order or its payOrder is missing; the prepay answer arrives in
     * weChatPayListener.
     */
    public void requestWeChatPay(Pay_order_genResult orderGenResult, int type) {
        LogUtil.info("PackageDetailPresenter", "requestWeChatPay orderGenResult=" + orderGenResult + " type=" + type);
        if (orderGenResult != null && orderGenResult.payOrder != null) {
            weChatPay = new PrepayHelper();
            LogUtil.info("PackageDetailPresenter", "start  pay_order_prepayment");
            weChatPay.startPrepay(mContext, orderGenResult.payOrder.id, type, 2, weChatPayListener);
        }
    }

    public ResultCallback packageDetailListener = new ResultCallback() {
        @Override
        public void onResult(BaseHttpResult result, int type) {
            if (mView != null) {
                mView.dismissDialog();
            }

            // The identity check drops late responses from a request that was cancelled or
            // replaced.
            if (result.getHttpRequest() == packageDetailRequest) {
                // Clears the field so that a second response for the same request fails the check
                // above.
                cancelPackageDetailRequest();
                // Types 1 and 2 both show the error state with the same flags; any other type is
                // cast and read as a detail result.
                if (type == 1) {
                    if (mView != null) {
                        mView.showPayState(true, true);
                    }
                } else if (type == 2) {
                    if (mView != null) {
                        mView.showPayState(true, true);
                    }
                } else {
                    mPackageDetail = (PackageDetailResult) result;
                    // A response that succeeds but has no packageDetail still shows the error
                    // state.
                    if (mPackageDetail.packageDetail != null && mPackageDetail.requestSuccess()) {
                        if (mView != null) {
                            mView.showPayState(false, false);
                        }
                        if (mView != null) {
                            mView.showPackageDetail(mPackageDetail.packageDetail);
                        }
                    } else {
                        if (mView != null) {
                            mView.showPayState(true, false);
                        }
                    }
                }
            }
        }
    };

    public ResultCallback orderGenListener = new ResultCallback() {
        @Override
        public void onResult(BaseHttpResult result, int type) {
            // Same stale-response guard as the detail listener, here keyed on orderGenRequest.
            if (result.getHttpRequest() == orderGenRequest) {
                cancelOrderGenRequest();
                // Types 1 and 2 show two different string resources; any other type is cast to
                // Pay_order_genResult.
                if (type == 1) {
                    if (mView != null) {
                        mView.showError(mContext.getResources().getString(R.string.pay_version_old));
                    }
                } else if (type == 2) {
                    if (mView != null) {
                        mView.showError(mContext.getResources().getString(R.string.pay_version_new));
                    }
                } else {
                    Pay_order_genResult orderGenResult = (Pay_order_genResult) result;
                    if (orderGenResult.requestSuccess()) {
                        if (mView != null) {
                            mView.showPayOrder(orderGenResult);
                        }
                    } else {
                        if (mView != null) {
                            mView.showError(orderGenResult.getMessage());
                        }
                    }
                }
            }
        }
    };

    // Retries the order query until the counter runs out, then resets it and reports failure.
    public final void loopPayOrderQry() {
        LogUtil.info("PackageDetailPresenter", "loopPayOrderQry mPayOrderQryCount=" + mPayOrderQryCount);
        // With the counter at 5, calls one to four resend the query and the fifth failure shows
        // the error, so one query gets up to five tries.
        mPayOrderQryCount--;
        if (mPayOrderQryCount != 0) {
            requestPayOrderQry(mPayType, orderGenResult);
        } else {
            mPayOrderQryCount = 5;
            if (mView != null) {
                mView.showError("订单查询失败");
            }
        }
    }

    /**
     * Uses the same counter as loopPayOrderQry, so attempts already spent on the order query leave
     * fewer for polling.
     */
    public final void loopQueryOrderDetail() {
        LogUtil.info("PackageDetailPresenter", "loopQueryOrderDetail mPayOrderQryCount=" + mPayOrderQryCount);
        mPayOrderQryCount--;
        if (mPayOrderQryCount != 0) {
            queryOrderDetail(orderGenResult);
        } else {
            mPayOrderQryCount = 5;
            if (mView != null) {
                mView.showError("订单查询失败");
            }
        }
    }

    public PayCallback mAliPayListener = new PayCallback() {
        @Override
        public void onSuccess() {
            LogUtil.info("PackageDetailPresenter", "mAliPayListener onPaySuccess");
            if (mView != null) {
                // Only hides the loading state; confirming the order is left to
                // requestPayOrderQry.
                mView.hideLoading();
            }
        }

        @Override
        public void onFailure(int errorCode, BaseResult baseResult) {
            LogUtil.info("PackageDetailPresenter", "mAliPayListener onPayError");
            if (mView != null) {
                mView.showError(mContext.getResources().getString(R.string.pay_failed_text));
            }
        }

        @Override
        public void onCancel() {
            LogUtil.info("PackageDetailPresenter", "mAliPayListener onPayCancel");
            if (mView != null) {
                mView.showError(mContext.getResources().getString(R.string.pay_cancel_text));
            }
        }

        @Override
        public void onPayStarted() {
            LogUtil.info("PackageDetailPresenter", "mAliPayListener onPayStart");
        }
    };

    public ResultCallback payOrderQryListener = new ResultCallback() {
        @Override
        public void onResult(BaseHttpResult result, int type) {
            // Clears payOrderQryRequest first, because a retry puts a new request in that field.
            cancelPayOrderQry();
            if (type == 1) {
                loopPayOrderQry();
            } else if (type == 2) {
                loopPayOrderQry();
            } else {
                BaseResult baseResult = (BaseResult) result;
                // A null or unsuccessful result counts as a failure just like types 1 and 2, and
                // each failure spends one retry.
                if (baseResult == null || !baseResult.requestSuccess()) {
                    loopPayOrderQry();
                } else {
                    // The query was accepted, so polling of the stored order starts.
                    queryOrderDetail(orderGenResult);
                }
            }
        }
    };

    public PollingListener mOnQueryListener = new PollingListener() {

        @Override
        public void onProgressCount(int progress, int total, PollingHelper helper) {

        }

        @Override
        public void onTick(int tick, long total, PollingHelper helper) {
        }

        // The success path stops the poller and clears the field before the view is told.
        @Override
        public void onPollSuccess(BaseResult result, PollingHelper helper) {
            LogUtil.info("PackageDetailPresenter", "mOnQueryListener onQuerySuccess");
            if (helper == mOnQueryHelper) {
                cancelOrderQuery();
                if (mView != null){
                    mView.onPaySuccess();
                }
            }
        }

        @Override
        public void onPollExhausted(BaseResult result, PollingHelper helper) {
            LogUtil.info("PackageDetailPresenter", "mOnQueryListener onQueryTimeOut");
            if (helper == mOnQueryHelper) {
                cancelOrderQuery();
                // A poll that runs out holding a result stops without a retry; only a null result
                // is retried.
                if (result == null) {
                    loopQueryOrderDetail();
                }
            }
        }

        @Override
        public void onRequestFailed(PollingHelper helper) {
            LogUtil.info("PackageDetailPresenter", "mOnQueryListener onQueryError=");
            if (helper == mOnQueryHelper) {
                cancelOrderQuery();
                // A failed request costs one retry from the shared counter and starts a new
                // poller.
                loopQueryOrderDetail();
            }
        }
    };

    public PrepayListener weChatPayListener = new PrepayListener() {
        @Override
        public void onPrepayInfo(BaseResult baseResult) {
            // Stops the prepay helper once its info arrives; only results of type
            // App_weixin_pry_infoResult go on to the WeChat SDK call.
            cancelWeChatPay();
            if (baseResult instanceof App_weixin_pry_infoResult) {
                payWithWx((App_weixin_pry_infoResult) baseResult);
            }
        }

        @Override
        public void onPrepayError(int errorCode, String errorStr, BaseResult baseResult, String packageId) {
            ToastUtils.showBottomToast(mContext, packageId, 1);
        }
    };

    public final void payWithWx(App_weixin_pry_infoResult result) {
        LogUtil.info("PackageDetailPresenter", "payWithWx App_weixin_pry_infoResult=" + result);
        if (result != null && result.isValid()) {
            AppWeiXinPayInfo info = result.appWeiXinPayInfo;
            WxPayHelper wxPayHelper = new WxPayHelper();
            // All signing fields come straight from the server's prepay response.
            int payRet = wxPayHelper.pay(mContext, info.app_id, info.partner_id, info.prepay_id, info.nonce, info.timestamp, info.package_string, info.signature);
            // Return code 0 shows the install dialog for the WeChat client, 1 shows progress state
            // 2, and any other code is ignored.
            if (payRet == 0){
                PayOrderPlatformFragment.showInstallWeixinDialog(mContext, mContext.getString(R.string.request_weixin_client));
            }else if (payRet == 1){
                if (mView != null) {
                    mView.showProgress(2);
                }
            }
        }
    }

    public void queryOrderDetail(Pay_order_genResult result) {
        LogUtil.info("PackageDetailPresenter", "queryOrderDetail orderGenResult=" + result);
        // Checks and reads the orderGenResult field, not the argument, so it has no effect until
        // requestPayOrderQry has stored an order.
        if (orderGenResult != null) {
            // Stops any earlier poller first, so two pollers never share the listener.
            cancelOrderQuery();
            mOnQueryHelper = new PayOrderPollingHelper(orderGenResult.payOrder.id, true);
            mOnQueryHelper.startPolling(mContext, mOnQueryListener);
        }
    }

    public void requestAliPay(Activity activity, Pay_order_genResult orderGenResult) {
        LogUtil.info("PackageDetailPresenter", "requestAliPay orderGenResult=" + orderGenResult);
        AlipayPayHelper alipayPayHelper = new AlipayPayHelper();
        // The order name is passed for both text parameters; the result arrives in
        // mAliPayListener.
        alipayPayHelper.startPay(activity, orderGenResult.payOrder.order_name, orderGenResult.payOrder.order_name, orderGenResult.payOrder.order_no, 2, orderGenResult.payOrder.id, mAliPayListener, true);
    }


    public void requestOrderGen(PackagePrice price) {
        LogUtil.info("PackageDetailPresenter", "requestOrderGen packagePrice=" + price);
        // A fresh UUID is made for each call; the reply is matched by the orderGenRequest
        // reference in orderGenListener.
        orderGenRequest = new PayOrderGenRequest(orderGenListener, price.name, price.id, UuidUtils.randomUuid(), 13, null, 1, true, -1, 1, false);
        orderGenRequest.start(mContext);
    }

    public void requestPackageDetail(int packageId) {
        LogUtil.info("PackageDetailPresenter", "requestPackageDetail packageId=" + packageId);
        // Overwrites packageDetailRequest, so a response to an earlier request no longer matches
        // and is dropped.
        packageDetailRequest = new PackageDetailRequest(packageDetailListener, packageId);
        packageDetailRequest.start(mContext);

        if (mView != null) {
            // Called right after the request starts, before any response has come back.
            mView.onPayFinished();
        }
    }

    public void requestPayOrderQry(int payType, Pay_order_genResult orderGenResult) {
        LogUtil.info("PackageDetailPresenter", "requestPayOrderQry payType=" + payType);
        // Stores the type and order for the retry and polling steps that follow.
        mPayType = payType;
        this.orderGenResult = orderGenResult;
        // Throws a NullPointerException if the order or its payOrder is null, since neither is
        // checked.
        payOrderQryRequest = new PayOrderQryMessageRequest(payOrderQryListener, orderGenResult.payOrder.order_no, payType, 2);
        payOrderQryRequest.start(mContext);
    }

    public void setView(PackageDetailView view) {
        mView = view;
    }

    /**
     * Each cancel method nulls its field after cancelling, so calling it twice is harmless and the
     * identity checks then fail.
     */
    public void cancelOrderGenRequest() {
        if (orderGenRequest != null) {
            orderGenRequest.cancel();
            orderGenRequest = null;
        }
    }

    public void cancelPackageDetailRequest() {
        if (packageDetailRequest != null) {
            packageDetailRequest.cancel();
            packageDetailRequest = null;
        }
    }

    public void cancelPayOrderQry() {
        if (payOrderQryRequest != null) {
            payOrderQryRequest.cancel();
            payOrderQryRequest = null;
        }
    }

    public final void cancelOrderQuery() {
        if (mOnQueryHelper != null) {
            mOnQueryHelper.stopPolling();
            mOnQueryHelper = null;
        }
    }
}

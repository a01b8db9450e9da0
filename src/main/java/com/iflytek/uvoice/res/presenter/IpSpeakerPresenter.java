/*
 * Runs a purchase payment. requestOrderGen creates an order on the server, and orderGenListener
 * hands a successful order to the PayOrderView; payment then runs through Alipay (requestAliPay)
 * or WeChat (requestWeChatPay, whose prepay data goes to payWithWx). Confirmation has two stages:
 * requestPayOrderQry asks for the payment status and retries through loopPayOrderQry, and on
 * success queryOrderDetail starts a PayOrderPollingHelper whose listener retries through
 * loopQueryOrderDetail. Both retry loops draw on the single mPayOrderQryCount budget. Requests and
 * helpers are held in fields so they can be cancelled, and the view may be null, so it is checked
 * before every use.
 */
package com.iflytek.uvoice.res.presenter;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.UuidUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.AppWeiXinPayInfo;
import com.iflytek.domain.bean.VipPrice;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.pay.WxPayHelper;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.pay.PayDialogUtils;
import com.iflytek.uvoice.helper.pay.AlipayPayHelper;
import com.iflytek.uvoice.helper.pay.PayOrderPollingHelper;
import com.iflytek.uvoice.helper.pay.BasePayHelper.PayCallback;
import com.iflytek.uvoice.helper.pay.PollingHelper;
import com.iflytek.uvoice.helper.pay.PollingHelper.PollingListener;
import com.iflytek.uvoice.helper.pay.PrepayHelper;
import com.iflytek.uvoice.helper.pay.PrepayHelper.PrepayListener;
import com.iflytek.uvoice.http.request.pay.PayOrderGenRequest;
import com.iflytek.uvoice.http.request.pay.PayOrderQryMessageRequest;
import com.iflytek.uvoice.http.result.pay.App_weixin_pry_infoResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.res.view.PayOrderView;

public class IpSpeakerPresenter {

    /**
     * Current order-generation request; orderGenListener acts only on results whose request is
     * this same instance.
     */
    public PayOrderGenRequest mOrderGenRequest;
    /**
     * Prepay helper from the latest requestWeChatPay; cancelWeChatPay cancels it but keeps the
     * reference.
     */
    public PrepayHelper mWeChatPayHelper;
    /**
     * Retry budget shared by loopPayOrderQry and loopQueryOrderDetail. It is restored to 5 only
     * when it runs out, so a success leaves it where it was and later failures continue from that
     * count.
     */
    public int mPayOrderQryCount = 5;
    /**
     * Stored by requestPayOrderQry so that retries can repeat the status request without
     * arguments.
     */
    public int mPayType;
    /**
     * Active poller; orderQueryListener ignores callbacks from any other instance, and
     * cancelOrderQuery stops and clears it.
     */
    public PayOrderPollingHelper mOrderQueryTask;
    public Pay_order_genResult mPayOrderGenResult;//生成的订单
    public PayOrderQryMessageRequest mPayOrderQryRequest;//订单支付服务器状态查询

    public Context context;
    public PayOrderView view;


    public IpSpeakerPresenter(Context context) {
        this.context = context;
    }

    public void setView(PayOrderView view) {
        this.view = view;
    }

    /**
     * 生成vip订单回调
     */
    public ResultCallback orderGenListener = new ResultCallback() {
        @Override
        public void onResult(BaseHttpResult result, int retCode) {
            // Results from an older or replaced request fail this identity check and are dropped.
            if (result.getHttpRequest() == mOrderGenRequest) {
                // 生成订单回调
                cancelOrderGenRequest();
                // retCode 1 and 2 show the pay_order_gen_fail and pay_order_gen_overtime strings;
                // any other value treats the result as a Pay_order_genResult.
                if (retCode == 1) {
                    if (view != null) {
                        view.showError(context.getResources().getString(R.string.pay_order_gen_fail));
                    }
                } else if (retCode == 2) {
                    if (view != null) {
                        view.showError(context.getResources().getString(R.string.pay_order_gen_overtime));
                    }
                } else {
                    Pay_order_genResult orderGenResult = (Pay_order_genResult)result;
                    // A successful response passes the whole order to showPayOrder; a failed one
                    // shows the server's own message.
                    if (orderGenResult.requestSuccess()) {
                        if (view != null) {
                            view.showPayOrder(orderGenResult);
                        }
                    } else {
                        // 生成订单失败
                        if (view != null) {
                            view.showError(orderGenResult.getMessage());
                        }
                    }
                }
            }
        }
    };

    /**
     * 取消生成订单
     */
    public void cancelOrderGenRequest() {
        if (mOrderGenRequest != null) {
            mOrderGenRequest.cancel();
            mOrderGenRequest = null;
        }

    }

    /**
     * 生成vip订单请求
     *
     */
    public void requestOrderGen(VipPrice vipPrice) {
        // vipPrice must not be null, because its description and id are read to build the request.
        LogUtil.info("IpSpeakerPresenter", "requestOrderGen vipPrice=" + vipPrice);
        // 生成订单
        mOrderGenRequest = new PayOrderGenRequest(orderGenListener, String.valueOf(vipPrice.getVip_desc()), String.valueOf
                (vipPrice.id), UuidUtils.randomUuid(), 10, null, 1, true, -1, 1, false);
        // Each call generates a new random UUID. An earlier request is not cancelled here, but its
        // late result is dropped by the identity check in orderGenListener.
        mOrderGenRequest.start(context);
    }

    /**
     * Alipay outcome handler: cancel and failure show an error string, success only hides loading,
     * and start is just logged.
     */
    public PayCallback mAliPayListener = new PayCallback() {
        @Override
        public void onPayStarted() {
            LogUtil.info("IpSpeakerPresenter", "mAliPayListener onPayStart");
        }

        @Override
        public void onCancel() {
            LogUtil.info("IpSpeakerPresenter", "mAliPayListener onPayCancel");
            if(view!=null){
                view.showError(context.getResources().getString(R.string.pay_order_cancel));
            }
        }

        @Override
        public void onSuccess() {
            LogUtil.info("IpSpeakerPresenter", "mAliPayListener onPaySuccess");
            if(view!=null){
                view.hideLoading();
            }
        }

        @Override
        public void onFailure(int cause, BaseResult message) {
            LogUtil.info("IpSpeakerPresenter", "mAliPayListener onPayError");
            if(view!=null){
                view.showError(context.getResources().getString(R.string.pay_order_failed));
            }
        }
    };

    public void requestAliPay(Activity activity, Pay_order_genResult orderGenResult) {
        LogUtil.info("IpSpeakerPresenter", "requestAliPay orderGenResult=" + orderGenResult);
        AlipayPayHelper alipayPayHelper = new AlipayPayHelper();
        // The order name fills both of the first two text parameters. orderGenResult and its
        // payOrder must be non-null here, whereas requestWeChatPay checks them.
        String header = orderGenResult.payOrder.order_name;
        alipayPayHelper.startPay(activity, header, header, orderGenResult.payOrder.order_no,
                2, orderGenResult.payOrder.id, mAliPayListener, true);
    }

    /**
     * Handles the server's WeChat prepay data. The helper is cancelled first, and only an
     * App_weixin_pry_infoResult goes on to payWithWx; other result types are ignored. An error
     * shows errorMsg as a long bottom toast.
     */
    public PrepayListener weChatPayListener = new PrepayListener() {
        @Override
        public void onPrepayInfo(BaseResult result) {
            cancelWeChatPay();
            if (result instanceof App_weixin_pry_infoResult) {
                payWithWx((App_weixin_pry_infoResult)result);
            }
        }

        @Override
        public void onPrepayError(int errorCode, String requestTag, BaseResult result, String errorMsg) {
            ToastUtils.showBottomToast(context,errorMsg,Toast.LENGTH_LONG);
        }
    };

    public final void payWithWx(App_weixin_pry_infoResult result) {
        LogUtil.info("IpSpeakerPresenter", "payWithWx App_weixin_pry_infoResult=" + result);
        // A null or invalid result is ignored and gives no feedback.
        if (result != null && result.isValid()) {
            AppWeiXinPayInfo appWeiXinPayInfo = result.appWeiXinPayInfo;
            WxPayHelper weChatPayHelper = new WxPayHelper();
            int wxReturnState = weChatPayHelper.pay(context, appWeiXinPayInfo.app_id, appWeiXinPayInfo
                    .partner_id, appWeiXinPayInfo.prepay_id, appWeiXinPayInfo.nonce, appWeiXinPayInfo
                    .timestamp, appWeiXinPayInfo.package_string, appWeiXinPayInfo
                    .signature);
            // A return of 0 shows the install-WeChat dialog, and 1 switches the view to
            // showProgress(2); any other value gives no feedback.
            if (wxReturnState == 0) {
                PayDialogUtils.showInstallWeixinDialog(context,context.getString(R.string.pay_install_wx_tip));
            }else if (wxReturnState == 1){
                if (view != null) {
                    view.showProgress(2);
                }
            }
        }
    }

    /**
     * Listener for the second confirmation stage. onTick and onProgressCount are empty, and the
     * other callbacks act only for the current mOrderQueryTask.
     */
    public PollingListener orderQueryListener = new PollingListener() {
        @Override
        public void onTick(int tick, long deadline, PollingHelper pollingHelper) {

        }

        @Override
        public void onPollSuccess(BaseResult result, PollingHelper pollingHelper) {
            LogUtil.info("IpSpeakerPresenter", "mOnQueryListener onQuerySuccess");
            // Success stops polling and dismisses the dialog; the retry budget is left unchanged.
            if (pollingHelper == mOrderQueryTask) {
                cancelOrderQuery();
                if(view!=null){
                    view.dismissDialog();
                }
            }
        }

        @Override
        public void onProgressCount(int progress, int size, PollingHelper pollingHelper) {

        }

        @Override
        public void onPollExhausted(BaseResult result, PollingHelper pollingHelper) {
            LogUtil.info("IpSpeakerPresenter", "mOnQueryListener onQueryTimeOut");
            if (pollingHelper == mOrderQueryTask) {
                cancelOrderQuery();
                // Exhausted polling retries only when no result came back; if a result exists, the
                // poller is just stopped.
                if (result == null) {
                    loopQueryOrderDetail();
                }
            }
        }

        @Override
        public void onRequestFailed(PollingHelper pollingHelper) {
            LogUtil.info("IpSpeakerPresenter", "mOnQueryListener onQueryError=");
            // A failed request always retries, which uses one unit of the shared budget.
            if (pollingHelper == mOrderQueryTask) {
                cancelOrderQuery();
                loopQueryOrderDetail();
            }
        }
    };

    /**
     * 取消支付订单查询请求
     */
    public void cancelPayOrderQryRequest() {
        if (mPayOrderQryRequest != null) {
            mPayOrderQryRequest.cancel();
            mPayOrderQryRequest = null;
        }
    }

    public void requestPayOrderQry(int payType, Pay_order_genResult orderGenResult) {
        LogUtil.info("IpSpeakerPresenter", "requestPayOrderQry payType=" + payType);
        // The pay type and order are stored first, because loopPayOrderQry and queryOrderDetail
        // read them back from the fields. orderGenResult.payOrder must be non-null.
        mPayType = payType;
        mPayOrderGenResult = orderGenResult;
        //开始请求支付订单
        mPayOrderQryRequest = new PayOrderQryMessageRequest(payOrderQryListener,
                orderGenResult.payOrder.order_no, payType,
                2);
        mPayOrderQryRequest.start(context);
    }
    public ResultCallback payOrderQryListener = new ResultCallback() {
        @Override
        public void onResult(BaseHttpResult baseHttpResult, int errorType) {
            // This listener has no identity check. It releases the current request and counts
            // errorType 1 or 2 as a failed attempt.
            cancelPayOrderQryRequest();
            if (errorType == 1 || errorType == 2) {
                loopPayOrderQry();
                return;
            }
            BaseResult baseResult = (BaseResult)baseHttpResult;
            // A successful status answer moves on to the polling stage; anything else, including a
            // null result, counts as one more failed attempt.
            if (baseResult != null && baseResult.requestSuccess()) {
                queryOrderDetail(mPayOrderGenResult);
            } else {
                // 请求失败，进行重复查询
                loopPayOrderQry();
            }
        }
    };

    /**
     * 请求二次确认订单
     */
    public void queryOrderDetail(Pay_order_genResult orderResult) {
        LogUtil.info("IpSpeakerPresenter", "queryOrderDetail orderGenResult=" + orderResult);
        // orderResult is only logged; the poller is built from mPayOrderGenResult, so nothing
        // starts until requestPayOrderQry has stored an order. Any running poller is stopped
        // first, so only one is active.
        if (mPayOrderGenResult!= null){
            // 创建轮询队列
            cancelOrderQuery();
            mOrderQueryTask = new PayOrderPollingHelper();
            mOrderQueryTask.payOrderId = mPayOrderGenResult.payOrder.id;
            // 开始轮询
            mOrderQueryTask.startPolling(context, orderQueryListener);
        }
    }

    /* 数次查询支付状态失败， 重新执行请求 */
    public final void loopPayOrderQry() {
        LogUtil.info("IpSpeakerPresenter", "loopPayOrderQry mPayOrderQryCount=" + mPayOrderQryCount);
        // The count is decremented before the check. Starting from 5, failures leave 4, 3, 2 and
        // 1, with a new request each time; the fifth failure reaches 0, shows the error and
        // restores 5.
        mPayOrderQryCount--;
        if (mPayOrderQryCount != 0) {
            requestPayOrderQry(mPayType, mPayOrderGenResult);
        } else {
            // 查询订单失败
            mPayOrderQryCount = 5;
            if(view!=null){
                view.showError("订单查询失败");
            }
        }
    }

    /* 数次查询订单详情失败， 重新执行请求 */
    public final void loopQueryOrderDetail() {
        LogUtil.info("IpSpeakerPresenter", "loopQueryOrderDetail mPayOrderQryCount=" + mPayOrderQryCount);
        // Same budget and reset as loopPayOrderQry, but a retry restarts polling instead of the
        // status request.
        mPayOrderQryCount--;
        if (mPayOrderQryCount != 0) {
            queryOrderDetail(mPayOrderGenResult);
        } else {
            // 查询订单失败
            mPayOrderQryCount = 5;
            if(view!=null){
                view.showError("订单查询失败");
            }
        }
    }

    public final void cancelOrderQuery() {
        if (mOrderQueryTask != null) {
            mOrderQueryTask.stopPolling();
            mOrderQueryTask = null;
        }
    }

    public final void cancelWeChatPay() {
        // The reference is not cleared, so a later call cancels the same helper again unless
        // requestWeChatPay has replaced it.
        if (mWeChatPayHelper != null) {
            mWeChatPayHelper.cancel();
        }
    }

    public void requestWeChatPay(Pay_order_genResult orderGenResult, int payPluinType) {
        LogUtil.info("IpSpeakerPresenter", "requestWeChatPay orderGenResult=" + orderGenResult + " type=" + payPluinType);
        // Without an order or payOrder, nothing is started and no feedback is given.
        if (orderGenResult != null && orderGenResult.payOrder != null) {
            mWeChatPayHelper = new PrepayHelper();
            LogUtil.info("IpSpeakerPresenter", "start  pay_order_prepayment");
            mWeChatPayHelper.startPrepay(context, orderGenResult.payOrder.id, payPluinType, 2, weChatPayListener);
        }
    }


}

/*
 * Backs the VIP center screen: it runs the requests for VIP prices, speakers, the user's VIP info,
 * VIP rights and content rights, and the steps of paying, and reports each outcome to a
 * VipCenterView. The five list requests and the pay order request all report to onResult, which
 * tells them apart by comparing the result's request with the request fields. Each load method
 * clears the earlier request of its kind before starting a new one. A created order reaches the
 * view through onPayOrderCreated, and can then be paid by Alipay with startPay or by WeChat with
 * startWeixinPay. Payment is checked either by startPayTask's poller or by queryPayResult, and a
 * polled success reloads the user's VIP info.
 */
package com.iflytek.uvoice.user.helper;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.UuidUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.AppWeiXinPayInfo;
import com.iflytek.domain.bean.VipPrice;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.pay.WxPayHelper;
import com.iflytek.uvoice.create.pay.PayOrderPlatformFragment;
import com.iflytek.uvoice.helper.pay.AlipayPayHelper;
import com.iflytek.uvoice.helper.pay.BasePayHelper;
import com.iflytek.uvoice.helper.pay.PayOrderPollingHelper;
import com.iflytek.uvoice.helper.pay.PollingHelper;
import com.iflytek.uvoice.helper.pay.PrepayHelper;
import com.iflytek.uvoice.http.request.ContentRightListRequest;
import com.iflytek.uvoice.http.request.DataNexusCallbackRequest;
import com.iflytek.uvoice.http.request.SpeakerListRequest;
import com.iflytek.uvoice.http.request.UserRightListRequest;
import com.iflytek.uvoice.http.request.UserVipInfoRequest;
import com.iflytek.uvoice.http.request.VipPriceListRequest;
import com.iflytek.uvoice.http.request.pay.PayOrderGenRequest;
import com.iflytek.uvoice.http.request.pay.PayOrderQryMessageRequest;
import com.iflytek.uvoice.http.result.ContentRightListResult;
import com.iflytek.uvoice.http.result.DataNexusCallbackResult;
import com.iflytek.uvoice.http.result.SpeakersQryByCategResult;
import com.iflytek.uvoice.http.result.UserVipInfoRequestResult;
import com.iflytek.uvoice.http.result.VipPriceListRequestResult;
import com.iflytek.uvoice.http.result.VipRightListResult;
import com.iflytek.uvoice.http.result.pay.App_weixin_pry_infoResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;

import java.util.ArrayList;
import java.util.List;
import com.iflytek.uvoice.R;

public class VipCenterModel implements ResultCallback
{

    /**
     * Used to start every request and to build every toast and dialog, and passed to the WeChat
     * helper in launchWeixinPay.
     */
    public Context context;
    /**
     * Receives every outcome; the callbacks call it directly, so it must be set before any request
     * or pay step reports back.
     */
    public VipCenterModel.VipCenterView view;
    /**
     * This field and the four below hold the request in flight for each list; onResult matches
     * results to them by identity, so once a field is cleared or replaced, a late result from the
     * old request falls through every branch.
     */
    public VipPriceListRequest vipPriceRequest;
    public SpeakerListRequest speakerRequest;
    public UserVipInfoRequest userVipInfoRequest;
    public UserRightListRequest vipRightRequest;
    public ContentRightListRequest contentRightRequest;
    /**
     * Pending pay order request; onResult lets its error codes through as well, and clears it
     * before acting on its result.
     */
    public PayOrderGenRequest payOrderRequest;
    /**
     * Prepay helper of the latest WeChat payment; cancelWeixinPay stops it but keeps the reference
     * until startWeixinPay replaces it.
     */
    public PrepayHelper weixinPay;
    /**
     * Current order poller; payCallback acts only on callbacks whose helper is the one stored
     * here.
     */
    public PayOrderPollingHelper payTask;
    public PayOrderQryMessageRequest payResultRequest;


    public VipCenterModel(VipCenterModel.VipCenterView listener, Context context1)
    {
        view = listener;
        context = context1;
    }

    /**
     * Sends a COMPLETE_ORDER data callback whose value is the given number; the outcome is only
     * logged, with retCode 1 as an HTTP error, 2 as a timeout and anything else as the parsed
     * result.
     */
    public void reportCompleteOrder(int reportNumber)
    {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("value", reportNumber);
        DataNexusCallbackRequest dataNexusCallbackRequest = new DataNexusCallbackRequest("COMPLETE_ORDER", jsonObject, new ResultCallback()
        {
            @Override
            public void onResult(BaseHttpResult baseHttpResult, int retCode)
            {
                if(retCode == 1)
                {
                    LogUtil.debug("VipCenterModel", "payOrder uploadTencent HTTP_ERR");
                }
                else if(retCode == 2)
                {
                    LogUtil.debug("VipCenterModel", "payOrder uploadTencent HTTP_TIMEOUT");
                }
                else
                {
                    LogUtil.debug("VipCenterModel", "payOrder uploadTencent DataNexusCallbackResult = " + (DataNexusCallbackResult.class.cast(baseHttpResult)));
                }
            }
        });
        dataNexusCallbackRequest.start(context);
    }

    /**
     * Covers only the five list requests; the pay order request, WeChat prepay and order poller
     * have their own cancel methods.
     */
    public void cancelAllRequests()
    {
        cancelVipPriceRequest();
        cancelUserVipRequest();
        cancelSpeakerRequest();
        cancelVipRightRequest();
        cancelContentRightRequest();
    }

    /**
     * onResult calls this before handling the pay order result, so a second result from the same
     * request matches no branch.
     */
    public final void cancelPayOrderRequest()
    {
        if(payOrderRequest != null)
        {
            payOrderRequest.cancel();
            payOrderRequest = null;
        }
    }

    public final void cancelWeixinPay()
    {
        if(weixinPay != null)
        {
            weixinPay.cancel();
        }
    }

    /**
     * After the field is cleared, anything the old poller still reports fails payCallback's helper
     * check and is ignored.
     */
    public final void cancelPayTask()
    {
        if(payTask != null)
        {
            payTask.stopPolling();
            payTask = null;
        }
    }

    /**
     * Calls j on the pending request, if any, and clears the field either way; the four methods
     * below do the same for their own requests.
     */
    public final void cancelContentRightRequest()
    {
        if(contentRightRequest != null)
        {
            contentRightRequest.j();;
        }
        contentRightRequest = null;
    }

    public final void cancelSpeakerRequest()
    {
        if(speakerRequest != null)
        {
            speakerRequest.j();;
        }
        speakerRequest = null;
    }

    public final void cancelUserVipRequest()
    {
        if(userVipInfoRequest != null)
        {
            userVipInfoRequest.j();;
        }
        userVipInfoRequest = null;
    }

    public final void cancelVipPriceRequest()
    {
        if(vipPriceRequest != null)
        {
            vipPriceRequest.j();;
        }
        vipPriceRequest = null;
    }

    public final void cancelVipRightRequest()
    {
        if(vipRightRequest != null)
        {
            vipRightRequest.j();;
        }
        vipRightRequest = null;
    }

    /**
     * Drops the earlier request of this kind first, so only the newest content rights result
     * reaches the view.
     */
    public void loadContentRights()
    {
        cancelContentRightRequest();
        contentRightRequest = new ContentRightListRequest(this);
        contentRightRequest.start(context);
    }

    public void loadSpeakers()
    {
        cancelSpeakerRequest();
        // A logged-in user whose info has vip_speaker_count above 0 gets that count as the second
        // argument, e.g. 8 for a count of 8; with no login, no user info or a count of 0 the value
        // is 50. The other arguments are the same in both cases.
        if(UserAccountManager.getInstance().isLoggedIn()
                && UserAccountManager.getInstance().userInfo != null
                && UserAccountManager.getInstance().userInfo.vip_speaker_count > 0)
        {
            speakerRequest = new SpeakerListRequest(0, UserAccountManager.getInstance().userInfo.vip_speaker_count,
                    this, null, 1, 0, 0, 1, 0, 1);
        }
        else
        {
            speakerRequest = new SpeakerListRequest(0, 50, this, null, 1, 0, 0, 1, 0, 1);
        }
        speakerRequest.start(context);
    }

    public void loadVipPrices()
    {
        cancelVipPriceRequest();
        vipPriceRequest = new VipPriceListRequest(this);
        vipPriceRequest.start(context);
    }

    public void loadVipRights()
    {
        cancelVipRightRequest();
        vipRightRequest = new UserRightListRequest(this);
        vipRightRequest.start(context);
    }

    public void loadUserVipInfo()
    {
        cancelUserVipRequest();
        userVipInfoRequest = new UserVipInfoRequest(this);
        userVipInfoRequest.start(context);
    }

    /** loadUserVipInfo under the name the home screen calls it by. */
    public void requestUserVipInfo()
    {
        loadUserVipInfo();
    }

    /**
     * Null or invalid prepay data is ignored. Otherwise the prepay fields go to WxPayHelper: a
     * return of 0 shows the install-WeChat dialog, 1 tells the view onWeixinPayCancelled, and any
     * other value does nothing here.
     */
    public final void launchWeixinPay(App_weixin_pry_infoResult app_weixin_pry_infoResult)
    {
        if(app_weixin_pry_infoResult != null && app_weixin_pry_infoResult.isValid())
        {
            AppWeiXinPayInfo weixinPayInfo = app_weixin_pry_infoResult.appWeiXinPayInfo;
            int ret = (new WxPayHelper()).pay(context, weixinPayInfo.app_id, weixinPayInfo.partner_id,
                    weixinPayInfo.prepay_id, weixinPayInfo.nonce, weixinPayInfo.timestamp, weixinPayInfo.package_string,
                    weixinPayInfo.signature);
            if(ret == 0)
            {
                PayOrderPlatformFragment.showInstallWeixinDialog(context, context.getString(R.string.wechat_not_installed));
            }
            else if(ret == 1)
            {
                view.onWeixinPayCancelled();
            }
        }
    }

    /**
     * The order and its payOrder must be non-null; the query uses the order number and the given
     * query time, and its answer goes to httpCallback rather than onResult.
     */
    public void queryPayResult(int queryTime, Pay_order_genResult pay_order_genResult)
    {
        DataCollector.reportEvent("A4800002", null);
        payResultRequest = new PayOrderQryMessageRequest(httpCallback, String.class.cast(pay_order_genResult.payOrder.order_no), queryTime, 2);
        payResultRequest.start(context);
    }

    /**
     * A null order is ignored; otherwise any running poller is stopped before the new one starts
     * for the order id, so only this order's poller can pass payCallback's check.
     */
    public void startPayTask(Pay_order_genResult pay_order_genResult)
    {
        if(pay_order_genResult != null)
        {
            cancelPayTask();
            payTask = new PayOrderPollingHelper(pay_order_genResult.payOrder.id, true);
            payTask.startPolling(context, payCallback);
        }
    }

    /**
     * Each final callback checks the helper against payTask and clears payTask before telling the
     * view, so one poller reports its end at most once.
     */
    public PollingHelper.PollingListener payCallback =  new PollingHelper.PollingListener()
    {
        @Override
        public void onPollSuccess(BaseResult result, PollingHelper helper)
        {
            if (helper == payTask)
            {
                cancelPayTask();
                view.onPaySuccess();
                loadUserVipInfo();
            }
            // Outside the check, so it is reported for every success, including one from a
            // replaced poller.
            DataCollector.reportEvent("A4800002", null);
        }

        @Override
        public void onTick(int remainingPolls, long interdvalLeft, PollingHelper helper)
        {
        }

        @Override
        public void onProgressCount(int totalPolls, int remainingPolls, PollingHelper helper)
        {
        }

        // Exhaustion and a failed request are handled alike: the poller is dropped and the view
        // gets onPayFailed.
        @Override
        public void onPollExhausted(BaseResult result, PollingHelper helper)
        {
            if (helper == payTask)
            {
                cancelPayTask();
                view.onPayFailed();
            }
        }



        @Override
        public void onRequestFailed(PollingHelper helper)
        {
            if (helper == payTask)
            {
                cancelPayTask();
                view.onPayFailed();
            }
        }
    };

    /**
     * The order and its payOrder must be non-null; the order name, number and id go to the Alipay
     * helper, which reports to payListener.
     */
    public void startPay(Activity activity, Pay_order_genResult pay_order_genResult)
    {
        AlipayPayHelper helper = new AlipayPayHelper();
        helper.startPay(activity, pay_order_genResult.payOrder.order_name, pay_order_genResult.payOrder.order_name,
                pay_order_genResult.payOrder.order_no, 2, pay_order_genResult.payOrder.id, payListener, true);
    }

    /**
     * The price's description and id are sent as strings, with a fresh random UUID on each call;
     * the result comes back to onResult's pay order branch.
     */
    public void requestPayOrder(VipPrice vipPrice)
    {
        payOrderRequest = new PayOrderGenRequest(this,
                String.valueOf(vipPrice.getVip_desc()), String.valueOf(vipPrice.id), UuidUtils.randomUuid(), 5, null,
                1, -1);
        payOrderRequest.start(context);
    }

    /**
     * Without an order or payOrder nothing happens; otherwise prepay starts for the order id with
     * the given payType and reports to weixinPayCallback.
     */
    public void startWeixinPay(Pay_order_genResult pay_order_genResult, int payType)
    {
        if(pay_order_genResult != null && pay_order_genResult.payOrder != null)
        {
            weixinPay = new PrepayHelper();
            weixinPay.startPrepay(context, pay_order_genResult.payOrder.id, payType, 2, weixinPayCallback);
        }
    }

    /**
     * Stops the prepay helper once data arrives and opens WeChat only for an
     * App_weixin_pry_infoResult; a prepay error shows the given message as a long toast.
     */
    public PrepayHelper.PrepayListener weixinPayCallback = new PrepayHelper.PrepayListener()
    {
        public void onPrepayInfo(BaseResult baseResult)
        {
            cancelWeixinPay();
            if (baseResult instanceof App_weixin_pry_infoResult)
                launchWeixinPay(App_weixin_pry_infoResult.class.cast(baseResult));
        }

        public void onPrepayError(int code, String rcode, BaseResult baseResult, String message)
        {
            ToastUtils.showBottomToast(context, message, Toast.LENGTH_LONG);
        }
    };

    /**
     * Alipay outcomes: start is ignored, cancel and failure only show a toast.
     */
    public BasePayHelper.PayCallback payListener = new BasePayHelper.PayCallback()
    {
        public void onPayStarted()
        {

        }

        public void onCancel()
        {
            ToastUtils.showBottomToast(context, context.getResources().getString(R.string.pay_cancelled), Toast.LENGTH_LONG);
        }

        public void onSuccess()
        {
            // The order is confirmed with the server first: the view's onPayCancelled queries the
            // pay result, and the poller reports onPaySuccess once the server has it paid.
            view.onPayCancelled();
        }

        public void onFailure(int errorCode, BaseResult baseResult)
        {
            ToastUtils.showBottomToast(context, context.getResources().getString(R.string.pay_failed), Toast.LENGTH_LONG);
        }
    };


    @Override
    public void onResult(BaseHttpResult baseHttpResult, int retCode)
    {
        // Only retCode 0 is handled, except for the pay order request. Other errors and timeouts
        // on these requests produce no callback to the view.
        if (retCode == 0 || (baseHttpResult != null && payOrderRequest != null
                && baseHttpResult.getHttpRequest() == payOrderRequest))
        {
            // Prices reach the view only on success with a non-empty list, as a new ArrayList
            // copy; e.g. three prices give a three-element copy.
            if (baseHttpResult.getHttpRequest() == vipPriceRequest)
            {
                VipPriceListRequestResult result = VipPriceListRequestResult.class.cast(baseHttpResult);
                if (result.requestSuccess())
                {
                    List<VipPrice> list = result.vipPrices;
                    if (!list.isEmpty())
                    {
                        ArrayList<VipPrice> vipPrices = new ArrayList<VipPrice>();
                        for (VipPrice vipPrice : list)
                        {
                            vipPrices.add(vipPrice);
                        }
                        view.onVipPricesLoaded(vipPrices);
                    }
                }
            }
            else if(baseHttpResult.getHttpRequest() == userVipInfoRequest)
            {
                // User VIP info, VIP rights and content rights are passed on without a
                // requestSuccess check, so the view must test the result itself.
                UserVipInfoRequestResult result = UserVipInfoRequestResult.class.cast(baseHttpResult);
                view.onUserVipInfoLoaded(result);
            }
            else if(baseHttpResult.getHttpRequest() == speakerRequest)
            {
                SpeakersQryByCategResult result = SpeakersQryByCategResult.class.cast(baseHttpResult);
                // Speakers reach the view only for a successful result holding at least one
                // speaker; otherwise nothing is reported.
                if(result.requestSuccess() && result.size() > 0)
                {
                    view.onSpeakersLoaded(result);
                }
            }
            else if(baseHttpResult.getHttpRequest() == vipRightRequest)
            {
                VipRightListResult result = VipRightListResult.class.cast(baseHttpResult);
                view.onVipRightsLoaded(result);
            }
            else if(baseHttpResult.getHttpRequest() == contentRightRequest)
            {
                ContentRightListResult result = ContentRightListResult.class.cast(baseHttpResult);
                view.onContentRightsLoaded(result);
            }
            else if(baseHttpResult.getHttpRequest() == payOrderRequest)
            {
                // Cleared first so this branch runs once per order request; retCode 1 and 2 arrive
                // here only for this request and become short toasts.
                cancelPayOrderRequest();
                if(retCode == 1)
                {
                    ToastUtils.showShortToast(context, context.getResources().getString(R.string.music_network_error));
                }
                else if(retCode == 2)
                {
                    ToastUtils.showShortToast(context, context.getResources().getString(R.string.music_request_failed));
                }
                else
                {
                    Pay_order_genResult pay_order_genResult = Pay_order_genResult.class.cast(baseHttpResult);
                    // A refused order shows the server's message; only a successful one goes to
                    // the view to be paid.
                    if(pay_order_genResult.requestSuccess())
                    {
                        view.onPayOrderCreated(pay_order_genResult);
                    }
                    else
                    {
                        ToastUtils.showShortToast(context, pay_order_genResult.getMessage());
                    }
                }
            }
        }
    }


    /**
     * Used by queryPayResult: retCode 1 and 2 both give onNetworkError, and every other result,
     * successful or not, goes to onError as a BaseResult for the view to read.
     */
    public ResultCallback httpCallback = new ResultCallback() {

        @Override
        public void onResult(BaseHttpResult baseHttpResult, int retCode) {

            if (retCode == 1)
            {
                view.onNetworkError();
            }
            else if (retCode == 2)
            {
                view.onNetworkError();
            }
            else
            {
                BaseResult baseResult = (BaseResult)baseHttpResult;
                view.onError(baseResult);
            }
        }
    };

    /**
     * Every method here is called from the request or pay callbacks above.
     */
    public static interface VipCenterView
    {
        public void onUserVipInfoLoaded(UserVipInfoRequestResult result);

        public void onVipPricesLoaded(List<VipPrice> vipPrices);

        public void onSpeakersLoaded(SpeakersQryByCategResult result);

        public void onVipRightsLoaded(VipRightListResult result);

        public void onNetworkError();

        public void onError(BaseResult baseResult);

        public void onPayOrderCreated(Pay_order_genResult result);

        public void onWeixinPayCancelled();

        public void onPayFailed();

        public void onPaySuccess();

        public void onContentRightsLoaded(ContentRightListResult result);

        public void onPayCancelled();
    }
}

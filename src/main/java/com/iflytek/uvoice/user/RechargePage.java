/*
 * Drives a top-up flow: it loads up to 50 recharge templates into a grid, lets the user pick one,
 * and asks PayDialog for a payment method. It then creates a recharge order and starts payment,
 * either directly through AlipayPayHelper for type 1 or through PrepayHelper and WeChat app pay
 * for types 2 and 101. After the user pays, a PayOrderQryMessageRequest reports the payment, and a
 * RechargeOrderStatusCheck poller waits for it to settle before the coin balance is updated. Every
 * HTTP reply comes into onResult and is routed by comparing the request object. WeChat outcomes
 * arrive as local broadcasts, received by a receiver that is registered in the constructor and
 * unregistered in onHide.
 */
package com.iflytek.uvoice.user;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.UuidUtils;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.AppWeiXinPayInfo;
import com.iflytek.domain.bean.RechargeTemplate;
import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.pay.WxPayHelper;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.pay.PayOrderPlatformFragment;
import com.iflytek.uvoice.helper.pay.AlipayPayHelper;
import com.iflytek.uvoice.helper.pay.BasePayHelper;
import com.iflytek.uvoice.helper.pay.PollingHelper;
import com.iflytek.uvoice.helper.pay.PrepayHelper;
import com.iflytek.uvoice.helper.pay.RechargeOrderStatusCheck;
import com.iflytek.uvoice.http.request.pay.PayOrderQryMessageRequest;
import com.iflytek.uvoice.http.request.pay.RechargeOrderGenRequest;
import com.iflytek.uvoice.http.request.pay.RechargeTemplateListRequest;
import com.iflytek.uvoice.http.result.pay.App_weixin_pry_infoResult;
import com.iflytek.uvoice.http.result.pay.Recharge_order_genResult;
import com.iflytek.uvoice.http.result.pay.Recharge_template_listResult;
import com.iflytek.uvoice.service.UVoiceService;
import com.iflytek.uvoice.user.adapter.RechargeAdapter;

/**
 * 充值页
 *
 */
public class RechargePage extends ActivityViewDelegate implements AdapterView.OnItemClickListener, ResultCallback, View.OnClickListener, PayDialog.PayDialogListener, PrepayHelper.PrepayListener, PollingHelper.PollingListener {

    public View loginEntry;
    public TextView coinsText;
    public View rechargeButton;
    public View bottomLayout;



    public GridView templateGrid;
    public ViewStub emptyStub;
    public View emptyView;
    public TextView emptyText;
    public RechargeAdapter templateAdapter;
    public RechargeTemplateListRequest templateRequest;
    public Recharge_template_listResult templateList;
    public RechargeTemplate selectedTemplate;


    public RechargeOrderGenRequest orderRequest;
    public Recharge_order_genResult orderResult;


    /**
     * When true, the login entry and bottom bar are hidden and a successful recharge closes the
     * activity with RESULT_OK.
     */
    public boolean finishOnSuccess;

    public PayDialog payTypeDialog;

    /**
     * Pay type of the last status query; showPayFailDialog reuses it when the user retries.
     */
    public int payType;
    public PrepayHelper payHelper;


    /**
     * The current status poller; callbacks from any other PollingHelper are ignored by comparing
     * against this field.
     */
    public RechargeOrderStatusCheck payTask;
    public PayOrderQryMessageRequest orderStatusRequest;

    /**
     * Pending-payment prompt shown after WeChat pay is launched; it is closed by any WeChat result
     * broadcast.
     */
    public AskDialog pendingDialog;

    /**
     * Local broadcast actions that registerWxReceiver listens for; the three WeChat codes are also
     * copied into WxPayHelper in the constructor.
     */
    private static final String WXPAY_SUCCESS = "recharge_wxpay0";
    private static final String WXPAY_FAIL = "recharge_wxpay-1";
    private static final String WXPAY_CANCEL = "recharge_wxpay-2";
    private static final String REQCOINS_SUCCESS = "reqcoins_success";

    public WxPayResultReceiver wxResultReceiver;


    public RechargePage(AnimationActivity act, boolean finishOnSuccess) {
        super(act);
        this.finishOnSuccess = finishOnSuccess;
        // The static WxPayHelper codes are overwritten so they match the actions this page
        // registers for; this happens each time a page is constructed.
        WxPayHelper.CODE_SUCCESS=WXPAY_SUCCESS;
        WxPayHelper.CODE_FAIL=WXPAY_FAIL;
        WxPayHelper.CODE_CANCEL = WXPAY_CANCEL;

        // Registered once here; onHide is the only place in this class that unregisters it.
        registerWxReceiver();
    }





    @Override
    public void onClose() {
        if (payTypeDialog != null) {
            payTypeDialog.dismiss();
        }
    }




    @Override
    public void onHide() {
        super.onHide();
        releasePayTask();
        unregisterWxReceiver();
    }



    @Override
    public void onTimerMessage(Message message) {
        // Message 1510 is queued by onPollSuccess one second after a successful recharge, so the
        // user's extended info is requested again.
        if (message.what == 1510) {

            UVoiceService.startRequestUserExtInfo(activity);
        }
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent intent) {
        // A RESULT_OK for request code 3 reopens the pay-type dialog.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            showPayTypeDialog();
        }
    }

    @Override
    public void onContentReady() {

        // Templates are fetched only while none are held, so showing the page again does not
        // reload a grid that is already filled.
        if (templateList == null || templateList.size() <= 0) {
            loadTemplates(false);
        }
    }

    public final void refreshCoins() {
        // A negative coin count hides the balance; otherwise the balance string plus the unit is
        // drawn at 55dp, and a second span sets only the unit to 16dp. For example, "120" gives
        // "120声币", with characters 0–2 at 55dp and 3–4 at 16dp.
        if (UserAccountManager.getInstance().isLoggedIn() && UserAccountManager.getInstance().userInfo != null) {//已登录
            int coins = UserAccountManager.getInstance().userInfo.coins;
            if (coins < 0) {
                coinsText.setVisibility(View.GONE);
            } else {
                String coinStr = UserAccountManager.getInstance().getBalance();
                String text = String.format("%s声币", coinStr);
                SpannableString ss = new SpannableString(text);
                ss.setSpan(new AbsoluteSizeSpan(55, true), 0, text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                ss.setSpan(new AbsoluteSizeSpan(16, true), coinStr.length(), text.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                coinsText.setText(ss);

                coinsText.setVisibility(View.VISIBLE);
            }
        } else {
            // Logged-out users see a fixed 24sp label instead of a balance.
            coinsText.setVisibility(View.VISIBLE);
            coinsText.setText("未登录");
            coinsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        }
    }







    @Override
    public void onResult(BaseHttpResult result, int errType) {
        // Replies are matched by request identity, so a reply to a request that has since been
        // replaced matches no branch and is ignored.
        if (result.getHttpRequest() == templateRequest) {
            //充值模板
            dismissDialog();
            // On network error (1) or timeout (2), the error placeholder appears only if no
            // templates were loaded earlier, so a failed reload keeps the old grid.
            if (errType == 1) {
                if (templateList == null || templateList.size() <= 0) {
                    updateEmptyState(true, true);
                }
            } else if (errType == 2) {
                if (templateList == null || templateList.size() <= 0) {
                    updateEmptyState(true, true);
                }
            } else {
                Recharge_template_listResult getRechargeTemplateListResult = (Recharge_template_listResult) result;
                if (getRechargeTemplateListResult.requestSuccess()) {

                    // A successful but empty list shows the plain empty text rather than the retry
                    // text.
                    if (getRechargeTemplateListResult.size() > 0) {
                        updateEmptyState(false, false);

                        templateList = getRechargeTemplateListResult;
                        refreshTemplateAdapter();
                    } else {

                        updateEmptyState(true, false);
                    }
                } else {
                    if (templateList == null || templateList.size() <= 0) {
                        updateEmptyState(true, true);
                    }
                }
            }
        } else if (result.getHttpRequest() == orderRequest) {
            //充值订单生成
            if (errType == 1) {
                dismissDialog();
                showToastResId(R.string.response_errorno_network);
            } else if (errType == 2) {
                dismissDialog();
                showToastResId(R.string.response_errorno_timeout);
            } else {
                Recharge_order_genResult getRechargeOrderCreateResult = (Recharge_order_genResult) result;
                // An order counts as created only if the reply succeeded and carries
                // rechargeOrder; it is kept in orderResult for payment, status queries and
                // polling.
                if (getRechargeOrderCreateResult.requestSuccess()&&getRechargeOrderCreateResult.rechargeOrder != null) {
                                 //创建成功
                    orderResult = getRechargeOrderCreateResult;
                    if(orderRequest.payType==1){

                        // Type 1 pays at once with the order's recharge_no; for types 2 and 101
                        // the loading dialog stays open until PrepayHelper calls onPrepayInfo or
                        // onPrepayError.
                        dismissDialog();
                        startCoinPay(orderResult.rechargeOrder.recharge_no);
                    }
                    else if(orderRequest.payType==2){
                        startPayHelper(2);
                    }
                    else if(orderRequest.payType==101){
                        startPayHelper(101);
                    }
                } else {
                    dismissDialog();
                    showToastText(getRechargeOrderCreateResult.getMessage());
                }
            }
        } else if (result.getHttpRequest() == orderStatusRequest) {
            handleOrderStatus(result, errType);
        }
    }

    public final void startCoinPay(final String orderNo) {
        // Builds a label such as "100声币" from the selected template and uses it as both title and
        // description of the Alipay payment.
        final String title = String.format("%s声币", selectedTemplate.getCoins());
        new AlipayPayHelper().startPay(activity, title, title, orderNo, 1, orderResult.rechargeOrder.id, new BasePayHelper.PayCallback() {
            @Override
            public void onCancel() {
                RechargePage.this.showToastResId(R.string.cancel_pay);
            }

            @Override
            public void onSuccess() {
                // On success the status confirmation is posted to the UI thread before
                // onPayTypeChosen(1) dismisses dialogs and submits the query.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPayTypeChosen(1);
                    }
                });
            }

            @Override
            public void onFailure(int code, BaseResult result) {
                RechargePage.this.showToastResId(R.string.pay_failure);

            }

            @Override
            public void onPayStarted() {

            }
        }, true);
    }

    @Override
    public void onPrepayError(int errText, String errMsg, BaseResult result, String toastMsg) {
        // Only toastMsg is shown; the error code, message and result are not used.
        dismissDialog();
        showToastText(toastMsg);
    }

    @Override
    public void onPrepayInfo(final BaseResult result) {
        dismissDialog();
        // Only WeChat prepay info is acted on; any other result type just closes the loading
        // dialog.
        if (result instanceof App_weixin_pry_infoResult) {
            startWeixinPay((App_weixin_pry_infoResult) result);
        }
    }

    public final void startWeixinPay(App_weixin_pry_infoResult result) {
        if (result != null && result.isValid()) {
            AppWeiXinPayInfo info = result.appWeiXinPayInfo;
            WxPayHelper wxPayHelper = new WxPayHelper();

            int ret = wxPayHelper.pay(activity, info.app_id, info.partner_id, info.prepay_id, info.nonce, info.timestamp,
                    info.package_string,
                    info.signature);

            // A return of 0 brings up the install-WeChat prompt, and 1 opens the pending prompt
            // for pay type 2; any other value does nothing.
            if (ret == 0) {
                PayOrderPlatformFragment.showInstallWeixinDialog(activity, activity.getString(R.string.install_weixin_msg));

            }else if(ret==1){
                showPayPending(2);
            }
        }
    }

    /**
     * Network error, timeout or an unsuccessful reply closes the loading dialog and offers a retry
     * that resubmits the status query; success starts polling with the loading dialog left open.
     */
    public final void handleOrderStatus(BaseHttpResult result, int errType) {
        if (errType == 1) {

            dismissDialog();
            showPayFailDialog(true);
        } else if (errType == 2) {

            dismissDialog();
            showPayFailDialog(true);
        } else {
            BaseResult r = (BaseResult) result;
            if (r.requestSuccess()) {
                startPayTask();

            } else {
                dismissDialog();
                showPayFailDialog(true);
            }
        }

    }


    /**
     * Needs a created order; the prepay reply comes back through onPrepayInfo or onPrepayError on
     * this page.
     */
    public final void startPayHelper(int payType) {
        if (orderResult != null && orderResult.rechargeOrder != null) {


            payHelper = new PrepayHelper();
            payHelper.startPrepay(activity, orderResult.rechargeOrder.id, payType, 1, this);

        }
    }

    public final void startPayTask() {

        if (orderResult != null) {
            // Any earlier poller is stopped first so that only one poller is ever active.
            releasePayTask();
            payTask = new RechargeOrderStatusCheck();
            payTask.orderId = orderResult.rechargeOrder.id;
            payTask.startPolling(this.activity, this);
        }
    }

    public final void showPayPending(final int payType) {


        // The "已完成支付" button submits a status query for the given pay type, and "未完成" does
        // nothing.
        pendingDialog=new AskDialog(this.activity, "系统正在耐心等待您的支付结果...", null, "已完成支付", "未完成", false);
        pendingDialog.setListener(new AskDialog.AskDialogListener() {
                    @Override
                    public void onConfirmed() {

                        onPayTypeChosen(payType);
                    }

                    @Override
                    public void onCancelled() {

                    }
                });
        pendingDialog.show();
    }

    public final void dismissPayPending(){
        if(pendingDialog!=null){
            pendingDialog.dismiss();
            pendingDialog=null;
        }
    }

    /**
     * When orderStatus is true, confirming resubmits the status query with the stored payType.
     * When it is false, confirming restarts polling and shows a loading dialog with request code
     * 1, which onCancel does not treat as a template load.
     */
    public final void showPayFailDialog(final boolean orderStatus) {
        AskDialog dialog = new AskDialog(activity, activity.getString(R.string.confirm_cancel_pay), null, false);
        dialog.setListener(new AskDialog.AskDialogListener() {
            @Override
            public void onConfirmed() {
                if (orderStatus) {
                    submitOrderStatus(payType);
                } else {
                    startPayTask();
                    showDialog(-1, false, 1);
                }
            }

            @Override
            public void onCancelled() {

            }
        });
        dialog.show();
    }

    public final void releasePayTask() {
        if (payTask != null) {
            payTask.stopPolling();
            payTask = null;
        }
    }

    public final void submitOrderStatus(int payType) {

        DataCollector.reportEvent("A4600002", null);
        this.payType = payType;
        // Needs orderResult from a created order; the query sends its recharge_no, the pay type,
        // and 1.
        orderStatusRequest = new PayOrderQryMessageRequest(this, orderResult.rechargeOrder.recharge_no, payType, 1);
        orderStatusRequest.start(activity);
        // Request code 1 keeps a user cancel of this dialog from cancelling the template request.
        showDialog(-1, false, 1);
    }


    @Override
    public void onPollSuccess(BaseResult response, PollingHelper from) {
        // Only the active poller counts. Its dialog is closed and it is released before the
        // balance is updated.
        if (from == payTask) {
            logRechargeEvent("recharge_success", payType);

            dismissDialog();
            releasePayTask();

            UserInfo userInfo = UserAccountManager.getInstance().userInfo;
            if (userInfo != null) {
                // A negative balance is reset to 0; otherwise the template's coins are added. For
                // example, 50 plus a "100" template gives 150.
                if (userInfo.coins < 0) {
                    userInfo.coins = 0;
                } else {
                    userInfo.coins += NumberUtils.parseCoins(selectedTemplate.coins);
                }
                refreshCoins();
            }

            if (finishOnSuccess) {//充值成功，关闭充值页面
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }
            // Queues message 1510 so onTimerMessage requests fresh user info one second later.
            timerHandler.sendEmptyMessageDelayed(1510, 1000L);
        }
    }

    @Override
    public void onRequestFailed(PollingHelper from) {
        if (from == payTask) {
            dismissDialog();
            releasePayTask();
            // Request failure and poll exhaustion are handled alike: the user may retry the
            // polling, not the status query.
            showPayFailDialog(false);
        }
    }

    @Override
    public void onPollExhausted(BaseResult response, PollingHelper from) {
        if (from == payTask) {
            dismissDialog();
            releasePayTask();
            showPayFailDialog(false);
        }
    }

    @Override
    public void onProgressCount(int counter, int maxTimes, PollingHelper from) {
    }

    @Override
    public void onTick(int total, long remaining, PollingHelper from) {

    }

    public final void cancelTemplateRequest() {
        if (templateRequest != null) {
            templateRequest.cancel();
            templateRequest = null;
        }
    }

    public final void logRechargeEvent(String eventID, int payType) {
    }

    public final void initEmptyView() {
        if (emptyView == null && emptyStub != null) {
            // A ViewStub can be inflated only once, so the stub reference is cleared and the
            // inflated view is reused after that.
            emptyView = emptyStub.inflate();
            emptyText = (TextView) emptyView.findViewById(R.id.tv_info_empty);
            emptyView.setOnClickListener(this);
            emptyStub = null;
        }
    }

    public final void updateEmptyState(boolean empty, boolean error) {
        // Templates that are already loaded always override an empty request, so the grid is never
        // hidden while it has data.
        if (templateList != null && templateList.size() > 0) {
            empty = false;
        }
        if (empty) {
            initEmptyView();
            if (emptyText == null || emptyView == null) {
                return;
            }
            if (error) {
                // In the error case the retry text is shown; clicking emptyView reloads templates
                // through onClick.
                emptyText.setText(R.string.common_load_fail_and_click_retry);
            } else {
                emptyText.setText(R.string.content_empty);
            }

            templateGrid.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            templateGrid.setVisibility(View.VISIBLE);
            if (emptyView != null) {

                emptyView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Only loading dialogs shown with request code 0, used by template loading and order
        // creation, cancel the template request.
        if (((LoadingDialog) dialog).getRequestCode() == 0) {
            cancelTemplateRequest();
        }
    }

    @Override
    public View createView() {
        LayoutInflater mInflater = LayoutInflater.from(activity);
        View view = mInflater.inflate(R.layout.fragment_recharge, null);

        loginEntry=view.findViewById(R.id.iv_login_entry);
        coinsText = (TextView) view.findViewById(R.id.tv_coin_count);
        rechargeButton = view.findViewById(R.id.bt_recharge);
        bottomLayout = view.findViewById(R.id.bottom_layout);
        templateGrid = (GridView) view.findViewById(R.id.template_grid);
        emptyStub = (ViewStub) view.findViewById(R.id.recharge_empty_root);

        templateGrid.setOnItemClickListener(this);
        rechargeButton.setOnClickListener(this);
        loginEntry.setOnClickListener(this);

        // In finish-on-success mode the balance area is never filled; otherwise user info is
        // requested and the balance is drawn at once.
        if (finishOnSuccess) {
            loginEntry.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        } else {

            UVoiceService.startRequestUserExtInfo(activity);
            refreshCoins();
        }

        return view;
    }



    @Override
    public CharSequence getTitle() {
        return activity.getString(R.string.recharge_2);
    }



    /**
     * 加载充值模板
     */
    public final void loadTemplates(boolean updateUI) {

        if (updateUI) {
            updateEmptyState(false, false);
        }
        // Always fetches the first page of up to 50 templates; the loading dialog uses request
        // code 0 so a user cancel stops this request.
        templateRequest = new RechargeTemplateListRequest(this, 0, 50);
        templateRequest.start(activity);
        showDialog(-1, false, 0);

    }


    public final void refreshTemplateAdapter() {
        // A new adapter is built for each successful load rather than updating the old one.
        templateAdapter = new RechargeAdapter(activity, templateList.rechargeTemplates);
        templateGrid.setAdapter(templateAdapter);
    }




    /**
     * 创建充值订单
     */
    public final void createRechargeOrder(int payType) {


        if (selectedTemplate != null) {
            // Each call sends a fresh random UUID along with the template id and pay type; without
            // a selected template nothing is sent.
            orderRequest = new RechargeOrderGenRequest(this, selectedTemplate.id, UuidUtils.randomUuid(), payType);
            orderRequest.start(activity);
            showDialog(-1, false, 0);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {


        // Clicks outside the loaded range are ignored; a valid click both highlights the cell and
        // stores the template for ordering.
        if (templateList != null && position >= 0 && position < templateList.size()) {
            templateAdapter.setSelectedPosition(position);
            selectedTemplate = templateList.rechargeTemplates.get(position);
        }
    }

    public final void showPayTypeDialog() {
        DataCollector.reportEvent("A4600000", null);
        // The event is reported before the selection check, so it is recorded even when no
        // template is chosen.
        if (selectedTemplate == null) {
            showToastResId(R.string.recharge_pls_select);
            return;
        }
        payTypeDialog = new PayDialog(activity, this);
        payTypeDialog.show();
    }

    @Override
    public void onClick(View view) {

        if (view == rechargeButton) {
            showPayTypeDialog();

        } else if (view == loginEntry) {
            //进入登录界面

            if (!UserAccountManager.getInstance().isLoggedIn()) {

                // The stored string "true" selects LoginLauncher with code 6; any other value
                // opens LoginActivity. Logged-in users get no action.
                if (SharedPrefsHelper.get(activity, "onekeylogin.key", "false").equals("true")) {

                    LoginLauncher.startLogin(activity, 6, null);
                } else {
                    Intent intent = new Intent(activity, LoginActivity.class);

                    activity.startActivityWithPushAnim(intent);
                }
            }

        } else  if (view == emptyView) {
            //重新加载充值模板
            loadTemplates(true);
        }

    }

    @Override
    public void onTypeSelected(String payType) {

        // Maps dialog codes to order pay types: "2" to 1 (Alipay), "3" to 2, and "101" to 101. Any
        // other code creates no order, though the event below is still reported.
        if ("2".equals(payType)) {
            createRechargeOrder(1);
            logRechargeEvent("recharge_confirm", 1);
        } else if("3".equals(payType)){
            createRechargeOrder(2);
            logRechargeEvent("recharge_confirm", 2);
        }else if("101".equals(payType)){
            createRechargeOrder(101);
            logRechargeEvent("recharge_confirm", 101);
        }

        DataCollector.reportEvent("A4600001", null);
    }

    /**
     * Used after Alipay success, pending-dialog confirmation and the WeChat success broadcast; it
     * closes the pay dialog and then asks the server for the order status.
     */
    public final void onPayTypeChosen(int payType) {
        if (payTypeDialog != null) {
            payTypeDialog.dismiss();
            payTypeDialog = null;
        }
            submitOrderStatus(payType);
    }

    public final void registerWxReceiver(){
        // The null check stops double registration; REQCOINS_SUCCESS is listened for only to
        // redraw the balance.
        if(wxResultReceiver==null){
            wxResultReceiver=new WxPayResultReceiver();
            IntentFilter intentFilter=new IntentFilter();
            intentFilter.addAction(WXPAY_SUCCESS);
            intentFilter.addAction(WXPAY_FAIL);
            intentFilter.addAction(WXPAY_CANCEL);
            intentFilter.addAction(REQCOINS_SUCCESS);
            LocalBroadcastManager.getInstance(activity).registerReceiver(wxResultReceiver,intentFilter);

        }
    }
    public final void unregisterWxReceiver(){
        if(wxResultReceiver!=null){
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(wxResultReceiver);
            wxResultReceiver=null;
        }
    }

    @Override
    public void onDismissed(LoadingDialog loadingDialog, int requestCode) {

    }

    public class WxPayResultReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(intent!=null){
                String action=intent.getAction();
                // Each WeChat outcome closes the pending prompt, and only success goes on to a
                // status query with pay type 2.
                if(WXPAY_SUCCESS.equals(action)){
                    dismissPayPending();
                    onPayTypeChosen(2);

                }
                else if(WXPAY_FAIL.equals(action)){
                    dismissPayPending();
                    showToastResId(R.string.pay_failure);
                }
                else if(WXPAY_CANCEL.equals(action)){
                    dismissPayPending();
                    showToastResId(R.string.cancel_pay);
                }
                else if(REQCOINS_SUCCESS.equals(action)){
                    refreshCoins();
                }
            }
        }
    }

}

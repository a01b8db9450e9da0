/*
 * Shared base for the pay-order screen delegate. createView binds the layout that
 * createContentView supplies, wires the VIP, pay-button and fee-description clicks, then runs
 * onOrderRefreshed, showPayFragment and onViewUpdated. refreshOrder runs the same three hooks
 * after a successful price recalculation. Each showPayFragment call builds a new
 * PayOrderPlatformFragment from the shared fields (payOrderResult, payOrderDetail, synthInfo,
 * fromType and others), and the fragment reports back through the PayOrderListener methods here.
 * Purchase events from the event bus trigger refreshOrder, and choosing a platform sets the pay
 * button text from the matching discount. The back key leads to handleBackPress, whose outcome
 * depends on finishRequested and on the fragment's paid flag.
 */
package com.iflytek.uvoice.create.pay;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.eventbus.EventMessage;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.AdvancedParams;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.domain.bean.Label;
import com.iflytek.domain.bean.OrderCommonSpeaker;
import com.iflytek.domain.bean.PayDiscount;
import com.iflytek.domain.bean.Scene;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.DraftDao;
import com.iflytek.uvoice.http.request.DataNexusCallbackRequest;
import com.iflytek.uvoice.http.request.pay.PayOrderPriceRecalRequest;
import com.iflytek.uvoice.http.request.pay.Pay_order_Detail_Unfinished_Request;
import com.iflytek.uvoice.http.request.user.DraftsDeleteRequest;
import com.iflytek.uvoice.http.result.CommonSpeaker_price_listResult;
import com.iflytek.uvoice.http.result.DataNexusCallbackResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_detailResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.res.CommonH5Activity;
import com.iflytek.uvoice.res.HometabActivity;
import com.iflytek.uvoice.user.MyWorksActivity;
import com.iflytek.uvoice.user.VipCenterActivity;
import com.iflytek.uvoice.utils.UrlHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class AbsPayOrderViewEntity extends ActivityViewDelegate implements com.iflytek.uvoice.create.pay.PayOrderPlatformFragment.PayOrderListener {

    public String logTag = "AbsPayOrderViewEntity";

    public View contentView2;

    public RelativeLayout vipLayout;

    public RelativeLayout helpLayout;

    public FragmentManager fragmentManager;

    public TextView vipNameView;

    public TextView vipAmountView;

    public TextView vipDiscountView;

    public View anchorCouponLayout;

    public SimpleDraweeView anchorIconView;

    public TextView anchorValidDateView;

    public TextView anchorCouponView;

    public TextView payAmountView;

    public TextView anchorNameView;

    public TextView anchorAmountView;

    public TextView anchorDiscountView;

    public TextView omTitleView;

    public TextView anchorOriginalView;

    public View fragmentContainer;

    //支付平台
    public String payPlatformType;

    public View amountLayout;

    public TextView amount;

    public TextView copyrightProtocolView;

    public TextView contentText2;

    public View anchorItemLayout;

    /**
     * Set to true once a tap on the VIP layout has started VipCenterActivity.
     */
    public boolean openedVip;

    public Label speakerLabel;

    //为true时点击返回按钮直接结束页面
    public boolean finishRequested;

    /**
     * onPayError reports a failure event only when this is 8, and showPayFragment passes the value
     * to the fragment as "fromtype".
     */
    public int fromType;

    /**
     * Sent to the fragment as "workid" and to MyWorksActivity as "key_work_id" by both jump
     * methods.
     */
    public String workId;

    public CommonSpeaker_price_listResult priceList;

    //支付信息
    public Pay_order_genResult payOrderResult;

    //合成信息
    public SynthInfo synthInfo;

    public Scene scene;

    public AdvancedParams advancedParams;

    /**
     * Holds at most one pending request, because cancelOrderRequest cancels it and sets it to null
     * before a replacement is created.
     */
    public DraftsDeleteRequest orderRefreshRequest;

    /**
     * Kept so that a new refreshOrder can cancel a recalculation that is still running before it
     * starts another one.
     */
    public PayOrderPriceRecalRequest payOrderRequest;
    //真正的支付组件
    public PayOrderPlatformFragment payFragment;

    /**
     * updatePayAmount searches this for a discount only when payOrderResult is null.
     */
    public Pay_order_Detail_Unfinished_Request.Result payOrderDetail;

    public BgMusic bgMusic;

    //子类需要处理刷新，刷新后需要处理的事情
    public void onOrderRefreshed() {
    }

    /**
     * Called from refreshOrder only when the response contains a non-null speaker list, before
     * onOrderRefreshed.
     */
    public void onSpeakersUpdated(ArrayList<OrderCommonSpeaker> speakers) {

    }

    public String draftId;
    /**
     * Created in onShow, so checkPayStatus needs onShow to have run at least once.
     */
    public DraftDao payCheckHelper;
    /**
     * Cached thread pool created with each instance.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();

    public AbsPayOrderViewEntity(AnimationActivity activity) {
        super(activity);
    }

    @Override
    public void onShow() {
        super.onShow();
        // A new helper is made on every show.
        payCheckHelper = new DraftDao(activity);
    }

    @Override
    public void onHide() {
        super.onHide();
    }

    @Override
    public void onEventBusMessage(EventMessage eventMessage) {
        // Both purchase codes show a toast and query the order again, but only the VIP code sets
        // paymentDone, which the refreshOrder callback later sets back to false.
        switch (eventMessage.getCode()) {
            case 1118481:
                ToastUtils.showBottomToast(activity, "会员购买成功，可至“个人中心”查看", Toast.LENGTH_LONG);
                paymentDone = true;
                refreshOrder();
                break;
            case 1118498:
                ToastUtils.showBottomToast(activity, "语音包购买成功，可至“个人中心”查看", Toast.LENGTH_LONG);
                refreshOrder();
                break;
        }
    }

    @Override
    public boolean onKeyEvent(int keyCode, KeyEvent event) { // 返回键事件走这里
        boolean handled = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Only ACTION_DOWN of the back key goes to handleBackPress. ACTION_UP, other keys
                // and an unhandled back all go to the superclass.
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    handled = this.handleBackPress();
                }
                break;
        }
        return handled || super.onKeyEvent(keyCode, event);
    }

    @Override
    public void onResume2() {
        super.onResume2();
    }

    @Override
    public void onPlatformSelected(String payType) {
        // Stored before updatePayAmount runs. The reported event depends only on whether the type
        // is TYPE_SHENGBI or any other platform.
        payPlatformType = payType;
        updatePayAmount(payType);
        if (PayPlatformItem.TYPE_SHENGBI.equals(payPlatformType)) {
            // 声币支付
            DataCollector.reportEvent("A1400002", null);
        } else {
            // 现金支付
            DataCollector.reportEvent("A1400001", null);
        }
    }

    public final void cancelPayRequest() {
        if (payOrderRequest != null) {
            payOrderRequest.cancel();
            payOrderRequest = null;
        }
    }

    public void cancelOrderRequest() {
        if (orderRefreshRequest != null) {
            orderRefreshRequest.cancel();
            orderRefreshRequest = null;
        }
    }

    /**
     * Every path of the refreshOrder callback sets this to false, but an early return from
     * refreshOrder when there is no order leaves it unchanged.
     */
    public boolean paymentDone = false;

    //结束提示框
    public boolean handleBackPress() {
        // Returns true whenever it handles back, whether it finishes, shows the confirm dialog, or
        // finishes after payment. It returns false only when no pay fragment exists, so the caller
        // can run the default back action.
        if (finishRequested) {
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        } else {
            if (payFragment != null) {
                if (!payFragment.paid) {
                    //弹框确认退出
                    AskDialog dialog = new AskDialog(activity, "", "是否取消支付订单?", "继续支付", "取消支付", false);
                    // The dialog closes only through its buttons. "继续支付" (onConfirmed) does
                    // nothing, so the page stays open.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setListener(new AskDialog.AskDialogListener() {
                        @Override
                        public void onConfirmed() {
                        }

                        // "取消支付" closes the page. It returns RESULT_OK with the url and
                        // bgmusic_outputurl extras only when a non-blank outputUrl exists;
                        // otherwise it finishes with no result set.
                        @Override
                        public void onCancelled() {
                            SynthInfo info = payFragment.getSynthInfo();
                            if (info != null && StringUtils2.isNotBlank(info.outputUrl)) {
                                Intent intent = new Intent();
                                intent.putExtra("url", info.outputUrl);
                                intent.putExtra("bgmusic_outputurl", info.bgMusicOutputUrl);
                                activity.setResult(Activity.RESULT_OK, intent);
                            }
                            activity.finish();
                        }
                    });
                    dialog.show();
                } else {
                    // 用户已支付成功
                    SynthInfo info = payFragment.getSynthInfo();
                    // The order is already paid, so the page finishes at once with the same
                    // output-URL result the cancel path uses.
                    if (info != null && StringUtils2.isNotBlank(info.outputUrl)) {
                        Intent intent = new Intent();
                        intent.putExtra("url", info.outputUrl);
                        intent.putExtra("bgmusic_outputurl", info.bgMusicOutputUrl);
                        activity.setResult(Activity.RESULT_OK, intent);
                    }
                    activity.finish();
                }

            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Does nothing when the user is logged out, and so the draft is kept.
     */
    public void checkPayStatus(long draftId) {
        //确保用户登录时才可
        if (UserAccountManager.getInstance().isLoggedIn()) {
            //删除草稿
            payCheckHelper.deleteDraft(draftId);
        }
    }

    /**
     * Puts the single id into a one-element list. It cancels any earlier request held in
     * orderRefreshRequest first, so only one stays pending.
     */
    public void requestOrderDetail(String draftId) {
        cancelOrderRequest();
        orderRefreshRequest = new DraftsDeleteRequest(null, new ArrayList<String>(Arrays.asList(new String[]{draftId})));
        orderRefreshRequest.start(activity);
    }

    @Override
    public void onRequestOutput(final String workId, final boolean free, final boolean queryOrderState) {
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public void onPayError() {
        // For any other fromType, pay errors are ignored here.
        if (fromType == 8) {
            // 埋点失败
            Map<String, String> map = new HashMap<>();
            map.put("result", String.valueOf(0));
            DataCollector.reportEvent("e_00005003", map);
        }
    }

    /**
     * HometabActivity is started first with CLEAR_TOP and the mine-tab flag, so MyWorksActivity
     * opens above it, and then this page finishes. "key_work_id" carries the workId field, while
     * "work_id" carries the id argument.
     */
    public void jumpToMyWorks(boolean free, boolean qryOrderState, String id) {
        Intent intent2 = new Intent(activity, HometabActivity.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent2.putExtra("key_switch_tab_mine", true);
        activity.startActivity(intent2);
        Intent intent = new Intent(activity, MyWorksActivity.class);
        intent.putExtra("anchor", activity.getIntent().getSerializableExtra("anchor"));
        intent.putExtra("loc_video", 2);
        intent.putExtra("free", free);
        intent.putExtra("key_work_id", workId);
        if (scene != null) {
            intent.putExtra(Scene.KEY, scene);
        }
        intent.putExtra("qry_order_state", qryOrderState);
        intent.putExtra("work_id", id);
        activity.startActivityWithPushAnim(intent);
        activity.finish();
    }

    /**
     * Differs from jumpToMyWorks only in the extras: it adds from_type 10 and from.key 2, and sets
     * loc_video to 0 instead of 2.
     */
    public void jumpToMyWorksFromFree(boolean free, boolean qryOrderState, String id) {
        Intent intent2 = new Intent(activity, HometabActivity.class);
        intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent2.putExtra("key_switch_tab_mine", true);
        activity.startActivity(intent2);
        Intent intent = new Intent(activity, MyWorksActivity.class);
        intent.putExtra("anchor", activity.getIntent().getSerializableExtra("anchor"));
        intent.putExtra("from_type", 10);
        intent.putExtra("loc_video", 0);
        intent.putExtra("free", free);
        intent.putExtra("key_work_id", workId);
        intent.putExtra("from.key", 2);
        if (scene != null) {
            intent.putExtra(Scene.KEY, scene);
        }
        intent.putExtra("qry_order_state", qryOrderState);
        intent.putExtra("work_id", id);
        activity.startActivityWithPushAnim(intent);
        activity.finish();
    }

    /**
     * Replaces whatever is in fragment_container with a new fragment built from the current field
     * values, so callers must update those fields first. payFragment is reassigned, so
     * handleBackPress and the pay button always reach the newest instance. commitAllowingStateLoss
     * lets this run from a network callback after the activity state has been saved.
     */
    public final void showPayFragment() {
        FragmentTransaction transaction = (fragmentManager = activity.getSupportFragmentManager()).beginTransaction();
        payFragment = new PayOrderPlatformFragment();
        payFragment.setListener(this);
        Bundle bundle = new Bundle();
        bundle.putSerializable("payorder_result", payOrderResult);
        bundle.putSerializable("payorder_detail", payOrderDetail);
        bundle.putSerializable("speakerlabel", speakerLabel);
        bundle.putSerializable("price", priceList);
        bundle.putString("workid", workId);
        bundle.putSerializable("synthinfo", synthInfo);
        bundle.putSerializable("advanced_setup_params", advancedParams);
        bundle.putSerializable("bgmusic", bgMusic);
        bundle.putSerializable("fromtype", fromType);
        payFragment.setArguments(bundle);
        transaction.replace(R.id.fragment_container, payFragment);
        transaction.commitAllowingStateLoss();
    }

    public void refreshOrder() {
        // A recalculation needs an existing order_no, so nothing happens without a generated
        // order.
        if (payOrderResult == null || payOrderResult.payOrder == null) {
            return;
        }
        // Cancels any earlier recalculation so that two responses cannot each rebuild the
        // fragment.
        cancelPayRequest();
        payOrderRequest = new PayOrderPriceRecalRequest(new ResultCallback() {
            @Override
            public void onResult(BaseHttpResult result, int requestCode) {
                // requestCode 1 and 2 are the codes that uploadPayTracking logs as HTTP error and
                // timeout. Both, and a null result, end the refresh with no UI change.
                if (requestCode == 1 || requestCode == 2 || result == null) {
                    paymentDone = false;
                    return;
                }
                Pay_order_detailResult orderResult = (Pay_order_detailResult) result;
                if (orderResult.requestSuccess() && orderResult.payOrder != null) {
                    Log.d(logTag, "onRequestResponse: payChangeVipRequest");
                    // payOrder is always replaced, but discounts and speakers keep their previous
                    // values when the response leaves them null.
                    payOrderResult.payOrder = orderResult.payOrder;
                    if (orderResult.payDiscounts != null)
                        payOrderResult.payDiscounts = orderResult.payDiscounts;

                    if (orderResult.orderCommonSpeakers != null) {
                        payOrderResult.orderCommonSpeakers = orderResult.orderCommonSpeakers;
                        //更新主播信息
                        onSpeakersUpdated(orderResult.orderCommonSpeakers);
                    }

                    // Same hook order as in createView: subclass refresh, then a new fragment,
                    // then the view update.
                    onOrderRefreshed();
                    //显示支付框
                    AbsPayOrderViewEntity.this.showPayFragment();
                    onViewUpdated();
                    // An order that is already paid goes straight to onRequestOutput with free and
                    // queryOrderState both true. In this class that method does nothing;
                    // subclasses may override it.
                    if (orderResult.payOrder.paySuccess()) {
                        onRequestOutput(orderResult.payOrder.works_id, true, true);
                    }
                } else {
                    // On failure the server message is shown, and the current fragment and fields
                    // stay as they were.
                    Toast.makeText(activity, orderResult.message, Toast.LENGTH_LONG).show();
                }
                paymentDone = false;
            }
        }, payOrderResult.payOrder.order_no);
        payOrderRequest.start(activity);
    }

    public TextView payButton;

    /**
     * Maps the platform type to a discount source: Alipay 1, Weixin 2, coin 3, Huawei 101, and 0
     * for any other type. The generated-order result is used before the unfinished-order detail.
     * With neither, or with no matching discount, the button keeps its old text. For example,
     * TYPE_SHENGBI gives source 3, and the button then reads "确认支付X声币", where X is that discount's
     * pay amount. payButton is set in createView, so this must run after createView.
     */
    public void updatePayAmount(String payPlatformType) {
        int discountSource = 0;
        switch (payPlatformType) {
            case PayPlatformItem.TYPE_ALIPAY:
                discountSource = 1;
                break;
            case PayPlatformItem.TYPE_HUAWEI:
                discountSource = 101;
                break;
            case PayPlatformItem.TYPE_SHENGBI:
                discountSource = 3;
                break;
            case PayPlatformItem.TYPE_WEIXIN:
                discountSource = 2;
                break;
        }
        PayDiscount discount = null;
        if (payOrderResult != null)
            discount = payOrderResult.getDiscount(discountSource);
        else if (payOrderDetail != null) {
            // The first discount whose source matches is used.
            for (PayDiscount aDiscount : payOrderDetail.payDiscounts) {
                if (aDiscount.discount_source == discountSource) {
                    discount = aDiscount;
                    break;
                }
            }
        }
        if (discount == null) {
            return;
        }
        // The text is in yuan by default and switches to coins only for TYPE_SHENGBI.
        String payStr = String.format("确认支付%s元", discount.getPay_amount());
        if (PayPlatformItem.TYPE_SHENGBI.equals(payPlatformType))
            payStr = String.format("确认支付%s声币", discount.getPay_amount());
        payButton.setText(payStr);
    }

    public void onViewUpdated() {

    }

    public void onContactService() {

    }

    /**
     * Sends COMPLETE_ORDER with value set to free. The callback only writes logs, so a failed
     * upload never reaches the user.
     */
    public void uploadPayTracking(int free) {
        JSONObject params = new JSONObject();
        params.put("value", Integer.valueOf(free));

        new DataNexusCallbackRequest("COMPLETE_ORDER", params, new ResultCallback() {
            @Override
            public void onResult(BaseHttpResult result, int requestCode) {
                if (requestCode == 1) {
                    LogUtil.debug(logTag, "payOrder uploadTencent HTTP_ERR");
                } else if (requestCode == 2) {
                    LogUtil.debug(logTag, "payOrder uploadTencent HTTP_TIMEOUT");
                } else {
                    DataNexusCallbackResult trackResult = (DataNexusCallbackResult) result;
                    LogUtil.debug(logTag, "payOrder uploadTencent DataNexusCallbackResult = " + trackResult);
                }
            }
        }).start(activity);
    }

    @Override
    public View createView() {
        // The subclass layout must contain every id looked up below, because vipLayout and
        // payButton are used right after the lookups.
        View contentView = createContentView();
        vipNameView = (TextView) contentView.findViewById(R.id.order_item_vip_name);
        vipAmountView = (TextView) contentView.findViewById(R.id.order_item_vip_amount);
        vipDiscountView = (TextView) contentView.findViewById(R.id.order_item_vip_discount);
        vipLayout = (RelativeLayout) contentView.findViewById(R.id.order_item_vip_root);
        helpLayout = (RelativeLayout) contentView.findViewById(R.id.order_item_vip_helproot);
        anchorNameView = (TextView) contentView.findViewById(R.id.order_item_achor_name);
        anchorAmountView = (TextView) contentView.findViewById(R.id.order_item_achor_amount);
        anchorOriginalView = (TextView) contentView.findViewById(R.id.order_item_achor_original);
        anchorDiscountView = (TextView) contentView.findViewById(R.id.order_item_achor_discount);
        anchorIconView = (SimpleDraweeView) contentView.findViewById(R.id.order_item_achor_icon);
        anchorValidDateView = (TextView) contentView.findViewById(R.id.order_item_achor_availddate);
        anchorCouponLayout = contentView.findViewById(R.id.achor_coupon_layout);
        anchorCouponView = (TextView) contentView.findViewById(R.id.order_item_achor_coupon);
        payAmountView = (TextView) contentView.findViewById(R.id.order_amount_pay);
        payButton = (TextView) contentView.findViewById(R.id.order_fragment_pay_button);
        copyrightProtocolView = (TextView) contentView.findViewById(R.id.order_copyright_protocol);
        anchorItemLayout = contentView.findViewById(R.id.achor_item_layout);
        TextView titleView = (TextView) contentView.findViewById(R.id.order_title);
        amountLayout = contentView.findViewById(R.id.payorder_amount_layout);
        amount = (TextView) contentView.findViewById(R.id.order_bottom_pay_amount);
        contentView2 = contentView.findViewById(R.id.pay_order_layout_2);
        contentText2 = (TextView) contentView.findViewById(R.id.audio_real_amount);
        omTitleView = (TextView) contentView.findViewById(R.id.om_title);
        //开会员
        vipLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 点击VIP标题
                DataCollector.reportEvent("A1400005", null);
                Intent intent = new Intent(activity, VipCenterActivity.class);
                intent.putExtra("from.key", 2);
                activity.startActivity(intent);
                openedVip = true;
            }
        });

        // showPayFragment at the end of createView assigns payFragment, so the fragment exists by
        // the time the user can tap. The tap calls the fragment's onCloseOrder.
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payFragment.onCloseOrder();
            }
        });

        fragmentContainer = contentView.findViewById(R.id.fragment_container);
        //资费说明
        contentView.findViewById(R.id.order_fragment_access_protocal).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, CommonH5Activity.class);
                // The URL comes from a string resource, with version parameters added.
                intent.putExtra("link_url", UrlHelper.appendVersionParams(activity.getString(R.string.pay_fees_description_url), activity));
                intent.putExtra("title", "资费说明");
                activity.startActivity(intent);
            }
        });
        // Runs the same three hooks in the same order as a successful refreshOrder.
        onOrderRefreshed();
        showPayFragment();
        onViewUpdated();
        return contentView;
    }

    public abstract View createContentView();

    @Override
    public CharSequence getTitle() {
        return "支付订单";
    }

    @Override
    public void onActivityResult2(int requestcode, int resultcode, Intent data) {
    }

    @Override
    public Intent getResultIntent() {
        // Returns an empty intent only when finishRequested is true, and null otherwise.
        return finishRequested ? new Intent() : null;
    }

    @Override
    public boolean needsEventBus() {
        // Returns true so that the event-bus messages handled in onEventBusMessage are delivered.
        return true;
    }

    // 登录状态下删除指定草稿
    public class PayCheckTask implements Runnable {
        /**
         * Draft id to delete. It is given to checkPayStatus when the task runs, so the delete can
         * run on a thread other than the caller's.
         */
        public long draftId;

        public PayCheckTask(long draftId) {
            this.draftId = draftId;
        }

        @Override
        public void run() {
            checkPayStatus(draftId);
        }
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int requestCode) {

    }
}

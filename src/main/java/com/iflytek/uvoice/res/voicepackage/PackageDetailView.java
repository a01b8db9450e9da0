/*
 * Drives a voice-package detail screen. It inflates a layout, asks a presenter for one package's
 * detail, and renders the name, expiry, prices, speakers, rights and rules, keeping the buy price
 * in step with the selected price option. A tap on the buy area checks the agreement box and the
 * login state, then opens a payment-type dialog whose choice sets payType before an order is
 * requested. The presenter calls back showPayOrder, which starts Alipay or WeChat Pay with the
 * stored order. Later callbacks query that order's status, switch between the content and a lazily
 * inflated loading view, or move to the owned-package list on success.
 */
package com.iflytek.uvoice.res.voicepackage;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.iflytek.common.util.DateUtils;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.NetworkUtils2;
import com.iflytek.common.util.eventbus.EventBusUtil;
import com.iflytek.common.util.eventbus.EventMessage;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.PackageDetailInfo;
import com.iflytek.domain.bean.PackagePrice;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.config.VipUserManager;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.ListenLimitManager;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.user.PayDialog;
import com.iflytek.uvoice.user.settings.MySpeakerPackageActivity;
import com.iflytek.uvoice.utils.UserSessionHelper;

/**
 * Serves as the screen delegate, as the view interface the presenter calls back into, and as the
 * click listener for both the buy area and the loading view.
 */
public class PackageDetailView extends ActivityViewDelegate
        implements com.iflytek.uvoice.res.view.PackageDetailView, View.OnClickListener {

    /**
     * Runs the detail, order and payment requests, and holds this object as its view from
     * construction on.
     */
    public PackageDetailPresenter payPresenter;

    /**
     * Sent with every detail request, including the retry tap on the loading view.
     */
    public int packageId;

    /**
     * Last non-null detail that was shown; the login callback renders the screen again from it.
     */
    public PackageDetailInfo packageDetail;

    /**
     * showPayState shows contentView and loadingView alternately; loadingStub is set to null once
     * it has been inflated.
     */
    public View contentView;
    public View loadingView;
    public ViewStub loadingStub;
    public NestedScrollView scrollView;
    public TextView nameText;
    public TextView expireText;
    public PackagePricesView pricesView;
    public PackageSpeakerView speakersView;
    public PackageRightsView rightsView;
    public PackageRulesView rulesView;
    public TextView priceText;
    public TextView buyText;
    public View buyButton;
    public CheckBox agreeCheckBox;
    public TextView agreementText;

    /**
     * Found inside the inflated loading view, so it stays null until inflateLoadingView has run.
     */
    public TextView retryText;

    /**
     * Built anew on each buy tap by a logged-in user; the listener below dismisses it.
     */
    public PayDialog payChoiceDialog;

    /**
     * Set by showPayOrder; both pay calls and every pay-status query read the order from here.
     */
    public Pay_order_genResult payOrder;

    // 1 = Alipay, 2 = WeChat Pay
    public int payType;

    /**
     * The presenter is wired here because createView already sends the first detail request
     * through it.
     */
    public PackageDetailView(AnimationActivity owner, int packageId, int packageType) {
        super(owner);
        this.packageId = packageId;

        payPresenter = new PackageDetailPresenter(owner);
        payPresenter.setView(this);
    }

    @Override
    public CharSequence getTitle() {
        return "语音包详情";
    }

    @Override
    public View createView() {
        View view = LayoutInflater.from(this.activity).inflate(R.layout.view_package_detail, null);

        // Views are bound before the request goes out, so presenter callbacks find the fields set.
        bindViews(view);
        requestPackageDetail();
        return view;
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void showPayState(boolean isCalledAlipay, boolean isCalledWxpay) {
        // When Alipay was called, the content is hidden behind the loading view, and the message
        // depends on the WeChat flag; otherwise the content comes back and the loading view is
        // hidden if it exists.
        if (isCalledAlipay) {
            inflateLoadingView();
            // If no stub was found, no loading view exists and the content stays visible.
            if (retryText == null || loadingView == null) {
                return;
            }

            if ((isCalledWxpay)) {
                retryText.setText(R.string.pay_check_result);
            } else {
                retryText.setText(R.string.pay_check_result_toast_alipay);
            }

            contentView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);

        } else {
            contentView.setVisibility(View.VISIBLE);
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void showPackageDetail(PackageDetailInfo packageDetail) {
        LogUtil.debug("PackageDetailEntity", "refresh packageDetail=" + packageDetail);
        // A null detail leaves the stored detail and every widget as they were.
        if (null == packageDetail) {
            return;
        }

        this.packageDetail = packageDetail;
        nameText.setText("语音包." + packageDetail.name);
        // An endTime of zero, or any time not after now, hides the expiry and shows the purchase
        // label; a future endTime shows the formatted date with an expiry suffix and the renew
        // label.
        if (packageDetail.endTime <= System.currentTimeMillis()) {
            expireText.setVisibility(View.GONE);
            buyText.setText("立即购买");
        } else {
            String expireStr = DateUtils.formatDate(packageDetail.endTime);
            expireText.setVisibility(View.VISIBLE);
            expireText.setText(String.format("%s到期", expireStr));
            buyText.setText("立即续费");
        }
        // Prices are refreshed before updateBuyPrice runs, so the shown price matches the new
        // selection.
        pricesView.refreshPrices(packageDetail.packagePrices);
        speakersView.refreshSpeakers(packageDetail.commonSpeakers);
        rightsView.refreshRights(packageDetail.rights);
        rulesView.refreshRules(packageDetail.rules);

        updateBuyPrice();
    }

    @Override
    public void showError(String msg) {
        // Also used for non-error notices, such as payment progress and success messages.
        ToastUtils.showBottomToast(activity, msg, 1);
    }

    @Override
    public void showPayOrder(Pay_order_genResult data) {
        this.payOrder = data;
        if (payPresenter != null) {
            // payType 1 goes straight to Alipay; 2 shows a notice and then starts WeChat Pay,
            // passing the type along; any other value, such as the initial 0, starts no payment.
            switch (this.payType) {
                case 1:
                    payPresenter.requestAliPay(activity, this.payOrder);
                    break;

                case 2:
                    showError("正在请求支付...");
                    payPresenter.requestWeChatPay(this.payOrder, this.payType);
                    break;
            }
        }
    }

    public AskDialog checkPayStatus;


    @Override
    public void showProgress(final int showProgress) {
        // A new dialog is built on each call. Confirm queries the stored order with the same
        // showProgress value the presenter passed in; cancel only reports an event.
        checkPayStatus = new AskDialog(this.activity, "系统正在耐心等待您的支付结果...", null, "已完成支付", "未完成", false);
        checkPayStatus.setListener(new AskDialog.AskDialogListener() {
            @Override
            public void onConfirmed() {
                if (payPresenter != null) {
                    DataCollector.reportEvent("A1040005", null);
                    payPresenter.requestPayOrderQry(showProgress, payOrder);

                }
            }

            @Override
            public void onCancelled() {
                DataCollector.reportEvent("A1040006", null);
            }
        });
        checkPayStatus.show();
    }

    @Override
    public void onPaySuccess() {
        showError("支付成功");
        // Posts a fixed-code event message and grants pay times before leaving the screen.
        EventBusUtil.post(new EventMessage<>(1118498));
        ListenLimitManager.getInstance().grantPayTimes();

        // Starting with NEW_TASK and then finishing replaces this screen with the owned-package
        // list.
        Intent intent = new Intent(activity, MySpeakerPackageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
        activity.finish();

    }

    @Override
    public void hideLoading() {
        // Instead of hiding anything, this shows a notice and queries the stored order's status,
        // passing 1 where the confirm path passes showProgress.
        showError("正在查询支付状态...");
        if (payPresenter != null) {
            payPresenter.requestPayOrderQry(1, payOrder);
        }
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {

    }

    @Override
    public void onDismissed(LoadingDialog dialog, int payStatus) {

    }

    @Override
    public void showLoading() {
        // showLoading and onPayFinished make the same showDialog call.
        showDialog(-1, false, 0);
    }

    @Override
    public void onPayFinished() {
        showDialog(-1, false, 0);
    }

    public final void requestPackageDetail() {
        payPresenter.requestPackageDetail(packageId);
    }

    public final void inflateLoadingView() {
        // A ViewStub can be inflated only once, so the stub is dropped after inflation and later
        // calls do nothing. The inflated view becomes clickable so the user can retry the detail
        // request.
        if (loadingView == null && loadingStub != null) {
            loadingView = loadingStub.inflate();
            retryText = (TextView) loadingView.findViewById(R.id.tv_retry);
            loadingView.setOnClickListener(this);
            loadingStub = null;
        }
    }

    public final void bindViews(View view) {
        contentView = view.findViewById(R.id.content_root);
        loadingStub = (ViewStub) view.findViewById(R.id.vs_loading);

        scrollView = (NestedScrollView) view.findViewById(R.id.nsv_content);
        nameText = (TextView) view.findViewById(R.id.tv_name);
        expireText = (TextView) view.findViewById(R.id.tv_expire);

        pricesView = (PackagePricesView) view.findViewById(R.id.layout_prices);

        speakersView = (PackageSpeakerView) view.findViewById(R.id.layout_speakers);
        rightsView = (PackageRightsView) view.findViewById(R.id.layout_rights);
        rulesView = (PackageRulesView) view.findViewById(R.id.layout_rules);

        priceText = (TextView) view.findViewById(R.id.tv_price);
        buyText = (TextView) view.findViewById(R.id.tv_buy);
        buyButton = view.findViewById(R.id.layout_pay);
        // Taps on the buy area reach onClick, which runs the agreement and login checks.
        buyButton.setOnClickListener(this);

        agreeCheckBox = (CheckBox) view.findViewById(R.id.cb_agree_agreement);
        agreementText = (TextView) view.findViewById(R.id.tv_agree_agreement);

        // Two clickable ranges are laid over the agreement string, each scrolling to one section.
        // The offsets are fixed character positions, so they must follow any change to that string
        // resource.
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(activity.getResources().getText(R.string.text_read_and_agree));
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LogUtil.debug("PackageDetailEntity", "onClick mViewPackageRight top=" + rightsView.getTop());
                // Expands the state of the rights section with collapse before scrolling to its
                // top; the transparent highlight keeps the tap from leaving a colored background.
                rightsView.collapse();
                agreementText.setHighlightColor(activity.getResources().getColor(R.color.transparent));
                scrollView.scrollTo(0, rightsView.getTop());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Both spans use one fixed link color without underline.
                ds.setColor(Color.parseColor("#8E6339"));
                ds.setUnderlineText(false);
            }
        };
        spannableStringBuilder.setSpan(clickableSpan, 7, 16, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                LogUtil.debug("PackageDetailEntity", "onClick mViewPackageRules top=" + rulesView.getTop());
                rulesView.collapse();
                agreementText.setHighlightColor(activity.getResources().getColor(R.color.transparent));
                scrollView.scrollTo(0, rulesView.getTop());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(Color.parseColor("#8E6339"));
                ds.setUnderlineText(false);
            }
        };
        spannableStringBuilder.setSpan(clickableSpan2, 17, 26, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        agreementText.setText(spannableStringBuilder);
        // Without LinkMovementMethod the spans would not receive clicks.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());

        // Choosing another price option prices the buy button again.
        pricesView.setOnEventListener(new PackagePricesView.PriceSelectListener() {
            @Override
            public void onPriceSelected(PackagePrice packagePrice) {
                updateBuyPrice();
            }
        });
    }

    public final void updateBuyPrice() {
        // With no selection the previous price text stays. VIP users see vipPrice and everyone
        // else sees price.
        PackagePrice selectedPackagePrice = pricesView.getSelectedPrice();
        LogUtil.info("PackageDetailEntity", "refreshBuyPrices selectedPackagePrice=" + selectedPackagePrice);
        if (selectedPackagePrice != null) {

            if (VipUserManager.getInstance().isVip()) {
                priceText.setText(selectedPackagePrice.vipPrice);
            } else {
                priceText.setText(selectedPackagePrice.price);
            }
        }

    }


    @Override
    public void onClick(View view) {
        // A tap on the loading view retries the detail request for the same package.
        if (view == loadingView) {
            if (payPresenter != null) {
                payPresenter.requestPackageDetail(packageId);
            }
        } else if (view == buyButton) {

            // The agreement check comes first, so an unchecked box stops the tap before any login
            // or network check.
            if (!agreeCheckBox.isChecked()) {
                ToastUtils.showBottomToast(activity, "请先阅读并同意《语音包使用规则》及《单个语音包权益》", 1);
                return;
            }

            // A logged-out user with a network connection gets a login callback that renders the
            // stored detail again after login; no pay dialog opens on that tap.
            if (!UserAccountManager.getInstance().isLoggedIn()) {
                if (!NetworkUtils2.isNetworkConnected(activity)) {
                    ToastUtils.showBottomToast(activity, "当前网络无连接", 1);
                    return;
                }
                UserSessionHelper.setLoginCallback(activity, new UserSessionHelper.LoginCallback() {
                    @Override
                    public void onReady() {
                        showPackageDetail(packageDetail);
                    }
                });

            } else {
                payChoiceDialog = new PayDialog(this.activity, this.payChoiceListener);
                payChoiceDialog.show();
            }

            // Reported on both the login path and the pay-dialog path, but not after either early
            // return.
            DataCollector.reportEvent("A1010005", null);
        }
    }

    public PayDialog.PayDialogListener payChoiceListener = new PayDialog.PayDialogListener() {

        @Override
        public void onTypeSelected(String state) {
            // The choice dialog closes before any order request, whatever state was chosen.
            if (payChoiceDialog != null && payChoiceDialog.isShowing()) {
                payChoiceDialog.dismiss();
            }
            // State "2" maps to payType 1 and "3" to 2; any other state keeps the previous
            // payType.
            if ("2".equals(state))
                payType = 1;
            else if ("3".equals(state))
                payType = 2;

            PackagePrice packagePrice = pricesView.getSelectedPrice();
            // Without a selected price, no order is requested and payType keeps its new value.
            if (packagePrice == null) {
                showError("未获取到价格");
                return;
            }

            DataCollector.reportEvent("A1060004", null);
            payPresenter.requestOrderGen(packagePrice);
        }

        @Override
        public void onClose() {
            // The close event is reported only when the dialog was still showing.
            if (payChoiceDialog != null && payChoiceDialog.isShowing()) {
                DataCollector.reportEvent("A1060003", null);
                payChoiceDialog.dismiss();
            }
        }
    };
}

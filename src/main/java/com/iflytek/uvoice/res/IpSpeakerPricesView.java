/*
 * Shows a horizontal row of price options for one paid speaker and runs its purchase flow.
 * refreshPrices fills the row, and tapping an item stores its position in selectedIndex. The pay
 * button checks login, VIP status and whether the remaining VIP days cover the chosen package
 * before it opens PayTypeDialog. The chosen pay type is stored in payType, and the presenter
 * generates an order whose result comes back through showPayOrder. After that, the presenter's
 * callbacks drive status queries and the success screen, all sharing priceList, selectedIndex,
 * payType and payOrder.
 */
package com.iflytek.uvoice.res;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iflytek.common.util.DateUtils;
import com.iflytek.common.util.NetworkUtils2;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.domain.bean.CommonSpeaker;
import com.iflytek.domain.bean.SeniorSpeakerRight;
import com.iflytek.domain.bean.VipPrice;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.config.VipUserManager;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.res.presenter.IpSpeakerPresenter;
import com.iflytek.uvoice.res.view.PayOrderView;
import com.iflytek.uvoice.user.LoginActivity;
import com.iflytek.uvoice.user.LoginLauncher;
import com.iflytek.uvoice.user.PayTypeDialog;
import com.iflytek.uvoice.user.settings.MySpeakerPackageActivity;
import com.iflytek.uvoice.utils.SeniorSpeakerRightHelper;
import com.iflytek.uvoice.utils.VipUtils;

import java.util.ArrayList;
import java.util.List;

public class IpSpeakerPricesView extends LinearLayout implements PayOrderView {

    /**
     * Holds the rows the adapter binds. It starts empty and is replaced only by a non-empty list
     * from refreshPrices.
     */
    public List<VipPrice> priceList = new ArrayList<>();
    public PriceAdapter priceAdapter;
    public RecyclerView priceRecycler;
    public TextView renewButton;
    public TextView expireText;
    /**
     * Position of the highlighted price. It starts at 0 and is read both for the highlight and for
     * the price that gets ordered.
     */
    public int selectedIndex;
    public PayTypeDialog payDialog;
    /**
     * 1 selects the Alipay branch and 2 the WeChat branch in showPayOrder. Any other value makes
     * showPayOrder do nothing.
     */
    public int payType;
    public IpSpeakerPresenter presenter;
    public Pay_order_genResult payOrder;
    public AskDialog queryDialog;
    public CommonSpeaker speaker;

    public IpSpeakerPricesView(Context context, AttributeSet attrs){
        this(context,attrs,0);
    }
    public IpSpeakerPricesView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public final void initView(Context context){
        // Passing this as the root attaches the layout to this view, so innerView is this view
        // itself.
        View innerView = LayoutInflater.from(context).inflate(R.layout.ip_speaker_price_layout,this);
        priceRecycler = innerView.findViewById(R.id.ip_speaker_prices);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(),RecyclerView.HORIZONTAL,false);
        priceRecycler.setLayoutManager(linearLayoutManager);
        renewButton = innerView.findViewById(R.id.begin_pay);
        expireText = innerView.findViewById(R.id.speaker_expire_tips);
        renewButton.setOnClickListener(clickListener);
        // The presenter reports back through the PayOrderView callbacks below.
        presenter = new IpSpeakerPresenter(getContext());
        presenter.setView(this);
    }

    public void refreshPrices(List<VipPrice> priceList){
        LogUtil.info(IpSpeakerPricesView.class.getSimpleName(),"refresh priceList="+priceList);
        // A null or empty list leaves the view and its previous rows unchanged.
        if(priceList!=null && !priceList.isEmpty()){
            setVisibility(VISIBLE);
            this.priceList = priceList;
            // The adapter is created once on the first non-empty list. Later refreshes only swap
            // priceList and notify.
            if(priceAdapter == null) {
                priceAdapter = new PriceAdapter();
                priceRecycler.setAdapter(priceAdapter);
            }else {
                priceAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setCommonSpeaker(CommonSpeaker speaker){
        this.speaker = speaker;
        // Only a user who already holds a right for this speaker's common_id gets the renewal
        // label and, when the right is found, its end date.
        if(speaker!=null && SeniorSpeakerRightHelper.hasRightByCommonId(speaker.common_id)){
            renewButton.setText("立即续费");
            SeniorSpeakerRight right = SeniorSpeakerRightHelper.findRightByCommonId(speaker.common_id);
            if(right!=null){
                expireText.setVisibility(VISIBLE);
                expireText.setText(DateUtils.formatDate(right.end_at)+"到期");
            }
        }
    }

    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.begin_pay) {
                if (!UserAccountManager.getInstance().isLoggedIn()) {
                    if(!NetworkUtils2.isNetworkConnected(getContext())){
                        ToastUtils.showBottomToast(getContext(), "当前网络无连接", Toast.LENGTH_LONG);
                        return;
                    }
                    // The flag is stored as the string "true" or "false", with "false" as the
                    // default. It chooses between the one-key launcher and LoginActivity, both
                    // with source type 1.
                    String isOneKeyLogin = (String) SharedPrefsHelper.get(getContext(), "onekeylogin.key", "false");
                    if(isOneKeyLogin.equals("true")) {
                        LoginLauncher.startLogin(getContext(), 1,null);
                    }else {
                        Intent intent = new Intent(getContext(), LoginActivity.class);
                        intent.putExtra("fromtype", 1);
                        // Required because getContext() may not be an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(intent);
                    }
                }else {
                    if(VipUserManager.getInstance().isVip()) {
                        SeniorSpeakerRight right = SeniorSpeakerRightHelper.findRightByCommonId(speaker.common_id);
                        // The period to cover is the package length plus the days still left on
                        // any current right. For example, vip_time 30 with a right ending in 10
                        // days gives 40, so 35 VIP days left shows the expire dialog, while 40
                        // goes straight to payment.
                        int ipSpeakerEndDay = priceList.get(selectedIndex).vip_time;
                        if(right!=null){
                            int days = DateUtils.daysBetweenStrings(DateUtils.getToday(),DateUtils.formatDate(right.end_at));
                            ipSpeakerEndDay+=days;
                        }
                        LogUtil.info("IpSpeakerPricesView","is vip :  ipSpeakerEndDay="+ipSpeakerEndDay+" vipEndDay="+VipUserManager.getInstance().getVipDaysLeft());
                        // the remaining VIP days must cover the whole speaker package period
                        if (VipUserManager.getInstance().getVipDaysLeft()<ipSpeakerEndDay) {
                            showExpireDialog();
                        } else {
                            payDialog = new PayTypeDialog(getContext(), dialogListener);
                            payDialog.show();
                        }
                    }else {
                        showNotVipDialog();
                    }
                }
                // Reported after every tap on the pay button, whichever branch ran.
                DataCollector.reportEvent("A1010005", null);
            }
        }
    };

    public PayTypeDialog.PayTypeListener dialogListener = new PayTypeDialog.PayTypeListener() {
        @Override
        public void onTypeSelected(String type) {
            if (payDialog != null && payDialog.isShowing()) {
                payDialog.dismiss();
            }
            // Type "2" maps to payType 1 (Alipay) and "3" to payType 2 (WeChat). Any other type
            // keeps the previous payType.
            if ("2".equals(type)) {
                payType = 1;
            } else if ("3".equals(type)) {
                payType = 2;
            }
            if(priceList==null){
                showError("未获取到价格列表");
                return;
            }
            VipPrice price = priceList.get(selectedIndex);
            DataCollector.reportEvent("A1040003",null);
            // The order result arrives later in showPayOrder.
            presenter.requestOrderGen(price);
        }

        @Override
        public void onClose() {
            if (payDialog != null && payDialog.isShowing()) {
                DataCollector.reportEvent("A1040004",null);
                // The close event is reported only when the dialog was actually showing.
                payDialog.dismiss();
            }
        }
    };

    public final void showExpireDialog() {
        int vipDaysLeft = VipUserManager.getInstance().getVipDaysLeft();
        AskDialog dialog = new AskDialog(getContext(), "", "您的会员还有" + vipDaysLeft
                + "天到期\n到期后需续费会员使用该主播", "续费VIP", "我知道了", false, getContext().getResources().getColor(R.color.main_theme_selector_color));
        dialog.setListener(new AskDialog.AskDialogListener() {
            @Override
            public void onConfirmed() {
                // Confirming leads to the VIP center with source 5 instead of paying.
                VipUtils.openVipCenter(getContext(), 5);
            }

            @Override
            public void onCancelled() {
                // Dismissing the warning still lets the user buy, by opening the pay type dialog.
                payDialog = new PayTypeDialog(getContext(), dialogListener);
                payDialog.show();
            }
        });
        dialog.show();
    }

    public final void showNotVipDialog() {
        AskDialog dialog = new AskDialog(getContext(), "", "您还不是会员，\n付费主播仅限VIP包月使用", "开通会员", "关闭", false,getContext().getResources().getColor(R.color.main_theme_selector_color));
        dialog.setListener(new AskDialog.AskDialogListener() {
            @Override
            public void onConfirmed() {
                DataCollector.reportEvent("A1040001",null);
                VipUtils.openVipCenter(getContext(), 5);
            }

            @Override
            public void onCancelled() {
                DataCollector.reportEvent("A1040002",null);
            }
        });
        dialog.show();
    }

    @Override
    public void showPayOrder(Pay_order_genResult result) {
        payOrder = result;
        if(payType == 1){
            // The Alipay request needs an Activity. With any other context it only logs, and no
            // payment starts.
            if(getContext() instanceof Activity) {
                presenter.requestAliPay((Activity) getContext(), result);
            }else {
                LogUtil.error("IpSpeakerPricesView","requestAliPay but context is not activity");
            }
        }else if(payType == 2){
            // showError doubles as a plain toast for a progress message here.
            showError("正在请求支付...");
            presenter.requestWeChatPay(payOrder, payType);
        }
    }

    @Override
    public void showError(final String error) {
        if (TextUtils.isEmpty(error)) {
            return;
        }
        // View.post runs the toast on the UI thread, so presenter callbacks from any thread can
        // call this.
        priceRecycler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showBottomToast(getContext(), error, Toast.LENGTH_LONG);
            }
        });
    }

    @Override
    public void hideLoading() {
        // Despite its name, this starts a payment status query of type 1 for the stored payOrder.
        showError("正在查询支付状态...");
        if (presenter != null) {
            presenter.requestPayOrderQry(1, payOrder);
        }
    }

    @Override
    public void showProgress(final int queryType) {
        // Asks whether payment finished. Confirming re-queries the order with the given queryType,
        // and cancelling only reports an event.
        queryDialog = new AskDialog(getContext(), "系统正在耐心等待您的支付结果...", null, "已完成支付", "未完成", false);
        queryDialog.setListener(new AskDialog.AskDialogListener() {
            @Override
            public void onConfirmed() {
                if (presenter != null) {
                    DataCollector.reportEvent("A1040005",null);
                    presenter.requestPayOrderQry(queryType, payOrder);
                }
            }

            @Override
            public void onCancelled() {
                DataCollector.reportEvent("A1040006",null);
            }
        });
        queryDialog.show();
    }

    @Override
    public void dismissDialog() {
        // Called on success. It toasts the result and opens the user's speaker package screen as a
        // new task.
        showError("支付成功");
        Intent intent = new Intent(getContext(), MySpeakerPackageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getContext().startActivity(intent);
    }

    public class PriceAdapter extends RecyclerView.Adapter<PriceViewHolder>{

        @NonNull
        @Override
        public PriceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new PriceViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.ip_speaker_price_layout_item,parent,false));
        }

        @Override
        public void onBindViewHolder(@NonNull PriceViewHolder holder, final int position) {
            VipPrice ipItemPrice = priceList.get(position);
            LogUtil.info(IpSpeakerPricesView.class.getSimpleName(),"onBindViewHolder position="+position+" ipItemPrice="+ipItemPrice);
            if(ipItemPrice!=null){
                holder.title.setText(ipItemPrice.amount_desc);
                holder.desc.setText(ipItemPrice.vip_desc);
                holder.price.setText(NumberUtils.formatAmount(ipItemPrice.real_amount));
                holder.originalPrice.setText(String.format("原价 ¥ %s元",NumberUtils.formatAmount(ipItemPrice.source_amount)));
            }
            // The highlight is computed on every bind, so a full notify after a tap redraws the
            // old and new selection.
            setItemSelected(holder,position == selectedIndex);
            holder.container.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position is captured when bound. The full notifyDataSetChanged rebinds every
                    // row, so each listener gets a fresh position.
                    selectedIndex = position;
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Guards against a null list, although refreshPrices only ever assigns a non-null one.
            return priceList==null?0:priceList.size();
        }
    }

    public class PriceViewHolder extends RecyclerView.ViewHolder{

        public TextView title;
        public TextView desc;
        public TextView price;
        public TextView originalPrice;
        public LinearLayout container;

        public PriceViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item_layout);
            title = itemView.findViewById(R.id.title);
            desc = itemView.findViewById(R.id.desc);
            price = itemView.findViewById(R.id.price);
            originalPrice = itemView.findViewById(R.id.original_price);
        }
    }

    /**
     * Drives selector drawables through the selected state of the container and the text views.
     */
    public void setItemSelected(PriceViewHolder holder,boolean selected){
        holder.container.setSelected(selected);
        holder.title.setSelected(true);
        holder.desc.setSelected(selected);
    }
}

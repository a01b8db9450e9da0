/*
 * Runs the VIP membership page: a header showing login and VIP status, a grid of prices, a
 * horizontal list of voice anchors, and grids of content rights and VIP rights, plus the purchase
 * flow. onCreate must call initViews, then initData, then initListeners, because data setup uses
 * the found views and the scroll listener uses the presenter that initData creates. The presenter
 * reports back through modelListener, whose callbacks append into the shared lists and refresh the
 * matching adapters. A purchase goes from the buy button through PayDialog and onTypeSelected to
 * an order, then to startPay or submitOrder, and then to result queries. Failed result queries are
 * retried on a 2 second delay against one shared retryCount, and the page finishes once that count
 * is used up.
 */
package com.iflytek.uvoice.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.iflytek.common.util.DateUtils;
import com.iflytek.common.util.NetworkUtils2;
import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.eventbus.EventBusUtil;
import com.iflytek.common.util.eventbus.EventMessage;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.domain.bean.ContentRightBean;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.bean.VipPrice;
import com.iflytek.domain.bean.VipRightBean;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.QueryActivityModel;
import com.iflytek.uvoice.http.result.ContentRightListResult;
import com.iflytek.uvoice.http.result.SpeakersQryByCategResult;
import com.iflytek.uvoice.http.result.UserVipInfoRequestResult;
import com.iflytek.uvoice.http.result.VipRightListResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.res.CommonH5Activity;
import com.iflytek.uvoice.res.ContactDialog;
import com.iflytek.uvoice.res.HometabActivity;
import com.iflytek.uvoice.res.WeChatGuideDialog;
import com.iflytek.uvoice.user.adapter.ContentRightAdapter;
import com.iflytek.uvoice.user.adapter.VipAnchorAdapter;
import com.iflytek.uvoice.user.adapter.VipPriceAdapter;
import com.iflytek.uvoice.user.adapter.VipRightAdapter;
import com.iflytek.uvoice.user.helper.VipCallback;
import com.iflytek.uvoice.user.helper.VipCenterModel;
import com.iflytek.uvoice.user.presenter.UserCenterPresenter;
import com.iflytek.uvoice.utils.UrlHelper;
import com.iflytek.uvoice.utils.UserSessionHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves as the click listener for the header and buttons, and as the PayDialog listener that
 * receives onTypeSelected and onClose.
 */
public class VipCenterActivity extends AnimationActivity
        implements View.OnClickListener, LoginLauncher.LoginCallback, PayDialog.PayDialogListener {
    /**
     * Read from the "from.key" intent extra and defaults to -1; a value of 2 makes onPaySuccess
     * post event 1118481 and close the page.
     */
    public int fromType = -1;
    public RecyclerView priceRecyclerView;
    public RecyclerView anchorRecyclerView;
    public RecyclerView contentRightRecyclerView;
    public RecyclerView vipRightRecyclerView;
    public VipPriceAdapter priceAdapter;
    public VipAnchorAdapter anchorAdapter;
    public ContentRightAdapter contentRightAdapter;
    public VipRightAdapter vipRightAdapter;
    /**
     * Filled by onVipPricesLoaded; the isChecked flag on each item marks the current selection,
     * and the first item is checked when prices load.
     */
    public List<VipPrice> vipPrices = new ArrayList();
    public ArrayList<Speaker> speakers = new ArrayList();
    public ArrayList<ContentRightBean> contentRights = new ArrayList();
    public ArrayList<VipRightBean> vipRights = new ArrayList();

    public UserCenterPresenter presenter;
    public ImageView avatarView;
    public TextView userNameText;
    public TextView vipStatusText;
    public TextView agreementText;
    public ImageView backView;
    public Button buyButton;

    public LinearLayout buyButtonRoot;

    public View headerView;
    public TextView vipDescText;
    public WeChatGuideDialog weChatGuideDialog;
    public PayDialog payDialog;

    /**
     * Set when the buy button is pressed, to the first checked price; if none is checked it stays
     * as before, and onTypeSelected skips the price update while it is null.
     */
    public VipPrice selectedPrice;

    /**
     * Stored by onPayOrderCreated and then passed to every later pay result and order query; it is
     * null until an order has been created.
     */
    public Pay_order_genResult payOrderResult;

    public LinearLayout rightRoot;
    public LinearLayout buttonRoot;
    public LinearLayout vipRightRoot;
    public RelativeLayout contentRightRoot;
    public View infoTipsView;
    public TextView anchorCountText;
    public TextView contactText;
    public TextView exchangeText;

    public QueryActivityModel queryActivityModel;
    // 协议勾选框
    public CheckBox agreementCheckBox;

    // 支付结果查询剩余重试次数
    public int retryCount = 5;

    /**
     * Makes the scroll listener report event A4700003 on the first onScrolled only.
     */
    public boolean firstScroll = true;

    /**
     * Set only by updateUserInfo; content right clicks do nothing while it is false, and it
     * decides whether content right icons are shown at load time.
     */
    public boolean isVip = false;

    /**
     * Opens the home tabs with the extra that asks for the anchor tab, after posting event 1118497
     * on the event bus.
     */
    public ContentRightAdapter.ActionListener contentRightActionListener = new ContentRightAdapter.ActionListener() {
        @Override
        public void onActionClick() {
            Intent intent = new Intent(getApplicationContext(), HometabActivity.class);
            intent.putExtra("key_switch_tab_anchor", true);
            EventBusUtil.post(new EventMessage(1118497));
            startActivity(intent);
        }
    };

    public BaseQuickAdapter.OnItemClickListener priceItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            // This keeps single selection: every price is unchecked before the tapped position is
            // checked.
            for (VipPrice vipPrice : vipPrices) {
                vipPrice.isChecked = false;
            }
            vipPrices.get(position).isChecked = true;
            priceAdapter.notifyDataSetChanged();
            // The label is built from the tapped price's vip_desc, so a vip_desc of "X" gives
            // "立即购买X会员".
            buyButton.setText("立即购买" + vipPrices.get(position).vip_desc + "会员");
        }
    };

    public BaseQuickAdapter.OnItemClickListener contentRightItemClickListener = new BaseQuickAdapter.OnItemClickListener() {
        @Override
        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
            // Non-VIP users get no response from content right taps.
            if (!isVip) {
                return;
            }

            /*
             * 标注教程
             *
             * */
            if (contentRights.get(position).name.contains("标注教程")) {
                Intent intent = new Intent(VipCenterActivity.this, CommonH5Activity.class);
                intent.putExtra("link_url", contentRights.get(position).action_url);
                intent.putExtra("title", "标注教程");
                intent.putExtra("right_action", 4);
                intent.putExtra("righttv_text", "浏览器");
                VipCenterActivity.this.startActivityWithPushAnim(intent);

                DataCollector.reportEvent("A4700004", null);
            }

            /*
             * 会员服务
             *
             * */
            if (contentRights.get(position).name.contains("会员服务") && contentRights.get(position).action == 2) {
                if (weChatGuideDialog != null && !weChatGuideDialog.isShowing()) {
                    weChatGuideDialog.show();
                }
                DataCollector.reportEvent("A4700004", null);
            }
        }
    };

    /**
     * Reports the play tap, then hands the speaker's audio_url to the presenter together with the
     * icon and text views so the presenter can update them.
     */
    public VipAnchorAdapter.PlayListener anchorPlayListener = new VipAnchorAdapter.PlayListener() {
        @Override
        public void onPlayClick(ImageView iv, TextView tv, Speaker bean) {
            DataCollector.reportEvent("A4700001", null);
            presenter.playTrial(iv, tv, bean.audio_url, bean);
        }
    };

    /**
     * Each player state callback only redraws the anchor list so play icons follow the player;
     * onSuccess shows the VIP required toast instead.
     */
    public VipCallback playerCallback = new VipCallback() {
        @Override
        public void onRetry() {
            Log.d("VipCenterActivity2", "onPlayerStart: ");
            anchorAdapter.notifyDataSetChanged();
        }

        @Override
        public void onPlayerPause() {
            Log.d("VipCenterActivity2", "onPlayerPause: ");
            anchorAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFinish() {
            Log.d("VipCenterActivity2", "onPlayerBuffering: ");
            anchorAdapter.notifyDataSetChanged();
        }

        @Override
        public void onFailure() {
            Log.d("VipCenterActivity2", "onPlayerStop: ");
            anchorAdapter.notifyDataSetChanged();
        }

        @Override
        public void onSuccess() {
            ToastUtils.showToast(VipCenterActivity.this, getString(R.string.vip_required_tip));
        }
    };


    // 支付时选择的支付方式类型
    public int payType = -1;

    public AskDialog payWaitDialog;

    /**
     * Needs initViews to have run, because it touches agreementText and the recycler views. The
     * presenter is created before the adapters, so the anchor play listener has a presenter to
     * call.
     */
    public final void initData() {
        agreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        presenter = new UserCenterPresenter(this, modelListener, playerCallback);

        initPriceAdapter();
        initAnchorAdapter();
        initVipRightAdapter();
        initContentRightAdapter();
        // The entry source goes into the A4700000 event as a string, so a fromType of 2 is sent as
        // "from" = "2", and -1 when the extra is absent.
        fromType = getIntent().getIntExtra("from.key", -1);
        Map<String, String> param = new HashMap<>();
        param.put("from", "" + fromType);
        DataCollector.reportEvent("A4700000", param);
        updateHeader();

        weChatGuideDialog = new WeChatGuideDialog(this);
        queryActivityModel = new QueryActivityModel(this);
        // Creates the guide dialog and asks the activity model for dialog type 2; onDestroy
        // cancels this request.
        queryActivityModel.requestDialog(2);
    }

    public final void initListeners() {
        agreementText.setOnClickListener(this);
        contactText.setOnClickListener(this);
        backView.setOnClickListener(this);
        userNameText.setOnClickListener(this);
        buyButton.setOnClickListener(this);

        // togglePlayback is called on every onScrolled callback, not just the first, so scrolling
        // the anchor list always reaches the presenter.
        anchorRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                presenter.togglePlayback();
                if (firstScroll) {
                    // 第一次滑动时上报
                    DataCollector.reportEvent("A4700003", null);
                    firstScroll = false;
                }
            }
        });
    }

    /**
     * Creates the adapter and click listener only once; later calls only refresh the existing
     * adapter from vipPrices. The other init*Adapter methods follow the same pattern.
     */
    public final void initPriceAdapter() {

        if (priceAdapter == null) {
            priceAdapter = new VipPriceAdapter(vipPrices);

            priceRecyclerView.setAdapter(priceAdapter);
            priceAdapter.setOnItemClickListener(priceItemClickListener);
        } else {
            priceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean isEventBusEnabled() {
        return true;
    }

    /**
     * Looks up every view that the other methods use, so it must run before initData and
     * initListeners.
     */
    public final void initViews() {
        avatarView = (ImageView) findViewById(R.id.avatar);
        exchangeText = (TextView) findViewById(R.id.vip_center_right);
        rightRoot = (LinearLayout) findViewById(R.id.vip_center_right_root);
        rightRoot.setVisibility(View.GONE);
        contactText = (TextView) findViewById(R.id.vip_center_gotop);
        buttonRoot = (LinearLayout) findViewById(R.id.vip_center_button_root);
        contentRightRoot = (RelativeLayout) findViewById(R.id.vip_content_root);
        vipRightRoot = (LinearLayout) findViewById(R.id.vip_center_voice_root);
        anchorCountText = (TextView) findViewById(R.id.vip_tryout_change);
        infoTipsView = findViewById(R.id.user_vip_info_tips);
        userNameText = (TextView) findViewById(R.id.user_name);
        backView = (ImageView) findViewById(R.id.back_view);
        vipDescText = (TextView) findViewById(R.id.vip_desc);
        headerView = findViewById(R.id.user_header);


        buyButton = (Button) findViewById(R.id.vip_center_btn);
        buyButtonRoot = (LinearLayout) findViewById(R.id.vip_center_btn_root);
        agreementText = (TextView) findViewById(R.id.user_vip_agreement);
        vipStatusText = (TextView) findViewById(R.id.user_vip_status);
        agreementCheckBox = (CheckBox) findViewById(R.id.check_box);

        priceRecyclerView = (RecyclerView) findViewById(R.id.vip_price_select_root);
        // Prices use 3 columns, content rights 2, VIP rights 4, and anchors a horizontal list;
        // nested scrolling is turned off on each of them.
        priceRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        priceRecyclerView.setNestedScrollingEnabled(false);
        anchorRecyclerView = (RecyclerView) findViewById(R.id.anchor_list_root);
        anchorRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        anchorRecyclerView.setNestedScrollingEnabled(false);
        contentRightRecyclerView = (RecyclerView) findViewById(R.id.content_right_list_root);
        contentRightRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        contentRightRecyclerView.setNestedScrollingEnabled(false);
        vipRightRecyclerView = (RecyclerView) findViewById(R.id.vip_right_list_root);
        vipRightRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        vipRightRecyclerView.setNestedScrollingEnabled(false);

        exchangeText.setOnClickListener(this);
        findViewById(R.id.vip_center_phone).setOnClickListener(this);

        // The right-hand root is hidden here, and onSpeakersLoaded hides it again in both
        // branches.
        rightRoot.setVisibility(View.GONE);
    }

    public final void initVipRightAdapter() {
        if (vipRightAdapter == null) {
            vipRightAdapter = new VipRightAdapter(vipRights);
            vipRightRecyclerView.setAdapter(vipRightAdapter);
        } else {
            vipRightAdapter.notifyDataSetChanged();
        }
    }

    public final void initAnchorAdapter() {
        if (anchorAdapter == null) {
            anchorAdapter = new VipAnchorAdapter(speakers, anchorPlayListener);
            // The anchor list is hidden when its adapter is first created.
            anchorRecyclerView.setVisibility(View.GONE);
            anchorRecyclerView.setAdapter(anchorAdapter);
        } else {
            anchorAdapter.notifyDataSetChanged();
        }
    }

    public final void initContentRightAdapter() {
        if (contentRightAdapter == null) {
            contentRightAdapter = new ContentRightAdapter(contentRights, contentRightActionListener);
            contentRightAdapter.setOnItemClickListener(contentRightItemClickListener);
            contentRightRecyclerView.setAdapter(contentRightAdapter);
        } else {
            contentRightAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Without a network it only shows a top toast. Otherwise the "onekeylogin.key" preference,
     * which defaults to "false", must equal the string "true" to use LoginLauncher with this
     * activity as the callback; any other value opens LoginActivity with fromtype 1.
     */
    public final void login() {
        if (NetworkUtils2.isNetworkConnected(this)) {
            if (SharedPrefsHelper.get(this, "onekeylogin.key", "false").equals("true")) {
                LoginLauncher.startLogin(this, 1, this);

            } else {
                Intent i = new Intent(this, LoginActivity.class);
                i.putExtra("fromtype", 1);
                this.startActivity(i);

            }
        } else {
            ToastUtils.showTopToast(this, "当前网络无连接", 1);
        }

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view id; ids not listed are ignored.
        switch (v.getId()) {
            case R.id.back_view:
                finish();
                break;
            case R.id.vip_center_btn:
                // 没有勾选协议
                if (agreementCheckBox != null && !agreementCheckBox.isChecked()) {
                    showToast("请先阅读并同意相关协议");
                    return;
                }

                // 显示支付方式选择弹窗
                if (!UserAccountManager.getInstance().isLoggedIn()) {
                    login();
                    break;
                } else {
                    payDialog = new PayDialog(this, this);
                    payDialog.show();
                    // 记录选择购买的VIP规格
                    for (VipPrice item : vipPrices) {
                        if (item.isChecked) {
                            selectedPrice = item;
                            break;
                        }
                    }


                    DataCollector.reportEvent("A4800000", null);
                }
                break;
            case R.id.user_name:
                if (!UserAccountManager.getInstance().isLoggedIn()) {
                    login();
                }
                break;
            case R.id.user_vip_agreement:
                Intent intent = new Intent(v.getContext(), CommonH5Activity.class);
                intent.putExtra("link_url", UrlHelper.appendVersionParams(getString(R.string.vip_agreement_url), v.getContext()));
                intent.putExtra("title", "VIP会员协议");
                startActivityWithPushAnim(intent);
                break;
            case R.id.vip_center_gotop:
                new ContactDialog(this, "", getString(R.string.vip_contact_service)).show();
                break;
            // Uses the same agreement URL as the agreement text, with a different page title.
            case R.id.vip_center_phone:
                Intent intent2 = new Intent(v.getContext(), CommonH5Activity.class);
                intent2.putExtra("link_url", UrlHelper.appendVersionParams(getString(R.string.vip_agreement_url), v.getContext()));
                intent2.putExtra("title", "会员服务协议");
                startActivityWithPushAnim(intent2);
                break;
            case R.id.vip_center_right:
                // The exchange code page opens only when UserSessionHelper calls onReady.
                UserSessionHelper.setLoginCallback(this, new UserSessionHelper.LoginCallback() {
                    @Override
                    public void onReady() {
                        Intent intent = new Intent(VipCenterActivity.this, ExchangeCodeActivity.class);
                        startActivity(intent);
                    }
                });

                break;
        }
    }

    /**
     * Logged-in users get the member colours and a visible avatar, while their texts are left for
     * updateUserInfo to fill. Guests get the guest colours, no avatar and fixed login prompt
     * texts.
     */
    public final void updateHeader() {
        if (UserAccountManager.getInstance().isLoggedIn()) {
            headerView.setBackgroundResource(R.mipmap.iv_vip_center_head_bg);
            avatarView.setVisibility(View.VISIBLE);
            vipDescText.setTextColor(getResources().getColor(R.color.vip_desc_text_member));
            userNameText.setTextColor(getResources().getColor(R.color.vip_desc_text_member));
        } else {
            headerView.setBackgroundResource(R.drawable.vip_center_head_bg_normal);

            avatarView.setVisibility(View.GONE);
            vipDescText.setText("已是会员？立即登录享受会员权益");
            vipDescText.setTextColor(getResources().getColor(R.color.vip_desc_text_guest));
            userNameText.setTextColor(getResources().getColor(R.color.vip_desc_text_guest));
            userNameText.setText("登录/注册");
        }
    }

    @Override
    public void handleEventBus(EventMessage message) {
        super.handleEventBus(message);
        // Codes 1118481 to 1118483 reload the config; onPaySuccess posts two of these codes. One
        // second later, playback stops and the content rights list is emptied.
        switch (message.getCode()) {
            case 1118481:
            case 1118482:
            case 1118483:
                presenter.refreshForConfig();

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        presenter.stopCurrentPlayback();
                        contentRights.clear();
                    }
                }, 1000L);

                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip_center);
        initViews();
        initData();
        initListeners();

        // User info loading starts only after views, presenter and listeners exist, so its result
        // can reach updateUserInfo.
        UserAccountManager.getInstance().loadUserInfo(this);
    }

    /**
     * Shows or hides the three purchase views together; it takes a View visibility constant such
     * as View.VISIBLE or View.GONE.
     */
    public final void setButtonsVisibility(int status) {
        buttonRoot.setVisibility(status);
        buyButton.setVisibility(status);
        buyButtonRoot.setVisibility(status);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter.onPageShow runs after super.onDestroy, and the activity model request is
        // cancelled only if initData created the model.
        presenter.onPageShow();

        if (queryActivityModel != null) {
            queryActivityModel.cancelRequest();
        }
    }

    /**
     * The dialog's type "2" maps to payType 1, which uses startPay, and "3" maps to payType 2,
     * which uses submitOrder. Any other string leaves payType as it was, which starts at -1, and
     * onPayOrderCreated then does nothing.
     */
    @Override
    public void onTypeSelected(String type) {
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
        if ("2".equals(type)) {
            payType = 1;
        } else if ("3".equals(type)) {
            payType = 2;
        }
        if (selectedPrice != null) {
            // Sending the chosen price to the presenter leads, through onPayOrderCreated, to the
            // actual payment.
            presenter.updateVipPrice(selectedPrice);
        }

        DataCollector.reportEvent("A4800001", null);
    }


    @Override
    public void onClose() {
        if (payDialog != null && payDialog.isShowing()) {
            payDialog.dismiss();
        }
    }

    /**
     * A vipStatus of 1 marks the user as VIP, but the VIP texts are set only when vipUser is
     * present; otherwise the not-opened texts are used. Any other status shows the no-VIP sign and
     * the purchase prompt.
     */
    public final void updateUserInfo(UserVipInfoRequestResult result) {
        updateHeader();
        userNameText.setText(UserAccountManager.getInstance().getDisplayName());

        if (result.vipStatus == 1) {
            isVip = true;
            avatarView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.iv_vip_sign));
            if (result != null && result.vipUser != null) {
                // The latest end time is formatted as yyyy-MM-dd and placed into the
                // vip_valid_until string resource.
                vipStatusText.setText(getResources().getString(R.string.vip_valid_until, DateUtils.formatTime("yyyy-MM-dd", result.vipUser.getMaxEndAt())));
                if (result != null && result.userRightBean != null) {
                    // A count of 0 or more is shown, so 3 reads "今天剩余会员免费制作次数3次"; -1 or below
                    // shows the fixed VIP slogan. If userRightBean is null, the description text
                    // keeps its earlier value.
                    if (result.userRightBean.surplus_tts_num > -1) {
                        vipDescText.setText("今天剩余会员免费制作次数" + result.userRightBean.surplus_tts_num + "次");
                    } else {
                        vipDescText.setText("尊享会员，VIP主播免费用");
                    }
                }
            } else {
                isVip = false;
                vipStatusText.setText("未开通");
                vipDescText.setText("立即购买会员，尊享会员特权");
            }
        } else {
            avatarView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.iv_no_vip_sign));
            isVip = false;
            vipStatusText.setText("未开通");
            vipDescText.setText("立即购买会员，尊享会员特权");
        }

        infoTipsView.setVisibility(View.GONE);
    }

    /**
     * Receives every presenter and model result; most callbacks append into the lists that back
     * the adapters, then refresh them.
     */
    public VipCenterModel.VipCenterView modelListener = new VipCenterModel.VipCenterView() {
        @Override
        public void onError(BaseResult result) {
            // A successful result resets the retry budget to 5 and queries the order again; a
            // failed one spends one retry through retryQuery.
            if (result.requestSuccess()) {
                retryCount = 5;
                presenter.onOrderGenerated(payOrderResult);
            } else {
                retryQuery();
            }
        }

        @Override
        public void onVipPricesLoaded(List<VipPrice> prices) {
            // New prices are appended rather than replacing old ones. The first item is checked
            // and named on the buy button, and a null or empty result hides all purchase buttons.
            if (prices != null && prices.size() > 0) {
                vipPrices.addAll(prices);
                if (vipPrices.size() > 0) {
                    vipPrices.get(0).isChecked = true;
                    buyButton.setText("立即购买" + vipPrices.get(0).vip_desc + "会员");
                }
                priceAdapter.notifyDataSetChanged();
                setButtonsVisibility(View.VISIBLE);
                infoTipsView.setVisibility(View.GONE);
            } else {
                setButtonsVisibility(View.GONE);
            }
        }

        @Override
        public void onPayOrderCreated(Pay_order_genResult data) {
            payOrderResult = data;

            // payType 1 starts payment with this activity, payType 2 submits the order with that
            // type, and -1 does nothing.
            if (payType == 1) {
                presenter.startPay(VipCenterActivity.this, payOrderResult);
            } else if (payType == 2) {
                presenter.submitOrder(payOrderResult, payType);
            }
        }

        @Override
        public void onPayCancelled() {
            // Runs on the UI thread, resets the retry budget to 5 and asks for the result with a
            // fixed type of 1, whatever payType is.
            VipCenterActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    retryCount = 5;
                    presenter.onPayResult(1, payOrderResult);
                }
            });
        }

        @Override
        public void onNetworkError() {
            retryQuery();
        }

        @Override
        public void onContentRightsLoaded(ContentRightListResult result) {
            // Icons are shown only if isVip was already true when the rights arrived, so the
            // result depends on whether user info loaded first.
            if (result != null && result.rightList != null) {
                contentRights.addAll(result.rightList);
                contentRightAdapter.setShowIcons(isVip);
                contentRightAdapter.notifyDataSetChanged();
                contentRightRoot.setVisibility(View.VISIBLE);
                infoTipsView.setVisibility(View.GONE);
            } else {
                contentRightRoot.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPaySuccess() {
            // When entered with fromType 2 the page posts 1118481 and finishes; otherwise it posts
            // 1118482 and stays open. Both paths then report the real amount and show a toast 3
            // seconds later.
            if (fromType == 2) {
                EventBusUtil.post(new EventMessage(1118481));
                finish();
            } else {
                EventBusUtil.post(new EventMessage(1118482));
            }
            presenter.onPositionChanged(payOrderResult.payOrder.real_amount);

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(VipCenterActivity.this, "支付成功", Toast.LENGTH_LONG).show();
                }
            }, 3000L);
        }

        @Override
        public void onSpeakersLoaded(SpeakersQryByCategResult result) {
            // The count uses the whole list after appending, so 12 speakers give
            // "（以下12大优质合成主播免费使用）".
            if (result != null && result.speakers != null) {
                speakers.addAll(result.speakers);
                rightRoot.setVisibility(View.GONE);
                anchorAdapter.notifyDataSetChanged();
                infoTipsView.setVisibility(View.GONE);
                anchorCountText.setText("（以下" + speakers.size() + "大优质合成主播免费使用）");
            } else {
                rightRoot.setVisibility(View.GONE);
            }
        }

        @Override
        public void onPayFailed() {
            // A failed payment spends one shared retry and queries the order again.
            retryOrderQuery();
        }

        @Override
        public void onWeixinPayCancelled() {
            // Shows the wait dialog with type 2, so its confirm button queries the result as type
            // 2.
            showPayWaitDialog(2);
        }

        @Override
        public void onUserVipInfoLoaded(UserVipInfoRequestResult result) {
            updateUserInfo(result);
        }

        @Override
        public void onVipRightsLoaded(VipRightListResult result) {
            // A blank bean is inserted at the front and the last item is dropped, so the size does
            // not change: server items [a, b, c, d] become [blank, a, b, c].
            if (result != null && result.vipRights != null) {
                vipRights.addAll(result.vipRights);
                vipRights.add(0, new VipRightBean());
                vipRights.remove(vipRights.size() - 1);
                vipRightAdapter.notifyDataSetChanged();
                vipRightRoot.setVisibility(View.VISIBLE);
            } else {
                vipRightRoot.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Created when the activity is constructed; both retry methods post their delayed queries
     * through it.
     */
    public Handler handler = new Handler();

    /**
     * 支付结果的查询逻辑
     */
    public final void retryQuery() {
        // Pre-decrement means that, starting from 5, the counts 4, 3, 2 and 1 each schedule a
        // retry after 2 seconds, and the fifth failure (count 0) goes to handleQueryFailure.
        if (--retryCount > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.onPayResult(payType, payOrderResult);
                }
            }, 2000L);
        } else {
            handleQueryFailure();
        }
    }

    // 查询订单一直失败时
    public final void retryOrderQuery() {
        // This uses the same counter as retryQuery, so its budget is whatever is left unless
        // onError reset it to 5 first.
        if (--retryCount > 0) {
            // Shares the pre-decrement and 2 second delay of retryQuery, but queries the order
            // instead of the pay result.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.onOrderGenerated(payOrderResult);
                }
            }, 2000L);
        } else {
            handleQueryFailure();
        }
    }

    /**
     * 查询结果失败后，重试5次后，直接我toast查询失败，关闭弹窗
     */
    public final void handleQueryFailure() {
        // Closes the dialog through dismissDialog2, shows the failure toast, then sets RESULT_OK
        // and finishes the page.
        dismissDialog2();
        ToastUtils.showToast(VipCenterActivity.this, "查询订单失败");
        setResult(Activity.RESULT_OK);
        finish();
    }

    /**
     * 显示支付等待窗口
     *
     * @param type
     */
    public final void showPayWaitDialog(final int type) {
        // A new dialog is built on each call. Confirming queries the pay result with the given
        // type, cancelling does nothing, and the dialog is shown only while the activity is
        // neither finishing nor destroyed.
        payWaitDialog = new AskDialog(this, "系统正在耐心等待您的支付结果...", null, "已完成支付", "未完成", false);
        payWaitDialog.setListener(new AskDialog.AskDialogListener() {
            @Override
            public void onConfirmed() {
                presenter.onPayResult(type, payOrderResult);
            }

            @Override
            public void onCancelled() {

            }
        });
        if (!isFinishing() && !isDestroyed()) {
            payWaitDialog.show();
        }
    }
}

/*
 * Hosts the pay-order delegate. createDelegate chooses between continuing an unfinished order (the
 * "payorder_detail" extra) and paying a newly generated one (the "payorder_result" extra), and
 * returns null when neither is present. The right nav label set in onCreate decides what a tap
 * there does: open customer service for a new order, or show a cancel-reason sheet for an
 * unfinished one. A left-nav back tap goes to the delegate's handleBackPress first. A
 * QueryActivityModel request starts in onCreate and is cancelled in onDestroy.
 */
package com.iflytek.uvoice.create.pay;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.legacy.v4.R;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.domain.bean.AdvancedParams;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.domain.bean.Label;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.uvoice.http.result.Tag;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.QueryActivityModel;
import com.iflytek.uvoice.http.request.pay.PayOrderCancelRequest;
import com.iflytek.uvoice.http.request.pay.Pay_order_Detail_Unfinished_Request;
import com.iflytek.uvoice.http.result.CommonSpeaker_price_listResult;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.res.CommonH5Activity;
import com.iflytek.uvoice.utils.UrlHelper;

import app.pay.video.order.PayVideoOrderView;

public class PayOrderActivity extends BaseTitleActivity {
    public AbsPayOrderViewEntity payChangeEntity;
    public int fromType;
    public String draftId;
    public Pay_order_Detail_Unfinished_Request.Result payOrderDetail;
    public QueryActivityModel requestHelper;

    @Override
    public String getPageName() {
        // A fromType of 8 gets its own page id, and every other value uses the base name.
        if (fromType == 8) {
            return "p_00005001";
        }
        return super.getPageName();
    }

    @Override
    public int getLayoutId() {
        return 2;
    }

    @Override
    public ActivityViewDelegate createDelegate() {
        // An unfinished-order detail takes precedence over a generated result when both extras are
        // present.
        payOrderDetail = (Pay_order_Detail_Unfinished_Request.Result) getIntent().getSerializableExtra("payorder_detail");
        if (payOrderDetail != null)
            payChangeEntity = new PayOrderView(this, payOrderDetail);
        else {
            Pay_order_genResult result = (Pay_order_genResult) getIntent().getSerializableExtra("payorder_result");
            if (result != null && result.payOrder != null) {
                // draftId is read only on the generated-order path and stays null for an
                // unfinished order.
                draftId = getIntent().getStringExtra("key_draft_id");

                String workId = getIntent().getStringExtra("workid");
                String sampleId = getIntent().getStringExtra("sampleid");
                String sampleName = getIntent().getStringExtra("samplename");
                Tag tag = (Tag) getIntent().getSerializableExtra("tag");
                String preLogin = getIntent().getStringExtra("pre_login");
                // fromType is read only on the generated-order path. For an unfinished order it
                // stays 0, so getPageName falls back to the base id.
                fromType = getIntent().getIntExtra("fromtype", 0);
                Intent intent = getIntent();
                // fromType 4 builds the video order view, which takes no draftId. Every other
                // value builds PayOrderView and passes draftId along.
                if (fromType == 4)
                    payChangeEntity = new PayVideoOrderView(this, result, workId,
                            (Label) getIntent().getSerializableExtra("speakerlabel"),
                            (CommonSpeaker_price_listResult) getIntent().getSerializableExtra("price"),
                            (SynthInfo) getIntent().getSerializableExtra("synthinfo"),
                            (AdvancedParams) intent.getSerializableExtra("advanced_setup_params"),
                            (BgMusic) intent.getSerializableExtra("bgmusic"), fromType);
                else
                    payChangeEntity = new PayOrderView(this, result, workId,
                            (Label) getIntent().getSerializableExtra("speakerlabel"),
                            (CommonSpeaker_price_listResult) getIntent().getSerializableExtra("price"),
                            (SynthInfo) getIntent().getSerializableExtra("synthinfo"),
                            (AdvancedParams) intent.getSerializableExtra("advanced_setup_params"),
                            (BgMusic) intent.getSerializableExtra("bgmusic"), draftId, fromType);
            } else {
                // Returns null when neither extra holds a usable order, including a generated
                // result whose payOrder is null.
                return null;
            }
        }
        return payChangeEntity;
    }

    @Override
    public void onLeftNavClick() {
        // The default back action runs only when there is no delegate or the delegate did not
        // handle back.
        if (payChangeEntity == null || !payChangeEntity.handleBackPress()) {
            super.onLeftNavClick();
        }
    }

    @Override
    public void onRightNavClick() {
        // The label text set in onCreate decides which branch runs.
        if ("联系客服".equals(rightNavLabel.getText())) {
            AppBaseConfigResult config = CacheForEverHelper.getAppBaseConfig();
            String kfUrl = getString(R.string.customer_service_url);
            // A non-blank contact_url from the cached app config replaces the default URL from
            // resources.
            if (config != null && StringUtils2.isNotBlank(config.contact_url))
                kfUrl = config.contact_url;
            Intent kfIntent = new Intent(this, CommonH5Activity.class);
            kfIntent.putExtra("link_url", UrlHelper.appendVersionParams(kfUrl, this));
            kfIntent.putExtra("title", getString(R.string.customer_service_title));
            kfIntent.putExtra("right_action", 3);
            kfIntent.putExtra("righttv_text", "留言");
            startActivityWithPushAnim(kfIntent);
            if (payChangeEntity != null)
                payChangeEntity.onContactService();
        } else if ("取消订单".equals(rightNavLabel.getText())) {
            View v = LayoutInflater.from(this).inflate(R.layout.dialog_pay_order_cancel, null);
            final AlertDialog dialog = new AlertDialog.Builder(this, R.style.custom_alert_dialog).setView(v).create();
            dialog.show();
            dialog.getWindow().setGravity(Gravity.BOTTOM);
            View.OnClickListener onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // action0 to action3 send a cancel request with the tapped button's text as
                    // the reason, and finish the activity when any result arrives, success or
                    // failure. action4 only closes the sheet.
                    switch (view.getId()) {
                        case R.id.action0:
                        case R.id.action1:
                        case R.id.action2:
                        case R.id.action3:
                            new PayOrderCancelRequest(new ResultCallback() {
                                @Override
                                public void onResult(BaseHttpResult result, int requestCode) {
                                    PayOrderActivity.this.finish();
                                }
                            }, payOrderDetail.payOrder, ((TextView) view).getText().toString()).start(PayOrderActivity.this);
                            break;
                    }
                    dialog.dismiss();
                }
            };
            v.findViewById(R.id.action0).setOnClickListener(onClickListener);
            v.findViewById(R.id.action1).setOnClickListener(onClickListener);
            v.findViewById(R.id.action2).setOnClickListener(onClickListener);
            v.findViewById(R.id.action3).setOnClickListener(onClickListener);
            v.findViewById(R.id.action4).setOnClickListener(onClickListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This choice of label decides which branch onRightNavClick runs. Only an unfinished order
        // offers cancellation, and that branch needs payOrderDetail.
        rightNavLabel.setText(payOrderDetail == null ? "联系客服" : "取消订单");
        requestHelper = new QueryActivityModel(this);
        requestHelper.requestDialog(3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // requestHelper is null if onCreate did not get as far as creating it.
        if (requestHelper != null) {
            requestHelper.cancelRequest();
        }
    }
}

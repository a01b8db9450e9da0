/*
 * Builds and fills the payment-order summary page for a synthesized work. It is built either from
 * a freshly generated order, with its price list, synthesis settings, draft id and source type, or
 * from the details of an unfinished order. onViewUpdated reads whichever of the two is set,
 * preferring the generated order, and fills the views looked up in createContentView.
 * onOrderRefreshed wires the help entry and decides whether the VIP promotion shows.
 * onRequestOutput runs once output is requested: it updates listen limits and draft state, then
 * either restyles the page as paid with a button to the works page, or goes there directly.
 */
package com.iflytek.uvoice.create.pay;

import android.content.Intent;
import android.graphics.Paint;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.common.util.eventbus.EventBusUtil;
import com.iflytek.common.util.eventbus.EventMessage;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.domain.bean.AdvancedParams;
import com.iflytek.domain.bean.BgMusic;
import com.iflytek.domain.bean.Label;
import com.iflytek.domain.bean.OrderCommonSpeaker;
import com.iflytek.domain.bean.PayDiscount;
import com.iflytek.domain.bean.PayOrder;
import com.iflytek.domain.bean.Scene;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.bean.SynthInfo;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.config.VipUserManager;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.BrandResHelper;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.ListenLimitManager;
import com.iflytek.uvoice.http.request.pay.Pay_order_Detail_Unfinished_Request;
import com.iflytek.uvoice.http.result.CommonSpeaker_price_listResult;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;
import com.iflytek.uvoice.user.settings.SpeakerPackageListActivity;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayOrderView extends AbsPayOrderViewEntity {

    /**
     * 支付订单实体类的构造函数
     */
    public PayOrderView(AnimationActivity activity, Pay_order_genResult payOrderResult, String scene,
                        Label speakerLabel, CommonSpeaker_price_listResult priceList,
                        SynthInfo synthInfo, AdvancedParams advancedParams, BgMusic bgMusic, String draftId, int fromType) {
        super(activity);
        this.logTag = "PayOrderViewEntity";
        this.payOrderResult = payOrderResult;
        this.workId = scene;
        this.speakerLabel = speakerLabel;
        this.priceList = priceList;
        this.synthInfo = synthInfo;
        this.advancedParams =  advancedParams;
        this.bgMusic = bgMusic;
        // Scene comes from the activity's launching intent under Scene.KEY, so it is null when the
        // caller did not put one there.
        this.scene = (Scene) this.activity.getIntent().getSerializableExtra(Scene.KEY);
        this.draftId = draftId;
        this.fromType = fromType;
    }

    /**
     * 使用未完成订单详情创建
     */
    public PayOrderView(AnimationActivity activity, Pay_order_Detail_Unfinished_Request.Result payOrderDetail) {
        // Only payOrderDetail is set here, so payOrderResult, synthInfo, scene and draftId keep
        // whatever the base class gives them; the methods below fall back to payOrderDetail when
        // payOrderResult is null.
        super(activity);
        this.logTag = "PayOrderViewEntity";
        this.payOrderDetail = payOrderDetail;
    }

    // The views of the order summary that this page fills (view_pay_order).
    public SimpleDraweeView speakerPosterView;
    public TextView speakerNameView;
    public View speakerLayout;
    public TextView shengbiAmountView;
    public View shengbiLayout;
    public TextView shareTipView;
    public TextView unfinishedTipView;
    public TextView activityTipView;
    public TextView orderNoView;
    public TextView createTimeView;
    public View wordCountLayout;
    public TextView wordCountView;
    public TextView discountView;
    public TextView orderNameView;
    public TextView sceneTypeView;
    public TextView titleTextView;
    public View h5Layout;
    public TextView amountTextView;
    public View promoLayout;
    public TextView viewWorksButton;

    @Override
    public View createContentView() {
        // Inflated with a null parent, so the layout root's own layout_* attributes are not
        // applied until the base class attaches it; the fields below stay null until this method
        // has run.
        View contentView = LayoutInflater.from(activity).inflate(R.layout.view_pay_order,null);
        speakerPosterView = contentView.findViewById(R.id.pay_speaker_poster);
        speakerNameView = contentView.findViewById(R.id.pay_speaker_name);
        speakerLayout = contentView.findViewById(R.id.pay_speaker_layout);
        shengbiAmountView = contentView.findViewById(R.id.shengbi_count);
        shengbiLayout = contentView.findViewById(R.id.shengbi_layout);
        shareTipView = contentView.findViewById(R.id.share_tip_tv);
        unfinishedTipView = contentView.findViewById(R.id.unfinished_tip_tv);
        activityTipView = contentView.findViewById(R.id.activity_tip_tv);
        orderNoView = contentView.findViewById(R.id.order_no);
        createTimeView = contentView.findViewById(R.id.order_create_time);
        wordCountLayout = contentView.findViewById(R.id.word_count_layout);
        wordCountView = contentView.findViewById(R.id.word_count);
        discountView = contentView.findViewById(R.id.tv_discount);
        orderNameView = contentView.findViewById(R.id.order_name);
        sceneTypeView = contentView.findViewById(R.id.scene_type);
        titleTextView = contentView.findViewById(R.id.audio_amount_text);
        h5Layout = contentView.findViewById(R.id.h5_amount_layout);
        amountTextView = contentView.findViewById(R.id.h5_amount_text);
        promoLayout = contentView.findViewById(R.id.vip_promo_layout);
        viewWorksButton = contentView.findViewById(R.id.view_works_btn);
        return contentView;
    }

    @Override
    public void onViewUpdated() {
        PayOrder payOrder = null;
        if (payOrderResult != null) {
            payOrder = payOrderResult.payOrder;
            // An empty speaker list hides the speaker row, while a non-empty list whose first
            // entry is null leaves the row visible with its layout defaults.
            if (payOrderResult.speakersSize()>0) {
                OrderCommonSpeaker os = payOrderResult.getCommonSpeaker(0);
                if (os != null) {
                    speakerPosterView.setImageURI(os.speaker_poster);
                    speakerNameView.setText(os.speaker_name);
                }
            } else {
                speakerLayout.setVisibility(View.GONE);
            }
            shengbiAmountView.setText(payOrderResult.getShengbiDiscount().getPay_amount());
            // The generated-order path shows the shengbi row and share tip and hides the
            // unfinished tip; the detail path below does the opposite.
            shengbiLayout.setVisibility(View.VISIBLE);
            shareTipView.setVisibility(View.VISIBLE);
            unfinishedTipView.setVisibility(View.GONE);
            activityTipView.setText(payOrderResult.activityTip);
            // Orders with works_type 8 get a tip saying sharing is unlocked by paying.
            if (payOrder.works_type==8) {
                shareTipView.setText("付费即可进行分享转发");
            }
        } else if ( payOrderDetail != null) {
            payOrder = payOrderDetail.payOrder;
            Speaker speaker = payOrderDetail.speaker;
            if (speaker != null) {
                speakerPosterView.setImageURI(speaker.img_url);
                speakerNameView.setText(payOrderDetail.speaker.speaker_name);
            }
            for (PayDiscount discount : payOrderDetail.payDiscounts) {
                if (discount.discount_source == 3) {
                    shengbiAmountView.setText(discount.getPay_amount());
                    break;
                }
            }
            shengbiLayout.setVisibility(View.GONE);
            shareTipView.setVisibility(View.GONE);
            unfinishedTipView.setVisibility(View.VISIBLE);
            if (payOrder.works_type==8) {
                unfinishedTipView.setText("付费即可进行分享转发");
            }
        }

        if (payOrder != null) {
            orderNoView.setText(payOrder.order_no);
            // create_at must be a decimal string of epoch milliseconds; any other text makes
            // Long.parseLong throw NumberFormatException.
            createTimeView.setText(DateFormat.format("yyyy年MM月dd日 kk:mm", Long.parseLong(payOrder.create_at)));
            // The word-count row appears only for a positive total, e.g. 350 shows "350字".
            if (payOrder.total_words > 0) {
                wordCountLayout.setVisibility(View.VISIBLE);
                wordCountView.setText(payOrder.total_words+"字");
            } else {
                wordCountLayout.setVisibility(View.GONE);
            }
            List<PayDiscount> payDiscounts;
            if ( payOrderDetail != null) {
                // The detail array is wrapped by Arrays.asList, a fixed-size list view, so both
                // sources can be scanned with the same loop.
                payDiscounts = Arrays.asList(payOrderDetail.payDiscounts);
            } else {
                payDiscounts = payOrderResult.payDiscounts;
            }
            // The first entry that passes the skip rules below is the starting best; if none passes,
            // the first entry is used. An empty list throws IndexOutOfBoundsException.
            PayDiscount bestDiscount = null;
            // Keeps the discount with the largest pay amount. Sources 7 are always skipped, and
            // sources 101 are skipped unless the brand is special. E.g. amounts "12.5" then "8":
            // 12.5 beats negative infinity and becomes best, and 8 is not greater than 12.5; a tie
            // keeps the earlier entry.
            for ( PayDiscount discount : payDiscounts ) {
                if(!BrandResHelper.isSpecialBrand()&&discount.discount_source == 101){
                    continue;
                }
                if ( discount.discount_source == 7 ) {
                    continue;
                }
                // getPay_amount must parse as a double, or Double.parseDouble throws
                // NumberFormatException.
                double curDiscountValue = Double.parseDouble(discount.getPay_amount());
                double bestValue = bestDiscount == null ? Double.NEGATIVE_INFINITY : Double.parseDouble(bestDiscount.getPay_amount());
                if (curDiscountValue>bestValue) {
                    bestDiscount = discount;
                }
            }
            if (bestDiscount == null) {
                bestDiscount = payDiscounts.get(0);
            }
            // With a best amount of "12.5" the label reads " 声币（=12.5元）".
            discountView.setText(" 声币（="+bestDiscount.getPay_amount()+"元）");
            orderNameView.setText(payOrder.order_name);
            // Only fromType 8 relabels the scene type and fills the audio and H5 price rows; other
            // source types keep the layout's defaults for these views.
            if (fromType == 8) {
                sceneTypeView.setText("配音字数");
                if (payOrder.audio_real_amount > 0) {
                    contentView2.setVisibility(View.VISIBLE);
                    // The same getYuan value fills both placeholders of pay_price_format.
                    titleTextView.setText(String.format(activity.getString(R.string.pay_price_format), PayOrder.getYuan(payOrder.audio_real_amount),PayOrder.getYuan(payOrder.audio_real_amount) ));
                } else {
                    contentView2.setVisibility(View.GONE);
                }
                h5Layout.setVisibility(View.VISIBLE);
                if (payOrder.h5_real_amount > 0) {
                    amountTextView.setText(String.format(activity.getString(R.string.pay_price_format), PayOrder.getYuan(payOrder.h5_real_amount),PayOrder.getYuan(payOrder.h5_real_amount) ));
                } else {
                    // A zero or negative H5 amount shows "无" instead of a price.
                    amountTextView.setText("无");
                }
            }
        }

    }

    @Override
    public void onOrderRefreshed() {
        // Each call replaces the previous listener; a tap opens the speaker package list with
        // from_type 1.
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent speakerIntent = new Intent(activity, SpeakerPackageListActivity.class);
                speakerIntent.putExtra("from_type",  1);
                activity.startActivity(speakerIntent);
            }
        });
        if (scene != null) {
            PayOrder payOrder = payOrderResult.payOrder;
            if (payOrder.scene_real_amount != 0) {
                String info = "";
                switch (payOrder.works_type) {
                    case 1:
                        info = activity.getString(R.string.pay_info_audio_work);
                        break;
                    case 2:
                        info = activity.getString(R.string.pay_info_h5_work);
                        break;
                    case 3:
                        info = activity.getString(R.string.pay_info_video_work);
                        break;
                }
            }
        }
        // When logged in with synthesis settings: a VIP speaker shows the promotion only to
        // non-VIP users, and a non-VIP packaged speaker hides it. In every other logged-in case
        // the current visibility is left as it is, while being logged out or having no settings
        // always hides it.
        if (synthInfo!=null&&UserAccountManager.getInstance().isLoggedIn()) {
            if (synthInfo.speaker_vip==1) {
                if (!VipUserManager.getInstance().isVip()) {
                    showVipEntry();
                }
            } else if(synthInfo.is_package) {
                hideVipEntry();
            }
        } else {
            hideVipEntry();
        }
    }

    /**
     * Both helpers keep helpLayout gone; they differ only in whether promoLayout is shown.
     */
    public final void hideVipEntry() {
        promoLayout.setVisibility(View.GONE);
        helpLayout.setVisibility(View.GONE);
    }

    public final void showVipEntry() {
        promoLayout.setVisibility(View.VISIBLE);
        helpLayout.setVisibility(View.GONE);
    }

    @Override
    public void onRequestOutput(final String outputPath, final boolean isFree, final boolean paySuccess) {
        AppBaseConfigResult result = CacheForEverHelper.getAppBaseConfig();
        // When the cached base config carries ext7_field, its adspan1 value is stored under
        // tryListenKey in shared preferences.
        if(result!=null&&result.ext7_field!=null){
            AppBaseConfigResult.SynthWaterMark wateMarker=result.ext7_field;
            SharedPrefsHelper.put(activity,SharedPrefsHelper.tryListenKey,wateMarker.adspan1);
            Integer count=(Integer)SharedPrefsHelper.get(activity,SharedPrefsHelper.tryListenKey,-1);
        }
        // Pay times are granted only when synthesis settings exist, which only the first
        // constructor supplies.
        if (synthInfo != null) {
            ListenLimitManager.getInstance().grantPayTimes();
        }
        // Marks that output has been requested before any draft refresh or navigation happens.
        finishRequested = true;
        // A draft id that is null, empty or "-1" skips the draft refresh, the event-bus post and
        // the pay check.
        if(draftId!=null&&!draftId.isEmpty()&&!draftId.equals("-1")){//草稿单条数据刷新
            requestOrderDetail(draftId);
            EventMessage msg  =new EventMessage<Integer>(1118486);
            EventBusUtil.post(msg);
            // findIdByDraftsId returns -1 when no pay check is recorded for the draft; otherwise
            // PayCheckTask runs on the executor.
            long checkpay=payCheckHelper.findIdByDraftsId(draftId);
            if(checkpay!=-1){
                executor.execute(new PayCheckTask(checkpay));
            }
        }
        DataCollector.reportEvent("A1400004",null);
        // On success the page stays open and switches to a paid state: tips, help, VIP and promo
        // views are hidden, and the button text becomes "查看我的作品".
        if (paySuccess) {
            Log.d(logTag,"onPaySuccess: ");
            shengbiLayout.setVisibility(View.VISIBLE);
            shareTipView.setVisibility(View.GONE);
            unfinishedTipView.setVisibility(View.GONE);
            viewWorksButton.setText("查看我的作品");
            helpLayout.setVisibility(View.GONE);
            vipLayout.setVisibility(View.GONE);
            promoLayout.setVisibility(View.GONE);
            if (payOrderResult != null) {
                shengbiAmountView.setText(payOrderResult.getShengbiDiscount().getPay_amount()+"声币 ");
            } else {
                // Same source-3 lookup as in onViewUpdated, used for the unfinished-order path.
                for (PayDiscount discount : payOrderDetail.payDiscounts) {
                    if (discount.discount_source == 3) {
                        shengbiAmountView.setText(discount.getPay_amount()+"声币 ");
                        break;
                    }
                }
            }
            // OR-ing the strike-through flag keeps the paint's existing flags, such as
            // anti-aliasing.
            discountView.getPaint().setFlags(discountView.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            // The struck-through text shows the order's source amount, read from the generated
            // order when present, else from the detail.
            discountView.setText((payOrderResult != null ? payOrderResult.payOrder : payOrderDetail.payOrder).getSource_amount()+"声币");
            viewWorksButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Navigation waits for the tap; fromType 8 goes to jumpToMyWorks, and every
                    // other type goes to jumpToMyWorksFromFree.
                    if(fromType==8){
                        jumpToMyWorks(paySuccess, isFree,outputPath);
                    }else {
                        jumpToMyWorksFromFree(paySuccess, isFree, outputPath);
                    }
                }
            });
        } else {
            // The real amount is uploaded for tracking before the paymentDone check, so it is sent
            // even when that check returns early.
            uploadPayTracking((payOrderResult != null ? payOrderResult.payOrder : payOrderDetail.payOrder).real_amount);
            // Returning here also skips the fromType 8 event report below.
            if (paymentDone) {
                return;
            }
            if(fromType==8){
                jumpToMyWorks(paySuccess, isFree,outputPath);
            }else {
                jumpToMyWorksFromFree(paySuccess,isFree,outputPath);
            }
            if(fromType==8){
                Map<String,String> param = new HashMap<>();
                // The report carries result=1 only for fromType 8, and only after navigation has
                // been triggered.
                param.put("result",String.valueOf(1));
                DataCollector.reportEvent("e_00005003",param);
            }
        }
    }

    @Override
    public View createView() {
        // Adds nothing to the base implementation.
        return super.createView();
    }

}

/*
 * Offers a choice between paying now and idle-time creation for one VideoPrice, and reports that
 * choice through PayChoiceListener. The layout is bound in onCreate, and both option texts are
 * filled there from the price. Each of the three clickable views dismisses the dialog; the two pay
 * options then call the listener. VideoPayPage opens this dialog for paid levels of non-template
 * videos and sets its idle flag from the callback.
 */
package com.iflytek.uvoice.create.video;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.controlview.dialog.BaseDialog;
import com.iflytek.domain.bean.VideoPrice;
import com.iflytek.uvoice.R;

public class PriceOptionDialog extends BaseDialog implements View.OnClickListener {

    public View payNowView;
    public View idleView;
    public View closeView;

    public TextView discountText;
    public TextView idleText;

    public VideoPrice price;
    public PayChoiceListener listener;

    public PriceOptionDialog(Context context, VideoPrice _price, PayChoiceListener l) {
        super(context);
        price = _price;
        listener = l;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, and with a null listener a pay choice
        // acts as a plain close.
        if(v == payNowView) {
            dismiss();
            if(listener != null) {
                listener.onPayNow();
            }
        } else if(v == idleView) {
            dismiss();
            if(listener != null) {
                listener.onIdlePay();
            }
        } else if(v == closeView) {
            dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_price_option);

        payNowView = findViewById(R.id.now_pay);
        idleView = findViewById(R.id.idle_pay);
        discountText = (TextView) findViewById(R.id.discount_text);
        idleText = (TextView) findViewById(R.id.idle_text);
        closeView = findViewById(R.id.close_btn);

        payNowView.setOnClickListener(this);
        idleView.setOnClickListener(this);
        closeView.setOnClickListener(this);

        if(price != null && StringUtils2.isNotBlank(price.idle_desc)) {
            String text = "闲时合成\n(" + price.idle_desc + ")";
            SpannableString ss = new SpannableString(text);
            //标题之后的说明文字使用浅色小字
            ForegroundColorSpan s = new ForegroundColorSpan(
                    getContext().getResources().getColor(R.color.color_dlg_light_text));
            // Index 4 is the end of the four-character title 闲时合成, so the light colour and the 13
            // dip size (the true flag selects dip units) cover the newline and the bracketed
            // idle_desc; for idle_desc "ab" the text has 9 characters and both spans cover 4 to 9.
            ss.setSpan(s, 4, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(13, true);
            ss.setSpan(absoluteSizeSpan, 4, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            idleText.setText(ss);
        }

        // Without a discount description the label is set to GONE, so it takes no space in the
        // layout instead of leaving an empty line.
        if(price != null && StringUtils2.isNotBlank(price.discount_desc)) {
            discountText.setVisibility(View.VISIBLE);
            discountText.setText(price.discount_desc);
        }else{
            discountText.setVisibility(View.GONE);
        }
    }

    public interface PayChoiceListener {

        void onPayNow();

        void onIdlePay();
    }
}

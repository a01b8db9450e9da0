/*
 * A fee notice dialog with cancel and confirm buttons, an optional message view and a fixed HTML
 * text block rendered through HtmlImageHelper. Cancel goes through DismissClickListener with no
 * extra listener, while confirm carries the caller's listener.
 */
package com.iflytek.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.HtmlImageHelper;

public class FeeNoticeDialog extends com.iflytek.controlview.dialog.BaseDialog {
    public Context context;
    public final View.OnClickListener clickListener;
    public boolean showMessage;
    public TextView textView;

    /**
     * showMessage decides whether the message view is shown. When hidden it takes no space.
     */
    public FeeNoticeDialog(Context context, View.OnClickListener clickListener, boolean showMessage) {
        super(context);
        this.showMessage = false;
        this.context = context;
        this.clickListener = clickListener;
        this.showMessage = showMessage;
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_fee_notice);
        // showMessage is read only here, in onCreate, so changing it afterwards does not alter a
        // dialog that is already built.
        findViewById(R.id.message).setVisibility(this.showMessage ? 0 : 8);
        findViewById(R.id.dialog_fee_notice_cancel).setOnClickListener(new com.iflytek.controlview.dialog.BaseDialog.DismissClickListener(this, null));
        findViewById(R.id.dialog_fee_notice_confirm).setOnClickListener(new com.iflytek.controlview.dialog.BaseDialog.DismissClickListener(this, this.clickListener));
        this.textView = (TextView) findViewById(R.id.dialog_fee_contactus);
        // %1$s is filled with the app_name string. The text uses font tags for colour and Br tags
        // for line breaks.
        String format = String.format("<font color='#333333'>资费须知</font><Br/><font color='#8e8e8e'>1. 商务彩铃是基于彩铃功能业务的基础上为客户提供定制个性化宣传铃音的服务。<Br/>2. 商务彩铃需要支付两项费用(彩铃功能费商务彩铃费)，若您已开通过彩铃功能则无需再次支付彩铃功能费。<Br/>3. 资费由运营商按照当地标准收取，从用户手机话费中扣除。%1$s不收取费用。<Br/>4. 彩铃开通遇到问题请联系客服：<Br/>400-000-0000</font>", getContext().getString(R.string.app_name));
        HtmlImageHelper htmlTextHelper = new HtmlImageHelper(this.context);
        htmlTextHelper.setTextSize(this.context.getResources().getDimension(R.dimen.text_size_x_m));
        // The cast requires HtmlImageHelper.fromHtml to return a SpannableStringBuilder; otherwise
        // a ClassCastException ends onCreate.
        SpannableStringBuilder spannableStringBuilder = (SpannableStringBuilder) htmlTextHelper.fromHtml(format);
        this.textView.setText(spannableStringBuilder);
        // LinkMovementMethod makes any clickable spans in the converted text respond to touches.
        this.textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}

/*
 * Shows a title-less agreement dialog on a transparent window, whose content text carries one
 * tappable link to the account user agreement. Tapping agree just closes it, while tapping cancel
 * closes it and then opens a ContactDialog. Outside taps are ignored, and a back press cancels and
 * dismisses it.
 */
package com.iflytek.uvoice.create.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.ProtocolHelper;
import com.iflytek.uvoice.res.ContactDialog;

public class PrivacyDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {

    public AnimationActivity activity;
    public TextView textViewAgreement, textViewCancel;

    public PrivacyDialog(AnimationActivity activity) {
        super(activity);
        // requestWindowFeature has to run before content is set, and initView, which calls
        // setContentView, comes afterwards for that reason.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//让Window背景透明
        this.activity = activity;
        initView();
    }

    public final void initView() {
        setCanceledOnTouchOutside(false);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_confirm_token_layout, null);

        TextView textContent = view.findViewById(R.id.tv_content);
        String content = activity.getString(R.string.token_content);
        SpannableString spannableString = new SpannableString(content);
        final ClickableSpan span = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                ProtocolHelper.goToAccountPrivacy(activity, "https://account.example/pass/rules/user.html", "示例账号用户协议");
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(activity.getString(R.string.privacy_text_color)));
                ds.setUnderlineText(false);
            }
        };
        // Characters 5 up to 15 of token_content become the link, so that string must be at least
        // 15 characters long or setSpan throws, and any change to the text means changing these
        // offsets.
        spannableString.setSpan(span, 5, 15, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // LinkMovementMethod is what makes the span respond to taps, and the transparent highlight
        // hides the colour shown on press.
        textContent.setMovementMethod(LinkMovementMethod.getInstance());
        textContent.setHighlightColor(Color.TRANSPARENT);
        textContent.setText(spannableString);

        textViewAgreement = view.findViewById(R.id.tv_agreement);
        textViewCancel = view.findViewById(R.id.tv_cancel);

        textViewAgreement.setOnClickListener(this);
        // The underline step that follows calls setFlags, which replaces the paint's whole flag
        // set with the underline flag instead of adding to it.
        textViewCancel.setOnClickListener(this);

        // 默认UnderLine
        textViewCancel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        setContentView(view);
        setOnCancelListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }


    @Override
    public void onClick(View v) {
        // Views are matched by identity against the two saved fields, and clicks from any other
        // view do nothing.
        if (v == textViewAgreement) {
            dismiss();
        } else if (v == textViewCancel) {
            dismiss();
            new ContactDialog(activity, "").show();
        }
    }
}

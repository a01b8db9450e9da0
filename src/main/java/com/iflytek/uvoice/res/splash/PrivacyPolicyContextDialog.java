/*
 * Builds a title-less consent dialog on a transparent window, whose policy text carries four
 * tappable links that open agreement or web pages through ProtocolHelper. The constructor stores
 * the context and listener before calling initView, because initView reads both. Neither Back nor
 * an outside tap dismisses it, so in normal use the outcome arrives through the agree or disagree
 * button. Each button first switches IflyEnvironment data collection on or off and then notifies
 * the listener.
 */
package com.iflytek.uvoice.res.splash;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.ProtocolHelper;
import com.iflytek.ys.core.util.system.IflyEnvironment;

public class PrivacyPolicyContextDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {

    public TextView agreeButton;
    public TextView disagreeButton;
    public Context context;
    public Listener listener;

    public PrivacyPolicyContextDialog(Context context, Listener listener) {
        super(context);
        // Feature 1 is Window.FEATURE_NO_TITLE; it must be requested before initView calls
        // setContentView, or Android throws.
        requestWindowFeature(1);
        // A transparent ColorDrawable removes the default window background so only the inflated
        // layout draws one.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.context = context;
        this.listener = listener;

        initView();
    }

    public final void initView() {
        // Neither Back nor tapping outside closes the dialog, so only the buttons end it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        View dialog = LayoutInflater.from(this.context).inflate(R.layout.dialog_privacy_policy, null);
        TextView privacyTips = (TextView) dialog.findViewById(R.id.tv_hint);

        String content = this.context.getString(R.string.privacy_policy_content);
        // Span ends are exclusive, and flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so the first link
        // covers indices 44 to 55 of privacy_policy_content. setSpan throws if the string is
        // shorter than the largest end, 88, so any change to the wording must move these numbers.
        SpannableString spannableStr = new SpannableString(content);
        // Links cover fixed character ranges of the tips text
        spannableStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // Unlike the other three links, this one goes through openPrivacyAgreement rather
                // than a URL taken from string resources.
                ProtocolHelper.openPrivacyAgreement(PrivacyPolicyContextDialog.this.context, true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // super applies the default link colour and underline first, and the two lines
                // after it override both. link_text_color is parsed on every redraw, and
                // parseColor throws IllegalArgumentException if it is not a valid colour string.
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(PrivacyPolicyContextDialog.this.context.getString(R.string.link_text_color)));
                ds.setUnderlineText(false);
            }
        }, 44, 56, 33);

        spannableStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ProtocolHelper.openWebPage(PrivacyPolicyContextDialog.this.context, PrivacyPolicyContextDialog.this.context.getString(R.string.privacy_policy_page_url), "示例应用隐私政策", true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(PrivacyPolicyContextDialog.this.context.getString(R.string.link_text_color)));
                ds.setUnderlineText(false);
            }
        }, 57, 67, 33);

        spannableStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ProtocolHelper.openWebPage(PrivacyPolicyContextDialog.this.context, PrivacyPolicyContextDialog.this.context.getString(R.string.third_party_list_page_url), "第三方共享清单及SDK目录", true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(PrivacyPolicyContextDialog.this.context.getString(R.string.link_text_color)));
                ds.setUnderlineText(false);
            }
        }, 77, 88, 33);

        spannableStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ProtocolHelper.openWebPage(PrivacyPolicyContextDialog.this.context, PrivacyPolicyContextDialog.this.context.getString(R.string.child_privacy_page_url), "儿童隐私政策", true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(PrivacyPolicyContextDialog.this.context.getString(R.string.link_text_color)));
                ds.setUnderlineText(false);
            }
        }, 68, 76, 33);
        // Without LinkMovementMethod the TextView would not route taps to the ClickableSpans;
        // highlight colour 0 keeps a pressed link from being shaded.
        privacyTips.setMovementMethod(LinkMovementMethod.getInstance());
        privacyTips.setHighlightColor(0);
        privacyTips.setText(spannableStr);
        this.agreeButton = (TextView) dialog.findViewById(R.id.confirmText);
        this.disagreeButton = (TextView) dialog.findViewById(R.id.cancelText);
        this.agreeButton.setOnClickListener(this);
        this.disagreeButton.setOnClickListener(this);
        setContentView(dialog);
        setOnCancelListener(this);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Because the dialog is not cancelable, this runs only after an explicit cancel() call. It
        // dismisses without notifying the listener.
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == this.agreeButton) {
            // The listener must be non-null. It is called only after the data-collection flag is
            // set, so it can rely on the new value.
            dismiss();
            IflyEnvironment.setDataCollectionEnabled(true);
            this.listener.onAgree();
        } else if (v == this.disagreeButton) {
            dismiss();
            IflyEnvironment.setDataCollectionEnabled(false);
            this.listener.onDisagree();
        }
    }

    public interface Listener {
        void onAgree();

        void onDisagree();
    }
}

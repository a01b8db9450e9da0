/*
 * A variant of the consent dialog with its own layout and text resource, opening pages from an
 * AnimationActivity through openWebPageFromActivity and openUserAgreement. It styles four
 * character ranges of the text as links. The agree or disagree choice updates IflyEnvironment data
 * collection and is then forwarded to the listener. Back stays enabled inside the class, so a
 * caller that needs a forced choice calls setCancelable(false) itself.
 */
package com.iflytek.uvoice.res.splash;

import android.app.Dialog;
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

import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.ProtocolHelper;
import com.iflytek.ys.core.util.system.IflyEnvironment;

public class PrivacyPolicyV2Dialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {

    public TextView agreeButton;
    public TextView disagreeButton;
    public AnimationActivity activity;
    public Listener listener;

    public PrivacyPolicyV2Dialog(AnimationActivity activity, Listener listener) {
        super(activity);
        // FEATURE_NO_TITLE (value 1) is requested before initView sets the content, as Android
        // requires.
        requestWindowFeature(1);
        // The transparent window background leaves only the inflated layout visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.activity = activity;
        this.listener = listener;
        initView();
    }

    public final void initView() {
        setCanceledOnTouchOutside(false);
        View dialog = LayoutInflater.from(this.activity).inflate(R.layout.dialog_privacy_policy_v2, null);
        TextView privacyTips = (TextView) dialog.findViewById(R.id.tv_hint);
        String content = this.activity.getString(R.string.privacy_policy_v2_content);
        // Ranges 27–39, 39–49 and 49–60 touch end to end, so with exclusive ends index 39 belongs
        // only to the second link and 49 only to the third. The fourth range, 115–125, needs
        // privacy_policy_v2_content to be at least 125 characters, or setSpan throws. Editing the
        // text means recounting all four ranges.
        SpannableString spannableStr = new SpannableString(content);
        // Links cover fixed character ranges of the tips text
        spannableStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ProtocolHelper.openUserAgreement(PrivacyPolicyV2Dialog.this.activity, true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Overrides the colour and underline that super set, reading link_text_color again
                // on each draw; a value parseColor cannot read throws IllegalArgumentException.
                ds.setColor(Color.parseColor(PrivacyPolicyV2Dialog.this.activity.getString(R.string.link_text_color)));
                ds.setUnderlineText(false);
            }
        }, 27, 39, 33);
        spannableStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ProtocolHelper.openWebPageFromActivity(PrivacyPolicyV2Dialog.this.activity, PrivacyPolicyV2Dialog.this.activity.getString(R.string.privacy_policy_page_url), "示例应用隐私政策", true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(PrivacyPolicyV2Dialog.this.activity.getString(R.string.link_text_color)));
                ds.setUnderlineText(false);
            }
        }, 39, 49, 33);
        spannableStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ProtocolHelper.openWebPageFromActivity(PrivacyPolicyV2Dialog.this.activity, PrivacyPolicyV2Dialog.this.activity.getString(R.string.third_party_list_page_url), "第三方共享清单及SDK目录", true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(PrivacyPolicyV2Dialog.this.activity.getString(R.string.link_text_color)));
                ds.setUnderlineText(false);
            }
        }, 49, 60, 33);
        spannableStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ProtocolHelper.openWebPageFromActivity(PrivacyPolicyV2Dialog.this.activity, PrivacyPolicyV2Dialog.this.activity.getString(R.string.child_privacy_page_url), "儿童隐私政策", true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(PrivacyPolicyV2Dialog.this.activity.getString(R.string.link_text_color)));
                ds.setUnderlineText(false);
            }
        }, 115, 125, 33);
        // Needed for the ClickableSpans to react to taps; the zero highlight colour hides the
        // press shading.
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
        // Back leads here and only closes the dialog, leaving the listener uncalled and the
        // data-collection setting unchanged.
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == this.agreeButton) {
            // The data-collection flag is written before the listener runs, so the listener sees
            // the new value; the listener must not be null.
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

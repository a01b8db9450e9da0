/*
 * Shows the same consent layout and policy text as the context-based dialog, but bound to an
 * AnimationActivity. Linked pages open through openWebPageFromActivity, except the first link,
 * which uses openUserAgreement. Four fixed character ranges of the text become coloured links
 * without underlines. Agree and disagree dismiss the dialog, set IflyEnvironment data collection
 * to true or false, then call the listener; Back only dismisses.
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

public class PrivacyPolicyDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {

    public TextView agreeButton;
    public TextView disagreeButton;
    public Listener listener;
    public AnimationActivity activity;

    public PrivacyPolicyDialog(AnimationActivity activity, Listener listener) {
        super(activity);
        // FEATURE_NO_TITLE (value 1) must be requested here, before initView installs the content.
        requestWindowFeature(1);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.activity = activity;
        this.listener = listener;
        initView();
    }

    public final void initView() {
        // Only outside taps are blocked; setCancelable keeps its default, so Back still cancels
        // unless the caller turns it off.
        setCanceledOnTouchOutside(false);
        View dialog = LayoutInflater.from(this.activity).inflate(R.layout.dialog_privacy_policy, null);
        TextView privacyTips = (TextView) dialog.findViewById(R.id.tv_hint);
        String content = this.activity.getString(R.string.privacy_policy_content);
        // Ranges have exclusive ends under flag 33 (SPAN_EXCLUSIVE_EXCLUSIVE): 44–56, 57–67, 77–88
        // and 68–76, so indices 56, 67 and 76 stay plain text. The string must be at least 88
        // characters long or setSpan throws.
        SpannableString spannableStr = new SpannableString(content);
        // Links cover fixed character ranges of the tips text
        spannableStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ProtocolHelper.openUserAgreement(PrivacyPolicyDialog.this.activity, true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                // Runs after super, so the resource colour and the removed underline replace the
                // default link style; parseColor throws on a malformed colour resource.
                ds.setColor(Color.parseColor(PrivacyPolicyDialog.this.activity.getString(R.string.link_text_color)));
                ds.setUnderlineText(false);
            }
        }, 44, 56, 33);
        spannableStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ProtocolHelper.openWebPageFromActivity(PrivacyPolicyDialog.this.activity, PrivacyPolicyDialog.this.activity.getString(R.string.privacy_policy_page_url), "示例应用隐私政策", true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(PrivacyPolicyDialog.this.activity.getString(R.string.link_text_color)));
                ds.setUnderlineText(false);
            }
        }, 57, 67, 33);
        spannableStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ProtocolHelper.openWebPageFromActivity(PrivacyPolicyDialog.this.activity, PrivacyPolicyDialog.this.activity.getString(R.string.third_party_list_page_url), "第三方共享清单及SDK目录", true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(PrivacyPolicyDialog.this.activity.getString(R.string.link_text_color)));
                ds.setUnderlineText(false);
            }
        }, 77, 88, 33);
        spannableStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                ProtocolHelper.openWebPageFromActivity(PrivacyPolicyDialog.this.activity, PrivacyPolicyDialog.this.activity.getString(R.string.child_privacy_page_url), "儿童隐私政策", true);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor(PrivacyPolicyDialog.this.activity.getString(R.string.link_text_color)));
                ds.setUnderlineText(false);
            }
        }, 68, 76, 33);
        // LinkMovementMethod is what delivers taps to the ClickableSpans; highlight colour 0 stops
        // a pressed link being tinted.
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
        // Reached by Back. It only dismisses, so neither listener callback fires and data
        // collection is left as it was.
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == this.agreeButton) {
            // The order is: dismiss, set the data-collection flag, then call the listener, which
            // must have been passed non-null to the constructor.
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

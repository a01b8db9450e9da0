/*
 * A notice dialog that inserts a caller-supplied message into the privacy_prompt_format string. It
 * offers a confirm button and a close icon. Confirm dismisses and calls the listener set through
 * setListener; close and Back only dismiss.
 */
package com.iflytek.uvoice.res.splash;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.uvoice.R;

public class PrivacyPromptDialog extends Dialog implements View.OnClickListener, DialogInterface.OnCancelListener {

    public Listener listener;
    public TextView confirmButton;
    public ImageView closeButton;
    public Context context;
    public String message;

    public PrivacyPromptDialog(Context context, String message) {
        super(context);
        requestWindowFeature(1);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.context = context;
        this.message = message;
        initView();
    }

    public final void initView() {
        setCanceledOnTouchOutside(false);
        View dialog = LayoutInflater.from(this.context).inflate(R.layout.dialog_privacy_prompt, null);
        TextView tips = (TextView) dialog.findViewById(R.id.tv_hint);
        this.closeButton = (ImageView) dialog.findViewById(R.id.iv_close);
        // If the format resource has no placeholder, the message is silently ignored; a second
        // placeholder would make String.format throw MissingFormatArgumentException.
        tips.setText(String.format(this.context.getResources().getString(R.string.privacy_prompt_format), this.message));
        this.confirmButton = (TextView) dialog.findViewById(R.id.buttonTextView);
        this.confirmButton.setOnClickListener(this);
        this.closeButton.setOnClickListener(this);
        setContentView(dialog);
        setOnCancelListener(this);
    }

    /**
     * Must be called before the confirm button can be tapped, because onClick calls the listener
     * without a null check.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        dialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        if (v == this.confirmButton) {
            dismiss();
            this.listener.onConfirm();
        }
        // This is a separate if rather than an else-if, but a view is only one of the two buttons,
        // so at most one branch runs.
        if (v == this.closeButton) {
            dismiss();
        }
    }

    public interface Listener {
        void onConfirm();
    }
}

/*
 * Shows the result of an exchange. On success it shows a success title, icon and link hint, and
 * colours the first four characters of the message with the theme colour through a ClickableSpan.
 * On failure it shows the plain message and hides the hint. Touching outside does not close the
 * dialog, so the close button dismisses it and then tells the optional CloseListener.
 */
package com.iflytek.uvoice.user;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.iflytek.uvoice.R;

public class ExchangeResultDialog extends Dialog implements View.OnClickListener {

    public interface CloseListener {
        void onClose();
    }

    public Context context;
    public CloseListener listener;
    public TextView closeButton;
    public TextView messageText;
    public TextView titleText;
    public ImageView iconView;
    public TextView linkHint;

    public ExchangeResultDialog(Context context, boolean success, String messageString) {
        super(context);
        // This must run before setContentView, which setupContent calls at its end.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        setupContent(success, messageString);
    }

    public final void setupContent(boolean success, String messageString) {
        setCanceledOnTouchOutside(false);
        View content = LayoutInflater.from(context).inflate(R.layout.dialog_exchange_result, null);
        titleText = content.findViewById(R.id.title_text);
        messageText = content.findViewById(R.id.message_text);
        iconView = content.findViewById(R.id.icon_view);
        linkHint = content.findViewById(R.id.link_hint);
        closeButton = content.findViewById(R.id.close_button);
        messageText = content.findViewById(R.id.message_text);
        if (success) {
            titleText.setText("兑换成功");
            iconView.setImageResource(R.mipmap.success);
            linkHint.setVisibility(View.VISIBLE);
            // The span covers characters 0 to 4, so on success messageString must be non-null and
            // at least four characters long, or setSpan throws.
            SpannableString spannableString = new SpannableString(messageString);
            // 前 4 个字符以主题色显示
            spannableString.setSpan(new ClickableSpan() {
                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    // The colour comes from a string resource, which must be in a format
                    // Color.parseColor accepts.
                    ds.setColor(Color.parseColor(context.getString(R.string.color_main)));
                    ds.setUnderlineText(false);
                }

                @Override
                public void onClick(@NonNull View widget) {

                }
            },0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // LinkMovementMethod lets a ClickableSpan receive touches; since onClick is empty, the
            // span only affects styling, and the transparent highlight hides the press flash.
            messageText.setMovementMethod(LinkMovementMethod.getInstance());
            messageText.setHighlightColor(0X00000000);
            messageText.setText(spannableString);
        }else {
            titleText.setText("兑换失败");
            iconView.setImageResource(R.mipmap.fail);
            linkHint.setVisibility(View.GONE);
            messageText.setText(messageString);
        }

        closeButton.setOnClickListener(this);
        setContentView(content);
    }

    public void setListener(CloseListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v == closeButton) {
            // The dialog is dismissed before the listener runs, so onClose sees it already closed.
            dismiss();
            if (listener != null) {
                listener.onClose();
            }
        }

    }
}

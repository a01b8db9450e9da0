/*
 * Builds a confirmation dialog from the ask_dlg layout and reports the user's choice through
 * AskDialogListener. Each constructor strips the window title and background, stores the context
 * and its flags, then calls setupViews. setupViews inflates the layout, fills or hides the texts,
 * sets gravity, and routes both buttons and cancels to this object. The show and set methods only
 * adjust views that setupViews has already bound. onClick and onCancel are the only places that
 * call the listener.
 */
package com.iflytek.controlview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.iflytek.controlview.R;

public class AskDialog extends Dialog implements View.OnClickListener,
        DialogInterface.OnCancelListener {

    public TextView title;
    public TextView content;
    public TextView okButton;
    public TextView cancelButton;
    public Context context;
    public View separatorLine;
    /**
     * Controls only the title. While false, setupViews centers the title; while true, the title
     * keeps the gravity from the layout.
     */
    public boolean centered = false;
    public AskDialogListener listener;
    /**
     * Read by setupViews, so it only takes effect when assigned before that call, as the int
     * textColor constructor does. A value of 0 keeps the layout's color.
     */
    public int textColor;

    public AskDialog(Context context, String title, CharSequence content, boolean centered) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.context = context;
        this.centered = centered;

        setupViews(title, content, null, null, centered);
    }

    public AskDialog(Context context, String title, String content, String okString,
                     String cancelString, boolean centered) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.context = context;
        this.centered = centered;
        setupViews(title, content, okString, cancelString, centered);
    }

    public AskDialog(Context context, String title, CharSequence content, String okString,
                     String cancelString, boolean centered, int textColor) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.context = context;
        this.textColor = textColor;
        this.centered = centered;
        setupViews(title, content, okString, cancelString, centered);
    }

    /**
     * The only constructor that lets title and content centering differ: centered drives the title
     * and centerContent drives the content.
     */
    public AskDialog(Context context, String title, CharSequence content, String okString,
                     String cancelString, boolean centered, boolean centerContent) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.context = context;
        this.centered = centered;
        setupViews(title, content, okString, cancelString, centerContent);
    }

    /**
     * Must run after context is set, because the inflater is built from it. An empty or null title
     * or content string hides that view instead of showing blank text.
     */
    public final void setupViews(String titleString, CharSequence contentString, String okString,
                            String cancelString, boolean centerContent) {
        setCanceledOnTouchOutside(true);
        View view = LayoutInflater.from(context).inflate(R.layout.ask_dlg, null);

        title = view.findViewById(R.id.title);
        if (TextUtils.isEmpty(titleString)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(titleString);
        }
        separatorLine = view.findViewById(R.id.ver_sep_line);
        content = view.findViewById(R.id.content);
        if (TextUtils.isEmpty(contentString)) {
            content.setVisibility(View.GONE);
        } else {
            content.setText(contentString);
        }
        // Example: centered false with centerContent false centers both texts; centered false with
        // centerContent true centers only the title; centered true with centerContent true leaves
        // both as laid out.
        if (!centerContent) {
            if (!centered) {
                title.setGravity(Gravity.CENTER);
            }
            content.setGravity(Gravity.CENTER);
        } else {
            if (!centered) {
                title.setGravity(Gravity.CENTER);
            }
        }

        okButton = view.findViewById(R.id.dlg_ok);
        // Only non-zero values are applied.
        if (textColor != 0) {
            okButton.setTextColor(textColor);
        }
        if (!TextUtils.isEmpty(okString)) {
            okButton.setText(okString);
        }
        okButton.setOnClickListener(this);
        cancelButton = view.findViewById(R.id.dlg_cancel);
        if (!TextUtils.isEmpty(cancelString)) {
            cancelButton.setText(cancelString);
        }
        cancelButton.setOnClickListener(this);
        setContentView(view);
        setOnCancelListener(this);
    }

    /**
     * Hides cancel and the separator and switches OK to the dialog_bottom_bg background for
     * single-button use.
     */
    public void showSingleButton() {
        cancelButton.setVisibility(View.GONE);
        separatorLine.setVisibility(View.GONE);
        okButton.setBackgroundResource(R.drawable.dialog_bottom_bg);
    }

    public void setListener(AskDialogListener listener) {
        this.listener = listener;
    }

    public void showCancelOnly() {
        okButton.setVisibility(View.GONE);
        separatorLine.setVisibility(View.GONE);
        cancelButton.setTextColor(getContext().getResources().getColor(R.color.highlight_client_color));
    }

    public void setContentGravity(int gravity) {
        this.content.setGravity(gravity);
    }

    /**
     * The size is taken in raw pixels, not scaled pixels, so callers must convert from sp
     * themselves.
     */
    public void setContentTextSize(float textSize) {
        content.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setTitleColor(@ColorInt int color) {
        title.setTextColor(color);
    }
    public void setTitleGravity(int gravity) {
        if (title != null){
            title.setGravity(gravity);
        }
    }

    /**
     * Called for system cancels such as the back key or a touch outside. dismiss() alone does not
     * trigger it, so the cancel button's path below reports onCancelled only once.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
        if (listener != null) {
            listener.onCancelled();
        }
    }

    /**
     * Dismisses before notifying, so the listener runs while the dialog is already closing. Clicks
     * from other views are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == okButton) {
            dismiss();
            if (listener != null) {
                listener.onConfirmed();
            }
        } else if (v == cancelButton) {
            dismiss();
            if (listener != null) {
                listener.onCancelled();
            }
        }
    }

    /**
     * 确认框侦听器
     */
    public interface AskDialogListener {
        void onConfirmed();

        void onCancelled();
    }
}

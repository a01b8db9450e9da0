/*
 * Builds a non-cancelable merge dialog from an inflated layout and sends its three clickable areas
 * to a MergeDialogListener. initViews must run first: the text, clause and visibility setters
 * quietly do nothing while their views are still null, and show() uses the dialog field directly.
 * setClause decides whether the proceed area needs the checkbox ticked. Each click handler
 * dismisses the dialog before it calls the listener, and show() stretches the window to the real
 * screen width.
 */
package com.iflytek.uvoice.user;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.ys.core.util.common.StringUtils;

import com.iflytek.common.util.ToastUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.uvoice.R;
import com.iflytek.ys.core.util.system.IflyEnvironment;

public class BindPhoneMergeDialog {

    public AlertDialog dialog;
    public TextView titleText, messageText, hintText;
    public Button confirmButton;
    public LinearLayout clauseLayout;
    public RelativeLayout cancelLayout;
    public LinearLayout clauseContainer;
    public CheckBox checkBox;
    public TextView clauseText;
    public Context context;
    /**
     * When true, the btn_open area goes on only after the checkbox is ticked; setClause forces it
     * back to false when the clause or its views are missing.
     */
    public boolean needClause;
    public MergeDialogListener listener;

    public BindPhoneMergeDialog(Context context, MergeDialogListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Creates the dialog and looks up every child view; calling it again replaces all of these
     * fields with new instances.
     */
    public void initViews() {
        dialog = new AlertDialog.Builder(context, R.style.dialog
                ).create();
        View view = View.inflate(context, R.layout.dialog_bind_phone_merge, null);
        clauseLayout = view.findViewById(R.id.btn_open);
        cancelLayout = view.findViewById(R.id.layout_cancel);
        confirmButton = view.findViewById(R.id.btn_confirm);

        titleText = view.findViewById(R.id.tv_title);
        messageText = view.findViewById(R.id.tv_message);
        hintText = view.findViewById(R.id.tv_hint);

        clauseContainer = view.findViewById(R.id.rl_privacy);
        checkBox = view.findViewById(R.id.cb_checked);
        clauseText = view.findViewById(R.id.tv_clause);

        // The btn_confirm button reports an event and then calls onClose, not onConfirm.
        confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        DataCollector.reportEvent("A1030005", null);
                        dialog.dismiss();
                        listener.onClose();
                    }
                }
        );

        clauseLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogUtil.debug("BindPhoneRequestMergeDialog", " needClause = " + needClause + " isBoxChecked() = " + isBoxChecked());
                // Reduces to "no clause required, or box ticked"; e.g. needClause=true with the
                // box unticked skips the dismiss and reaches the toast branch instead.
                if (needClause && isBoxChecked()
                        || !needClause) {
                    dialog.dismiss();
                    listener.onConfirm();
                } else if (needClause && !isBoxChecked()) {
                    ToastUtils.showToast(context, "\u8bf7\u5148\u9605\u8bfb\u5e76\u786e\u8ba4\u7ed1\u5b9a\u89c4\u5219");
                }
            }
        });
        cancelLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onCancel();
            }
        });
        dialog.setView(view);
        // With outside touches and back presses both disabled, the dialog closes only through the
        // handlers above, so the listener hears of each close.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
    }

    /**
     * Returns false before initViews has run, since checkBox is still null then.
     */
    public boolean isBoxChecked() {
        if(checkBox == null) {
            return  false;
        }
        if(checkBox.isChecked()) {
            return true;
        }
        return  false;
    }

    /**
     * Takes a View visibility constant such as View.GONE; it is ignored before initViews.
     */
    public void setCancelVisibility(int visibility) {
        if(cancelLayout == null) {
            return ;
        }
        cancelLayout.setVisibility(visibility);
    }

    /**
     * Call this after initViews: before that, the null-view branch clears needClause, so the
     * checkbox requirement is lost.
     */
    public void setClause(boolean needClause, SpannableString clause) {
        this.needClause = needClause;
        // An empty or null clause hides the container and drops the requirement, so proceeding
        // never waits on a checkbox the user cannot see.
        if (StringUtils.isEmpty(clause)) {
            LogUtil.debug("BindPhoneRequestMergeDialog", "clause is empty and clause == null " + (clause == null));
            if (clauseContainer != null) {
                clauseContainer.setVisibility(View.GONE);
            }
            this.needClause = false;
            return ;
        }
        if(clauseContainer == null || clauseText == null) {
            LogUtil.debug("BindPhoneRequestMergeDialog", "mPrivacyView == null " + (clauseContainer == null)
                    + " mTvClause == null " + (clauseText == null));
            if (clauseContainer != null) {
                clauseContainer.setVisibility(View.GONE);
            }
            this.needClause = false;
            return ;
        }
        clauseContainer.setVisibility(View.VISIBLE);

        //使条款中的链接可点击
        clauseText.setMovementMethod(LinkMovementMethod.getInstance());
        // A transparent highlight stops a tapped link from leaving a coloured background behind.
        clauseText.setHighlightColor(Color.TRANSPARENT);
        clauseText.setText(clause);
    }

    /**
     * A null or empty hint hides the view; otherwise the view is shown with the text.
     * setMessageText and setTitleText follow the same pattern.
     */
    public void setHintText(String hint) {
        if(hintText == null) {
            return ;
        }
        if(StringUtils.isEmpty(hint)) {
            hintText.setVisibility(View.GONE);
            return ;
        }
        hintText.setVisibility(View.VISIBLE);
        hintText.setText(hint);
    }

    public void setMessageText(String message) {
        if(messageText == null) {
            return ;
        }
        if(StringUtils.isEmpty(message)) {
            messageText.setVisibility(View.GONE);
            return ;
        }
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(message);
    }

    public void setTitleText(String title) {
        if(titleText == null) {
            return ;
        }
        if(StringUtils.isEmpty(title)) {
            titleText.setVisibility(View.GONE);
            return ;
        }
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(title);
    }

    /**
     * The width is set after show() so the dialog window spans the real screen width, while the
     * height still follows the content.
     */
    public void show() {
        dialog.show();
        //设置宽度
        int width = IflyEnvironment.getRealScreenWidth();
        dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * onConfirm comes from btn_open once the clause rule passes, onCancel from the cancel layout,
     * and onClose from btn_confirm.
     */
    public interface MergeDialogListener {
        void onConfirm();
        void onCancel();
        void onClose();
    }
}

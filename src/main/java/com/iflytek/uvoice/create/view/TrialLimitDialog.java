/*
 * Builds the non-cancelable notice shown when a free trial limit is reached, either for text
 * length or for number of listens. The limit it shows is read from stored preferences under a key
 * built from today's date and, for a logged-in text trial, also from the user id and VIP status.
 * The upgrade button passes the text limit to onUpgrade only for text trials, while the confirm
 * button reports an event and calls onConfirm. createDialog must run before show.
 */
package com.iflytek.uvoice.create.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.iflytek.common.util.DateUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.config.VipUserManager;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.uvoice.R;
import com.iflytek.ys.core.util.system.IflyEnvironment;

public class TrialLimitDialog {

    public interface TrialLimitListener {
        void onUpgrade(long useTextCount);

        void onConfirm();
    }

    public Context context;
    public AlertDialog dialog;
    public TrialLimitListener listener;
    /**
     * Both counts hold -1 after createDialog when no value is stored for today, and that -1 then
     * appears in the message.
     */
    public long trialTextCount = 0;
    public long trialVoiceCount = 0;

    public TrialLimitDialog(Context context, TrialLimitListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void createDialog(final boolean isTextTrial) {
        dialog = new AlertDialog.Builder(context, R.style.AlertDialogStyle).create();
        View view = View.inflate(context, R.layout.dialog_trial_limit_layout, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_trial_tip);

        //判断是 否是文本试听
        if (isTextTrial) {
            // The text limit key takes three forms: user id plus today plus the VIP suffix for VIP
            // users, user id plus today plus the plain user suffix for other logged-in users, and
            // today plus a suffix alone for guests.
            if (UserAccountManager.getInstance().isLoggedIn()) {
                if (VipUserManager.getInstance().isVip()) {
                    //VIP用户
                    trialTextCount = (Long) SharedPrefsHelper.getLong2(context,
                            UserAccountManager.getInstance().getUserId() + DateUtils.getToday() + "VipRight_TextSize_user_vip_total.key", -1L);
                } else {
                    //非VIP用户
                    trialTextCount = (Long) SharedPrefsHelper.getLong2(context,
                            UserAccountManager.getInstance().getUserId() + DateUtils.getToday() + "VipRight_TextSize_user_total.key", -1L);
                }
            } else {
                //游客
                trialTextCount = (Long) SharedPrefsHelper.getLong2(context, DateUtils.getToday() + "VipRight_TextSize_total.key", -1L);
                LogUtil.debug("text", "试听文本字数:" + trialTextCount);
            }
            textView.setText("试听文本已超过" + trialTextCount + "字");
            DataCollector.reportEvent("A9000004", null);
        } else {
            //读取缓存的试听次数
            trialVoiceCount = (Long) SharedPrefsHelper.getLong2(context, DateUtils.getToday() + "VipRight_VoiceSize_total.key", -1L);

            // The listen count is read from a key built from today's date alone, the same for
            // guests and logged-in users.
            textView.setText("试听已超过" + trialVoiceCount + "次");
            DataCollector.reportEvent("A9000003", null);
        }

        view.findViewById(R.id.btn_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For listen trials, the upgrade button only dismisses, with no listener call and
                // no event.
                if (isTextTrial) {
                    listener.onUpgrade(trialTextCount);
                }
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirm reports a different event for each trial type, dismisses, and then calls
                // onConfirm.
                if (isTextTrial) {
                    DataCollector.reportEvent("A9000014", null);
                } else {
                    DataCollector.reportEvent("A9000013", null);
                }
                dialog.dismiss();
                listener.onConfirm();
            }
        });

        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Neither a back press nor an outside touch closes it, so only the two buttons can.
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
        int width = IflyEnvironment.getRealScreenWidth();

        // Uses the full real screen width and a fixed height of 1100 pixels, set after show.
        dialog.getWindow().setLayout(width, 1100);
    }
}

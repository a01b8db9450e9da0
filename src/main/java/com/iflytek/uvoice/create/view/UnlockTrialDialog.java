/*
 * Builds a non-cancelable prompt for unlocking more listens, with a tip that gives how many
 * listens a payment unlocks. Pay dismisses, reports an event and calls onPay; cancel dismisses and
 * calls onCancel; the VIP button only reports an event and dismisses. createDialog must run before
 * show.
 */
package com.iflytek.uvoice.create.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iflytek.common.util.DensityUtils;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.ListenLimitManager;
import com.iflytek.ys.core.util.system.IflyEnvironment;

public class UnlockTrialDialog {

    public interface UnlockListener {
        void onPay();
        void onCancel();
    }

    public Context context;
    public UnlockListener listener;
    public AlertDialog dialog;

    public UnlockTrialDialog(Context context, UnlockListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void createDialog() {
        dialog = new AlertDialog.Builder(context, R.style.AlertDialogStyle).create();
        View view = View.inflate(context, R.layout.dialog_unlock_layout, null);

        LinearLayout layoutCancel = (LinearLayout) view.findViewById(R.id.layout_cancel);
        RelativeLayout layoutPay = (RelativeLayout) view.findViewById(R.id.layout_pay);
        Button buyButton = (Button) view.findViewById(R.id.btn_vip);
        TextView topTipTextView = (TextView) view.findViewById(R.id.unlock_top_tip);

        // Defaults to 20 unlocked listens when ListenLimitManager has no cached limits; otherwise
        // the cache's payIncTimes is used.
        int count = 20;
        if (ListenLimitManager.getInstance().getListenLimitCache() != null) {
            count = ListenLimitManager.getInstance().getListenLimitCache().payIncTimes;
        }
        // The %d is filled with the count, so with no cache the tip reads (可解锁20次试听).
        topTipTextView.setText(String.format("(可解锁%d次试听)", count));

        // This button calls no listener method, so the caller is not told when it is used.
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataCollector.reportEvent("A1030005", null);
                dialog.dismiss();
            }
        });

        layoutCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onCancel();
            }
        });

        layoutPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                DataCollector.reportEvent("A1030003", null);
                listener.onPay();
            }
        });

        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(false);
        // Back presses and outside touches are ignored, so one of the three controls must close
        // it.
        dialog.setCancelable(false);
    }

    public void show() {
        dialog.show();
        int width = IflyEnvironment.getRealScreenWidth();

        // The height is 342 dp converted to pixels for this screen's density, and the width is the
        // full real screen width.
        dialog.getWindow().setLayout(width, DensityUtils.dpToPx(342.0F, context));
    }
}

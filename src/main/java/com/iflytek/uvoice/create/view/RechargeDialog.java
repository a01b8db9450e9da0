/*
 * Builds a recharge prompt that shows a two-digit chapter count as digit images, with a close
 * button and a recharge button. createDialog must run before show. Both buttons clear
 * HometabActivity.sEnabled and dismiss, and recharge also calls onRecharge. The dismiss listener
 * calls onClosed on every dismissal, so onClosed fires after recharge as well as after close.
 */
package com.iflytek.uvoice.create.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.uvoice.R;
import com.iflytek.uvoice.res.HometabActivity;
import com.iflytek.ys.core.util.system.IflyEnvironment;

public class RechargeDialog {
    public Context context;
    public AlertDialog dialog;
    public RechargeListener listener;

    /**
     * Callbacks to the caller; onClosed comes from the dismiss listener, not only from the close
     * button.
     */
    public interface RechargeListener {
        void onRecharge();

        void onClosed();
    }

    public RechargeDialog(Context context, RechargeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void createDialog(int chapterCount) {
        dialog = new AlertDialog.Builder(context, R.style.AlertDialogStyle).create();
        View view = View.inflate(context, R.layout.dialog_recharge_layout, null);
        //设置数字
        ImageView tensImageView = (ImageView) view.findViewById(R.id.iv_tens);
        ImageView unitsImageView = (ImageView) view.findViewById(R.id.iv_units);

        view.findViewById(R.id.iv_recharge_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HometabActivity.sEnabled = false;
                dialog.dismiss();

            }
        });
        view.findViewById(R.id.btn_recharge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HometabActivity.sEnabled = false;
                dialog.dismiss();
                listener.onRecharge();
            }
        });

        // Splits the count into decimal digits: 25 gives tens 2 and units 5, while 7 gives tens 0,
        // which shows a zero image so it reads 07. A count of 100 or more gives tens of 10 or
        // more, which setDigitImage does not map, so that view is left unchanged.
        int units = chapterCount % 10;
        int tens = chapterCount / 10;
        setDigitImage(tensImageView, tens);
        setDigitImage(unitsImageView, units);

        dialog.setView(view);
        // Outside touches do not close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onClosed();
            }
        });
    }

    /**
     * Maps the digits 0 to 9 to their number drawables; any other value sets no image.
     */
    public final void setDigitImage(ImageView digitImage, int digit) {
        if (digit == 0) {
            digitImage.setImageResource(R.drawable.number_zero);
        } else if (digit == 1) {
            digitImage.setImageResource(R.drawable.number_one);
        } else if (digit == 2) {
            digitImage.setImageResource(R.drawable.number_two);
        } else if (digit == 3) {
            digitImage.setImageResource(R.drawable.number_three);
        } else if (digit == 4) {
            digitImage.setImageResource(R.drawable.number_four);
        } else if (digit == 5) {
            digitImage.setImageResource(R.drawable.number_five);
        } else if (digit == 6) {
            digitImage.setImageResource(R.drawable.number_six);
        } else if (digit == 7) {
            digitImage.setImageResource(R.drawable.number_seven);
        } else if (digit == 8) {
            digitImage.setImageResource(R.drawable.number_eight);
        } else if (digit == 9) {
            digitImage.setImageResource(R.drawable.number_nine);
        }
    }

    /**
     * Uses the full real screen width and a fixed height of 1100 pixels, applied after show.
     */
    public void show() {
        dialog.show();
        int width = IflyEnvironment.getRealScreenWidth();

        dialog.getWindow().setLayout(width, 1100);
    }
}

/*
 * Shows a title-less dialog with a transparent window background and two tappable options. Tapping
 * either option dismisses the dialog and passes the flag given at construction to onPositive or
 * onNegative of the listener.
 */
package com.iflytek.uvoice.user;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import com.iflytek.uvoice.R;

public class ChoiceDialog extends Dialog implements DialogInterface.OnCancelListener {

    public interface ChoiceListener {
        void onPositive(boolean flag);

        void onNegative(boolean flag);
    }

    public Context context;
    public ChoiceListener listener;
    public boolean flag;

    public ChoiceDialog(Context context, ChoiceListener l, boolean flag) {
        super(context);
        this.listener = l;
        this.flag = flag;
        // requestWindowFeature has to run before setContentView, which initViews calls last, so
        // this order in the constructor must be kept.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        this.context = context;
        initViews();
    }


    public final void initViews() {
        setCanceledOnTouchOutside(true);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_choice, null);

        v.findViewById(R.id.remain_capity_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a null listener a tap does nothing, not even dismiss; the dialog then
                // closes only by an outside touch or back.
                if (listener != null) {
                    dismiss();
                    listener.onPositive(flag);
                }
            }
        });

        v.findViewById(R.id.upgrade_vip_type).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    dismiss();
                    listener.onNegative(flag);
                }
            }
        });

        setContentView(v);


    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }
}

/*
 * Shows a two-option payment picker and reports the choice. On create it sets a default: "3" with
 * its option visible when PayOrderPlatformFragment.isWeixinInstalled is true, otherwise "2" with
 * the "3" option hidden. Tapping an option stores its type and refreshes the two check icons.
 * Confirm passes payType to the listener, and the close icon calls onClose.
 */
package com.iflytek.uvoice.user;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.iflytek.controlview.dialog.BaseDialog;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.create.pay.PayOrderPlatformFragment;

public class PayDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Owner callbacks: onTypeSelected receives payType on confirm, and onClose fires from the
     * close icon.
     */
    public interface PayDialogListener {
        void onTypeSelected(String type);

        void onClose();
    }

    public PayDialogListener listener;
    /**
     * Selected type, "2" or "3" once onCreate has run and null before that.
     */
    public String payType;
    public View optionTwo;
    public ImageView closeButton;
    public ImageView optionTwoIcon;
    public View optionThree;
    public ImageView optionThreeIcon;
    public View confirmButton;



    public PayDialog(Context context, PayDialogListener listen) {
        super(context);
        this.listener = listen;
    }

    /**
     * Turns on the icon of the chosen option and off the other; any other payType leaves both
     * icons unchanged.
     */
    public final void updateSelection() {
        if("2".equals(payType)) {
            optionTwoIcon.setImageResource(R.drawable.ic_pay_item_on);
            optionThreeIcon.setImageResource(R.drawable.ic_pay_item_off);
        } else if ("3".equals(payType)) {
            optionTwoIcon.setImageResource(R.drawable.ic_pay_item_off);
            optionThreeIcon.setImageResource(R.drawable.ic_pay_item_on);
        }
    }

    @Override
    public void onClick(View view) {
        if (view == optionTwo)  {
            payType = "2";
            updateSelection();
        } else if (view == optionThree) {
            payType = "3";
            updateSelection();
        } else if (view == confirmButton) {
            // Only notifies the listener; nothing in this handler dismisses the dialog.
            if (listener != null) listener.onTypeSelected(payType);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_pay);
        optionTwo = findViewById(R.id.view_pay_two);
        closeButton = findViewById(R.id.image_close);
        optionTwoIcon = findViewById(R.id.image_select_type_two);
        optionThree = findViewById(R.id.view_pay_three);
        optionThreeIcon = findViewById(R.id.image_select_type_three);
        optionTwo.setOnClickListener(this);
        optionThree.setOnClickListener(this);
        confirmButton = findViewById(R.id.image_confirm);
        confirmButton.setOnClickListener(this);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onClose();
            }
        });
        // The default depends on the check, so when it is false option "3" can never be chosen.
        if (PayOrderPlatformFragment.isWeixinInstalled(getContext())) {
            payType = "3";
        } else {
            optionThree.setVisibility(View.GONE);
            payType = "2";
        }
        updateSelection();
    }
}

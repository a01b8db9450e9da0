/*
 * A full-width dialog pinned to the bottom asks whether to pay for the last page, shows a price
 * taken from the cached app config, and reports the choice to its listener before closing.
 */
package com.iflytek.uvoice.create.diyh5.previewdiy;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.databinding.DataBindingUtil;

import com.iflytek.common.util.NumberUtils;
import com.iflytek.controlview.dialog.BaseFragmentDialog;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.databinding.ButtonPairBinding;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;

public class LastPageChoiceDialog extends BaseFragmentDialog implements View.OnClickListener {
    /**
     * Receives 1 from the first button and 0 from the second.
     */
    public static interface LastPageChoiceListener {
        public void onLastPageChosen(int option);
    }

    private LastPageChoiceListener listener;

    /**
     * newInstance is the only place the listener is set; onClick skips the callback when it is
     * null.
     */
    public static LastPageChoiceDialog newInstance(LastPageChoiceListener listener) {
        LastPageChoiceDialog dialog = new LastPageChoiceDialog();
        dialog.listener = listener;
        return dialog;
    }

    private ButtonPairBinding binding;


    @Override
    public void setDialogLayout() {
        // Full width, height set to wrap the content, pinned to the bottom of the screen; skipped
        // when the dialog has no window.
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
    }

    @Override
    public void onClick(View v) {
        // The dialog closes after either button, whether or not a listener is set.
        if (v == binding.firstButton) {
            if (this.listener != null)
                this.listener.onLastPageChosen(1);
            dismiss();
        } else if (v == binding.secondButton) {
            if (this.listener != null)
                this.listener.onLastPageChosen(0);
            dismiss();
        }
    }

    @Override
    public View createContentView(LayoutInflater inflater) {
        binding = DataBindingUtil.inflate(inflater, R.layout.button_pair, null, false);

        // 500 is used when there is no cached config or no diyH5Config; otherwise the configured
        // last page price replaces it.
        int price = 500;
        AppBaseConfigResult configResult = CacheForEverHelper.getAppBaseConfig();
        if (configResult != null && configResult.diyH5Config != null)
            price = configResult.diyH5Config.getLast_page_price();
        String priceText = NumberUtils.formatPrice(price);
        // The formatted price fills both placeholders of last_page_pay.
        binding.firstButton.setText(String.format(getString(R.string.last_page_pay), priceText, priceText));

        binding.firstButton.setOnClickListener(this);
        binding.secondButton.setOnClickListener(this);
        return binding.getRoot();
    }


}

/*
 * Only afterTextChanged acts. It hands the whole text to the presenter's count and, when a limit
 * listener is set, reports whether the text is empty. It also reports an exceeded limit when a
 * positive maximum is set.
 */
package com.iflytek.uvoice.res.presenter;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Follows the text being edited: the count, the empty state and the day's trial length.
 */
public class InputTextWatcher implements TextWatcher {

    public final CreateWorkPresenter presenter;

    public InputTextWatcher(CreateWorkPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        presenter.updateTextCount(text);
        CreateWorkPresenter.TextLimitListener listener = presenter.textLimitListener;
        if (listener != null) {
            listener.onTextEmptyState(text.isEmpty());
            // A maxTextLength of 0 or less means no limit. The measured length comes from the
            // presenter's calculateLength, not String.length.
            if (presenter.maxTextLength > 0 && presenter.calculateLength(text) > presenter.maxTextLength) {
                listener.onTextLengthExceeded();
            }
        }
    }
}

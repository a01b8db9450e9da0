/*
 * Turns a click into a callback that also carries a fixed position: each instance keeps the
 * listener and position given at construction and passes both, with the clicked view, on every
 * click.
 */
package com.iflytek.uvoice.generated.callback;

import android.view.View;

public final class ClickBinder implements View.OnClickListener {
    public interface PositionClickListener {
        void onPositionClick(int position, View view);
    }

    public final PositionClickListener listener;
    public final int position;

    public ClickBinder(PositionClickListener listener, int position) {
        this.listener = listener;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        listener.onPositionClick(position, v);
    }
}

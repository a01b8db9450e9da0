/*
 * A dialog that shows a formatted used time and a free count, both through HTML string resources,
 * with one button that hands the caller's click listener to the base dialog's
 * DismissClickListener.
 */
package com.iflytek.widget;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.iflytek.common.util.DateUtils;
import com.iflytek.uvoice.R;

public class DurationDialog extends com.iflytek.controlview.dialog.BaseDialog {
    public final long amount;
    public final View.OnClickListener clickListener;
    public final long timeMillis;

    /**
     * timeMillis is formatted by DateUtils.formatDuration, and amount is shown as a count.
     */
    public DurationDialog(Context context, long timeMillis, long amount, View.OnClickListener onClickListener) {
        super(context);
        this.timeMillis = timeMillis;
        this.amount = amount;
        this.clickListener = onClickListener;
    }

    public final String formatTime() {
        return DateUtils.formatDuration(this.timeMillis);
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_duration);
        TextView textView = (TextView) findViewById(R.id.message);
        Context context = getContext();
        // Html.fromHtml lets the count_used_time resource style the formatted duration inserted
        // into it.
        textView.setText(Html.fromHtml(context.getString(R.string.count_used_time, formatTime())));
        ((TextView) findViewById(R.id.userCount)).setText(Html.fromHtml(context.getString(R.string.count_free, Long.valueOf(this.amount))));
        findViewById(R.id.dialog_button1).setOnClickListener(new com.iflytek.controlview.dialog.BaseDialog.DismissClickListener(this, this.clickListener));
    }
}

/*
 * A dialog that shows a round progress bar with a maximum of 100 and an optional message. Callers
 * construct it with the message, show it, and then push values through setProgress.
 */
package com.iflytek.uvoice.create;

import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.controlview.RoundProgressBar;
import com.iflytek.controlview.dialog.BaseDialog;
import com.iflytek.uvoice.R;

public class LoadingProgressDialog extends BaseDialog {

    public String content;
    public RoundProgressBar progressBar;

    public LoadingProgressDialog(Context context, String message) {
        super(context);
        content = message;
    }

    /**
     * This works only after onCreate has run, because progressBar is assigned there and is still
     * null until then.
     */
    public void setProgress(int progress) {

        progressBar.setProgress(progress);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_dialog_layout);
        progressBar = (RoundProgressBar) findViewById(R.id.progress_bar);
        progressBar.setMax(100);

        // A blank or null message leaves the show_text view with whatever text the layout gives
        // it.
        if (StringUtils2.isNotBlank(content)) {
            TextView locatingTv = (TextView) findViewById(R.id.show_text);
            locatingTv.setText(content);
        }
    }
}

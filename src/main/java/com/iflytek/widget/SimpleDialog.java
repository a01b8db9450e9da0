/*
 * A notice dialog that reports event A9000001 to DataCollector when it is created and closes on
 * either of its two buttons.
 */
package com.iflytek.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;

import com.iflytek.domain.idata.DataCollector;
import com.iflytek.uvoice.R;

public class SimpleDialog extends BaseDialog {
    public SimpleDialog(@NonNull Context context) {
        super(context);
    }

    @Override // android.app.Dialog
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.dialog_simple_notice);
        // This runs in onCreate, which a Dialog calls once before its first show, not on every
        // show.
        DataCollector.reportEvent("A9000001", null);
        findViewById(R.id.tv_know).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Both buttons only dismiss; no result is passed back to the caller.
                SimpleDialog.this.dismiss();
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                SimpleDialog.this.dismiss();
            }
        });
    }
}

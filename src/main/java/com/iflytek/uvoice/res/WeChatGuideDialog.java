/*
 * Dialog with three controls. Tapping the copy text puts a fixed id string on the clipboard and
 * confirms with a toast; tapping the open button reports an event, starts the com.tencent.mm
 * launcher activity and closes the dialog; the close icon only dismisses. The Context from the
 * constructor is kept for clipboard access, toasts and starting the activity.
 */
package com.iflytek.uvoice.res;

import android.content.ActivityNotFoundException;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.iflytek.common.util.ToastUtils;
import com.iflytek.controlview.dialog.BaseDialog;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.uvoice.R;
import com.iflytek.ys.core.util.system.IflyEnvironment;

public class WeChatGuideDialog extends BaseDialog {

    public Context context;

    public ImageView closeButton;
    public TextView copyIdView;
    public Button openWeChatButton;

    public WeChatGuideDialog(@NonNull Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_we_chat_guide);

        openWeChatButton = findViewById(R.id.btn_wx);
        copyIdView = findViewById(R.id.copy_id_view);
        closeButton = findViewById(R.id.close_btn);
        copyIdView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copying happens only when IflyEnvironment.isDataCollectionEnabled() is true;
                // otherwise the tap does nothing and no toast is shown.
                if (IflyEnvironment.isDataCollectionEnabled()) {
                    ClipboardManager cmb = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                    cmb.setText("demo_account_01");
                    ToastUtils.showBottomToast(context, "复制成功", Toast.LENGTH_LONG);
                }
            }
        });
        openWeChatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataCollector.reportEvent("A4720001", null);
                startWeChat();
                // dismiss follows startWeChat in both outcomes, including when the app is missing
                // and only the install hint appears.
                dismiss();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    //打开微信
    public final void startWeChat() {
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK is needed because context may not be an Activity, and starting an activity
            // from a non-Activity Context without it fails. The explicit component skips any
            // chooser; if the package is not installed, startActivity throws
            // ActivityNotFoundException and the install hint is toasted.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastUtils.showBottomToast(context, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_LONG);
        }
    }
}

/*
 * Shows a confirm dialog with the given message; confirming opens a hard-coded web address in
 * whatever app handles an ACTION_VIEW intent, and cancelling does nothing.
 */
package com.iflytek.uvoice.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.iflytek.controlview.dialog.AskDialog;

public class WeChatInstallPrompt {

    public static void showWeChatInstallDialog(final Context context, String msg) {
        AskDialog dialog = new AskDialog(context, msg, "", "安装", "取消", false);
        dialog.setListener(new AskDialog.AskDialogListener() {
            @Override
            public void onConfirmed() {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://weixin.qq.com/"));
                    context.startActivity(intent);
                }catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onCancelled() {

            }
        });

        dialog.show();
    }
}

/*
 * Offers a button that launches an external app and a close button. Views are bound in onCreate,
 * so clicks are handled only once the dialog has been shown. The open action first sends a
 * broadcast, then checks consent and installation before launching.
 */
package com.iflytek.controlview.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.iflytek.common.system.AppLauncher;
import com.iflytek.controlview.R;
import com.iflytek.ys.core.util.system.IflyEnvironment;

/**
 * <p>
 * 拉起微信
 * </p>
 */
public class ShareWeixinDialog extends BaseDialog implements View.OnClickListener {
    //打开微信
    public View openWxButton;
    //关闭
    public View closeButton;
    public Context context;

    public ShareWeixinDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dlg_sharevideo_circle);
        openWxButton = findViewById(R.id.rl_open_wx);
        closeButton = findViewById(R.id.iv_dlg_close);
        openWxButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v == openWxButton && context != null) {
            // 发送 SunflowerHelper 事件广播
            Intent myIntent = new Intent("com.iflytek.uvoice.helper.SunflowerHelper");
            // The broadcast goes out on every open click, even when the consent check below stops
            // the launch.
            myIntent.putExtra("EVENT_TYPE_KEY", 0);
            context.sendBroadcast(myIntent);
            //判断是否已同意隐私政策，才可拉起微信
            if (!IflyEnvironment.isDataCollectionEnabled()) {
                Toast.makeText(context.getApplicationContext(), "您尚未同意隐私政策，无法打开微信", Toast.LENGTH_SHORT).show();
                return;
            }
            // Reached only when data collection is enabled. The dialog stays open whether the app
            // launches or the not-installed toast appears.
            if (AppLauncher.isWeChatInstalled(context)) {
                AppLauncher.openWeChat(context);
            } else {
                Toast.makeText(context.getApplicationContext(), "您尚未安装微信", Toast.LENGTH_SHORT).show();
            }
        } else if (v == closeButton) {
            dismiss();
        }
    }

}

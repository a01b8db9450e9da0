/*
 * Builds and shows a full-screen promotional dialog from an ActivityDialog bean, then routes its
 * action URL to an in-app web page, the dialer, an internal deep link, or a payment or chat app.
 * setupDialog must run before show2, because show2 and the click listeners all use the dialog
 * field that setupDialog creates. The action button is handled by PromoButtonListener, which
 * reaches back through the static getDialog, getActivity and jumpToUrl helpers and may defer the
 * jump through PromoLoginCallback. Every event reported here is sent with the same params map,
 * which holds the bean's type.
 */
package com.iflytek.uvoice.create.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.ActivityDialog;
import com.iflytek.domain.idata.DataCollector;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.res.CommonH5Activity;
import com.iflytek.uvoice.res.StartUpClientTransitActivity;
import com.iflytek.ys.core.util.system.IflyEnvironment;

import java.util.HashMap;
import java.util.Map;

public class ActivityPromoDialog {
    /**
     * Created by setupDialog and null until then, so show2 and the listeners depend on setupDialog
     * having run.
     */
    public AlertDialog dialog;
    /**
     * Host activity that supplies the context for the dialog and image loading, and that handles
     * every startActivity and finish call in handleUrl.
     */
    public Activity activity;


    public ActivityPromoDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Static accessors used by PromoButtonListener and PromoLoginCallback, which hold a reference
     * to this object but read its state through these helpers.
     */
    public static AlertDialog getDialog(ActivityPromoDialog promoDialog) {
        return promoDialog.dialog;
    }

    public static Activity getActivity(ActivityPromoDialog promoDialog) {
        return promoDialog.activity;
    }

    /**
     * Used by the button listener and the login callback to run handleUrl with the action URL and
     * the shared event params.
     */
    public static void jumpToUrl(ActivityPromoDialog promoDialog, String url, Map params) {
        promoDialog.handleUrl(url, params);
    }

    /**
     * Reads the image URLs and action URL from the bean, reports the impression event, inflates
     * the layout and wires the close and action buttons; it does not show the dialog.
     */
    public void setupDialog(ActivityDialog activityDialog) {
        String subject_img = activityDialog.subject_img;
        String close_btn_img = activityDialog.close_btn_img;
        String action_btn_img = activityDialog.action_btn_img;
        final String action_url = activityDialog.action_url;

        Map<String, String> params = new HashMap<>();
        // Appending an empty string turns type into text, which keeps the map String to String.
        params.put("type", activityDialog.type + "");
        DataCollector.reportEvent("A9000007", params);

        dialog = new AlertDialog.Builder(activity, R.style.AlertDialogStyle).create();
        View view = View.inflate(activity, R.layout.dialog_activity_layout, null);
        ImageView bgImageView = (ImageView) view.findViewById(R.id.iv_background);
        ImageView btnImageView = (ImageView) view.findViewById(R.id.iv_button);
        ImageView closeImageView = (ImageView) view.findViewById(R.id.iv_close);

        // Each image is loaded only when its URL is non-empty; otherwise that view keeps whatever
        // the layout defines.
        if (subject_img != null && !TextUtils.isEmpty(subject_img)) {
            Glide.with(activity).load(subject_img).into(bgImageView);
        }

        if (close_btn_img != null && !TextUtils.isEmpty(close_btn_img)) {
            Glide.with(activity).load(close_btn_img).into(closeImageView);
        }

        if (action_btn_img != null && !TextUtils.isEmpty(action_btn_img)) {
            Glide.with(activity).load(action_btn_img).into(btnImageView);
        }

        // The close button reports its own event with the same params before it dismisses.
        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DataCollector.reportEvent("A9000027", params);
                dialog.dismiss();
            }
        });

        // The action button's behaviour, including the online check that may wait for login, lives
        // in PromoButtonListener.
        btnImageView.setOnClickListener(new PromoButtonListener(this, activityDialog, action_url, params));

        dialog.setView(view);
        // Outside touches do not close it, but cancelable is left at its default, so a back press
        // still can.
        dialog.setCanceledOnTouchOutside(false);
        // dismissDialog runs on every dismissal, and its isShowing guard keeps it from dismissing
        // a second time.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                dismissDialog();
            }
        });
    }

    /**
     * Does nothing when setupDialog has not run or when the dialog is already hidden.
     */
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Dispatches on the URL prefix, checked in order, and the first match wins. An empty or null
     * URL returns at once without reporting. Any other URL reports the jump event at the end,
     * including one whose prefix matches no branch and opens nothing.
     */
    public final void handleUrl(String url, Map<String, String> params) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        LogUtil.info("NewActivityDialog", "jump url=" + url);

        // The "http" prefix also matches https links, which open in the in-app web page with the
        // URL passed as link_url and with NEW_TASK added.
        if (url.startsWith("http")) {
            Intent intent = new Intent(activity, CommonH5Activity.class);
            intent.putExtra("link_url", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
        } else if (url.startsWith("tel:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            activity.startActivity(intent);
        } else if (url.startsWith("uvoice:")) {
            // This exact deep link closes the host activity instead of opening anything; other
            // uvoice links are passed to StartUpClientTransitActivity as the intent data.
            if (url.equals("uvoice://action/closepage")) {
                activity.finish();
            } else {
                Intent intent = new Intent(activity, StartUpClientTransitActivity.class);
                intent.setData(Uri.parse(url));
                activity.startActivity(intent);
            }
        } else if (url.startsWith("alipays:") || url.startsWith("alipay")) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                new AlertDialog.Builder(activity).setMessage("未检测到支付宝客户端，请安装后重试。")
                        .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                activity.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                            }
                        }).setNegativeButton("取消", null).show();
            }
        } else if (url.startsWith("weixin://")) {
            // WeChat links are handled the same way, but the fallback prompt only offers a button
            // that closes it.
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
            } catch (Exception e) {
                new AlertDialog.Builder(activity).setMessage("未检测到微信客户端，请安装后重试。")
                        .setPositiveButton("确定", null).show();
            }
        }

        DataCollector.reportEvent("A9000017", params);
    }

    /**
     * Requires setupDialog first. Shows the dialog, then stretches its window to the real screen
     * width and height so the promo fills the screen.
     */
    public void show2() {
        dialog.show();
        int width = IflyEnvironment.getRealScreenWidth();
        int height = IflyEnvironment.getRealScreenHeight();
        dialog.getWindow().setLayout(width, height);
    }
}

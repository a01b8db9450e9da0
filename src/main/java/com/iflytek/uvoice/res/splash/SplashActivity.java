/*
 * Launch screen that hands setup to a SplashPresenter and reacts to its callbacks. Either it shows
 * the splash image and schedules a move to the home screen, or it shows the V2 privacy dialog and
 * records the answer. The canJump flag is changed by onPause, onResume, jump and the delayed
 * handler message. It decides whether a jump request navigates now or waits for the next resume.
 * Agreeing also saves the answer and sends an activation event.
 */
package com.iflytek.uvoice.res.splash;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.HttpRequest;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.BrandResHelper;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.request.DataNexusCallbackRequest;
import com.iflytek.uvoice.http.result.DataNexusCallbackResult;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.res.HometabActivity;
import com.iflytek.uvoice.user.VipCenterActivity;

public class SplashActivity extends AnimationActivity implements View.OnClickListener,
        SplashContract.View, PrivacyPolicyV2Dialog.Listener {

    public TextView vipButton;
    public Button skipButton;
    public SplashPresenter presenter;
    public SimpleDraweeView splashImage;
    /**
     * Two-step gate: the first jump() call only sets it and the second navigates. onPause clears
     * it, so nothing navigates while the screen is hidden.
     */
    public boolean canJump = false;
    /**
     * Message 1 calls jump, and message 4 opens the VIP centre and finishes. Pending messages are
     * dropped in onDestroy.
     */
    public Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    SplashActivity.jumpFromHandler(SplashActivity.this);
                    break;
                case 4:
                    Intent intent = new Intent(SplashActivity.this, VipCenterActivity.class);
                    intent.putExtra("from.key", 6);
                    SplashActivity.this.startActivity(intent);
                    SplashActivity.this.finish();
                    break;
            }
        }
    };
    public boolean needJumpOnResume = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        this.vipButton = findViewById(R.id.tv_delete_ad);
        this.skipButton = (Button) findViewById(R.id.boscom_topbar_left_btn);
        FrameLayout splashBottomView = (FrameLayout) findViewById(R.id.splashBottomLayoutRoot);
        RelativeLayout advHintLayout = (RelativeLayout) findViewById(R.id.teshu_rl_applogo);
        this.splashImage = (SimpleDraweeView) findViewById(R.id.splash_image);
        this.presenter = new SplashPresenter(this);
        this.presenter.start(savedInstanceState);
        // Starts the home screen, then the VIP centre on top of it, then finishes, so Back from
        // the VIP centre lands on home rather than the splash screen.
        this.vipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeIntent = new Intent(SplashActivity.this, HometabActivity.class);
                SplashActivity.this.startActivity(homeIntent);
                Intent vipIntent = new Intent(SplashActivity.this, VipCenterActivity.class);
                vipIntent.putExtra("from.key", 6);
                SplashActivity.this.startActivity(vipIntent);
                SplashActivity.this.finish();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        this.canJump = false;
        LogUtil.debug("SplashActivity", "canJump:   onPause:" + this.canJump);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume finds canJump false and only sets it, so when the 500 ms message calls
        // jump the home screen opens. If the user leaves before then, onPause clears the flag, the
        // message merely sets it again, and the next onResume navigates.
        if (this.canJump) {
            jump();
        }
        this.canJump = true;
        if (this.needJumpOnResume) {
            jump();
        }
    }

    public static void jumpFromHandler(SplashActivity activity) {
        activity.jump();
    }

    /**
     * Navigates only when canJump is already true; otherwise it sets the flag so the next call
     * (from resume, the handler or a skip tap) goes through.
     */
    public final void jump() {
        if (canJump) {
            Intent intent = new Intent(this, HometabActivity.class);
            // Push launches pass their flag and data URI on to the home screen.
            if (getIntent().getBooleanExtra("isPush", false)) {
                intent.putExtra("isPush", true);
                intent.setData(getIntent().getData());
            }
            startActivityWithAnim(intent, R.anim.push_left_in, -1);
            finish();
        } else {
            this.canJump = true;
        }
        LogUtil.debug("SplashActivity", "canJump:" + this.canJump);
    }

    @Override
    public void setPresenter(SplashContract.Presenter presenter) {
        // The cast assumes a SplashPresenter; any other SplashContract.Presenter throws
        // ClassCastException.
        this.presenter = (SplashPresenter) presenter;
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed jump so it cannot fire after the activity is destroyed.
        this.handler2.removeCallbacksAndMessages(null);
    }

    @Override
    public void onLaunchReady() {
        String[] splashImgUrl;
        AppBaseConfigResult config = CacheForEverHelper.getAppBaseConfig();
        // Falls back to the bundled image when the config is missing or splash_pics is null or
        // empty; otherwise the first URL is shown.
        if (config == null || (splashImgUrl = config.splash_pics) == null || splashImgUrl.length <= 0) {
            this.splashImage.setImageURI(Uri.parse("res:///2131231819"));
        } else {
            this.splashImage.setImageURI(Uri.parse(splashImgUrl[0]));
        }
        // Schedules the jump 500 ms later; it navigates only if onResume has already set canJump.
        this.handler2.sendEmptyMessageDelayed(1, 500);
        ((ImageView) findViewById(R.id.app_logo)).setImageResource(BrandResHelper.getThemeResId());
    }

    @Override
    public void showPermissionDialog() {
        PrivacyPolicyV2Dialog dialog = new PrivacyPolicyV2Dialog(this, this);
        // Back cannot close the dialog, so the user has to answer through its buttons.
        dialog.setCancelable(false);
        dialog.show();
        this.skipButton.setOnClickListener(this);
        this.skipButton.setVisibility(View.VISIBLE);
        this.splashImage.setVisibility(View.GONE);
    }

    @Override
    public void onOnlyPrivacyRejected() {
        // Saves the launch marker as 1 without writing key_privacy_dialog_agreement, unlike
        // onAgree and onDisagree.
        SharedPrefsHelper.put(this, "splash_launch_version_2.4.6", 1);
        this.presenter.onPrivacyAccepted(false);
    }

    @Override
    public void onOnlyPrivacyAccepted() {
        SharedPrefsHelper.put(this, "splash_launch_version_2.4.6", 1);
        this.presenter.onPrivacyAccepted(true);
    }

    @Override
    public void onDisagree() {
        SharedPrefsHelper.put(this, "splash_launch_version_2.4.6", 1);
        SharedPrefsHelper.put(this, "key_privacy_dialog_agreement", Boolean.FALSE);
        this.presenter.onPrivacyAccepted(false);
    }

    @Override
    public void onAgree() {
        SharedPrefsHelper.put(this, "splash_launch_version_2.4.6", 1);
        // The launch marker and the agreement are both written before the presenter is told, and
        // only the agree path sends the activation event.
        SharedPrefsHelper.put(this, "key_privacy_dialog_agreement", Boolean.TRUE);
        this.presenter.onPrivacyAccepted(true);
        uploadActivation();
    }

    public final void uploadActivation() {
        HttpRequest request = new DataNexusCallbackRequest("ACTIVATE_APP", new JSONObject(), new ResultCallback() {
            @Override
            public void onResult(BaseHttpResult result, int statusCode) {
                // Status 1 and 2 are logged as HTTP error and timeout. Any other status casts the
                // result to DataNexusCallbackResult for logging.
                if (statusCode == 1) {
                    LogUtil.debug("SplashActivity", "uploadTencentData HTTP_ERR");
                } else if (statusCode == 2) {
                    LogUtil.debug("SplashActivity", "uploadTencentData HTTP_TIMEOUT");
                } else {
                    LogUtil.debug("SplashActivity", "uploadTencentData DataNexusCallbackResult = " + ((DataNexusCallbackResult) result));
                }
            }
        });
        getContext();
        request.start(this);
    }

    @Override
    public void onClick(View v) {
        // The top-bar skip button and skip_tv both route through jump(), so a tap leaves only when
        // canJump is set; otherwise it just sets the flag.
        switch (v.getId()) {
            case R.id.boscom_topbar_left_btn:
                jump();
                return;
            case R.id.skip_tv:
                jump();
                return;
            default:
                return;
        }
    }
}

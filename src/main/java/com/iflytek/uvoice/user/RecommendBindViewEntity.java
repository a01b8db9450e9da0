/*
 * Runs a screen where the user binds a recommender code and sees the recommend banner and any
 * reward. onContentReady reads the cached banners and posts message 1510; onTimerMessage then
 * draws the cached banner and starts a banner refresh. Each request in flight sits in its own
 * field, and each result handler acts only when the response's request is that same object. Bind
 * results arrive through the class's own onResult; banner results arrive through responseListener,
 * which refreshes both the view and the cache.
 */
package com.iflytek.uvoice.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.Banner;
import com.iflytek.domain.bean.PayOrder;
import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.request.BannersRequest;
import com.iflytek.uvoice.http.request.user.BindRecommenderRequest;
import com.iflytek.uvoice.http.result.Banners_qryResult;
import com.iflytek.uvoice.http.result.user.User_bind_recommenderResult;
import com.iflytek.uvoice.service.UVoiceService;
import com.tencent.bugly.R;

public class RecommendBindViewEntity extends ActivityViewDelegate implements View.OnClickListener, ResultCallback {

    /**
     * Banner list from the cache or the last successful refresh; only the entry at index 1 is
     * used, by both showBanner and getTitle.
     */
    public Banners_qryResult banners;
    public BannersRequest rewardRequest;

    public BindRecommenderRequest bindRequest;
    public SimpleDraweeView bannerImage;
    public TextView bannerText;
    public View bindLayout;
    public View clearButton;
    public EditText codeInput;
    public View submitButton;
    public View rewardLayout;
    public View bindHintLayout;
    public TextView rewardText;
    public View jumpButton;

    public RecommendBindViewEntity(AnimationActivity activity) {
        super(activity);
    }

    @Override
    public void onTimerMessage(Message message) {
        // Message 1510 is posted by onContentReady once the cache read has filled banners, so the
        // banner is drawn from the cache before the network refresh is started.
        if (message.what == 1510) {
            showBanner();
            requestRewardCoins();
        }
    }

    @Override
    public void onContentReady() {
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                // The key 200026 is also the one responseListener saves under, so a refreshed list
                // replaces this cached one.
                Banners_qryResult result = CacheForEverHelper.getBanners(200026);
                banners = result;
                // The banner is not drawn inside the runnable; handing off to timerHandler moves
                // the view work into onTimerMessage.
                timerHandler.obtainMessage(1510).sendToTarget();
            }
        });
    }

    /**
     * Nulling the field matters: the result handlers compare the response's request to this field,
     * so a response from a cancelled request no longer matches and is ignored.
     */
    public final void cancelRewardRequest() {
        if (rewardRequest != null) {
            rewardRequest.cancel();
            rewardRequest = null;
        }
    }
    public final void cancelBindRequest() {
        if (bindRequest != null) {
            bindRequest.cancel();
            bindRequest = null;
        }
    }

    public final void bindRecommendCode() {
        // Surrounding spaces are trimmed. An empty or blank code shows a prompt toast and sends no
        // request.
        String code = codeInput.getText().toString().trim();
        if (StringUtils2.isBlank(code)) {
            showToastText("请输入推荐码");
            return;
        }

        // Any earlier bind request is cancelled first, so only the newest submission's response
        // passes the identity check in onResult.
        cancelBindRequest();
        bindRequest = new BindRecommenderRequest(this, 2, code, UserAccountManager.getInstance().getPhone());
        bindRequest.start(activity);
        // The loading dialog stays up until onResult dismisses it.
        showDialog(-1, false, 0);
    }

    public final void openRecommendFds() {
        Intent intent = new Intent(activity, RecommendFdsActivity.class);
        activity.startActivityWithPushAnim(intent);
        // This screen is finished after the push, so Back does not come back to it.
        activity.finish();
    }

    public final void showBanner() {
        // The size must be greater than 1, because index 1 is read; a list with one banner leaves
        // the view unchanged.
        if (banners != null && banners.size() > 1) {
            Banner banner = banners.banners.get(1);
            if (banner != null) {
                FrescoHelper.loadImage(bannerImage, banner.img_url);
                // The title is refreshed as well, because getTitle reads banner_name from this
                // same entry.
                bannerText.setText(banner.banner_text);
                ((BaseTitleActivity) activity).updateTitleText();
            }
        }
    }

    public final void requestRewardCoins() {
        cancelRewardRequest();
        // This request reports to responseListener rather than to this class, so banner results
        // never reach the bind handling in onResult.
        rewardRequest = new BannersRequest("推荐赚声币", responseListener);
        rewardRequest.start(activity);
    }


    @Override
    public View createView() {
        View contentView = LayoutInflater.from(UVoiceApplication.getInstance()).inflate(R.layout.view_recommend_bind, null);
        bannerImage = (SimpleDraweeView) contentView.findViewById(R.id.banner_image);
        bannerText = (TextView) contentView.findViewById(R.id.banner_text);
        bindLayout = contentView.findViewById(R.id.bind_layout);
        clearButton = contentView.findViewById(R.id.clear_button);
        clearButton.setOnClickListener(this);
        codeInput = (EditText) contentView.findViewById(R.id.code_input);
        submitButton = contentView.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
        rewardLayout = contentView.findViewById(R.id.reward_layout);
        bindHintLayout = contentView.findViewById(R.id.bind_hint);
        rewardText = (TextView) contentView.findViewById(R.id.reward_text);
        jumpButton = contentView.findViewById(R.id.jump_button);
        jumpButton.setOnClickListener(this);
        // The reward panel starts hidden and is shown only after a successful bind or, just below,
        // when the user already has a recommender.
        rewardLayout.setVisibility(View.GONE);

        // 已经有上级用户了
        UserInfo userInfo = UserAccountManager.getInstance().userInfo;
        // A non-blank recommender_phone in the stored user info swaps the input form for the
        // reward panel with the no-reward text.
        if (userInfo != null && StringUtils2.isNotBlank(userInfo.recommender_phone)) {
            bindHintLayout.setVisibility(View.GONE);
            bindLayout.setVisibility(View.GONE);
            rewardLayout.setVisibility(View.VISIBLE);
            rewardText.setText(R.string.recommend_reward_none);
        }
        return contentView;
    }
    @Override
    public void onClick(View v) {
        if (v == clearButton) {
            codeInput.setText("");
        } else if (v == submitButton) {
            bindRecommendCode();
        } else if (v == jumpButton) {
            openRecommendFds();
        }
    }

    @Override
    public void onResult(BaseHttpResult response, int httpStatus) {
        // Only the current bind request is handled; a response from a cancelled request fails this
        // check.
        if (response.getHttpRequest() == bindRequest) {
            cancelBindRequest();
            dismissDialog();
            // Status 1 shows the network error toast and status 2 the request-failed toast; any
            // other status is read as a bind result.
            if (httpStatus == 1) {
                showToastResId(R.string.music_network_error);
            } else if (httpStatus == 2) {
                showToastResId(R.string.music_request_failed);
            } else {
                User_bind_recommenderResult result = (User_bind_recommenderResult) response;
                if (result.requestSuccess()) {
                    bindLayout.setVisibility(View.GONE);
                    rewardLayout.setVisibility(View.VISIBLE);
                    // The award amount is converted by PayOrder.getYuan before it is put into the
                    // reward format string.
                    rewardText.setText(String.format(activity.getString(R.string.recommend_reward_format),
                            PayOrder.getYuan(result.recommended_award_amount)));

                    // When the converted amount is exactly "0", the reward line is hidden but the
                    // panel stays visible.
                    if (PayOrder.getYuan(result.recommended_award_amount).equals("0")) {
                        rewardText.setVisibility(View.GONE);
                    }
                    // The service is asked to refresh the stored user info now that a recommender
                    // is bound.
                    UVoiceService.startRefreshUserInfo(activity);
                } else {
                    showToastText(result.getMessage());
                }
            }
        }
    }

    public final ResultCallback responseListener = new ResultCallback() {
        @Override
        public void onResult(BaseHttpResult response, int httpStatus) {
            // Responses from a cancelled or replaced banner request are dropped by this identity
            // check.
            if (response.getHttpRequest() == rewardRequest) {
                cancelRewardRequest();
                dismissDialog();

                // Only status 0 with a successful result replaces banners; a failure leaves the
                // cached banner on screen and shows no toast.
                if (httpStatus == 0) {
                    Banners_qryResult result = (Banners_qryResult) response;
                    if (result.requestSuccess()) {
                        banners = result;
                        showBanner();

                        CacheForEverHelper.saveBanners(result, 200026);
                    }
                }
            }
        }
    };

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int which) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public Intent getResultIntent() {
        return new Intent();
    }

    @Override
    public CharSequence getTitle() {
        // The default title string is used unless the banner at index 1 has a non-blank
        // banner_name.
        String title = activity.getString(R.string.recommend_bind_title);
        if (banners != null && banners.size() > 1) {
            Banner banner = banners.banners.get(1);
            if (banner != null) {
                if (StringUtils2.isNotBlank(banner.banner_name)) {
                    title = banner.banner_name;
                }
            }
        }
        return title;
    }

}

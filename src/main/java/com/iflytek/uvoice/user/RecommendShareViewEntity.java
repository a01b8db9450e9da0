/*
 * Runs the screen where a user shares their own recommend code: it shows a banner, the code and
 * its QR image, and stats on invited users and coins earned. onContentReady reads cached banners
 * and the cached recharge list, then posts message 1510. onTimerMessage draws that cached data and
 * starts three refreshes: banners, user detail and the recharge list. Each result is matched to
 * its request by identity, in onResult or, for banners, in responseListener, and onHide cancels
 * all four request kinds. Sharing needs a sharing config; if none is cached, a config request is
 * sent first and its result finishes the share.
 */
package com.iflytek.uvoice.user;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Build;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.iflytek.common.system.ClipboardHelper;
import com.iflytek.common.util.DensityUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonactivity.ActivityViewDelegate;
import com.iflytek.commonactivity.AnimationActivity;
import com.iflytek.commonactivity.BaseTitleActivity;
import com.iflytek.commonbiz.fresco.FrescoHelper;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.domain.bean.Banner;
import com.iflytek.domain.bean.SharingContent;
import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.http.request.BannersRequest;
import com.iflytek.uvoice.http.request.config.AppSharingConfigRequest;
import com.iflytek.uvoice.http.request.user.RechargeRecommendListRequest;
import com.iflytek.uvoice.http.request.user.UserDetailQryRequest;
import com.iflytek.uvoice.http.result.Banners_qryResult;
import com.iflytek.uvoice.http.result.config.App_cfg_sharingResult;
import com.iflytek.uvoice.http.result.user.Recharge_recommend_listResult;
import com.iflytek.uvoice.http.result.user.User_detail_qryResult;
import com.tencent.bugly.R;

import java.util.Iterator;

public class RecommendShareViewEntity extends ActivityViewDelegate implements ResultCallback, View.OnClickListener {

    public SimpleDraweeView bannerImage;
    public ScrollView contentScroll;
    public TextView bannerText;
    public TextView recommendCodeText;
    public View copyButton;
    public SimpleDraweeView qrCodeImage;
    public View rewardButton;
    public TextView statsText;
    /**
     * Only the entry at index 0 is read, by showBanner, getTitle and hasBannerData.
     */
    public Banners_qryResult banners;
    /**
     * Source of the totals shown by showStats; it can come from the cache, a network refresh or
     * the reward screen's result.
     */
    public Recharge_recommend_listResult rechargeList;

    public BannersRequest rewardRequest;
    public com.iflytek.uvoice.http.request.user.UserDetailQryRequest userDetailRequest;
    public RechargeRecommendListRequest rechargeListRequest;
    public AppSharingConfigRequest sharingRequest;
    /**
     * Sharing texts, read lazily from the cache under key 5 or from a network refresh; several
     * checks treat null or size 0 as no config yet.
     */
    public App_cfg_sharingResult sharingConfig;

    public RecommendShareViewEntity(AnimationActivity activity) {
        super(activity);
    }

    @Override
    public void onTimerMessage(Message message) {
        if (message.what == 1510) {
            showBanner();
            showRecommendCode();
            showStats();

            // The loading dialog is shown only when the cache held no banner; with cached data the
            // refresh runs quietly behind it.
            requestReward(!hasBannerData());
            requestUserDetail();
            requestRechargeList();
        }
    }

    @Override
    public void onActivityResult2(int requestCode, int resultCode, Intent data) {
        // Request code 1 matches the one used when the reward screen is opened in onClick; that
        // screen may return a fresher list under the "result" extra.
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            Recharge_recommend_listResult result =
                    (Recharge_recommend_listResult) data.getSerializableExtra("result");
            if (result != null) {
                rechargeList = result;
                showStats();
            }
        }
    }

    @Override
    public void onContentReady() {
        CacheForEverHelper.execute(new Runnable() {
            @Override
            public void run() {
                Banners_qryResult result = CacheForEverHelper.getBanners(200026);
                banners = result;
                // The recharge list is cached per user id, so one account never reads another
                // account's totals.
                rechargeList = CacheForEverHelper.getRechargeRecommendList(UserAccountManager.getInstance().getUserId());
                timerHandler.obtainMessage(1510).sendToTarget();
            }
        });
    }

    @Override
    public void onHide() {
        super.onHide();
        // Every pending request is cancelled and its field cleared, so late responses fail the
        // identity checks once the screen is hidden.
        cancelRewardRequest();
        cancelUserDetailRequest();
        cancelRechargeListRequest();
        cancelSharingRequest();
    }

    public final void cancelRewardRequest() {
        if (rewardRequest != null) {
            rewardRequest.cancel();
            rewardRequest = null;
        }
    }
    public final void cancelRechargeListRequest() {
        if (rechargeListRequest != null) {
            rechargeListRequest.cancel();
            rechargeListRequest = null;
        }
    }
    public final void cancelUserDetailRequest() {
        if (userDetailRequest != null) {
            userDetailRequest.cancel();
            userDetailRequest = null;
        }
    }
    public final void cancelSharingRequest() {
        if (sharingRequest != null) {
            sharingRequest.cancel();
            sharingRequest = null;
        }
    }

    public final void shareContent(boolean requestWhenNull) {
        // First the cached config is tried. If it is still null or empty afterwards, a config
        // request is sent and the share is left to the sharingRequest branch of onResult.
        if (sharingConfig == null || sharingConfig.size() < 0) {
            sharingConfig = CacheForEverHelper.getSharingConfig(5);
        }
        if (sharingConfig == null || sharingConfig.size() <= 0) {
            requestSharingConfig();
            return;
        }
        // The first entry that is non-null and has non-blank text wins; if none qualifies,
        // shareText stays empty and shareText() builds its own text instead.
        Iterator<SharingContent> iterator = sharingConfig.sharingContents.iterator();
        String shareText = "";
        while (iterator.hasNext()) {
            SharingContent c = iterator.next();
            if (c != null && StringUtils2.isNotBlank(c.text)) {
                shareText = c.text;
                // Example: a text "code %s" with the recommend code "AB12" becomes "code AB12"; a
                // text without %s is used unchanged.
                if (shareText.contains("%s")) {
                    shareText = String.format(shareText, UserAccountManager.getInstance().getRecommendCode());
                }
                break;
            }
        }
        shareText(shareText);
        // A true argument also refreshes the config in the background; since the config is
        // non-empty here, requestSharingConfig shows no dialog.
        if (requestWhenNull) {
            requestSharingConfig();
        }
    }

    public final void showBanner() {
        // Unlike the bind screen, this screen uses the first banner, so a single entry is enough.
        if (banners != null && banners.size() > 0) {
            Banner banner = banners.banners.get(0);
            if (banner != null) {
                FrescoHelper.loadImage(bannerImage, banner.img_url);
                bannerText.setText(banner.banner_text);
                ((BaseTitleActivity) activity).updateTitleText();
            }
        }
    }

    public final void showRecommendCode() {
        UserInfo info = UserAccountManager.getInstance().userInfo;
        // With no stored user info, the code text and QR image are left unchanged.
        if (info != null) {
            recommendCodeText.setText(info.recommend_code);
            FrescoHelper.loadImage(qrCodeImage, info.recommend_qrcode_url);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the code text or the copy button both start a share, and that share copies the
        // text to the clipboard.
        if (v == recommendCodeText || v == copyButton) {
            shareContent(true);
        } else if (v == rewardButton) {
            Intent intent = new Intent(activity, RecommendRewardActivity.class);
            activity.startActivityForResultWithAnim(intent, 1, R.anim.push_left_in, R.anim.push_right_out);
        }
    }

    @Override
    public void onResult(BaseHttpResult response, int httpStatus) {
        // Each branch cancels its own request field before it reads the response, which drops the
        // reference to the finished request.
        if (response.getHttpRequest() == userDetailRequest) {
            cancelUserDetailRequest();
            if (httpStatus == 0) {
                User_detail_qryResult result = (User_detail_qryResult) response;
                // The user info is saved and the code is redrawn only when the result reports
                // success and is valid.
                if (result.requestSuccess() && result.isValid()) {
                    UserAccountManager.getInstance().saveUserInfo(activity, result.userInfo);
                    showRecommendCode();
                }
            }
        } else if (response.getHttpRequest() == rechargeListRequest) {
            cancelRechargeListRequest();
            if (httpStatus == 0) {
                final Recharge_recommend_listResult result = (Recharge_recommend_listResult) response;
                if (result.requestSuccess()) {
                    rechargeList = result;
                    showStats();

                    String userId = UserAccountManager.getInstance().getUserId();
                    // An existing cached list keeps its other contents and takes only the two
                    // totals from this result; with no cache, the whole result is stored.
                    Recharge_recommend_listResult cache = CacheForEverHelper.getRechargeRecommendList(userId);
                    if (cache != null) {
                        cache.total_user_count = result.total_user_count;
                        cache.total_coin_amount = result.total_coin_amount;
                        CacheForEverHelper.saveRechargeRecommend(cache, userId);
                    } else {
                        CacheForEverHelper.saveRechargeRecommend(result, userId);
                    }
                }
            }
        } else if (response.getHttpRequest() == sharingRequest) {
            cancelSharingRequest();
            // The dialog is dismissed here, because requestSharingConfig may have shown one while
            // no config was loaded.
            dismissDialog();
            if (httpStatus == 0) {
                App_cfg_sharingResult result = (App_cfg_sharingResult) response;
                if (result.requestSuccess() && result.size() > 0) {
                    // An empty config before this result means a share is waiting, so it runs now.
                    // The false argument stops it from sending another config request.
                    if (sharingConfig == null || sharingConfig.size() <= 0) {
                        sharingConfig = result;
                        shareContent(false);
                    } else {
                        sharingConfig = result;
                    }
                    CacheForEverHelper.saveSharingConfig(sharingConfig, 5);
                } else if (sharingConfig == null || sharingConfig.size() <= 0) {
                    shareText(null);
                }
            } else if (sharingConfig == null || sharingConfig.size() <= 0) {
                shareText(null);
            }
        }
    }

    public final void showStats() {
        // Without a recharge list, both values show as "0".
        String userCount = "0";
        String amount = "0";
        if (rechargeList != null) {
            userCount = String.valueOf(rechargeList.total_user_count);
            amount = rechargeList.getCoinAmount();
        }

        String value = String.format(activity.getString(R.string.recommend_result_format), userCount, amount);
        SpannableString sp = new SpannableString(value);
        // The amount is searched for only after the user count, so equal values get separate
        // spans. Example: count "0" and amount "0" give valueIndex at the first "0" and
        // amountIndex at the next "0" after it.
        int valueIndex = value.indexOf(userCount);
        int amountIndex = value.indexOf(amount, valueIndex + userCount.length());
        sp.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.recommend_value_highlight)), valueIndex, valueIndex + userCount.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        sp.setSpan(new ForegroundColorSpan(activity.getResources().getColor(R.color.recommend_value_highlight)), amountIndex, amountIndex + amount.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        statsText.setText(sp);
    }

    public final ResultCallback responseListener = new ResultCallback() {
        @Override
        public void onResult(BaseHttpResult response, int httpStatus) {
            // This listener handles any banner response that reaches it. It always clears the
            // request field and dismisses the dialog, even on failure.
            cancelRewardRequest();
            dismissDialog();

            // Error toasts appear only when there is no banner to show; with a cached banner on
            // screen, failures stay silent.
            if (httpStatus == 1) {
                if (!hasBannerData()) {
                    showToastResId(R.string.music_network_error);
                }
            } else if (httpStatus == 2) {
                if (!hasBannerData()) {
                    showToastResId(R.string.music_request_failed);
                }
            } else {
                Log.d("RecommendFdsViewEntity", "onRequestResponse() called with: response = [" + response + "], httpError = [" + httpStatus + "]");
                Banners_qryResult result = (Banners_qryResult) response;
                if (result.requestSuccess()) {
                    banners = result;
                    showBanner();
                    // Banners are saved under the same key that onContentReady reads, so the next
                    // visit starts from this list.
                    CacheForEverHelper.saveBanners(result, 200026);
                } else {
                    if (!hasBannerData()) {
                        showToastText(result.getMessage());
                    }
                }
            }
        }
    };

    /**
     * True when at least one banner exists, which is the same condition showBanner needs to read
     * index 0.
     */
    public final boolean hasBannerData() {
        return banners != null && banners.size() > 0;
    }

    public final void requestReward(boolean showDialog) {
        cancelRewardRequest();
        rewardRequest = new BannersRequest("推荐赚声币", responseListener);
        rewardRequest.start(activity);
        if (showDialog) {
            // The dialog opened here is cancelable; responseListener dismisses it when any result
            // arrives.
            showDialog(-1, true, 0);
        }
    }
    public final void requestRechargeList() {
        cancelRechargeListRequest();
        rechargeListRequest = new RechargeRecommendListRequest(this, 0, 0,
                UserAccountManager.getInstance().getUserId(), 1);
        rechargeListRequest.start(activity);
    }
    public final void requestSharingConfig() {
        cancelSharingRequest();
        sharingRequest = new AppSharingConfigRequest(this, 5);
        // The request gives up after 5000 ms and runs on the application context.
        sharingRequest.startWithTimeout(activity.getApplicationContext(), 5000);
        // A dialog is shown only when no config is loaded yet, because that is the case where a
        // share is waiting on this request.
        if (sharingConfig == null || sharingConfig.size() <= 0) {
            showDialog(-1, true, 0);
        }
    }

    public final void requestUserDetail() {
        cancelUserDetailRequest();
        userDetailRequest =
                new com.iflytek.uvoice.http.request.user.UserDetailQryRequest(this);
        userDetailRequest.start(activity);
    }

    @Override
    public View createView() {
        View contentView = LayoutInflater.from(UVoiceApplication.getInstance()).inflate(R.layout.view_recommend_share, null);
        bannerImage = (SimpleDraweeView) contentView.findViewById(R.id.banner_image);
        contentScroll = (ScrollView) contentView.findViewById(R.id.content_scroll);
        bannerText = (TextView) contentView.findViewById(R.id.banner_text);
        recommendCodeText = (TextView) contentView.findViewById(R.id.recommend_code_value);
        copyButton = contentView.findViewById(R.id.copy_button);
        recommendCodeText.setOnClickListener(this);
        copyButton.setOnClickListener(this);
        qrCodeImage = (SimpleDraweeView) contentView.findViewById(R.id.qrcode_image);
        rewardButton = contentView.findViewById(R.id.reward_button);
        rewardButton.setOnClickListener(this);
        statsText = (TextView) contentView.findViewById(R.id.stats_text);

        // Keep the QR code square: width follows the laid-out height
        qrCodeImage.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                qrCodeImage.getDrawingRect(rect);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) qrCodeImage.getLayoutParams();
                layoutParams.width = rect.bottom - rect.top;
                qrCodeImage.setLayoutParams(layoutParams);
            }
        });
        bannerText.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int line = bannerText.getLineCount();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentScroll.getLayoutParams();
                // Banner text longer than three lines caps the scroll area at 55 dp; three lines
                // or fewer let it wrap its content.
                if (line > 3) {
                    layoutParams.height = DensityUtils.dpToPx(55.0F, activity);
                } else {
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                contentScroll.setLayoutParams(layoutParams);
            }
        });
        return contentView;
    }

    /**
     * The given text, or when it is blank a text built from the app name and the user's
     * recommend code, is copied to the clipboard before the chooser opens.
     */
    public final void shareText(String value) {
        // The built text takes the app name twice and the recommend code once, in the order the
        // format string expects.
        String shareText = StringUtils2.isNotBlank(value) ? value : String.format(activity.getString(R.string.recommend_share_format),
                activity.getString(R.string.app_name), UserAccountManager.getInstance().getRecommendCode(),
                activity.getString(R.string.app_name));
        ClipboardHelper.copyToClipboard(activity, shareText);
        showToastResId(R.string.recommend_code_copied);

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, shareText);
        intent.setType("text/plain");
        // The same text that was copied is sent as plain text through a system chooser, so the
        // user picks the target app.
        activity.startActivity(Intent.createChooser(intent, "选择发送途径"));
    }

    @Override
    public CharSequence getTitle() {
        // The default title string is used unless the first banner has a non-blank banner_name.
        String title = activity.getString(R.string.recommend_share_title);
        if (banners != null && banners.size() > 0) {
            Banner banner = banners.banners.get(0);
            if (banner != null) {
                if (StringUtils2.isNotBlank(banner.banner_name)) {
                    title = banner.banner_name;
                }
            }
        }
        return title;
    }

    @Override
    public Intent getResultIntent() {
        return new Intent();
    }

    @Override
    public void onDismissed(LoadingDialog dialog, int which) {

    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }



}

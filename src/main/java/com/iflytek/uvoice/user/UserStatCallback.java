/*
 * Applies the user stats response to MineFragment's header counts and its VIP row, then hands off
 * to HttpCallback so the outstanding-request count drops. A non-zero requestId is treated as a
 * failure: it raises the fragment's fail count and shows placeholder counts. Otherwise, the counts
 * appear only for a successful result while the user is logged in. On success, the VIP row text is
 * built from the speaker count and the coin amount for logged-out or non-VIP users.
 */
package com.iflytek.uvoice.user;

import com.iflytek.domain.bean.UserInfo;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.domain.config.VipUserManager;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.http.result.user.User_data_statResult;

public class UserStatCallback extends MineFragment.HttpCallback {

    private final MineFragment fragment;
    public UserStatCallback(MineFragment fragment) {
        // HttpCallback is an inner class of MineFragment, so its constructor needs an enclosing
        // instance, which is supplied with fragment.super().
        fragment.super();
        this.fragment = fragment;
    }
    @Override
    public void onResult(BaseHttpResult result, int requestId) {

        // A requestId of 0 marks a delivered response here; any other value skips the cast and all
        // parsing.
        if (requestId != 0) {
            fragment.incrementRetryCount();
            fragment.getWorksCountView().setText(fragment.getContext().getString(R.string.user_data_count));
            fragment.getFavCountView().setText(fragment.getContext().getString(R.string.user_data_count));
            fragment.getDraftsCountView().setText(fragment.getContext().getString(R.string.user_data_count));
        } else {
            User_data_statResult infoResult = (User_data_statResult) result;
            if (infoResult.requestSuccess() && UserAccountManager.getInstance().isLoggedIn()) {
                fragment.getWorksCountView().setText(String.valueOf(infoResult.works_count));
                fragment.getFavCountView().setText(String.valueOf(infoResult.fav_count));
                fragment.getDraftsCountView().setText(String.valueOf(infoResult.drafts_count));
            } else {
                fragment.getWorksCountView().setText(fragment.getContext().getString(R.string.user_data_count));
                fragment.getFavCountView().setText(fragment.getContext().getString(R.string.user_data_count));
                fragment.getDraftsCountView().setText(fragment.getContext().getString(R.string.user_data_count));
            }
            if (infoResult.requestSuccess()) {
                MineTabItem item = (MineTabItem) fragment.getAdapter().getItem(0);
                if (UserAccountManager.getInstance().isLoggedIn()) {
                    UserInfo userInfo = UserAccountManager.getInstance().userInfo;
                    if (userInfo != null) {
                        // The server's speaker count is copied into the stored user info, which is
                        // then saved through the account manager.
                        userInfo.vip_speaker_count = infoResult.vip_speaker_count;
                    }
                    UserAccountManager.getInstance().saveUserInfo(fragment.getVipActivity(), userInfo);
                    // A logged-in VIP keeps the row exactly as VipInfoCallback set it.
                    if (!VipUserManager.getInstance().isVip()) {
                        item.setVipStatus(MineTabItem.VipStatus.NOTVIP);
                        // most_present_coins is divided by 100 for display: 500 shows as 5, 250
                        // shows as 2.5 through the double branch, and 0 or less leaves the coin
                        // part out.
                        if (infoResult.most_present_coins > 0) {
                            if (infoResult.most_present_coins % 100 == 0) {
                                item.setVipDesc(infoResult.vip_speaker_count + "大主播免费使用，最高领取" + infoResult.most_present_coins / 100 + "");
                            } else {
                                item.setVipDesc(infoResult.vip_speaker_count + "大主播免费使用，最高领取" + (double) infoResult.most_present_coins / 100 + "");
                            }
                        } else {
                            item.setVipDesc(infoResult.vip_speaker_count + "大主播免费使用");
                        }
                        fragment.getAdapter().notifyDataSetChanged();
                    }
                } else {
                    item.setVipStatus(MineTabItem.VipStatus.NOTLOGIN);
                    if (infoResult.most_present_coins > 0) {
                        if (infoResult.most_present_coins % 100 == 0) {
                            item.setVipDesc(infoResult.vip_speaker_count + "大主播免费使用，最高领取" + infoResult.most_present_coins / 100 + "");
                        } else {
                            item.setVipDesc(infoResult.vip_speaker_count + "大主播免费使用，最高领取" + (double) infoResult.most_present_coins / 100 + "");
                        }

                    } else {
                        item.setVipDesc(infoResult.vip_speaker_count + "大主播免费使用");
                    }
                    MineFragment.vipSpeakerCount = infoResult.vip_speaker_count;
                    fragment.getAdapter().notifyDataSetChanged();
                }
            }
        }
        // Called last, after the views are updated, so onRequestFinished sees any failure this
        // callback counted.
        super.onResult(result, requestId);
    }
}

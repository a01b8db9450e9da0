/*
 * Applies the vip info response to MineFragment's header card and its first row, then reports
 * completion through HttpCallback. A logged-out user gets the not-logged-in row. A logged-in user
 * whose request succeeded and who counts as VIP gets the member header plus either an expiry
 * countdown or a valid-until date. Every other case gets the non-member header.
 */
package com.iflytek.uvoice.user;

import com.iflytek.common.util.DateUtils;
import com.iflytek.domain.bean.VipUser;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.http.result.UserVipInfoRequestResult;
import com.iflytek.uvoice.utils.VipUtils;

public class VipInfoCallback extends MineFragment.HttpCallback {

    private final MineFragment fragment;
    public VipInfoCallback(MineFragment fragment) {
        fragment.super();
        this.fragment = fragment;
    }
    @Override
    public void onResult(BaseHttpResult result, int requestId) {
        // A failed request still goes on to the logged-out or non-member branch, since requestId
        // is checked again below.
        if (requestId != 0) {
            fragment.incrementRetryCount();
        }

        if (!UserAccountManager.getInstance().isLoggedIn()) {
            MineTabItem item = (MineTabItem) fragment.getAdapter().getItem(0);
            item.setVipStatus(MineTabItem.VipStatus.NOTLOGIN);
            fragment.getAdapter().notifyDataSetChanged();
        } else {
            UserVipInfoRequestResult vipResult = (UserVipInfoRequestResult) result;
            if (requestId == 0 && vipResult.requestSuccess() && VipUtils.isVip(vipResult)) {
                VipUser vipUser = vipResult.vipUser;
                fragment.onMemberVip();
                // Counts the days from today to the latest membership end date. Ten or fewer
                // switch the row to the expiring state with that count, so an end date 7 days away
                // shows 7. An end date 30 days away shows the formatted date instead.
                int separatedDays = DateUtils.daysBetweenStrings(DateUtils.getToday(), DateUtils.formatDate(vipUser.getMaxEndAt()));
                if (separatedDays <= 10) {
                    MineTabItem item = (MineTabItem) fragment.getAdapter().getItem(0);
                    item.setVipStatus(MineTabItem.VipStatus.EXPIREVIP);
                    item.setExpiredDay(separatedDays);
                } else {
                    MineTabItem item = (MineTabItem) fragment.getAdapter().getItem(0);
                    item.setVipStatus(MineTabItem.VipStatus.NORMALVIP);
                    item.setVipDesc(fragment.getResources().getString(R.string.vip_valid_date, DateUtils.formatTime("yyyy-MM-dd", vipUser.getMaxEndAt())));
                }
                fragment.getAdapter().notifyDataSetChanged();
            } else {
                fragment.onNonMemberVip();
                MineTabItem item = (MineTabItem) fragment.getAdapter().getItem(0);
                item.setVipStatus(MineTabItem.VipStatus.NOTVIP);
                fragment.getAdapter().notifyDataSetChanged();
            }
        }
        // Runs on every path, so the outstanding-request count always drops.
        super.onResult(result, requestId);
    }
}

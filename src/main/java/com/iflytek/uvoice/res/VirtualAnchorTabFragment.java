/*
 * Runs the virtual-anchor speaker tab on top of BaseAnchorTabFragment, which it feeds with the
 * result from CacheForEverHelper.getVirtualAnchorCache(), the value 1 from unregisterReceiver2 and
 * a VirtualAnchorAdapter. Page loads and visibility changes log events through SunflowerHelper.
 * When the tab becomes visible and shouldLazyLoad() is true, inflateFailedView compares the user
 * id stored in preferences with the current account's id and clears the shown speakers if they
 * differ.
 */
package com.iflytek.uvoice.res;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.iflytek.common.util.SharedPrefsUtil;
import com.iflytek.domain.bean.Speaker;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.SunflowerHelper;
import com.iflytek.uvoice.http.result.SpeakersQryByCategResult;
import com.iflytek.uvoice.res.adapter.VirtualAnchorAdapter;

import java.util.ArrayList;

public class VirtualAnchorTabFragment extends BaseAnchorTabFragment {

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after the base class has set up the view, so this tab ends up with its tips view
        // hidden.
        tipsView.setVisibility(View.GONE);
    }

    @Override
    public SpeakersQryByCategResult registerReceiver2() {
        return CacheForEverHelper.getVirtualAnchorCache();
    }

    @Override
    public int unregisterReceiver2() {
        return 1;
    }

    @Override
    public VirtualAnchorAdapter createAdapter(ArrayList<Speaker> objects) {
        return new VirtualAnchorAdapter(activity, objects, this, true);
    }

    @Override
    protected void loadData() {
        // Logs the same event id that onVisibleChanged logs when the tab becomes visible.
        super.loadData();
        // 统计页面加载
        SunflowerHelper.logEvent(activity, "0701000_06");
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        super.onVisibleChanged(visible);
        if (visible) {
            notifyVisible();
            SunflowerHelper.logEvent(activity, "0701000_06");
            if (shouldLazyLoad()) {
                inflateFailedView();
            }
        } else {
            notifyInvisible();
            // Closes the session opened by the "0701000_06" event logged when the tab became
            // visible.
            SunflowerHelper.endSession(activity, "0701000_07", "0701000_06");
        }
    }

    /**
     * 登录用户从一个切换到另一个后，删除原数据
     */
    public void inflateFailedView() {
        if (activity != null) {
            SharedPreferences preferences = SharedPrefsUtil.getPrefs(activity, "virtualspeakers_userid");
            String speakerUserId = preferences.getString("vst_userid", null);
            String curId = UserAccountManager.getInstance().getUserId();

            boolean needClear = false;
            // Clearing happens when the stored id is null and a user is logged in, or when the
            // stored id differs from the current id (including a null current id). For example,
            // stored "a" with current "b" clears, and both null keeps the data.
            if (speakerUserId == null) {
                if (curId != null) {
                    needClear = true;
                }
            } else if (!speakerUserId.equals(curId)) {
                needClear = true;
            }

            if (needClear) {
                // Stops what is current, drops the cached result, shows a null list and finishes
                // the refresh after a delay.
                stopIfCurrent();
                speakersResult = null;
                showSpeakers((ArrayList<Speaker>)null);
                finishRefreshDelayed();
            }

        }
    }
}

/*
 * An anchor tab that fills its list from the real-anchor cache, shows the real-anchor tip, and
 * builds a VirtualAnchorAdapter with false as its last argument. It logs event 0702000_06 on each
 * data load and each time the tab becomes visible, and ends that session when the tab is hidden.
 */
package com.iflytek.uvoice.res;

import android.os.Bundle;
import android.view.View;

import com.iflytek.domain.bean.Speaker;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.SunflowerHelper;
import com.iflytek.uvoice.http.result.SpeakersQryByCategResult;
import com.iflytek.uvoice.res.adapter.VirtualAnchorAdapter;

import java.util.ArrayList;

public class RealAnchorTabFragment extends BaseAnchorTabFragment {
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tipsView.setText(R.string.realanchor_tips);
        tipsView.setVisibility(View.VISIBLE);
    }

    @Override
    public SpeakersQryByCategResult registerReceiver2() {
        return CacheForEverHelper.getRealAnchorCache();
    }

    @Override
    public VirtualAnchorAdapter createAdapter(ArrayList<Speaker> items) {
        return new VirtualAnchorAdapter(activity, items, this, false);
    }

    @Override
    protected void loadData() {
        super.loadData();
        SunflowerHelper.logEvent(activity, "0702000_06");
    }

    @Override
    protected void onVisibleChanged(boolean isFragVisible) {
        super.onVisibleChanged(isFragVisible);
        // Becoming visible logs 0702000_06 again. Becoming hidden ends the session keyed by
        // 0702000_06 with event 0702000_07.
        if (isFragVisible) {
            notifyVisible();
            SunflowerHelper.logEvent(activity, "0702000_06");
        } else {
            notifyInvisible();
            SunflowerHelper.endSession(activity, "0702000_07", "0702000_06");
        }
    }

    @Override
    public int unregisterReceiver2() {
        return 2;
    }
}

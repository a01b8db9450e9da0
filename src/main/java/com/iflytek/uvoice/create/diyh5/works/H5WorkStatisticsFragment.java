/*
 * Shows an H5 work's statistics in a web view by reading the work from the fragment arguments and
 * handing its id to the inherited page setup as an extra parameter.
 */
package com.iflytek.uvoice.create.diyh5.works;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.commonactivity.WebViewFragment;
import com.iflytek.domain.bean.H5Works;

/**
 * H5数据统计界面
 */
public class H5WorkStatisticsFragment extends WebViewFragment {

    /**
     * Stays null when no arguments were passed, so buildExtraParams has to check it before reading
     * the id.
     */
    private H5Works works;

    @Override
    protected void handleArguments(Bundle arguments) {
        if (arguments != null) {
            works = (H5Works) arguments.getSerializable("h5_work_view_data_fragment");
        }
    }

    @Override
    protected JSONObject buildExtraParams() {
        JSONObject params = new JSONObject();
        // A missing work does not throw; the params object still gets its single entry, only
        // without a work id.
        params.put("", works != null ? works.getWorksId() : "");
        return params;
    }

    @Override
    public String getTitleText() {
        return "";
    }
}

/*
 * Shows a web page for one H5 work and hands the page that work's id as the extra parameter
 * "h5WorkId".
 */
package com.iflytek.uvoice.create.diyh5.works;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.commonactivity.WebViewFragment;
import com.iflytek.domain.bean.H5Works;

/**
 * 自定义H5作品访问数据
 */
public class H5WorkViewFragment extends WebViewFragment {

    private H5Works work;

    /**
     * The work comes from the "h5_work_view_data_fragment" key. With null arguments the field
     * stays null.
     */
    @Override
    public void initArguments(Bundle args) {
        if (args != null) {
            work = (H5Works) args.getSerializable("h5_work_view_data_fragment");
        }
    }

    @Override
    public String getPageName() {
        return "访问数据";
    }

    @Override
    public JSONObject getExtraParams() {
        JSONObject json = new JSONObject();
        // With no work, the id is sent as an empty string rather than left out, so the page always
        // receives the key.
        json.put("h5WorkId", work != null ? work.getWorksId() : "");

        return json;
    }
}

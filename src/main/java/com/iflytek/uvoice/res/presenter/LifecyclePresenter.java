/*
 * Creates a QueryActivityModel for the activity and calls requestDialog(1) in onCreate; onDestroy
 * drops only the activity reference and keeps the helper.
 */
package com.iflytek.uvoice.res.presenter;

import android.app.Activity;
import android.os.Bundle;

import com.iflytek.uvoice.helper.ObjectView;
import com.iflytek.uvoice.helper.QueryActivityModel;

public class LifecyclePresenter {

    public Activity activity;
    public QueryActivityModel helper;

    public LifecyclePresenter(Activity activity, ObjectView objectView) {
        this.activity = activity;
        helper = new QueryActivityModel(activity);
    }

    public void onCreate(Bundle savedInstanceState) {
        helper.requestDialog(1);
    }

    public void onDestroy() {
        activity = null;
    }
}

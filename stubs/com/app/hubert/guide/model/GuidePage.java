// Stand-in for NewbieGuide's GuidePage, com.app.hubert.guide.model.GuidePage (not served here):
// one page of a guide: the views to highlight (addHighLight), the layout shown over the dimmed
// screen (setLayoutRes), and whether a tap anywhere moves on (setEverywhereCancelable).
package com.app.hubert.guide.model;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class GuidePage {

    public final List<View> highLights = new ArrayList<>();
    public boolean everywhereCancelable = true;
    public int layoutRes;

    public static GuidePage newInstance() {
        return new GuidePage();
    }

    public GuidePage addHighLight(View view) {
        if (view != null) {
            highLights.add(view);
        }
        return this;
    }

    public GuidePage setEverywhereCancelable(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }

    public GuidePage setLayoutRes(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }
}

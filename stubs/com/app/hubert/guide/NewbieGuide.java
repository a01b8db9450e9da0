// Stand-in for NewbieGuide's entry class com.app.hubert.guide.NewbieGuide (not served here):
// with(activity), a builder for the guide shown over that activity.
package com.app.hubert.guide;

import android.app.Activity;

import com.app.hubert.guide.core.Builder;

public class NewbieGuide {

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }
}

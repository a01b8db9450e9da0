// Stand-in for NewbieGuide's GuidePage under the app's short name k.c.a.a.e.a (not served here):
// one page of a guide: the views to highlight, the layout shown over the dimmed screen, and
// whether a tap anywhere moves on. l() = newInstance, a(view) = addHighLight,
// m(cancelable) = setEverywhereCancelable, n(layout) = setLayoutRes.
package k.c.a.a.e;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class a {

    public final List<View> highLights = new ArrayList<>();
    public boolean everywhereCancelable = true;
    public int layoutRes;

    public static a l() {
        return new a();
    }

    public a a(View view) {
        if (view != null) {
            highLights.add(view);
        }
        return this;
    }

    public a m(boolean cancelable) {
        everywhereCancelable = cancelable;
        return this;
    }

    public a n(int layoutRes) {
        this.layoutRes = layoutRes;
        return this;
    }
}

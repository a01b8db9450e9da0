// Stand-in for NewbieGuide's entry class under the app's short name k.c.a.a.a (not served here):
// a(activity) = with(activity), a builder for the guide shown over that activity.
package k.c.a.a;

import android.app.Activity;

public class a {

    public static k.c.a.a.b.a a(Activity activity) {
        return new k.c.a.a.b.a(activity);
    }
}

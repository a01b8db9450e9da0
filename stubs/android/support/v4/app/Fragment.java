// Stand-in for android.support.v4.app.Fragment (support fragment library): the AndroidX Fragment
// under its old name, so support-era fragments live in the AndroidX FragmentManager.
package android.support.v4.app;

import android.content.Context;

public class Fragment extends androidx.fragment.app.Fragment {

    public Fragment() {
        super();
    }

    /** Creates the named fragment class, which is a support-era fragment here. */
    public static Fragment instantiate(Context context, String fname) {
        return (Fragment) androidx.fragment.app.Fragment.instantiate(context, fname);
    }
}

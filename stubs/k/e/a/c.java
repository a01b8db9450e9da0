// Stand-in for Glide 4's com.bumptech.glide.Glide under its obfuscated name k.e.a.c
// (t/u/v/w/x = with for an Activity, Context, View, Fragment, FragmentActivity); it is the
// real-named Glide with those names added.
package k.e.a;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class c extends Glide {
    public static RequestManager t(Activity activity) {
        return with(activity);
    }

    public static RequestManager u(Context context) {
        return with(context);
    }

    public static RequestManager v(View view) {
        return with(view);
    }

    public static RequestManager w(Fragment fragment) {
        return with(fragment);
    }

    public static RequestManager x(FragmentActivity activity) {
        return with(activity);
    }
}

// Stand-in for Glide 4's com.bumptech.glide.Glide: with(...) gives a RequestManager for the
// context of what it is given.
package com.bumptech.glide;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

public class Glide {
    private Glide() {
    }

    public static RequestManager with(Context context) {
        return new RequestManager(context);
    }

    public static RequestManager with(View view) {
        return with(view.getContext());
    }

    public static RequestManager with(Fragment fragment) {
        return with(fragment.requireContext());
    }
}

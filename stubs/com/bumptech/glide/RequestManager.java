// Stand-in for Glide 4's com.bumptech.glide.RequestManager, under its real names (load) and the
// obfuscated ones the code calls (t/s/r = load a String, Uri, Bitmap; m = asGif;
// k = asDrawable; w = setDefaultRequestOptions). Each load starts a k.e.a.f request builder;
// clear empties the view and cancels its pending load, as an into() with nothing to load does.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import k.e.a.f;

public class RequestManager {
    private final Context context;
    private k.e.a.o.f defaults;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestManager w(k.e.a.o.f options) {
        defaults = options;
        return this;
    }

    public f<Drawable> k() {
        return new f<>(context, defaults);
    }

    public f<k.e.a.k.m.g.c> m() {
        return new f<>(context, defaults);
    }

    public f<Drawable> load(String url) {
        return k().load(url);
    }

    public f<Drawable> load(Uri uri) {
        return k().load(uri);
    }

    public f<Drawable> t(String url) {
        return load(url);
    }

    public f<Drawable> s(Uri uri) {
        return load(uri);
    }

    public f<Drawable> r(Bitmap bitmap) {
        return k().load(bitmap);
    }

    public void clear(ImageView view) {
        k().into(view);
    }
}

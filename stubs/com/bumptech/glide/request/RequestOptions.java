// Stand-in for Glide 4's com.bumptech.glide.request.RequestOptions under its real name, with the
// members the code calls by real name (and b = override, f = centerCrop); it is the obfuscated
// k.e.a.o.f with those names added.
package com.bumptech.glide.request;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RequestOptions extends k.e.a.o.f {
    public static RequestOptions bitmapTransform(BitmapTransformation transformation) {
        return new RequestOptions().transforms(transformation);
    }

    public RequestOptions b(int size) {
        S(size);
        return this;
    }

    public RequestOptions f() {
        c();
        return this;
    }

    public RequestOptions transforms(BitmapTransformation... all) {
        h0(all);
        return this;
    }

    public RequestOptions placeholder(int resourceId) {
        U(resourceId);
        return this;
    }
}

// Stand-in for Glide 4's com.bumptech.glide.RequestManager (load a String, Uri or Bitmap; asGif;
// asDrawable; setDefaultRequestOptions). Each load starts a RequestBuilder; clear empties the view
// and cancels its pending load, as an into() with nothing to load does.
package com.bumptech.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestOptions;

public class RequestManager {
    private final Context context;
    private RequestOptions defaults;

    RequestManager(Context context) {
        this.context = context;
    }

    public RequestManager setDefaultRequestOptions(RequestOptions options) {
        defaults = options;
        return this;
    }

    public RequestBuilder<Drawable> asDrawable() {
        return new RequestBuilder<>(context, defaults);
    }

    public RequestBuilder<GifDrawable> asGif() {
        return new RequestBuilder<>(context, defaults);
    }

    public RequestBuilder<Drawable> load(String url) {
        return asDrawable().load(url);
    }

    public RequestBuilder<Drawable> load(Uri uri) {
        return asDrawable().load(uri);
    }

    public RequestBuilder<Drawable> load(Bitmap bitmap) {
        return asDrawable().load(bitmap);
    }

    public void clear(ImageView view) {
        asDrawable().into(view);
    }
}

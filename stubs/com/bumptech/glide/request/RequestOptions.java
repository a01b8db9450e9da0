// Stand-in for Glide 4's com.bumptech.glide.request.RequestOptions: the options of
// BaseRequestOptions, with bitmapTransform and the older name transforms.
package com.bumptech.glide.request;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class RequestOptions extends BaseRequestOptions<RequestOptions> {
    public static RequestOptions bitmapTransform(BitmapTransformation transformation) {
        return new RequestOptions().transform(transformation);
    }

    public RequestOptions transforms(BitmapTransformation... all) {
        return transform(all);
    }
}

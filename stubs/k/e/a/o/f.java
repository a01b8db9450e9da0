// Stand-in for Glide 4's RequestOptions under its obfuscated name k.e.a.o.f
// (j0 = bitmapTransform); the real-named com.bumptech.glide.request.RequestOptions extends it.
package k.e.a.o;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class f extends a<f> {
    public static f j0(BitmapTransformation transformation) {
        return new f().d0(transformation);
    }
}

// Stand-in for Glide 4's BaseRequestOptions under its obfuscated name k.e.a.o.a
// (U = placeholder, T/S = override, c = centerCrop, h0/d0 = transform, h = frame). Options left
// unset here do not override those of an earlier set when applied over them.
package k.e.a.o;

import java.util.Arrays;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.g;

public abstract class a<CHILD extends a<CHILD>> {
    public int placeholderId;
    public int overrideWidth;
    public int overrideHeight;
    public long frameMicros = -1;
    public List<BitmapTransformation> transformations;

    public CHILD U(int resourceId) {
        placeholderId = resourceId;
        return self();
    }

    public CHILD T(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return self();
    }

    public CHILD S(int size) {
        return T(size, size);
    }

    public CHILD c() {
        return d0(new g());
    }

    public CHILD h0(BitmapTransformation... all) {
        transformations = Arrays.asList(all);
        return self();
    }

    public CHILD d0(BitmapTransformation transformation) {
        return h0(transformation);
    }

    public CHILD h(long frameTimeMicros) {
        frameMicros = frameTimeMicros;
        return self();
    }

    /** Copies over the options that are set in other. */
    protected void merge(a<?> other) {
        if (other.placeholderId != 0) {
            placeholderId = other.placeholderId;
        }
        if (other.overrideWidth > 0) {
            overrideWidth = other.overrideWidth;
            overrideHeight = other.overrideHeight;
        }
        if (other.frameMicros >= 0) {
            frameMicros = other.frameMicros;
        }
        if (other.transformations != null) {
            transformations = other.transformations;
        }
    }

    @SuppressWarnings("unchecked")
    protected CHILD self() {
        return (CHILD) this;
    }
}

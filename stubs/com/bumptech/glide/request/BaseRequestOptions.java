// Stand-in for Glide 4's com.bumptech.glide.request.BaseRequestOptions (placeholder, override,
// centerCrop, transform, frame). Options left unset here do not override those of an earlier set
// when applied over them.
package com.bumptech.glide.request;

import java.util.Arrays;
import java.util.List;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

public abstract class BaseRequestOptions<CHILD extends BaseRequestOptions<CHILD>> {
    public int placeholderId;
    public int overrideWidth;
    public int overrideHeight;
    public long frameMicros = -1;
    public List<BitmapTransformation> transformations;

    public CHILD placeholder(int resourceId) {
        placeholderId = resourceId;
        return self();
    }

    public CHILD override(int width, int height) {
        overrideWidth = width;
        overrideHeight = height;
        return self();
    }

    public CHILD override(int size) {
        return override(size, size);
    }

    public CHILD centerCrop() {
        return transform(new CenterCrop());
    }

    public CHILD transform(BitmapTransformation... all) {
        transformations = Arrays.asList(all);
        return self();
    }

    public CHILD transform(BitmapTransformation transformation) {
        return transform(new BitmapTransformation[] {transformation});
    }

    public CHILD frame(long frameTimeMicros) {
        frameMicros = frameTimeMicros;
        return self();
    }

    /** Copies over the options that are set in other. */
    protected void merge(BaseRequestOptions<?> other) {
        // Whether an option is set is judged by its value here, so a placeholder of 0 or an
        // override width of 0 or less in other is skipped, while Glide copies every option flagged
        // as set, those values included.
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

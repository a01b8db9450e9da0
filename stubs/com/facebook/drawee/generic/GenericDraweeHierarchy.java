// Stand-in for Fresco's com.facebook.drawee.generic.GenericDraweeHierarchy: how a DraweeView shows
// things, i.e. the placeholder shown until the image is in and the rounding of the image. A
// change shows at once on the view that uses this hierarchy. Layout attributes are not read, so
// a hierarchy starts with no placeholder and unrounded params.
package com.facebook.drawee.generic;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

public class GenericDraweeHierarchy {
    /** Told of changes by the hierarchy; a DraweeView, once the hierarchy is set on it. */
    public interface Host {
        void onHierarchyChanged();
    }

    private final Resources resources;
    private int placeholderId;
    private RoundingParams roundingParams = new RoundingParams();
    private Host host;

    GenericDraweeHierarchy(Resources resources) {
        this.resources = resources;
    }

    public void setHost(Host host) {
        this.host = host;
    }

    public void setPlaceholderImage(int resourceId) {
        placeholderId = resourceId;
        changed();
    }

    public RoundingParams getRoundingParams() {
        return roundingParams;
    }

    public void setRoundingParams(RoundingParams params) {
        roundingParams = params != null ? params : new RoundingParams();
        changed();
    }

    public Drawable getPlaceholder() {
        return placeholderId == 0 ? null : resources.getDrawable(placeholderId, null);
    }

    /** The image as this hierarchy shows it. */
    public Drawable wrap(Bitmap bitmap) {
        if (!roundingParams.getRoundAsCircle() && roundingParams.getCornersRadius() <= 0) {
            return new BitmapDrawable(resources, bitmap);
        }
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(resources, bitmap);
        if (roundingParams.getRoundAsCircle()) {
            drawable.setCircular(true);
        } else {
            drawable.setCornerRadius(roundingParams.getCornersRadius());
        }
        return drawable;
    }

    private void changed() {
        if (host != null) {
            host.onHierarchyChanged();
        }
    }
}

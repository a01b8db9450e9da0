// Stand-in for Fresco's com.facebook.drawee.generic.GenericDraweeHierarchyBuilder.
package com.facebook.drawee.generic;

import android.content.res.Resources;

public class GenericDraweeHierarchyBuilder {
    private final Resources resources;

    public GenericDraweeHierarchyBuilder(Resources resources) {
        this.resources = resources;
    }

    /**
     * There are no setters here, unlike Fresco's builder, so every hierarchy starts plain.
     */
    public GenericDraweeHierarchy build() {
        return new GenericDraweeHierarchy(resources);
    }
}

// Stand-in for Fresco's com.facebook.drawee.view.AspectRatioMeasure: given a width/height ratio,
// makes the side laid out as 0 or wrap_content follow the other one (padding left out of the
// ratio). Height is the side changed when both could be.
package com.facebook.drawee.view;

import android.view.View;
import android.view.ViewGroup;

public class AspectRatioMeasure {
    public static class Spec {
        public int width;
        public int height;
    }

    private AspectRatioMeasure() {
    }

    public static void updateMeasureSpec(Spec spec, float aspectRatio, ViewGroup.LayoutParams layoutParams,
                                         int widthPadding, int heightPadding) {
        if (aspectRatio <= 0 || layoutParams == null) {
            return;
        }
        if (followsOther(layoutParams.height)) {
            int width = View.MeasureSpec.getSize(spec.width);
            int height = (int) ((width - widthPadding) / aspectRatio + heightPadding + 0.5f);
            spec.height = View.MeasureSpec.makeMeasureSpec(View.resolveSize(height, spec.height),
                    View.MeasureSpec.EXACTLY);
        } else if (followsOther(layoutParams.width)) {
            int height = View.MeasureSpec.getSize(spec.height);
            int width = (int) ((height - heightPadding) * aspectRatio + widthPadding + 0.5f);
            spec.width = View.MeasureSpec.makeMeasureSpec(View.resolveSize(width, spec.width),
                    View.MeasureSpec.EXACTLY);
        }
    }

    private static boolean followsOther(int size) {
        return size == 0 || size == ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}

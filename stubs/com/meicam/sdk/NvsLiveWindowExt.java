// Stand-in for the video engine SDK's preview view (com.meicam.sdk.NvsLiveWindowExt): a plain View that draws only
// its background; it maps between view coordinates and the connected timeline's canonical coordinates (origin at
// the frame centre, y up, one unit per timeline pixel) for the frame as the fill mode places it in the view.
package com.meicam.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.View;

public class NvsLiveWindowExt extends View {
    public static final int FILLMODE_PRESERVEASPECTCROP = 0;
    public static final int FILLMODE_PRESERVEASPECTFIT = 1;
    public static final int FILLMODE_STRETCH = 2;

    NvsTimeline timeline;
    private int fillMode = FILLMODE_PRESERVEASPECTCROP;

    public NvsLiveWindowExt(Context context) {
        super(context);
    }

    public NvsLiveWindowExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NvsLiveWindowExt(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setFillMode(int fillMode) {
        this.fillMode = fillMode;
        invalidate();
    }

    public PointF mapCanonicalToView(PointF canonical) {
        float[] scale = scale();
        return new PointF(getWidth() / 2f + canonical.x * scale[0], getHeight() / 2f - canonical.y * scale[1]);
    }

    public PointF mapViewToCanonical(PointF view) {
        float[] scale = scale();
        return new PointF((view.x - getWidth() / 2f) / scale[0], (getHeight() / 2f - view.y) / scale[1]);
    }

    /** A blank bitmap of the view's size: nothing is rendered. */
    public Bitmap takeScreenshot() {
        return Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
    }

    /** View pixels per canonical unit, across and down; 1 while no sized timeline or view is there. */
    private float[] scale() {
        if (timeline == null || getWidth() == 0 || getHeight() == 0) {
            return new float[] {1f, 1f};
        }
        NvsVideoResolution res = timeline.getVideoRes();
        float sx = getWidth() / (float) res.imageWidth;
        float sy = getHeight() / (float) res.imageHeight;
        if (fillMode == FILLMODE_STRETCH) {
            return new float[] {sx, sy};
        }
        float s = fillMode == FILLMODE_PRESERVEASPECTFIT ? Math.min(sx, sy) : Math.max(sx, sy);
        return new float[] {s, s};
    }
}

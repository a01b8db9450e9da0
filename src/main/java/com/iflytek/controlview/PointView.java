/*
 * Draws a centred row of pointNum indicator bitmaps, using pointBigmap[1] at index pointSelect and
 * pointBigmap[0] elsewhere; nothing is drawn until at least two bitmaps are given. setPointNum
 * also resizes the view through new LinearLayout params.
 */
package com.iflytek.controlview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.iflytek.common.util.DensityUtils;
import com.iflytek.ys.core.util.system.IflyEnvironment;

public class PointView extends View {
    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Read once from the screen width when the view is created; it caps the width set by
     * updateLayout.
     */
    public int maxWidth = IflyEnvironment.getScreenWidth();
    public int pointSelect = 0;
    public int pointNum = 5;
    public Bitmap[] pointBigmap;
    public Paint pointPaint = new Paint();
    public int centerX;
    public int centerY = 0;
    public int pointSpacing;


    public int getPointSelect() {
        return pointSelect;
    }

    /**
     * No range check: a value outside 0..pointNum-1 leaves every point on the unselected bitmap.
     */
    public void setPointSelect(int pointSelect) {
        this.pointSelect = pointSelect;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        centerX = getWidth() / 2;
        // Points are width / (pointNum + 1) apart around the centre: width 300 with 5 points gives
        // spacing 50 and a first centre of 150 - 50 * 4 / 2 = 50, then centres at 100 through 250.
        pointSpacing = getWidth() / (pointNum + 1);
        if (pointBigmap == null || pointBigmap.length < 2) {
            return;
        }
        int startCenterX;
        if (pointNum % 2 == 0) {
            startCenterX = centerX - pointSpacing * (pointNum - 1) / 2;
        } else {
            startCenterX = centerX - pointSpacing * (pointNum - 1) / 2;
        }
        centerY = getHeight() / 4;

        for (int i = 0; i < pointNum; i++) {
            drawPoint(canvas, startCenterX + pointSpacing * i, centerY, pointPaint, i);
        }
    }

    /**
     * Treats x as the point's centre and shifts it left by half the chosen bitmap's width; y is
     * used as the bitmap's top edge.
     */
    public final void drawPoint(Canvas canvas, float x, float y, Paint paint, int nowPoint) {
        Bitmap bitmap;
        if (nowPoint == pointSelect) {
            bitmap = pointBigmap[1];
            x = x - bitmap.getWidth() / 2;
        } else {
            bitmap = pointBigmap[0];
            x = x - bitmap.getWidth() / 2;
        }
        canvas.drawBitmap(bitmap, x, y, paint);
    }

    public final void updateLayout() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20 * 10, 20);
        params.height = DensityUtils.dpToPx(20, this.getContext());
        // Width is (pointNum + 2) × 20 dp, e.g. 140 dp for 5 points; it is cut to the screen width
        // minus 20 px when adding 20 px would exceed the screen width.
        params.width = DensityUtils.dpToPx((pointNum + 2) * 20, this.getContext());
        if (params.width + 20 > maxWidth) {
            params.width = maxWidth - 20;
        }
        setLayoutParams(params);
    }

    public void setPointNum(int pointNum) {
        this.pointNum = pointNum;
        updateLayout();
    }

    public void setPointBigmap(Bitmap[] pointBigmap) {
        this.pointBigmap = pointBigmap;
    }
}

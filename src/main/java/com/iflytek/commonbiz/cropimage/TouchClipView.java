/*
 * Shows a photo composited with a scaled mask and lets one finger drag it while two fingers scale
 * and rotate it. setConfig comes first, then setMask, which derives the mask scale and origin,
 * then setImage, which places the image over the POI using those values. Each touch move builds a
 * candidate matrix from a snapshot taken at gesture start, and the candidate replaces imageMatrix
 * only if checkBounds accepts it. getClip renders the current image into a view-sized bitmap with
 * the POI rotation undone, crops the POI rectangle and scales it to the POI's size.
 */
package com.iflytek.commonbiz.cropimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.ExifInterface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.iflytek.common.util.log.LogUtil;
import com.iflytek.domain.bean.videocreate.Poi_data;

/**
 * 手势操作模块主类
 * <p>
 * 通过各种矩阵变换来实现一个封装的手势操作类，支持单指拖动以及双指缩放和旋转图片，
 * 图片与遮罩层合成显示，并可按POI区域裁剪出图片。
 */
public class TouchClipView extends View {

    // 存储手势操作的各种参数
    private TouchClipConfig config;
    private Bitmap maskBitmap;
    /**
     * Both bitmaps are recycled by release, and setMask recycles the previous mask before
     * replacing it.
     */
    private Bitmap sourceBitmap;

    /**
     * maskOrigin is the mask's top-left corner in view pixels; the crop offsets and the image
     * placement are measured from it.
     */
    private final PointF maskOrigin = new PointF();
    private PointF imageOrigin = new PointF();
    private Matrix maskMatrix = new Matrix();
    private Matrix imageMatrix = new Matrix();

    /**
     * savedMatrix holds imageMatrix at gesture start, and tempMatrix holds the candidate for the
     * current move. Rebuilding each candidate from savedMatrix keeps successive moves from
     * compounding.
     */
    private final Matrix tempMatrix = new Matrix();
    private final Matrix savedMatrix = new Matrix();
    // 按下点
    private final PointF downPoint = new PointF();
    // 中点
    private final PointF midPoint = new PointF();

    /**
     * Finger distance and angle are captured at ACTION_POINTER_DOWN, and each later move is
     * compared against them.
     */
    private float startDistance = 1f;
    private float startAngle = 0;
    // 模式 0 无操作，1 拖动，2 缩放旋转
    private int mode = 0;
    // 遮罩缩放比例; without a mask it stays 1, so the POI is cut at its own size
    private float scale = 1;
    // 角度
    private int degrees = 0;
    // 裁剪区域的偏移
    private float offsetX, offsetY;
    // 画笔
    private Paint paint;
    // 图像合成/xFermode用于处理颜色重叠
    private PorterDuffXfermode xfermode;
    // 旋转中点
    private PointF rotationCenter;

    /**
     * 手势操作配置 包含了各种UI控件尺寸控制
     * config.viewWidth View宽度
     * config.viewHeight View高度
     * config.fitInside 控制缩放比例取舍方式的开关
     * config.poi 图片尺寸定义
     */
    public static class TouchClipConfig {
        /**
         * These defaults describe a 1280x720 reference layout with a 390x468 mask. The only
         * constructor always recomputes the mask size from the real view size.
         */
        private int viewWidth = 1280;
        private int viewHeight = 720;

        private int maskWidth = 390;
        private int maskHeight = 468;
        private boolean fitInside = false;
        private Poi_data.Poi poi;

        public TouchClipConfig(int viewWidth, int viewHeight, Poi_data.Poi poi, boolean fitInside) {
            this.viewWidth = viewWidth;
            this.viewHeight = viewHeight;
            this.poi = poi;
            this.fitInside = fitInside;
            computeMaskSize();
        }

        private void computeMaskSize() {
            // Scales the 390x468 reference mask by the view size relative to 1280x720. fitInside
            // takes the larger ratio, otherwise the smaller. For a 1280x1440 view the ratios are 1
            // and 2, giving 780x936 with fitInside and 390x468 without. The result feeds only the
            // minimum-size limits in checkBounds.
            float scaleX = (float) (viewWidth * 1.0 / 1280.0);
            float scaleY = (float) (viewHeight * 1.0 / 720.0);
            float scaleRadio;
            if (fitInside) {
                scaleRadio = scaleX > scaleY ? scaleX : scaleY;
            } else {
                scaleRadio = scaleX < scaleY ? scaleX : scaleY;
            }
            maskWidth = (int) (390.0F * scaleRadio);
            maskHeight = (int) (scaleRadio * 468.0F);
        }

        @Override
        public String toString() {
            return "TouchClipView Config{" +
                    ", viewWidth=" + viewWidth +
                    ", viewHeight=" + viewHeight +
                    ", bFitOrInside=" + fitInside +
                    ", OrginalMaskWidth=390" +
                    ", OrginalMaskHeight=468" +
                    '}';
        }
    }

    public TouchClipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TouchClipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setConfig(TouchClipConfig config) {
        this.config = config;
        LogUtil.error("TouchClipView","clipConfig = "  + config);
    }

    // 初始化ImageMatrix图片调整矩阵以及各种图片参数设置
    private void initImageMatrix(ExifInterface exif) {

        // Fits the bitmap to the POI box as shown on screen (POI size times the mask scale). With
        // fitInside it takes the larger ratio so the image covers the box; otherwise it takes the
        // smaller so the image fits inside. Example: a 400x400 bitmap, a 200x100 POI and mask
        // scale 2 give ratios 1 and 0.5, so fitInside picks 1 and the image spans 400x400 view
        // pixels over a 400x200 box.
        imageMatrix = new Matrix();

        int bitmapWidth = sourceBitmap.getWidth();
        int bitmapHeight = sourceBitmap.getHeight();
        //scale相对于middle的缩放
        float scaleX = config.poi.width / (bitmapWidth * 1.0f) * scale;
        float scaleY = config.poi.height / (bitmapHeight * 1.0f) * scale;
        float scaleRadio;
        if (config.fitInside) {
            scaleRadio = scaleX > scaleY ? scaleX : scaleY;
        } else {
            scaleRadio = scaleX < scaleY ? scaleX : scaleY;
        }

        //图片缩放的最小值设置为0.2
        if (scaleRadio < 0.2) {
            // A floor of 0.2 stops very large bitmaps from being shrunk further, even when they
            // then overflow the box.
            scaleRadio = 0.2f;
        }
        imageMatrix.postScale(scaleRadio, scaleRadio);

        // offsetX and offsetY are the POI box's top-left corner in view pixels: the POI centre
        // minus half its size, scaled and shifted by the mask origin. getDisplayShot crops from
        // there.
        offsetX = maskOrigin.x + (config.poi.x - config.poi.width / 2) * scale;
        offsetY = maskOrigin.y + (config.poi.y - config.poi.height / 2) * scale;
        //imageOrigin是中间点的缩放
        imageOrigin.x = maskOrigin.x + config.poi.x * scale - bitmapWidth * scaleRadio / 2;
        imageOrigin.y = maskOrigin.y + config.poi.y * scale - bitmapHeight * scaleRadio / 2;
        imageMatrix.postTranslate(imageOrigin.x, imageOrigin.y);

        //当exif不为空是代表可能需要旋转图片
        if (exif != null) {
            // The rotation comes from the POI angle, not from the EXIF data, which only decides
            // whether it is applied. The pivot is the POI centre on screen, which getDisplayShot
            // reuses to undo the rotation.
            degrees = (int) config.poi.angle;
            //旋转中点
            rotationCenter = new PointF(maskOrigin.x + config.poi.x * scale, maskOrigin.y + config.poi.y * scale);
            if (degrees != 0) {
                imageMatrix.postRotate(degrees, rotationCenter.x, rotationCenter.y);
            }
        }

        LogUtil.error("TouchClipView", "scale = " + scaleRadio + "  x = " + imageOrigin.x + " y = " + imageOrigin.y + " degrees=" + degrees);
    }

    private void initMaskMatrix() {

        maskMatrix = new Matrix();
        //scale依然是相对于Middle来缩放
        scale = config.viewWidth * 1.0f / maskBitmap.getWidth();
        maskMatrix.postScale(scale, scale);
        //水平方向从0开始
        maskOrigin.x = 0;
        //垂直方向居中
        maskOrigin.y = config.viewHeight / 2f - maskBitmap.getHeight() * scale / 2f;

        maskMatrix.postTranslate(maskOrigin.x, maskOrigin.y);

        LogUtil.error("TouchClipView", "maskLT x = " + maskOrigin.x + "  y=" + maskOrigin.y + "  scale = " + scale);

    }

    /**
     * 获取手动裁剪后的图片
     */
    public Bitmap getClip() {
        return getDisplayShot();
    }

    /**
     * 根据手动裁剪来生成相应裁剪的图片
     */
    private Bitmap getDisplayShot() {
        LogUtil.error("TouchClipView", "getDisplayShot");
        // Returns null until an image is set, which the activity reports as a failed crop.
        if (sourceBitmap == null) {
            return null;
        }
        // Renders into a view-sized ARGB bitmap so that crop offsets computed in view pixels apply
        // directly. The mask is not drawn, so the crop contains only the photo.
        Bitmap viewBitmap = Bitmap.createBitmap(config.viewWidth, config.viewHeight, Bitmap.Config.ARGB_8888);
        Canvas savedCanvas = new Canvas(viewBitmap);
        //先反向旋转回正,再画图片，所以画出来的是正向的bitmap
        Matrix shotMatrix = new Matrix(imageMatrix);
        if (degrees != 0) {
            // This rotates a copy of imageMatrix, making the POI box axis-aligned for the crop.
            shotMatrix.postRotate(-degrees, rotationCenter.x, rotationCenter.y);
        }
        savedCanvas.drawBitmap(sourceBitmap, shotMatrix, null);
        savedCanvas.save();
        savedCanvas.restore();
        //基于当前的bitmap创建一个裁剪的bitmap
        Bitmap shotBitmap = Bitmap.createBitmap(viewBitmap, (int) offsetX, (int) offsetY, (int) (config.poi.width * scale), (int) (config.poi.height * scale));
        LogUtil.error("TouchClipView", "getDisplayShot Done");
        //再缩放到Poi定义的尺寸
        return Bitmap.createScaledBitmap(shotBitmap, config.poi.width, config.poi.height, true);
    }

    public void release() {
        recycleMask();
        if (sourceBitmap != null) {
            sourceBitmap.recycle();
            sourceBitmap = null;
        }
    }

    private void recycleMask() {
        if (maskBitmap != null) {
            maskBitmap.recycle();
            maskBitmap = null;
        }
    }

    // 传入多个点，计算出最大值
    private float max(float... n) {
        // Needs at least one argument, because n[0] seeds the running maximum.
        float max = n[0];
        for (float f : n) {
            if (max < f) {
                max = f;
            }
        }
        return max;
    }

    // 传入多个点，计算出最小值
    private float min(float... n) {
        // Needs at least one argument, because n[0] seeds the running minimum.
        float min = n[0];
        for (float f : n) {
            if (min > f) {
                min = f;
            }
        }
        return min;
    }
    // 检查裁剪区域是否在范围内
    private boolean checkBounds(Matrix matrix) {
        // Maps the bitmap's four corners through the affine part of the matrix (f9[0..5]) into
        // view coordinates. The mapped top edge must be at least a tenth of maskWidth and at most
        // ten times the bitmap width, and the left edge follows the same rule with the heights.
        // The division is integer, so maskWidth 390 gives a minimum of 39. The corners' bounding
        // box must also overlap the range 1 to viewWidth-1 and the matching vertical range, so
        // part of the image stays on screen.
        int width = sourceBitmap.getWidth();
        int height = sourceBitmap.getHeight();
        float[] f9 = new float[9];
        matrix.getValues(f9);
        float x1 = f9[0] * 0 + f9[1] * 0 + f9[2];
        float y1 = f9[3] * 0 + f9[4] * 0 + f9[5];
        float x2 = f9[0] * width + f9[1] * 0 + f9[2];
        float y2 = f9[3] * width + f9[4] * 0 + f9[5];
        float x3 = f9[0] * 0 + f9[1] * height + f9[2];
        float y3 = f9[3] * 0 + f9[4] * height + f9[5];
        float x4 = f9[0] * width + f9[1] * height + f9[2];
        float y4 = f9[3] * width + f9[4] * height + f9[5];

        double width1 = Math.sqrt((x1 - x2) * (x1 - x2) + (y1 - y2) * (y1 - y2));
        if (width1 < config.maskWidth / 10 || width1 > width * 10)
            return false;
        double height1 = Math.sqrt((x1 - x3) * (x1 - x3) + (y1 - y3) * (y1 - y3));
        if (height1 < config.maskHeight / 10 || height1 > height * 10)
            return false;
        float maxX = max(x1, x3, x4, x2);
        float minX = min(x1, x3, x4, x2);
        if (maxX < 1 || minX > config.viewWidth - 1) {
            return false;
        }
        float maxY = max(y1, y3, y4, y2);
        float minY = min(y1, y3, y4, y2);
        if (maxY < 1 || minY > config.viewHeight - 1) {
            return false;
        }

        return true;
    }

    //计算两个点之间的距离
    private float spacing(MotionEvent event) {
        // Uses pointer indices 0 and 1, so it needs at least two pointers; angle and midPoint have
        // the same requirement.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    //计算两个点之间的角度
    private float angle(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // atan2 gives the direction of the line between the fingers, from -180 to 180 degrees.
        // updateMatrix rotates by the change from startAngle.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    //计算两点的中点
    private void midPoint(PointF point, MotionEvent event) {
        float x = event.getX(0) + event.getX(1);
        float y = event.getY(0) + event.getY(1);
        point.set(x / 2, y / 2);
    }

    // 更新图片矩阵
    private void updateMatrix(MotionEvent event) {
        switch (mode)
        {
            case 2:// 缩放， 旋转
                //每次用临时矩阵都刷新savedmatrix的矩阵，后续新的计算也都是基于原始矩阵进行计算
                tempMatrix.set(savedMatrix);
                float newDistance = spacing(event);
                float endScale = newDistance / startDistance;
                tempMatrix.postScale(endScale, endScale, midPoint.x, midPoint.y);
                float newAngle = angle(event);
                float endRotate = newAngle - startAngle;
                tempMatrix.postRotate(endRotate, midPoint.x, midPoint.y);
                break;
            case 1:// 移动
                // A drag uses the first pointer's offset from the ACTION_DOWN position.
                tempMatrix.set(savedMatrix);
                float x = event.getX() - downPoint.x;
                float y = event.getY() - downPoint.y;
                tempMatrix.postTranslate(x, y);
                break;
        }
        //判断经过计算处理后的矩阵是否符合规定
        if (checkBounds(tempMatrix)) {
            imageMatrix.set(tempMatrix);
            invalidate();
        }

    }

    public void setImage(Bitmap bitmap,ExifInterface exif) {

        sourceBitmap = bitmap;
        // initImageMatrix reads the mask scale and origin, so setMask must already have run for
        // the image to land on the mask's POI.
        initImageMatrix(exif);

        invalidate();
    }

    public void setMask(Bitmap bitmap) {
        // The previous mask is recycled before being replaced. initMaskMatrix then resets scale
        // and maskOrigin, which a later setImage depends on.
        recycleMask();
        maskBitmap = bitmap;
        initMaskMatrix();

        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (paint == null) {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setDither(true);
            paint.setFilterBitmap(false);
            paint.setStyle(Paint.Style.FILL);
            paint.setShader(null);
            xfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_ATOP);
        }
        // saveLayer gives an offscreen layer, so the DST_ATOP pass composites only against the
        // mask drawn in this frame. The two restores below match the saveLayer and save calls.
        canvas.saveLayer(0, 0, config.viewWidth, config.viewHeight, null, Canvas.ALL_SAVE_FLAG);
        canvas.save();

        //在触屏的时候
        if (mode != 0 && sourceBitmap != null) {
            paint.setAlpha(255);
            canvas.drawBitmap(sourceBitmap, imageMatrix, paint);
            paint.setAlpha(185);
        }
        //绘制遮罩
        if (maskBitmap != null) {
            canvas.drawBitmap(maskBitmap, maskMatrix, paint);
        }
        //以DST_ATOP模式绘制图片，与遮罩合成
        if (sourceBitmap != null) {
            // DST_ATOP keeps the photo's coverage but shows the mask's colour wherever the mask is
            // opaque. The photo therefore shows only through transparent mask areas, and mask
            // pixels outside the photo drop out.
            paint.setXfermode(xfermode); //Set the Xfermode for paint, this affects all subsequent drawing operations.
            canvas.drawBitmap(sourceBitmap, imageMatrix, paint);
            paint.setAlpha(255);
            paint.setXfermode(null);
        }

        canvas.restore();
        canvas.restore();
    }

    //触发点击事件
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 如果底图没有选取的话，则禁用
        if (sourceBitmap == null) {
            // Touches are consumed but ignored until an image is set.
            return true;
        }
        // 通过掩码获取当前的touch的动作
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A one-finger drag starts from a snapshot of the current matrix.
                mode = 1;
                downPoint.x = event.getX();
                downPoint.y = event.getY();
                savedMatrix.set(imageMatrix);
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                // Lifting any finger ends the gesture. Later moves add no drag, scale or rotation
                // until a new down event, and the redraw removes the opaque guide image.
                mode = 0;
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger switches to scale-and-rotate, resetting the reference distance,
                // angle, midpoint and matrix snapshot so the transform restarts from the current
                // pose.
                mode = 2;
                startDistance = spacing(event);
                startAngle = angle(event);
                midPoint(midPoint, event);
                savedMatrix.set(imageMatrix);
                break;
            case MotionEvent.ACTION_MOVE:
                updateMatrix(event);
                break;
        }
        return true;
    }
}

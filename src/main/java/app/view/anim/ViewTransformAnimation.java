/*
 * Holds alpha, pivot, rotation, scale and translation values for one view and applies them through
 * the Animation mechanism. A zero duration with fill-after keeps the transformation in place, and
 * applyTransformation rebuilds it from the stored fields on every draw. Each geometric setter
 * returns early on an unchanged value; otherwise it records the current bounds, changes the field,
 * then invalidates the union of the old and new bounds in the parent. getOrCreate keeps one
 * instance per view in a weak map.
 */
package app.view.anim;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

public final class ViewTransformAnimation extends Animation {

    // True on devices older than Honeycomb
    private static final boolean isLegacy = Integer.valueOf(android.os.Build.VERSION.SDK) < android.os.Build.VERSION_CODES.HONEYCOMB;

    /**
     * Keys are weak, and each instance refers to its view only weakly, so a cached entry does not
     * keep a detached view alive.
     */
    private static final WeakHashMap<View, ViewTransformAnimation> cache = new WeakHashMap<View, ViewTransformAnimation>();

    public static ViewTransformAnimation getOrCreate(View view) {
        ViewTransformAnimation animation = cache.get(view);

        // A cached instance is reused only while it is still the view's current animation.
        // Otherwise a new one replaces it and starts from default values.
        if (animation == null || animation != view.getAnimation()) {
            animation = new ViewTransformAnimation(view);
            cache.put(view, animation);
        }

        return animation;
    }

    private final Camera camera;

    private float alpha;
    private float translationX;
    private float translationY;
    private float pivotX;
    private float pivotY;
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    private float scaleX;
    private float scaleY;
    private boolean hasPivot;

    private final RectF previousBounds;
    private final RectF currentBounds;
    private final Matrix matrix;

    private final WeakReference<View> viewRef;


    /**
     * Alpha and both scales start at 1 and all other values at 0, which leaves the view unchanged.
     * The instance installs itself as the view's animation.
     */
    public ViewTransformAnimation(View view) {
        this.camera = new Camera();
        this.alpha = 1f;
        this.scaleX = 1f;
        this.scaleY = 1f;
        this.previousBounds = new RectF();
        this.currentBounds = new RectF();
        this.matrix = new Matrix();

        this.setDuration(0);
        this.setFillAfter(true);
        view.setAnimation(this);
        viewRef = new WeakReference<View>(view);
    }

    public void setAlpha(float _alpha) {
        // Alpha does not move the bounds, so only the view itself is invalidated.
        if (this.alpha != _alpha) {
            this.alpha = _alpha;
            View view = this.viewRef.get();
            if(view != null) {
                view.invalidate();
            }
        }
    }

    public void setPivotX(float _pivotX) {
        // The first call applies even when the value equals the stored 0, because it switches from
        // the centre pivot to explicit pivots. It also switches the other axis, so with height 80,
        // setPivotX alone moves the Y pivot from 40 to 0.
        if (!this.hasPivot || this.pivotX != _pivotX) {
            this.captureBounds();

            this.hasPivot = true;
            this.pivotX = _pivotX;

            this.invalidateBounds();
        }
    }

    public void setPivotY(float _pivotY) {
        if (!this.hasPivot || this.pivotY != _pivotY) {
            this.captureBounds();

            this.hasPivot = true;
            this.pivotY = _pivotY;

            this.invalidateBounds();
        }
    }


    public void setRotationZ(float degrees) {
        if (this.rotationZ != degrees) {
            this.captureBounds();

            this.rotationZ = degrees;

            this.invalidateBounds();
        }
    }

    public void setRotationX(float degrees) {
        if (this.rotationX != degrees) {
            this.captureBounds();

            this.rotationX = degrees;

            this.invalidateBounds();
        }
    }

    public void setRotationY(float degrees) {
        if (this.rotationY != degrees) {
            this.captureBounds();

            this.rotationY = degrees;

            this.invalidateBounds();
        }
    }

    public void setScaleX(float _scaleX) {
        if (this.scaleX != _scaleX) {
            this.captureBounds();

            this.scaleX = _scaleX;

            this.invalidateBounds();
        }
    }

    public void setScaleY(float _scaleY) {
        if (this.scaleY != _scaleY) {
            this.captureBounds();

            this.scaleY = _scaleY;

            this.invalidateBounds();
        }
    }

    /**
     * Scroll values are not stored here and go straight to the view.
     */
    public void setScrollX(int scrollX) {
        View view = this.viewRef.get();
        if(view != null) {
            view.scrollTo(scrollX, view.getScrollY());
        }
    }

    public void setScrollY(int scrollY) {
        View view = this.viewRef.get();
        if(view != null) {
            view.scrollTo(view.getScrollX(), scrollY);
        }
    }

    public void setTranslationX(float _translationX) {
        if (this.translationX != _translationX) {
            this.captureBounds();

            this.translationX = _translationX;

            this.invalidateBounds();
        }
    }

    public void setTranslationY(float _translationY) {
        if (this.translationY != _translationY) {
            this.captureBounds();

            this.translationY = _translationY;

            this.invalidateBounds();
        }
    }

    public void setX(float x) {
        View view = this.viewRef.get();
        if(view != null) {
            // For example, with left 20, setX(50) sets translationX to 30.
            setTranslationX(x - view.getLeft());
        }
    }

    public void setY(float y) {
        View view = this.viewRef.get();
        if(view != null) {
            setTranslationY(y - view.getTop());
        }
    }

    public float getAlpha() {
        return alpha;
    }

    public float getPivotX() {
        return pivotX;
    }

    public float getPivotY() {
        return pivotY;
    }

    public float getRotationZ() {
        return rotationZ;
    }

    public float getRotationX() {
        return rotationX;
    }

    public float getRotationY() {
        return rotationY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public int getScrollX() {
        View _view = this.viewRef.get();
        return _view == null ? 0 : _view.getScrollX();
    }

    public int getScrollY() {
        View _view = this.viewRef.get();
        return _view == null ? 0 : _view.getScrollY();
    }

    public float getTranslationX() {
        return translationX;
    }

    public float getTranslationY() {
        return translationY;
    }

    public float getX() {
        View _view = this.viewRef.get();
        return _view == null ? 0f : (_view.getLeft() + this.translationX);
    }

    public float getY() {
        View _view = this.viewRef.get();
        return _view == null ? 0f : (_view.getTop() + this.translationY);
    }

    /**
     * Builds rotation about the anchor first, then scale, then translation, and the anchor is the
     * view centre until a pivot has been set.
     */
    private void applyTransformMatrix(Matrix matrix, View view) {
        float viewWidth = view.getWidth();
        float viewHeight = view.getHeight();

        float anchorX = this.hasPivot ? this.pivotX : viewWidth / 2f;
        float anchorY = this.hasPivot ? this.pivotY : viewHeight / 2f;

        float rotationX = this.rotationX;
        float rotationY = this.rotationY;
        float rotationZ = this.rotationZ;

        if (rotationX != 0f || rotationY != 0f || rotationZ != 0f) {
            Camera camera = this.camera;

            camera.save();
            camera.rotateX(rotationX);
            camera.rotateY(rotationY);
            camera.rotateZ(-rotationZ);
            camera.getMatrix(matrix);
            camera.restore();

            // Moving the anchor to the origin and back makes the camera rotation turn about the
            // anchor.
            matrix.preTranslate(-anchorX, -anchorY);
            matrix.postTranslate(anchorX, anchorY);
        }

        float _scaleX = this.scaleX;
        float _scaleY = this.scaleY;

        if (_scaleX != 1f || _scaleY != 1f) {
            matrix.postScale(_scaleX, _scaleY);
            // keep the pivot point fixed while scaling
            matrix.postTranslate(-(anchorX / viewWidth) * (_scaleX * viewWidth - viewWidth), -(anchorY / viewHeight) * (_scaleY * viewHeight - viewHeight));
        }

        // Translation is applied last, so it is not scaled or rotated.
        matrix.postTranslate(this.translationX, this.translationY);
    }

    private void computeBounds(RectF bounds, View view) {
        bounds.set(0f, 0f, view.getWidth(), view.getHeight());

        Matrix matrix = this.matrix;

        // The shared matrix must start as identity, because applyTransformMatrix only overwrites
        // it when there is a rotation.
        matrix.reset();

        this.applyTransformMatrix(matrix, view);

        matrix.mapRect(bounds);

        // The mapped rectangle is in the view's own coordinates and is moved into the parent's
        // coordinates here.
        bounds.offset(view.getLeft(), view.getTop());

        // normalize bounds flipped by negative scaling
        if (bounds.right < bounds.left) {
            float f = bounds.right;
            bounds.right = bounds.left;
            bounds.left = f;
        }

        if (bounds.bottom < bounds.top) {
            float f = bounds.top;
            bounds.top = bounds.bottom;
            bounds.bottom = f;
        }
    }

    // redraws the union of the old and new bounds in the parent
    private void invalidateBounds() {
        View view = this.viewRef.get();
        // Nothing is invalidated while the view has no parent.
        if (view != null && view.getParent() != null) {
            RectF currentBounds = this.currentBounds;

            this.computeBounds(currentBounds, view);
            currentBounds.union(this.previousBounds);

            ((View) view.getParent()).invalidate(
                    (int) Math.floor(currentBounds.left),
                    (int) Math.floor(currentBounds.top),
                    (int) Math.ceil(currentBounds.right),
                    (int) Math.ceil(currentBounds.bottom));
        }
    }

    /**
     * Must run before a field changes, so previousBounds describes the transform that is about to
     * be replaced.
     */
    private void captureBounds() {
        View view = this.viewRef.get();
        if (view != null) {
            this.computeBounds(this.previousBounds, view);
        }
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        View view = this.viewRef.get();
        if (view != null) {
            t.setAlpha(this.alpha);

            this.applyTransformMatrix(t.getMatrix(), view);
        }
    }
}

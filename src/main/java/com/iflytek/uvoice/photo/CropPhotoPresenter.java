/*
 * Drives the crop screen in two stages. loadOriginalBitmap decodes the picked photo on an IO
 * thread, downsampled, turned to its EXIF orientation and scaled up to cover the crop rectangle,
 * then shows it in the fragment's crop view on the main thread. cropAndSave takes the crop view's
 * cropped bitmap, resizes it when both sides of the requested size are set, writes it as a JPEG in
 * the background and returns the updated params to the calling activity. The processing flag is
 * shared by both stages. The two saved matrices hold the view's first layout, so a reload puts the
 * image back where it was.
 */
package com.iflytek.uvoice.photo;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import com.iflytek.common.system.DisplayInfoProvider;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonactivity.mvp.BasePresenter;
import com.iflytek.commonbiz.cropimage.BitmapUtil;
import com.iflytek.commonbiz.cropimage.ViewTouchImage;
import com.iflytek.rxjava.RxUtils;
import com.iflytek.uvoice.R;

import java.io.FileOutputStream;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public class CropPhotoPresenter extends BasePresenter<CropPhotoFragment> {

    /**
     * Set while decoding or saving, and cropAndSave returns early while it is true. It is cleared
     * when decoding finishes and when a save fails, but not after a successful save, because the
     * activity then finishes.
     */
    public boolean processing = false;
    public Bitmap originalBitmap;

    /**
     * Copies of the crop view's supp and base matrices, taken at its first matrix change; while
     * both are still identity, loading shows the bitmap plainly and waits for that change.
     */
    public Matrix suppMatrix = new Matrix();
    public Matrix baseMatrix = new Matrix();

    public SelectPhotoParams params;
    /**
     * Requested output size in pixels, taken from params; zero in either side means the cropped
     * bitmap keeps its own size and the crop rectangle is a square.
     */
    public int cropWidth;
    public int cropHeight;

    public CropPhotoPresenter(Context context, CropPhotoFragment view, SelectPhotoParams params) {
        super(context, view);
        this.params = params;
        cropWidth = params.width;
        cropHeight = params.height;
        LogUtil.debug(LogUtil.defaultTag, "剪裁图片：" + cropWidth + "  " + cropHeight);
    }

    /**
     * Returns the photo at path ready for cropping, or null if any step throws. It also sizes the
     * crop view's rectangle as a side effect, so the fragment's views must already exist.
     */
    public final Bitmap decodeSampledBitmap(String path) {
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // This first pass only fills outWidth and outHeight; decodeFile returns no bitmap
            // while inJustDecodeBounds is true.
            options.inJustDecodeBounds = true;
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // 获取原始图片大小，并不载入
            BitmapFactory.decodeFile(path, options);
            options.inJustDecodeBounds = false;
            // The sample size is the width divided by 1080, truncated and never below 1. A
            // 4000-pixel-wide photo gives 3.70, so inSampleSize is 3, which BitmapFactory rounds
            // down to 2 for a width of about 2000. Photos narrower than 1080 load at full size.
            float scale = options.outWidth / 1080f;
            scale = scale < 1f ? 1f : scale;
            options.inSampleSize = (int) scale;
            Bitmap tmp = BitmapFactory.decodeFile(path, options);

            //获得图片大小，获取原始图片的方向信息
            float width = tmp.getWidth();
            float height = tmp.getHeight();

            int screenWidth = DisplayInfoProvider.getDisplayInfo(view.getActivity()).width;
            float w2, h2;
            // The crop rect's longer side is set to the screen width. With a 1080 screen, a
            // 600x800 crop gives 810x1080 and an 800x600 crop gives 1080x810. A zero width or
            // height gives a square of the screen width, as CropImageActivity does.
            if ((cropWidth == 0 || cropHeight == 0) || cropHeight > cropWidth) {
                int finalHeight = screenWidth;
                w2 = cropWidth == 0 || cropHeight == 0 ? finalHeight : (float) cropWidth / cropHeight * finalHeight;
                h2 = finalHeight;
            } else {
                int finalWidth = screenWidth;
                w2 = finalWidth;
                h2 = (float) cropHeight / cropWidth * finalWidth;
            }

            // The crop view takes its rectangle from these values; the same w2 and h2 set the
            // minimum scale below.
            view.getCropView().setCropRectWidth((int) w2);
            view.getCropView().setCropRectHeight((int) h2);
            view.getCropView().setInitEmptyMarginBottom(-1);

            // Finds the smallest uniform scale that makes the bitmap at least as large as the crop
            // rectangle on both sides. A 540x720 bitmap against an 810x1080 rectangle gives
            // max(1.5, 1.5) = 1.5; a bitmap already larger on both sides keeps 1.
            float minScale = 1;
            if (width < w2) {
                minScale = w2 / width;
            }
            if (height < h2) {
                minScale = Math.max(minScale, h2 / height);
            }

            // The mirror is applied before the rotation, which matches how decodeOrientation
            // encodes the flip cases as a mirror plus degrees.
            ImageOrientationUtil.Orientation orientation = ImageOrientationUtil.decodeOrientation(path);
            Matrix matrix = null;
            // matrix stays null when no orientation change is needed, so an upright, large-enough
            // image is returned exactly as decoded.
            if (orientation.mirrored || orientation.degrees != 0) {
                matrix = new Matrix();
                if (orientation.mirrored) {
                    //左右各翻转一次
                    matrix.postScale(-1, 1);
                }

                if (orientation.degrees != 0) {
                    matrix.postRotate(orientation.degrees);
                }
            }

            // The scale is applied after the orientation; because it is uniform, its order
            // relative to the rotation does not change the result.
            if (minScale > 1) {
                //放大到合适图片大小
                if (null == matrix) {
                    matrix = new Matrix();
                }
                matrix.postScale(minScale, minScale);
            }

            if (null != matrix) {
                // With filtering on, the combined mirror, rotation and scale are drawn into one
                // new bitmap in a single step.
                return Bitmap.createBitmap(tmp, 0, 0, tmp.getWidth(), tmp
                        .getHeight(), matrix, true);
            } else {
                return tmp;
            }

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Built once and reused. It removes itself after its first call, so the matrices are captured
     * only once.
     */
    public ViewTouchImage.MatrixChangeListener touchListener;
    public final ViewTouchImage.MatrixChangeListener getTouchListener(){
        if (touchListener == null) {
            touchListener = new ViewTouchImage.MatrixChangeListener() {
                @Override
                public void onMatrixChanged(Matrix mtx) {
                    // Copies the values into the presenter's own matrices, because the view keeps
                    // changing its matrices as the user drags and zooms.
                    suppMatrix.set(view.getCropView().getSuppMatrix());
                    baseMatrix.set(view.getCropView().getBaseMatrix());
                    view.getCropView().setMatrixChangeCallback(null);
                }
            };
        }

      return touchListener;
    }

    /**
     * Does nothing unless a photo was picked. Cancelling the progress dialog closes the host
     * activity.
     */
    public void loadOriginalBitmap() {
        if (params != null && params.mCurSelectPhoto != null) {
            processing = true;
            view.showProgressDialog("请稍后", new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    view.finishHostActivity();
                }
            });

            // Decoding runs on an IO thread through ioToMain. The emitted 1 only signals that
            // decoding is done; the bitmap itself travels through originalBitmap.
            addDisposable(Observable.create(new ObservableOnSubscribe<Integer>() {
                @Override
                public void subscribe(ObservableEmitter<Integer> emitter) throws Exception {
                    originalBitmap = decodeSampledBitmap(params.mCurSelectPhoto.originalPath);
                    RxUtils.emitNext(emitter, 1);
                }
            }).compose(RxUtils.ioToMain()).subscribe(new io.reactivex.functions.Consumer<Integer>() {
                @Override
                public void accept(Integer integer) throws Exception {
                    processing = false;
                    // Composes base and then supp. An identity result means no layout has been
                    // captured yet, so the bitmap is set fresh and the listener waits to capture
                    // one. Otherwise the saved matrices are applied again, so a reload keeps the
                    // earlier position and zoom.
                    Matrix mtx = new Matrix();
                    mtx.set(baseMatrix);
                    mtx.postConcat(suppMatrix);
                    if (!mtx.isIdentity()) {
                        view.getCropView().setBitmapWithMatrix(originalBitmap, suppMatrix, 0, baseMatrix);
                    } else {
                        view.getCropView().setImageBitmap(originalBitmap);
                        view.getCropView().setMatrixChangeCallback(getTouchListener());
                    }
                    view.dismissProgressDialog();
                }
            }));
        }
    }

    /**
     * Checks run in this order: the selection limit, then a usable cropped bitmap, then the
     * processing flag. So a limit or empty-crop toast still shows while a save is running.
     */
    public void cropAndSave() {
        if (params != null) {
            // A photo that is not yet selected cannot be cropped once the count has reached
            // maxCount, but an already selected one can. For example, with maxCount 9 and 9
            // selected, only unselected photos are blocked.
            if (!params.mCurSelectPhoto.selected && params.mSelectedCount >= params.maxCount) {
                view.showToastText(String.format(view.getString(R.string.str_photo_select_limit), params.maxCount));
                return;
            }
        }

        final Bitmap result;
        Bitmap cropBitmap = view.getCropView().getCroppedBitmap();
        // If the crop view gives no bitmap or a recycled one, the photo is marked as not cropped
        // and nothing is written.
        if (cropBitmap == null || cropBitmap.isRecycled()) {
            params.mCurSelectPhoto.isCroped = false;
            view.showToast(R.string.str_common_operation_failed);
            return;
        }

        // With both sides set, the crop goes with the requested size to
        // BitmapUtil.createCroppedBitmap; with either side zero, the crop view's bitmap is saved
        // as it is.
        if (cropWidth != 0 && cropHeight != 0) {
            int exportWidth = cropWidth;
            int exportHeight = cropHeight;
            result = BitmapUtil.createCroppedBitmap(new Matrix(), cropBitmap, exportWidth, exportHeight, true, true);
        } else {
            result = cropBitmap;
        }

        Matrix suppMtx = new Matrix();
        suppMtx.set(view.getCropView().getSuppMatrix());
        Matrix baseMtx = new Matrix();
        baseMtx.set(view.getCropView().getBaseMatrix());

        if (processing) {
            return;
        }
        processing = true;

        // The crop view switches to show the result, centered, while the file is written.
        view.getCropView().setBitmap(result, true);
        view.getCropView().centerImage(true, true);

        Matrix finalMtx = new Matrix();
        finalMtx.set(baseMatrix);
        finalMtx.postConcat(suppMatrix);

        // Cancelling this dialog finishes the activity without setting a result.
        view.showProgressDialog("请稍后", new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if(view.getActivity() != null) {
                    view.getActivity().finish();
                }
            }
        });

        addDisposable(Observable.create(new ObservableOnSubscribe<Boolean>() {
            @Override
            public void subscribe(ObservableEmitter<Boolean> emitter) throws Exception {
                // Any earlier crop file is deleted first, then initDestCropPath sets the path for
                // the new JPEG. The stream is closed in finally even if compress throws, and a
                // throw goes to the error consumer below.
                FileUtils.deleteIfExist(params.mCurSelectPhoto.destCropPath);
                params.mCurSelectPhoto.initDestCropPath();
                FileOutputStream fos = new FileOutputStream(params.mCurSelectPhoto.destCropPath);
                boolean saved;
                try {
                    // compress returns false when it cannot encode or write the bitmap, and that
                    // value is what the main thread checks.
                    saved = result.compress(Bitmap.CompressFormat.JPEG, SelectPhotoParams.SELECT_PHOTO_QUALITY, fos);
                } finally {
                    fos.close();
                }
                RxUtils.emitNext(emitter, saved);
            }
        }).compose(RxUtils.ioToMain()).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
            @Override
            public void accept(Boolean s) throws Exception {
                // On failure processing is cleared so the user can try again; on success it stays
                // set, because the activity finishes.
                if (!s) {
                    params.mCurSelectPhoto.isCroped = false;
                    view.showToast(R.string.str_common_operation_failed);
                    processing = false;
                } else {
                    view.showToastText("剪裁成功");
                    params.mCurSelectPhoto.isCroped = true;
                    if (view.getActivity() != null) {
                        Intent intent = new Intent();
                        // The whole params object, now with isCroped true, goes back under
                        // edit_result_params, which LocalPhotoFragment reads in onActivityResult.
                        intent.putExtra("edit_result_params", params);
                        view.getActivity().setResult(Activity.RESULT_OK, intent);
                        view.getActivity().finish();
                    }
                }
                view.dismissProgressDialog();
            }
        }, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // The error path, for example when the crop file cannot be opened, does the same
                // cleanup as a false compress result.
                params.mCurSelectPhoto.isCroped = false;
                view.showToast(R.string.str_common_operation_failed);
                view.dismissProgressDialog();
                processing = false;
            }
        }));
    }
}

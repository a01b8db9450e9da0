/*
 * Lets an activity pick an image from the gallery or a content chooser, save it as a JPEG, open
 * CropImageActivity on it, and return the cropped bitmap through ImageCallback. pickImage or
 * cropImage store the activity, paths and crop size in fields and then start an activity. The host
 * activity must forward its onActivityResult calls here, where the request code routes each step.
 * tempFile is pointed at the crop output before any launch and is read back once the crop returns,
 * while decodeBitmap reads every URI through the stored activity's content resolver.
 */
package com.iflytek.uvoice.helper;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.iflytek.common.localring.internal.DeviceUtils;
import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonbiz.cropimage.CropImageActivity;
import com.iflytek.uvoice.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class ImagePicker {
    /**
     * Default crop output size, used when callers pass a width or height that is zero or negative.
     */
    private static final int CROP_WIDTH = 594;
    private static final int CROP_HEIGHT = 339;
    /**
     * Request codes that onActivityResult compares to tell the pick, crop and temp-crop results
     * apart, so they must not clash with other codes the host activity uses.
     */
    private static final int REQUEST_PICK_IMAGE = 0x1F7;
    private static final int REQUEST_CROP_IMAGE = 0x1F6;
    private static final int REQUEST_CROP_TEMP = 0x1F5;

    public Activity activity;

    /**
     * Current crop size; pickImage overwrites it only with positive values, so otherwise the size
     * from an earlier call stays in effect.
     */
    public int cropWidth = CROP_WIDTH;
    public int cropHeight = CROP_HEIGHT;
    /**
     * Path of the saved copy of the picked image; the pick branch generates a name only while this
     * is blank, so later picks reuse and overwrite the same file.
     */
    public String imagePath;
    public String cropPath;

    public ImageCallback listener;
    /**
     * Set to the cropPath file by createPickIntent and cropImage; each result branch stops with an
     * error toast while it is still null, and the crop branch decodes the final bitmap from it.
     */
    public File tempFile = null;

    public interface ImageCallback {
        void onImageReady(Bitmap bitmap, String imagePath, String cropPath);
    }

    public ImagePicker(ImageCallback listener) {
        this.listener = listener;
    }

    /**
     * @param activity 当前Activity
     */
    public void pickImage(Activity activity, int width, int height, String cropPath) {
        // Nothing is launched without an activity and an output path, because the crop result is
        // written to cropPath.
        if (activity == null || StringUtils2.isBlank(cropPath)) {
            return;
        }
        this.activity = activity;
        this.cropPath = cropPath;
        if (width > 0) {
            cropWidth = width;
        }
        if (height > 0) {
            cropHeight = height;
        }
        try {
            // createPickIntent also points tempFile at cropPath, so this call must come after
            // cropPath is stored.
            activity.startActivityForResult(createPickIntent(), REQUEST_PICK_IMAGE);
        } catch (Exception ex) {
            showToast(R.string.error_get_pic);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every branch requires RESULT_OK, so cancelled or unknown results fall through without
        // any action.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CROP_TEMP) {
            if (tempFile == null) {
                showToast(R.string.error_to_image);
                return;
            }
            // Crops the file at cropPath in place, using it as both source and destination.
            CropImageActivity.start2(activity, cropWidth, cropHeight, cropPath, cropPath, REQUEST_CROP_IMAGE);
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_PICK_IMAGE) {
            if (tempFile == null) {
                showToast(R.string.error_to_image);
                return;
            }
            if (data == null) {
                return;
            }
            // Both branches run the same steps: decode the returned URI, save it as a JPEG at
            // imagePath, then crop imagePath into cropPath.
            if (!DeviceUtils.isGetContentPreferred()) {
                try {
                    // decodeBitmap returns null after its own toast when reading fails; compress
                    // on a null bitmap then throws, and the catch below shows another toast and
                    // stops before cropping.
                    Bitmap bitmap = decodeBitmap(data.getData());
                    if (StringUtils2.isBlank(imagePath)) {
                        imagePath = FolderMgr.getInstance().getCropImgDir() + createImageFileName();
                    }
                    // This local shadows the field, so the field still refers to the cropPath file
                    // that the crop branch reads.
                    File tempFile = new File(imagePath);
                    FileOutputStream fos = new FileOutputStream(tempFile);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } finally {
                        fos.close();
                    }
                    // Only the saved file is needed from here on, since the crop screen reads the
                    // image from imagePath.
                    bitmap.recycle();
                } catch (Exception e) {
                    e.printStackTrace();
                    showToast(R.string.error_to_image);
                    return;
                }
                CropImageActivity.start2(activity, cropWidth, cropHeight, imagePath, cropPath, REQUEST_CROP_IMAGE);
            } else {
                try {
                    Bitmap bitmap = decodeBitmap(data.getData());
                    if (StringUtils2.isBlank(imagePath)) {
                        imagePath = FolderMgr.getInstance().getCropImgDir() + createImageFileName();
                    }
                    File tempFile = new File(imagePath);
                    FileOutputStream fos = new FileOutputStream(tempFile);
                    try {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    } finally {
                        fos.close();
                    }
                    bitmap.recycle();
                }  catch (Exception e){
                    e.printStackTrace();
                    showToast(R.string.error_to_image);
                    return;
                }
                CropImageActivity.start2(activity, cropWidth, cropHeight, imagePath, cropPath, REQUEST_CROP_IMAGE);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_CROP_IMAGE) {
            if (tempFile == null) {
                showToast(R.string.error_to_image);
                return;
            }
            // Reads the finished crop back from cropPath; if decoding fails the result is null and
            // the listener is not called.
            final Bitmap bitmap = decodeBitmap(Uri.fromFile(tempFile));

            if (bitmap != null && listener != null) {
                listener.onImageReady(bitmap, imagePath, cropPath);
            }
        }
    }

    /**
     * @param activity 当前Activity
     * @param image    需裁剪的图片路径
     * @param width    需裁剪的宽
     * @param height   需裁剪的高
     */
    public void cropImage(Activity activity, int width, int height, String image, String cropPath) {
        if (activity == null || StringUtils2.isBlank(image) || StringUtils2.isBlank(cropPath)) {
            return;
        }
        this.activity = activity;
        imagePath = image;
        this.cropPath = cropPath;
        File newFile = new File(imagePath);
        // Only an existing, non-empty source file is cropped; otherwise nothing happens and the
        // listener is never called.
        if(newFile.exists() && newFile.length() > 0){
            // Pointing tempFile at the output lets the REQUEST_CROP_IMAGE branch read the result.
            tempFile = new File(this.cropPath);
            // These defaults apply to this launch only; the cropWidth and cropHeight fields are
            // left unchanged.
            if (width <= 0) {
                width = CROP_WIDTH;
            }
            if (height <= 0) {
                height = CROP_HEIGHT;
            }
            CropImageActivity.start2(this.activity, width, height, imagePath, cropPath, REQUEST_CROP_IMAGE);
        }
    }

    public final String createImageFileName() {
        long timeStamp = System.currentTimeMillis();
        Date date = new Date(timeStamp);
        // Produces IMG_, an eight-digit date, an underscore and a six-digit time, then .jpg; with
        // one-second resolution, two calls within the same second give the same name.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
        String name = dateFormat.format(date);
        return name + ".jpg";
    }

    public final void showToast(int resId) {
        // Toasts are skipped until an activity has been stored, and the application context is
        // used rather than the activity.
        if (activity != null) {
            Toast.makeText(activity.getApplicationContext(), resId, Toast.LENGTH_LONG).show();
        }
    }

    public final Intent createPickIntent() {
        Intent intent = null;
        tempFile = new File(cropPath);
        if (!DeviceUtils.isGetContentPreferred()) {
            intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        } else {
            intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setType("image/*");
        }
        return intent;
    }

    public final Bitmap decodeBitmap(Uri uri) {
        // activity must already be set; pickImage and cropImage set it before any step that
        // reaches here.
        ContentResolver cr = activity.getContentResolver();
        InputStream is = null;
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            options.inPurgeable = true;
            // Android Lint的警告
            options.inInputShareable = true;
            is = cr.openInputStream(uri);
            // decodeStream returns null for data it cannot decode, and that case reaches the null
            // check at the end.
            bitmap = BitmapFactory.decodeStream(is, null, options);
        } catch (FileNotFoundException e) {
            // A missing source returns null without a toast.
            e.printStackTrace();
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            return null;
        } catch (OutOfMemoryError e) {
            // 内存不足时降低采样率重试
            try {
                // The failed decode has consumed part of the stream, so it is closed and reopened
                // before the retry.
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e5) {
                        e5.printStackTrace();
                    }
                    is = cr.openInputStream(uri);
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inPurgeable = true;
                // Android Lint的警告
                options.inInputShareable = true;
                // With inSampleSize 4 the decoder keeps every fourth pixel in each direction, so a
                // 4000x3000 image decodes as 1000x750, one sixteenth of the memory.
                options.inSampleSize = 4; //图片缩略*0.25
                bitmap = BitmapFactory.decodeStream(is, null, options);
                // Setting is to null after closing keeps the finally blocks from closing it again.
                if (is != null) {
                    try {
                        is.close();
                        is = null;
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            } catch (OutOfMemoryError e2) {
                // A second out-of-memory failure gives up with the failure toast.
                showToast(R.string.image_pick_failed);
                return null;
            } finally {
                if (is != null) {
                    try {
                        is.close();
                        is = null;
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
            }

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A null result here covers an undecodable stream and a retry whose reopen failed.
        if (bitmap == null) {
            showToast(R.string.image_pick_failed);
            return null;
        }
        return bitmap;
    }

}

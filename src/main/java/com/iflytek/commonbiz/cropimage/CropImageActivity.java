/*
 * An activity that lets the user crop an image and saves the result to a file. The image comes
 * from the intent data URI or from an "input" path. On the first window focus a worker thread
 * decodes it, downsamples it, optionally rotates it by EXIF orientation, and scales it up to cover
 * a screen-wide crop frame. A main-looper Handler then shows the bitmap. Confirming takes the
 * view's cropped bitmap, optionally resizes it to outputX by outputY, and writes it on another
 * thread to outputPath. The write is followed by RESULT_OK and finish. The handler's 0x102 and
 * 0x103 messages show and dismiss a progress dialog around the save.
 */
package com.iflytek.commonbiz.cropimage;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonbiz.R;
import com.iflytek.controlview.ScreenMetrics;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    public ViewCropImage cropImageView = null;
    public TextView confirmButton = null; // 确定裁图片的button
    public ImageView backButton = null; // 返回
    public ContentResolver contentResolver = null;
    public String inputPath;
    public String decodingPath; // 当前正在解码的图片路径
    /**
     * When set, inputUri is used instead of inputPath in loadBitmap.
     */
    public Uri inputUri;
    /**
     * A value of 0 in outputX or outputY keeps the crop frame square and skips the final resize to
     * an exact output size.
     */
    public int outputX; // 保存图片的宽
    public int outputY; // 保存图片的高
    public String outputPath = null; // 保存到指定文件
    public Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG; // 保存的图片格式
    public Bitmap bitmap;

    public Handler handler;
    public ProgressDialog progressDialog;
    /**
     * Set on the first confirm tap and never reset in this class, so later taps are ignored.
     */
    public boolean isCropping = false;
    /**
     * Read from the "dealRotate" extra. start2 never sets it, so activities launched through
     * start2 skip EXIF rotation.
     */
    public boolean dealRotate = false;
    /**
     * Not changed anywhere in this class, so images smaller than the crop frame are always scaled
     * up.
     */
    public boolean autoScale = true;

    public Button rightRotateButton = null;
    public Button leftRotateButton = null;

    /**
     * 只保存裁剪后的图片，不修改原图
     *
     * @param input   input filepath
     * @param output  output file path
     */
    public static void start2(Activity context, int iWidth, int iHeigth, String input, String output, int requestCode) {
        // The format is passed as the enum name and turned back into the enum with valueOf in
        // onCreate. The result comes back to the caller under requestCode.
        Intent intent = new Intent(context, CropImageActivity.class);
        intent.putExtra("outputX", iWidth);
        intent.putExtra("outputY", iHeigth);
        intent.putExtra("input", input);
        intent.putExtra("output", output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        context.startActivityForResult(intent, requestCode);
    }

    public final Bitmap loadSampledBitmap(String path) {
        try {
            decodingPath = path;
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inJustDecodeBounds = true;
            // These options are reused for the real decode, so the RGB_565 preference applies
            // there as well.
            op.inPreferredConfig = Bitmap.Config.RGB_565;
            BitmapFactory.decodeFile(decodingPath, op);

            op.inJustDecodeBounds = false;
            float w = op.outWidth;
            float h = op.outHeight;

            LogUtil.info(LogUtil.defaultTag, "crop: src size: w=" + w + ", h=" + h);

            // The sample size is width / 640, truncated. A 2000-wide image gives 3.125, so the
            // value is 3, and the decoder rounds it down to a power of two, giving a 1000-wide
            // bitmap. Widths below 640 keep sample size 1.
            float inSimle = w / 640;
            if (inSimle < 1) {
                inSimle = 1;
            }
            op.inSampleSize = (int) inSimle;

            Bitmap backSrc = BitmapFactory.decodeFile(decodingPath, op);
            w = backSrc.getWidth();
            h = backSrc.getHeight();

            LogUtil.info(LogUtil.defaultTag, "crop: decoded size: w=" + w + ", h=" + h);

            // For a 1080-pixel screen and a 300x200 output, the frame is 1080x720.
            float cropW = ScreenMetrics.getScreenWidth(this); // 裁剪框宽度
            float cropH = cropW; // 裁剪框高度，默认宽高一样
            if (outputX != 0 && outputY != 0) {
                cropH = (outputY * 1f / outputX) * cropW;// 如果输出图片宽高不同，调整高度
            }

            cropImageView.setCropRectWidth((int) cropW);
            cropImageView.setCropRectHeight((int) cropH);
            cropImageView.setInitEmptyMarginBottom(-1);

            int angle = dealRotate ? getExifRotation(decodingPath) : 0;
            // For 90 or 270 degrees, width and height are swapped so that the scale is checked
            // against the rotated size.
            if (angle == 90 || angle == 270) {
                float t = w;
                w = h;
                h = t;
            }
            // s is the larger factor needed to make both sides reach the frame. A decoded 500x800
            // image with a 1080x720 frame gives sw = 2.16 and sh = 1, so s = 2.16 and the result
            // is about 1080x1728.
            float sw = 1f, sh = 1f, s;
            if (w < cropW) {
                sw = cropW / w;
            }
            if (h < cropH) {
                sh = cropH / h;
            }
            s = sh > sw ? sh : sw;

            Matrix m = null;
            // With dealRotate, a matrix exists even for angle 0, so the transform step below still
            // runs.
            if (dealRotate) {
                m = new Matrix();
                m.postRotate(angle);
            }

            if (autoScale && s > 1f) {
                if (m == null) {
                    m = new Matrix();
                }
                // Rotation is applied before scaling; s was computed from the rotated size.
                m.postScale(s, s);
            }

            if (m != null) {
                backSrc = Bitmap.createBitmap(backSrc, 0, 0, backSrc.getWidth(), backSrc.getHeight(), m, true);
            }

            return backSrc;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Maps the EXIF orientation to a clockwise angle. Flip-plus-rotate values use the same angle,
     * and the mirroring is ignored. An unreadable file or any other orientation value gives 0.
     */
    public final int getExifRotation(String fp) {
        int angle = 0;
        try {
            ExifInterface exif = new ExifInterface(fp);
            int r = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (r) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    angle = 90; // 需要顺时针旋转图片
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    angle = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return angle;
    }

    /**
     * Called on a worker thread. The bitmap is loaded only if none is held yet, and setImageBitmap
     * happens on the main thread through the 0x101 message.
     */
    public final void loadBitmap() {
        if (bitmap == null) {
            if (inputUri != null) {
                try {
                    // The URI is resolved to a file path first; if that throws, bitmap stays null
                    // and the activity finishes.
                    String path = UriPathUtils.getPath(this, inputUri);
                    bitmap = loadSampledBitmap(path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (StringUtils2.isNotBlank(inputPath)) {
                bitmap = loadSampledBitmap(inputPath);
            }
        }

        if (bitmap == null) {
            finish();
        } else {
            handler.sendMessage(Message.obtain(handler, 0x101));
        }
    }

    public final void initHandler() {
        if (handler == null) {
            // The handler runs on the main looper, so worker threads can update views through it.
            // Messages that arrive after finishing has begun are dropped.
            handler = new Handler(getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (isFinishing()) {
                        return;
                    }

                    switch (msg.what) {
                        case 0x101: {
                            cropImageView.setImageBitmap(bitmap);
                            break;
                        }
                        case 0x102: {
                            // The dialog shows msg.obj as its text, is indeterminate and cannot be
                            // cancelled by the user.
                            progressDialog = ProgressDialog.show(CropImageActivity.this, "", (String) (msg.obj), true, false);
                            break;
                        }
                        case 0x103: {
                            if (progressDialog != null) {
                                progressDialog.dismiss();
                            }
                            break;
                        }
                    }
                }
            };
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // Window features must be requested before any content is set, so this call comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        contentResolver = getContentResolver();
        cropImageView = (ViewCropImage) findViewById(R.id.corp_iamge);
        confirmButton = (TextView) findViewById(R.id.right_btn);
        backButton = (ImageView) findViewById(R.id.title_goback);
        rightRotateButton = (Button) findViewById(R.id.rightRotateBtn);
        leftRotateButton = (Button) findViewById(R.id.leftRotateBtn);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            inputPath = extras.getString("input");
            outputPath = extras.getString("output");
            // The format extra is read only when an output path is given. valueOf throws for a
            // name that is not a CompressFormat constant.
            if (outputPath != null) {
                String f = extras.getString("outputFormat");
                if (f != null) {
                    outputFormat = Bitmap.CompressFormat.valueOf(f);
                }
            }
            outputX = extras.getInt("outputX");
            outputY = extras.getInt("outputY");
            // Without extras, outputX and outputY stay 0 and dealRotate stays false.
            dealRotate = extras.getBoolean("dealRotate", false) ? true : false;
        }
        inputUri = intent.getData();

        initHandler();
        initListeners();
    }

    @Override
    public void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        if (handler != null) {
            // Pending messages and runnables are dropped so that none of them touch views after
            // destroy.
            handler.removeCallbacksAndMessages(null);
        }

        super.onDestroy();
    }

    public boolean started = false;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Loading starts only on the first gain of focus; later focus changes do nothing.
        if (hasFocus && !started) {
            started = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    loadBitmap();
                }
            }).start();
        }
    }

    public final void saveCroppedBitmap(final Bitmap bitmap) {
        // Runs on a worker thread; dialog updates go through the handler.
        LogUtil.info(LogUtil.defaultTag, "crop:" + String.format("w:%d h:%d", bitmap.getWidth(), bitmap.getHeight()));
        Message message = handler.obtainMessage();
        message.what = 0x102;
        message.obj = "保存中...";
        handler.sendMessage(message);

        // With no outputPath, nothing is written and no result is set, so the caller receives the
        // default RESULT_CANCELED.
        if (outputPath != null) {
            OutputStream os = null;
            boolean saved = false;
            try {
                Uri outputUri = Uri.fromFile(new File(outputPath));
                os = contentResolver.openOutputStream(outputUri);
                if (os != null) {
                    // The image is saved at quality 75 in the requested format.
                    saved = bitmap.compress(outputFormat, 75, os);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            } finally {
                // If opening failed, os is null and close throws. That exception is caught here
                // and the save counts as failed, as it does for any close error.
                try {
                    os.close();
                } catch (Exception e) {
                    saved = false;
                    e.printStackTrace();
                }
            }

            // orgPath is the resolved input path for a URI source, or else inputPath.
            Bundle extras = new Bundle();
            if (inputUri != null) {
                try {
                    String path = UriPathUtils.getPath(this, inputUri);
                    extras.putString("orgPath", path);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                extras.putString("orgPath", inputPath);
            }
            if (saved) {
                // The result intent carries outputPath as its action string.
                setResult(RESULT_OK, new Intent(outputPath).putExtras(extras));
            }
        }

        // Recycling is posted to the main thread so that the view drops the bitmap first. It is
        // skipped if the activity is already finishing when the runnable runs.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }

                cropImageView.setImageBitmap(null);
                bitmap.recycle();
            }
        });
        handler.sendEmptyMessage(0x103);
        finish();
    }

    public final void initListeners() {
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isCropping) {
                    return;
                }
                isCropping = true;
                Bitmap bitmap = cropImageView.getCroppedBitmap();
                // On failure the activity finishes without setting a result.
                if (bitmap == null || bitmap.isRecycled()) {
                    Toast.makeText(getApplicationContext(), "裁剪失败，请重试", Toast.LENGTH_SHORT).show();
                    System.gc();
                    CropImageActivity.this.finish();
                    return;
                }

                if (outputX != 0 && outputY != 0) {
                    // fitInside is true, so the crop is scaled to cover the output size and
                    // center-cropped to it exactly. The earlier bitmap may be recycled once it has
                    // been replaced.
                    Bitmap croppedBitmap = BitmapUtil.createCroppedBitmap(new Matrix(), bitmap, outputX, outputY, true, true);
                    bitmap = croppedBitmap;
                }
                // The view shows the final bitmap while the save runs on its own thread.
                cropImageView.setBitmap(bitmap, true);
                cropImageView.centerImage(true, true);
                final Bitmap result = bitmap;
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        saveCroppedBitmap(result);
                    }
                }).start();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });

        // The right button rotates the view's image by +90 and the left button by -90, as long as
        // the activity is not finishing.
        rightRotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    cropImageView.rotateImage(90);
                }
            }
        });

        leftRotateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isFinishing()) {
                    cropImageView.rotateImage(-90);
                }
            }
        });

    }
}

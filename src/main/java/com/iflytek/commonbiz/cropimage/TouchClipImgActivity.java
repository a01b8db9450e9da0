/*
 * Lets the user position a photo under a mask and saves the cut-out. start3 launches it for a
 * result with the mask path, image path, POI and output path. onCreate checks those extras,
 * configures the TouchClipView, decodes the mask on the UI thread, and hands the image decode to a
 * worker thread whose bitmap comes back through the handler. The confirm button takes the view's
 * crop, and a second worker thread compresses it to the output path. The result Intent carries the
 * output path as its action and the original image path under "orgPath"; the back button cancels.
 */
package com.iflytek.commonbiz.cropimage;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.iflytek.common.system.DisplayInfoProvider;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonbiz.R;
import com.iflytek.domain.bean.videocreate.Poi_data;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 图片裁剪界面
 * 支持用户根据背景遮罩进行图片的剪裁，并且以手势操作
 */
public class TouchClipImgActivity extends Activity implements View.OnClickListener {
    private String maskImgPath;
    private String clipImgPath;
    private Poi_data.Poi poi;
    private String inputPath;
    private String outputPath;
    private Uri inputUri;
    private Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG;

    private View goBackView;
    private View rightButton;

    private TouchClipView clipView;

    private int screenWidth;
    private int screenHeight;

    private Bitmap clipBitmap;

    private ContentResolver resolver;

    /**
     * The handler is created with the main looper while the activity is constructed, so the bitmap
     * posted by loadClipImage's worker is applied to the view on the UI thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                //异步线程传来的要裁剪的图片
                Bitmap decodeSampledFile = (Bitmap) msg.obj;
                // Only whether the EXIF object is null matters downstream: TouchClipView applies
                // the POI angle when it is present. A read failure leaves it null, so no rotation
                // is applied.
                ExifInterface exif = null;
                try {
                    exif = new ExifInterface(clipImgPath);
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                if (decodeSampledFile != null) {
                    // 手势裁剪类显示图片
                    clipView.setImage(decodeSampledFile,exif);
                } else {
                    // A null bitmap means decoding failed. The activity closes without calling
                    // setResult, so the caller receives the default RESULT_CANCELED.
                    Toast.makeText(getApplicationContext(), "裁剪失败，请重试", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
            return false;
        }
    });

    /**
     * 跳转到图片裁剪功能的类
     * @param from 发起跳转的Activity
     * @param maskImg 遮罩路径
     * @param poi 代表图片的POI点信息
     * @param clipImg 图片路径
     * @param output 导出图片路径
     * @param requestCode 请求码
     */
    public static void start3(Activity from, String maskImg, Poi_data.Poi poi, String clipImg, String output, int requestCode) {
        // clipImg is stored twice: as the crop source, and as the "input" path later returned as
        // "orgPath". The format is passed by enum name so onCreate can restore it with valueOf.
        Intent intent = new Intent(from, TouchClipImgActivity.class);
        intent.putExtra("mask_img_path", maskImg);
        intent.putExtra("clip_img_path", clipImg);
        intent.putExtra("clip_poi_data", poi);
        intent.putExtra("input", clipImg);
        intent.putExtra("output", output);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_touch_clip_img);
        Intent intent = getIntent();
        if (intent != null) {
            maskImgPath = intent.getStringExtra("mask_img_path");
            clipImgPath = intent.getStringExtra("clip_img_path");
            poi = (Poi_data.Poi) intent.getSerializableExtra("clip_poi_data");
            inputPath = intent.getStringExtra("input");
            outputPath = intent.getStringExtra("output");
            // The format extra is read only when an output path exists; otherwise JPEG stays the
            // default. An unknown name makes valueOf throw.
            if (outputPath != null) {
                String outputFormatString = intent.getStringExtra("outputFormat");
                if (outputFormatString != null)
                    outputFormat = Bitmap.CompressFormat.valueOf(outputFormatString);
            }
            // The data URI is optional. When it is present, it replaces inputPath as the source of
            // the returned original path.
            inputUri = intent.getData();
        }
        // 判断传进来的参数是否有空值
        if (StringUtils2.isBlank(maskImgPath) || StringUtils2.isBlank(clipImgPath) || poi == null) {
            // All three are required because the view's config, the image placement and the crop
            // box are all built from the POI and the two files.
            Toast.makeText(getApplicationContext(), "剪裁参数错误", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        goBackView = findViewById(R.id.title_goback);
        rightButton = findViewById(R.id.right_btn);
        clipView = (TouchClipView) findViewById(R.id.corp_iamge);
        goBackView.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        resolver = getContentResolver();
        // The display size becomes the view's coordinate space: it sets the mask scale, the size
        // of the snapshot canvas and the crop offsets.
        screenWidth = DisplayInfoProvider.getDisplayInfo(this).width;
        screenHeight = DisplayInfoProvider.getDisplayInfo(this).height;

        // The config must be set before loadMask, because initMaskMatrix reads viewWidth and
        // viewHeight. The mask must be set before the image, because image placement uses the mask
        // scale and origin. The mask decodes synchronously here while the image arrives later
        // through the handler, which keeps that order.
        clipView.setConfig(new TouchClipView.TouchClipConfig(screenWidth, screenHeight, poi, true));

        //加载遮罩层
        loadMask();

        // 加载图片
        loadClipImage();
    }
    // 加载要裁剪的图片
    private void loadClipImage() {
        // 确认路径内的图片存在
        if (new File(clipImgPath).exists()) {
            // 开启线程加载图片
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // 压缩加载图片
                    Bitmap decodeSampledFile = BitmapUtil.decodeSampledFile(clipImgPath, screenWidth, screenWidth);
                    // The bitmap travels back in a what=1 message, the only code the handler acts
                    // on. A null result is forwarded too, so the UI side can report the failure.
                    Message message = Message.obtain();
                    message.what = 1;
                    message.obj = decodeSampledFile;
                    handler.sendMessage(message);
                }
            }).start();
        } else {
            // A missing file is only logged. No bitmap reaches the view, so it ignores touches and
            // getClip returns null, which leads to the failure toast on confirm.
            LogUtil.error("TouchClipImgActivity", "initClipFile 待裁剪图片不存在");
        }
    }
    // 加载提供给用户裁剪的遮罩图片
    private void loadMask() {
        // 判断路径内图片都存在
        if (new File(maskImgPath).exists()) {
            // Only an existing mask file is decoded. Otherwise setMask is never called and the
            // view's scale stays 1.
            Bitmap decodeFile = BitmapFactory.decodeFile(maskImgPath);
            clipView.setMask(decodeFile);
        }
    }
    // 裁剪并保存图片，返回结果
    private void saveClipAndFinish() {
        // The crop is rendered on the UI thread; only the file write runs in the background.
        // Keeping the crop in a field lets onDestroy recycle it.
        clipBitmap = clipView.getClip();
        // 确保裁剪成功，裁剪图片存在
        if (clipBitmap == null || clipBitmap.isRecycled()) {
            Toast.makeText(getApplicationContext(), "裁剪失败，请重试", Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // 开子线程，保存裁剪图片
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 判断导出路径是否为空
                if (outputPath != null) {
                    OutputStream outputStream = null;
                    try {
                        // The file path becomes a file URI so the write goes through the
                        // ContentResolver. Quality 100 is the maximum, and PNG ignores it.
                        Uri outputUri = Uri.fromFile(new File(outputPath));
                        // 打开输出流
                        outputStream = resolver.openOutputStream(outputUri);
                        // 压缩成传进来的指定格式输出到目的地
                        if (outputStream != null) {
                            if (!clipBitmap.compress(outputFormat, 100, outputStream)) {
                                // A false return from compress is turned into an IOException, so
                                // it takes the same cancel path as a failure to open or write.
                                throw new IOException("compress failed");
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        setResult(RESULT_CANCELED);
                        finish();
                        return;
                    } finally {
                        if (outputStream != null) {
                            try {
                                outputStream.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    //准备返回的结果
                    Bundle retBundle = new Bundle();
                    // 有输入Uri时从Uri解析原图路径
                    if (inputUri != null) {
                        // If resolving the URI throws, the result is still RESULT_OK but has no
                        // "orgPath" entry.
                        try {
                            // 需要返回的bundle中添加原图路径
                            String retImgPath = UriPathUtils.getPath(TouchClipImgActivity.this, inputUri);
                            retBundle.putString("orgPath", retImgPath);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // 否则直接返回输入路径
                        retBundle.putString("orgPath", inputPath);
                    }
                    // 返回裁剪后图片的路径
                    setResult(RESULT_OK, new Intent(outputPath).putExtras(retBundle));
                    // The result just set returns the output path as the Intent's action string
                    // rather than as an extra, with the original path as the "orgPath" extra.
                    finish();
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // 点击左边按钮结束本Activity
        if (v == goBackView) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v == rightButton) {
            // 点击右边按钮，进入裁剪
            saveClipAndFinish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放
        if (clipView != null) {
            // release recycles the view's mask and source bitmaps. clipBitmap is a separate bitmap
            // made by getClip, so it is recycled on its own.
            clipView.release();
        }
        // 释放
        if (clipBitmap != null) {
            clipBitmap.recycle();
        }
    }

}

/*
 * Screen that lets the user crop an image to an outputX:outputY frame and writes the result to a
 * path given in the launching intent. onCreate reads the input path or data URI, output path,
 * format, size and rotation flag from the extras and wires the buttons; the first focus gain
 * starts a LoadImageRunnable thread. loadImage either finishes the screen or sends msgCropDone to
 * the main-looper handler, and loadBitmap downsamples the file, sizes the crop frame on the view
 * and rotates or enlarges the bitmap so it covers the frame. saveBitmap compresses a given bitmap
 * to the output path, sets RESULT_OK with the original path only on success, queues the finishing
 * messages and closes the screen.
 */
package com.iflytek.commonbizhelper.cropimage;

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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonbizhelper.R;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Description: 裁切图片
 */
public class CropImageActivity extends Activity {

	// 是否对图片进行纠正、缩放，使其完全可用来作截图
	private boolean scaleToFit = true; // 默认开启缩放

	private ViewCropImage cropView = null;
	private TextView rightButtonText = null;
	private ImageView backButton = null;
	private Button rightRotateButton = null;
	private Button leftRotateButton = null;

	ContentResolver contentResolver = null;
	Bitmap resultBitmap; // 待裁剪的图片

	String inputPath;
	/**
	 * When null, saveBitmap writes nothing and sets no result.
	 */
	String outputPath = null;
	/**
	 * Preferred over inputPath by loadImage when present.
	 */
	Uri inputUri;

	// 输出宽高
	int outputX;
	int outputY;
	Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG; // 保存结果的压缩格式
	ProgressDialog progressDialog;

	/**
	 * Set only through setCropDone.
	 */
	boolean cropDone = false;

	/**
	 * Message codes: loadImage sends msgCropDone, saveBitmap sends msgSaving with a status text
	 * and then msgFinish.
	 */
	private final int msgCropDone = 0x101;
	private final int msgSaving = 0x102;
	private final int msgFinish = 0x103;

	// 加载、裁剪
	Handler handler;
	// 加载图片时，是否需要根据EXIF纠正旋转角度
	private boolean dealRotate = false;

	/**
	 * Description: 启动图片裁剪 Activity
	 *
	 * @param aty
	 *            响应结果的Activity
	 * @param outputX
	 *            裁剪宽度
	 * @param outputY
	 *            裁剪高度
	 * @param inputImgPath
	 *            图片源路径
	 * @param outputImgPath
	 *            图片输出路径
	 */
	public static void start2(Activity aty, int outputX, int outputY,
			String inputImgPath, String outputImgPath) {

		// No dealRotate extra is added here, so EXIF rotation stays off for screens started this
		// way.
		Intent speechIntent = new Intent(aty, CropImageActivity.class);
		speechIntent.putExtra("outputX", outputX);
		speechIntent.putExtra("outputY", outputY);
		speechIntent.putExtra("input", inputImgPath);
		speechIntent.putExtra("output", outputImgPath);
		// The format goes by enum name so onCreate can restore it with valueOf.
		speechIntent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		// 502 is the request code the caller sees in onActivityResult.
		aty.startActivityForResult(speechIntent, 502);

	}

	/**
	 * Static so code holding the activity can mark the crop done; always returns true.
	 */
	static boolean setCropDone(CropImageActivity activity) {
		activity.cropDone = true;
		return true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A window feature must be requested before content is set, hence its place ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);

		contentResolver = getContentResolver();
		cropView = (ViewCropImage) findViewById(R.id.corp_iamge);
		rightButtonText = (TextView) findViewById(R.id.right_btn);
		backButton = (ImageView) findViewById(R.id.title_goback);
		rightRotateButton= (Button) findViewById(R.id.rightRotateBtn);
		leftRotateButton= (Button) findViewById(R.id.leftRotateBtn);

		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		if (extras != null) {
			inputPath = extras.getString("input");
			outputPath = extras.getString("output");

			if (outputPath != null) {
				String strFormat = extras.getString("outputFormat");
				if (strFormat != null) {
					// valueOf throws IllegalArgumentException for a name that isn't a
					// CompressFormat constant.
					outputFormat = Bitmap.CompressFormat.valueOf(strFormat);
				}
			}
			// Missing size extras read as 0, which loadBitmap treats as a square frame.
			outputX = extras.getInt("outputX");
			outputY = extras.getInt("outputY");
			dealRotate = extras.getBoolean("dealRotate", false);
		}

		inputUri = intent.getData();

		if (handler == null) {
			// Bound to the main looper so messages sent from the loader thread are handled on the
			// UI thread.
			handler = new CropHandler(this, getMainLooper());
		}

		rightButtonText.setOnClickListener(new CropClickListener(this));
		backButton.setOnClickListener(new BackClickListener(this));
		rightRotateButton.setOnClickListener(new RightRotateClickListener(this));
		leftRotateButton.setOnClickListener(new LeftRotateClickListener(this));
	}


	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// loadStarted keeps later focus changes from starting a second load.
		if (hasFocus && !loadStarted) {
			loadStarted = true;
			new Thread(new LoadImageRunnable(this)).start();
		}
	}



	/**
	 * 获取exif的旋转角度
	 * 
	 * @param path
	 *            图片路径
	 * @return 角度
	 */
	private static int getExifRotation(String path) {
		// Stays 0 when the tag is absent or the file can't be read.
		int degree = 0;
		try {
			ExifInterface exif = new ExifInterface(path);
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				degree = 90;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				degree = 270;
				break;
			// Mirrored orientations map to a plain rotation and the flip is dropped; e.g.
			// TRANSPOSE yields 270, and FLIP_HORIZONTAL falls to 0.
			case ExifInterface.ORIENTATION_FLIP_VERTICAL:
				degree = 180;
				break;
			case ExifInterface.ORIENTATION_TRANSPOSE:
				degree = 270;
				break;
			case ExifInterface.ORIENTATION_TRANSVERSE:
				degree = 90;
				break;
			default:
				degree = 0;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}

		return degree;
	}

	private String sourcePath;

	private boolean loadStarted = false;
	/**
	 * Returns null when anything throws, including when decoding fails and bitmap is null.
	 */
	final Bitmap loadBitmap(String path) {
		try {
			float w = 0; // 截取框的宽度
			float h = 0; // 截取框的高度

			this.sourcePath = path;

			BitmapFactory.Options opts = new BitmapFactory.Options();

			opts.inJustDecodeBounds = true;
			// This config stays in opts for the real decode below, so pixels load as 2-byte
			// RGB_565 with no alpha.
			opts.inPreferredConfig = Bitmap.Config.RGB_565;
			/**
			 * 这里decodeFile方法是把图片文件转换成bitmap，如果手机里的图片太大，则返回的bitmap也会很大，
			 * 从而出现内存溢出的问题，所以需要先进行压缩处理。
			 */
			BitmapFactory.decodeFile(sourcePath, opts);
			opts.inJustDecodeBounds = false;

			float srcWidth = opts.outWidth;
			float srcHeight = opts.outHeight;
			int desWidth;

			LogUtil.debug(LogUtil.defaultTag, "crop: src size: w=" + srcWidth + ", h=" + srcHeight);
			// 按宽度640计算采样率
			if (srcWidth / 640>=1){
				desWidth = (int) (srcWidth / 640);
			}else {
				desWidth=1;
			}
			opts.inSampleSize = desWidth;
			Bitmap bitmap = BitmapFactory.decodeFile(sourcePath, opts);


			float bmpWidth = bitmap.getWidth();
			float bmpHeight = bitmap.getHeight();

			LogUtil.debug(LogUtil.defaultTag, "crop: decoded size: w=" + bmpWidth + ", h=" + bmpHeight);

			if (ScreenParams.instance == null) {
				ScreenParams.instance = new ScreenParams(this);
			}
			float defaultValue = ScreenParams.instance.screenWidth; // 默认宽度

			// The frame is screen-width wide; e.g. a 1080 px screen with a 300x400 output gives a
			// 1080x1440 frame.
			if (outputY == 0 || outputX == 0) {
				w = defaultValue;
				h = defaultValue;
			} else {
				w = defaultValue;
				h = (float) outputY / outputX * w;
			}
			// 设置截取框
			cropView.setCropRectWidth((int) w);
			cropView.setCropRectHeight((int) h);
			cropView.setInitEmptyMarginBottom(-1);

			float scaleWidth = 1.0f;
			float scaleHeight = 1.0f;
			float scaleBySmall = 1.0f;


			// A 90 or 270 turn swaps the sizes used for the fit check, since the rotated bitmap
			// has that shape.
			int angle = dealRotate ? getExifRotation(sourcePath) : 0;
			if (angle == 90 || angle == 270) {
				float t = bmpWidth;
				bmpWidth = bmpHeight;
				bmpHeight = t;
			}
			// 确保截取框被图片填满
			if (bmpWidth < w)
				scaleWidth = w / bmpWidth;

			if (bmpHeight < h)
				scaleHeight = h / bmpHeight;
			// The larger factor makes both sides cover the frame; e.g. a 540x1600 bitmap for
			// 1080x1440 gets 2.0 and 1.0, so 2.0.
			scaleBySmall = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;

			Matrix cMatrix = null;
			// Rotation enters the matrix first and scaling is appended after it with postScale.
			if (dealRotate) {
				cMatrix = new Matrix();
				cMatrix.postRotate(angle);
			}

			if (scaleToFit && scaleBySmall > 1.0f) {
				if (cMatrix == null) {
					cMatrix = new Matrix();
				}
				cMatrix.postScale(scaleBySmall, scaleBySmall);
			}

			if (cMatrix != null) {
				bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
						bitmap.getHeight(), cMatrix, true);
			}

			return bitmap;
		}catch (Exception e){
			e.printStackTrace();
		}
		return null;
	}

	@Override
	protected void onDestroy() {

		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		if (handler != null) {
			// Passing null removes every pending message and runnable for this handler.
			handler.removeCallbacksAndMessages(null);
		}

		super.onDestroy();
	}

	/**
	 * 加载待裁剪图片，失败时关闭页面，成功后通知界面
	 */
	static void loadImage(CropImageActivity activity) {
		// A bitmap already loaded is kept; the URI is resolved to a path through UriPathUtil, and
		// inputPath is tried only without a URI.
		if (activity.resultBitmap == null) {
			if (activity.inputUri != null) {
				try {
					activity.resultBitmap = activity.loadBitmap(UriPathUtil.getPath(activity, activity.inputUri));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (StringUtils.isNotEmpty(activity.inputPath)) {
				activity.resultBitmap = activity.loadBitmap(activity.inputPath);
			}
		}
		if (activity.resultBitmap == null) {
			// Finishing without setResult leaves the caller with a canceled result.
			activity.finish();
			return;
		}
		activity.handler.sendMessage(Message.obtain(activity.handler, activity.msgCropDone));
	}

	/**
	 * 保存裁剪结果并返回给调用方
	 */
	static void saveBitmap(CropImageActivity activity, Bitmap bitmap) {
		LogUtil.debug(LogUtil.defaultTag, "crop:" + String.format("w:%d h:%d",
				Integer.valueOf(bitmap.getWidth()), Integer.valueOf(bitmap.getHeight())));
		// msgSaving with its text is queued before the write starts on this thread.
		Message message = activity.handler.obtainMessage();
		message.what = activity.msgSaving;
		message.obj = "保存中...";
		activity.handler.sendMessage(message);
		if (activity.outputPath != null) {
			OutputStream stream = null;
			boolean saved = false;
			try {
				Uri uri = Uri.fromFile(new File(activity.outputPath));
				stream = activity.contentResolver.openOutputStream(uri);
				if (stream != null) {
					// Quality 75 applies to lossy formats; saved stays false if the stream was
					// null or compress failed.
					saved = bitmap.compress(activity.outputFormat, 75, stream);
				}
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				try {
					stream.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// orgPath carries the source path, resolved from the URI when one was given.
			Bundle bundle = new Bundle();
			if (activity.inputUri != null) {
				try {
					bundle.putString("orgPath", UriPathUtil.getPath(activity, activity.inputUri));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				bundle.putString("orgPath", activity.inputPath);
			}
			if (saved) {
				// The result intent's action is the output path.
				activity.setResult(RESULT_OK, new Intent(activity.outputPath).putExtras(bundle));
			}
		}
		activity.handler.post(new SaveFinishRunnable(activity, bitmap));
		activity.handler.sendEmptyMessage(activity.msgFinish);
		activity.finish();
	}
}

/*
 * Screen where the user clips an image against a mask and a Poi region, then saves the clip.
 * onCreate reads mask path, clip path, Poi, input and output paths and format from the intent, and
 * closes with a toast if the mask path, clip path or Poi is missing. It then builds the
 * TouchClipView config from screen size and Poi, sets the mask, and starts a LoadClipImageRunnable
 * thread when the clip file exists. Confirm takes the clip from the view and hands it to a
 * SaveClipRunnable thread; back cancels.
 */
package com.iflytek.commonbizhelper.cropimage;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.iflytek.common.system.DisplayInfoProvider;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonbizhelper.R;
import com.iflytek.domain.bean.videocreate.Poi_data;

import java.io.File;

public class TouchClipImgActivity extends Activity implements View.OnClickListener {

	private View titleBackView;
	private View rightView;
	TouchClipView clipView;

	private String maskPath;
	String clipPath;
	private Poi_data.Poi poi;
	Bitmap.CompressFormat outputFormat = Bitmap.CompressFormat.JPEG; // 保存结果的压缩格式

	ContentResolver contentResolver;

	String inputPath;
	String outputPath;
	/**
	 * Set in onClick before the save thread starts; recycled in onDestroy.
	 */
	Bitmap clipBitmap;

	/** handler. */
	Handler handler = new Handler(new ClipHandlerCallback(this));

	/** input uri. */
	Uri inputUri;

	/**
	 * The clip path is sent twice, as clip_img_path and as input; 502 is the request code.
	 */
	public static void launch(Activity aty, String mask_img_path,
			Poi_data.Poi clipPoi,
			String clip_img_path, String newImagePath) {

		Intent speechIntent = new Intent(aty, TouchClipImgActivity.class);
		speechIntent.putExtra("mask_img_path", mask_img_path);
		speechIntent.putExtra("clip_img_path", clip_img_path);
		speechIntent.putExtra("clip_poi_data",clipPoi);
		speechIntent.putExtra("input", clip_img_path);
		speechIntent.putExtra("output", newImagePath);
		speechIntent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		aty.startActivityForResult(speechIntent, 502);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_touch_clip_img);
		Intent intent = getIntent();
		if (intent != null) {
			maskPath = intent.getStringExtra("mask_img_path");
			clipPath = intent.getStringExtra("clip_img_path");
			// Read as Serializable, matching how launch puts it.
			poi = (Poi_data.Poi) intent.getSerializableExtra("clip_poi_data");
			inputPath = intent.getStringExtra("input");
			outputPath = intent.getStringExtra("output");
			if (outputPath != null) {
				String strFormat = intent.getStringExtra("outputFormat");
				if (strFormat != null) {
					// Read only when an output path exists; valueOf throws on an unknown name.
					outputFormat = Bitmap.CompressFormat.valueOf(strFormat);
				}
			}

			inputUri = intent.getData();
		}
		// These three are required, so the screen closes before any view is looked up.
		if (StringUtils.isEmpty(maskPath) || StringUtils.isEmpty(clipPath) || poi == null){
			Toast.makeText(getApplicationContext(), "剪裁参数错误", Toast.LENGTH_SHORT)
                    .show();
			finish();
			return;
		}
		titleBackView = findViewById(R.id.title_goback);
		rightView = findViewById(R.id.right_btn);
		clipView = (TouchClipView) findViewById(R.id.corp_iamge);

		titleBackView.setOnClickListener(this);
		rightView.setOnClickListener(this);

		contentResolver = getContentResolver();
		screenWidth = DisplayInfoProvider.getDisplayInfo(this).width;
		screenHeight = DisplayInfoProvider.getDisplayInfo(this).height;
		// The config is built before any bitmap reaches the view.
		clipView.config = new TouchClipView.ClipConfig(screenWidth, screenHeight, poi);
		LogUtil.info("TouchClipView", "clipConfig = "  + clipView.config);
		File maskFile = new File(maskPath);
		// Without a mask file the view gets no mask; without a clip file only a log is written and
		// the screen stays open.
		if (maskFile.exists()){
			Bitmap maskBitmap = BitmapFactory.decodeFile(maskPath);
			clipView.setMask(maskBitmap);
		}
		File file = new File(clipPath);
		if (file.exists()){
			new Thread(new LoadClipImageRunnable(this)).start();
		}else{
			LogUtil.info("clipdev", "待裁剪图片不存在");
		}

	}

	int screenWidth;
	private int screenHeight;

	@Override
	public void onClick(View v) {
		if (v == titleBackView){
			setResult(RESULT_CANCELED);
			finish();
		} else if (v == rightView){
			clipBitmap = clipView.getClip();
			// A null or recycled clip closes the screen after a toast, with no result set.
			if (clipBitmap == null || clipBitmap.isRecycled()) {
				Toast.makeText(getApplicationContext(), "裁剪失败，请重试", Toast.LENGTH_SHORT)
						.show();
				finish();
				return;
			}
			// Saving runs off the main thread.
			new Thread(new SaveClipRunnable(this)).start();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (clipView != null) {
			clipView.release();
			// After release() the view's source bitmap is recycled and cleared, and clipBitmap is
			// recycled too, so neither may be used once destroyed.
			if (clipView.sourceBitmap != null) {
				clipView.sourceBitmap.recycle();
				clipView.sourceBitmap = null;
			}
		}

		if (clipBitmap != null) {
			clipBitmap.recycle();
		}

	}
}

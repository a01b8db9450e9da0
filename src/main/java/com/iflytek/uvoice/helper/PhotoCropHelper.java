/*
 * Runs an image pick-and-crop flow for an Activity. startPick opens a system picker with request
 * 0x1f7, and startCrop sends an existing file straight to TouchClipImgActivity with request 0x1f6.
 * The host must forward results to onActivityResult on the same instance, since the fields hold
 * the state between the start call and the results. A picked image is decoded and written as a
 * JPEG to savedPath, then cropped into cropPath. The decoded crop then reaches ImageCallback.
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
import com.iflytek.commonbiz.cropimage.TouchClipImgActivity;
import com.iflytek.domain.bean.videocreate.Poi_data;
import com.iflytek.uvoice.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class PhotoCropHelper {
	/**
	 * onActivityResult treats a null value as no flow started and shows a toast instead of
	 * continuing.
	 */
	public File tempFile = null;
	/**
	 * Source image path. If it is blank when a picked image arrives, a timestamped file in the
	 * crop directory is used.
	 */
	public String savedPath;
	/**
	 * Takes the picChooseId value and serves as the file path the crop result is decoded from.
	 */
	public String cropPath;
	public Activity activity;
	public ImageCallback callback;
	public Poi_data.Poi poi;
	public String title;

	public interface ImageCallback {
		void onImageReady (Bitmap bm, String path, String picChooseId);
	}

	public PhotoCropHelper (ImageCallback callback) {
		this.callback = callback;
	}

	/**
	 * Returns silently on a null activity or a blank path or id. The cropper opens only if the
	 * source file exists and is non-empty.
	 */
	public void startCrop(Activity activity, String title, Poi_data.Poi poi,  String picPath, String picChooseId) {
		if(activity == null || StringUtils2.isBlank(picPath) || StringUtils2.isBlank(picChooseId)) {
			return;
		}

		this.activity = activity;
		this.savedPath = picPath;
		this.cropPath = picChooseId;

		File file = new File(savedPath);
		if(file.exists() && file.length() > 0) {
			tempFile = new File(cropPath);
			// A non-positive size falls back to 594 by 339, and the poi object is changed in
			// place.
			if (poi.width <= 0) {
				poi.width = 594;
			}
			if (poi.height <= 0) {
				poi.height = 339;
			}
            TouchClipImgActivity.start3(this.activity, title, poi, picPath, picChooseId, 0x1f6);
		}
	}

	public final Intent createPickIntent() {
		tempFile = new File(cropPath);
		Intent pickIntent;
		if (!DeviceUtils.isAboveKitKat()) {
			pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		} else {
			pickIntent = new Intent(Intent.ACTION_GET_CONTENT, null);
			pickIntent.setType("image/*");
		}
		return pickIntent;
	}

	public void startPick(final Activity activity, final String title, Poi_data.Poi poi, String picChooseId) {
		if (activity == null || StringUtils2.isBlank(picChooseId)) {
			return;
		}
		this.activity = activity;
		this.cropPath = picChooseId;
		this.title = title;
		this.poi = poi;
		if (poi.width <= 0) {
			poi.width = 594;
		}
		if (poi.height <= 0) {
			poi.height = 339;
		}

		// startActivityForResult throws when no app can handle the intent, and that case becomes a
		// toast.
		try {
			activity.startActivityForResult(createPickIntent(), 0x1f7);
		} catch (Exception ex) {
			showToast(R.string.tip_open_sys_pick_failed);
		}
	}

	public final void showToast(int resid) {
		if(activity != null) {
			Toast.makeText(activity.getApplicationContext(), resid, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * The quoted IMG is literal text, followed by the local date and time to the second and
	 * ".jpg".
	 */
	public final String createFileName() {
		Date date = new Date(System.currentTimeMillis());
		SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss", Locale.getDefault());
		return dateFormat.format(date) + ".jpg";
	}

	/**
	 * First tries a full-size ARGB_8888 decode. A missing file returns null without a toast, while
	 * any other null result shows the cannot-get-bitmap toast.
	 */
	public final Bitmap decodeBitmap(Uri uri) {
		ContentResolver resolver = activity.getContentResolver();
		BitmapFactory.Options options;
		InputStream inputStream = null;
		Bitmap bitmap = null;
		try {
			options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
			options.inPurgeable = true;
			options.inInputShareable = true;
			inputStream = resolver.openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(inputStream, null, options);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		} catch (OutOfMemoryError e) {
			//bitmap太大，不优化就导致OutOfMemoryError
			try {
				// 已打开过输入流时重新打开，从头解码
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e2) {
						e2.printStackTrace();
					}
					inputStream = resolver.openInputStream(uri);
				}
				options = new BitmapFactory.Options();
				options.inPreferredConfig = Bitmap.Config.ARGB_8888;
				options.inPurgeable = true;
				options.inInputShareable = true;
				//缩小图片的尺寸
				options.inSampleSize = 4;
				bitmap = BitmapFactory.decodeStream(inputStream, null, options);
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (OutOfMemoryError e1) {
				showToast(R.string.tip_cannot_get_bitmap);
				return null;
			}
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		if (bitmap == null) {
			showToast(R.string.tip_cannot_get_bitmap);
		}
		return bitmap;
	}


	/**
	 * Results other than RESULT_OK are ignored. Request 0x1f5 crops the file at cropPath onto
	 * itself.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0x1f5) {
				// 启动裁剪
				if (tempFile != null) {
					TouchClipImgActivity.start3(activity, title, poi, cropPath, cropPath, 0x1f6);
				} else {
					showToast(R.string.tip_cannot_pick_image);
				}
			} else if (requestCode == 0x1f7) {
				// 启动裁剪
				if (tempFile != null) {
					// A null result intent ends the flow without a toast.
					if (data == null) {
						return;
					}
					// Both branches run the same steps: decode the chosen image, save it as a
					// quality-100 JPEG, recycle it, then crop savedPath into cropPath.
					if (!DeviceUtils.isAboveKitKat()) {
						try {
							Bitmap bitmap = decodeBitmap(data.getData());
							// No crop starts without an image.
							if (bitmap == null) {
								showToast(R.string.tip_cannot_pick_image);
								return;
							}
							if (StringUtils2.isBlank(savedPath)) {
								savedPath = FolderMgr.getInstance().getCropImgDir() + createFileName();
							}
							File file = new File(savedPath);
							// try-with-resources closes the file even if compress throws. Any
							// failure shows a toast and returns before the cropper starts.
							try (FileOutputStream outputStream = new FileOutputStream(file)) {
								if (null != bitmap) {
									bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
									outputStream.close();
									bitmap.recycle();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast(R.string.tip_cannot_pick_image);
							return;
						}

						TouchClipImgActivity.start3(activity, title, poi, savedPath, cropPath, 0x1f6);
					} else {
						try {
							Bitmap bitmap = decodeBitmap(data.getData());
							if (bitmap == null) {
								showToast(R.string.tip_cannot_pick_image);
								return;
							}
							if (StringUtils2.isBlank(savedPath)) {
								savedPath = FolderMgr.getInstance().getCropImgDir() + createFileName();
							}
							File file = new File(savedPath);
							try (FileOutputStream outputStream = new FileOutputStream(file)) {
								if (null != bitmap) {
									bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
									outputStream.close();
									bitmap.recycle();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							showToast(R.string.tip_cannot_pick_image);
							return;
						}

						TouchClipImgActivity.start3(activity, title, poi, savedPath, cropPath, 0x1f6);
					}
				} else {
					showToast(R.string.tip_cannot_pick_image);
				}

			} else if (requestCode == 0x1f6) {
				// Decodes the cropped file and passes it to the callback with both paths. If
				// decoding fails, the callback is skipped because decodeBitmap has already shown a
				// toast.
				if (tempFile != null) {
					Bitmap bm = decodeBitmap(Uri.fromFile(tempFile));
					if(bm != null && callback != null) {
						callback.onImageReady(bm, savedPath, cropPath);
					}
				} else {
					showToast(R.string.tip_cannot_pick_image);
				}
			}
		}
	}
}

/*
 * Turns a video-template work into a saved work and a payment order, uploading the local video to
 * OSS first when no URL is supplied. startUpload records the video's duration, size and thumbnail,
 * and then either uses the given URL or uploads on a new thread; the uploader's callbacks switch
 * back to the UI thread and then call startPaymentOrSave. That method requests a pay order
 * directly when a work id is already known; otherwise saveWorks sends the materials first, and its
 * result triggers requestPayOrder. onResult tells the two HTTP replies apart by comparing request
 * references, and every outcome is reported through WorksCreateCallback.
 */
package com.iflytek.uvoice.create.video;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.UuidUtils;
import com.iflytek.commonbiz.uploader.oss.OssFileUploader;
import com.iflytek.domain.bean.ImageMaterial;
import com.iflytek.domain.bean.Material;
import com.iflytek.domain.bean.PayOrderSpeaker;
import com.iflytek.domain.bean.SaveMaterial;
import com.iflytek.domain.bean.TextMaterial;
import com.iflytek.domain.bean.VideoPrice;
import com.iflytek.domain.bean.VideoTemplate;
import com.iflytek.domain.config.UserAccountManager;
import com.iflytek.framework.http.BaseHttpResult;
import com.iflytek.framework.http.ResultCallback;
import com.iflytek.uvoice.R;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.create.GifProgressDialog;
import com.iflytek.uvoice.helper.CacheForEverHelper;
import com.iflytek.uvoice.helper.LoadingDialogHelper;
import com.iflytek.uvoice.http.request.VideoWorksSaveRequest;
import com.iflytek.uvoice.http.request.pay.PayOrderGenRequest;
import com.iflytek.uvoice.http.result.Video_works_saveResult;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.http.result.pay.Pay_order_genResult;

import java.util.ArrayList;

public class VideoWorksCreator extends LoadingDialogHelper implements
		ResultCallback, OssFileUploader.UploadCallback {
	/**
	 * Failures of the save or the pay order step go to onWorksFailed, while upload problems go to
	 * onUploadFailed.
	 */
	public static interface WorksCreateCallback {
		void onWorksCreated(String worksId);
		void onWorksFailed();
		void onPayOrderGenerated(Pay_order_genResult result);
		void onUploadFinished(String localFilePath, String uploadedPath);
		void onUploadFailed();
	}

	private WorksCreateCallback callback;
	private Context hostContext;
	private GifProgressDialog progressDialog;

	private OssFileUploader ossUploader;
	/**
	 * Set when the progress dialog is dismissed; while it is true, upload errors do not produce
	 * onUploadFailed.
	 */
	private boolean uploadCancelled;
	/**
	 * Kept so that onResult can match a reply to its request by reference; the cancel helpers set
	 * it back to null.
	 */
	private VideoWorksSaveRequest worksRequest;
	private PayOrderGenRequest payOrderRequest;
	private VideoTemplate template;
	private VideoPrice price;
	private String worksId;
	/**
	 * Selects genType 2 on the pay order when true, and 1 when false.
	 */
	private boolean paidMode = false;
	private String localFilePath;
	private String uploadedUrl;
	private long mediaDuration;
	private long fileSizeKb;
	private String thumbUrl;
	private int sourceType;
	
	private String payType;
    
    public VideoWorksCreator(Context host, VideoTemplate videoTemplate,
    		VideoPrice videoPrice, boolean isTestBuy,
    		String payType, int mPayFrom, WorksCreateCallback callback) {
    	super(host);
    	hostContext = host;
    	template = videoTemplate;
    	price = videoPrice;
		paidMode =  isTestBuy;
		this.payType = payType;

    	this.callback = callback;
    	sourceType = mPayFrom;
    }

    /**
     * A non-blank id means the work already exists, so saving is skipped and only the order is
     * requested.
     */
    public void startPaymentOrSave(String pWorksId) {
    	if (StringUtils2.isNotBlank(pWorksId)) {
    		requestPayOrder(pWorksId);
    	}
    	else {
    		saveWorks();
    	}
    }
    
    public void startUpload(String pWorksId, String pLocalFilePath, String photoUrl) {
    	// Stored before any work starts so that the asynchronous upload success path can pass it
    	// on to startPaymentOrSave.
    	worksId = pWorksId;
    	
		// 上传作品视频并保存
		if (StringUtils2.isNotBlank(pLocalFilePath)) {
			mediaDuration = FileUtils.getVideoDuration(hostContext, pLocalFilePath);
			// Integer division truncates the size, so a 500-byte file gives 0 KB here.
			fileSizeKb = FileUtils.getFileSize(pLocalFilePath) / 1024;
			thumbUrl = template.thumb_url;
			localFilePath = pLocalFilePath;

			// Both values are clamped to at least 1, so a duration or size that failed to read, or
			// came out as 0 or negative, is still sent as a positive number.
			if (mediaDuration <= 0) {
				mediaDuration = 1;
			}

			if (fileSizeKb <= 0) {
				fileSizeKb = 1;
			}
			
			// A non-blank photoUrl is treated as an already uploaded video URL, so no upload
			// happens.
			if (StringUtils2.isNotBlank(photoUrl)) {
                uploadedUrl = photoUrl;
                startPaymentOrSave(worksId);
            }
			else {
				uploadCancelled = false;
				ossUploader = new OssFileUploader(this);
				final AppBaseConfigResult config = CacheForEverHelper
						.getAppBaseConfig();
				// All five OSS settings must be non-blank. Otherwise onUploadFailed is called at
				// once and no dialog is shown.
				if (config != null
						&& StringUtils2.isNotBlank(config
								.getOss_END_POINT_INTERNET())
						&& StringUtils2.isNotBlank(config.getOss_BUCKET_NAME())
						&& StringUtils2.isNotBlank(config.getOss_ACCESS_KEY())
						&& StringUtils2.isNotBlank(config
								.getOss_ACCESS_SECRET())
						&& StringUtils2.isNotBlank(config
								.getOss_OSS_FILE_URL_PREFIX())) {
					showProgressDialog();

					// The upload blocks its own new thread. Progress, error and success arrive
					// through onProgress2, onError and onSuccess2.
					new Thread(new Runnable() {
						@Override
						public void run() {
							ossUploader.uploadFile(UVoiceApplication
									.getInstance().getApplicationContext(),
									localFilePath, "video/works",
									config.getOss_END_POINT_INTERNET(),
									config.getOss_BUCKET_NAME(),
									config.getOss_ACCESS_KEY(),
									config.getOss_ACCESS_SECRET(),
									config.getOss_OSS_FILE_URL_PREFIX(), false);
						}
					}).start();
				}
				else {
					if (callback != null) {
						callback.onUploadFailed();
					}
				}
			}
		}
		else {
			// A blank local path ends the flow as a work failure, not an upload failure.
			if (callback != null) {
				callback.onWorksFailed();
			}
		}
    }
	
	@Override
	public void onProgress2(final int progress) {
		// Each uploader callback is delivered only when the host is an Activity, because
		// runOnUiThread is needed to touch the dialog and the callback.
		if (hostContext instanceof Activity) {
			((Activity)hostContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (progressDialog != null) {
						progressDialog.setProgress(progress);
					}
				}
			});
		}
	}
	
	@Override
	public void onError() {
		if (hostContext instanceof Activity) {
			((Activity)hostContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Dismissing the dialog also fires its dismiss listener, which runs
					// cancelUpload.
					hideProgressDialog();

					if (callback != null && !uploadCancelled) {
						uploadCancelled = false;
						callback.onUploadFailed();
					}
				}
			});
		}
	}

	@Override
	public void onSuccess2(final String url) {
		if (hostContext instanceof Activity) {
			((Activity) hostContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// 隐藏Loading动画
					hideProgressDialog();

					// 进行后续的保存操作
					if (StringUtils2.isNotBlank(url)) {
						// Stored before the save starts, because saveWorks reads it into videoUrl.
						uploadedUrl = url;
						startPaymentOrSave(worksId);

						if (callback != null) {
							callback.onUploadFinished(localFilePath, url);
						}
					}
					else {
						if (callback != null) {
							callback.onUploadFailed();
						}
					}
				}
			});
		}
	}

	@Override
	public void onResult(BaseHttpResult result, int statusCode) {
		// Both fields are compared by reference, so the reply is routed by which request object
		// produced it.
		if (result.getHttpRequest() == worksRequest) {
			onSaveWorksResult((Video_works_saveResult) result, statusCode);
		}
		else if (result.getHttpRequest() == payOrderRequest) {
			onPayOrderResult((Pay_order_genResult) result, statusCode);
		}
	}
	
	private void saveWorks() {
		if (template != null) {
			// Any earlier save request is cancelled first, so only one save request is held at a
			// time.
			cancelSaveRequest();
			worksRequest = new VideoWorksSaveRequest(this);

			// Basic info
			worksRequest.templateId = template.id;
			worksRequest.userId = UserAccountManager.getInstance().getUserId();
			worksRequest.name = template.name;
			worksRequest.speakerNo = template.speaker_no;
			worksRequest.speakerName = template.speaker_name;
			worksRequest.bgmusicId = template.bgmusic_id;
			worksRequest.resolution = template.resolution;
			worksRequest.description = template.description;
			worksRequest.templateType = NumberUtils.parseInt(template.template_type);

			// Upload result
			if (template.template_type.equals("1")) {
				worksRequest.videoUrl = uploadedUrl;
				worksRequest.videoDuration = mediaDuration;
				worksRequest.videoSize = fileSizeKb;
				worksRequest.videoThumbUrl = thumbUrl;
			}

			// Materials
			ArrayList<SaveMaterial> saveMaterials = new ArrayList<>();
			SaveMaterial saveMaterial;
			TextMaterial textMaterial;
			ImageMaterial imageMaterial;

			// Text materials are saved only if their destinate is non-blank, and image materials
			// only if replaced_img is non-blank. A text material with a source also saves the
			// first mSameMaterials entry that has the same source.
			for (Material material : template.materials) {
				if (material instanceof TextMaterial) {
					textMaterial = (TextMaterial) material;
					if (StringUtils2.isNotBlank(textMaterial.destinate)) {
						saveMaterial = buildSaveMaterial(material.source,
								material.type, textMaterial.destinate, null);
						saveMaterials.add(saveMaterial); // 单个素材ID

						if (StringUtils2.isNotBlank(material.source)) {
							if (template.mSameMaterials != null
									&& !template.mSameMaterials.isEmpty()) {
								for (Material sameMaterial : template.mSameMaterials) {
									if (sameMaterial instanceof TextMaterial
											&& material.source
													.equals(sameMaterial.source)) {
										TextMaterial textSameMaterial = (TextMaterial) sameMaterial;

										// 设置同步素材的内容
										if (textSameMaterial.original != null
												&& textMaterial.mDesReplaceable != null) {
											// The shared material's display text inside its
											// original is replaced with this material's
											// replacement and then sanitized. For example,
											// original "Hi NAME", show text "NAME" and replacement
											// "Tom" give "Hi Tom".
											textSameMaterial.destinate = VideoTemplateDetail
													.sanitizeText(textSameMaterial.original
															.replace(
																	textSameMaterial
																			.getShowText(),
																	textMaterial.mDesReplaceable));
										}

										// 增加同步素材ID到上传列表
										saveMaterial = buildSaveMaterial(
												sameMaterial.source, sameMaterial.type,
												textSameMaterial.destinate, null);
										saveMaterials.add(saveMaterial);
										break;
									}
								}
							}
						}
					}
				} else if (material instanceof ImageMaterial) {
					imageMaterial = (ImageMaterial) material;
					if (StringUtils2.isNotBlank(imageMaterial.replaced_img)) {
						saveMaterial = buildSaveMaterial(material.source,
								material.type, null,
								imageMaterial.replaced_img);
						saveMaterials.add(saveMaterial);
					}
				}
			}

			// 启动保存素材
			worksRequest.materials = saveMaterials;
			worksRequest.start(hostContext);
		}
	}
	
	/**
	 * Text materials pass text, image materials pass replaced_img, and the unused one is null.
	 */
	private SaveMaterial buildSaveMaterial(String source, int type, String text, String replaced_img) {
		SaveMaterial saveMaterial = new SaveMaterial();
		saveMaterial.source = source;
		saveMaterial.type = type;
		saveMaterial.destinate = text;
		saveMaterial.replaced_img = replaced_img;
		
		return saveMaterial;
	}

	private void onSaveWorksResult(Video_works_saveResult result, int statusCode) {
		// Clearing the field here means a later reply for this request no longer matches it in
		// onResult.
		cancelSaveRequest();

		// 1: 连接错误, 2: 连接超时
		if (statusCode == 1) {
			showToastResId(R.string.connect_to_service_error);
			
			if (callback != null) {
				callback.onWorksFailed();
			}
		}
		else if (statusCode == 2) {
			showToastResId(R.string.connect_to_service_timeout);
			
			if (callback != null) {
				callback.onWorksFailed();
			}
		}
		else {
			// Success needs both a success flag and a non-blank works_id. onWorksCreated fires
			// before the order request is sent.
			if (result.requestSuccess() && StringUtils2.isNotBlank(result.works_id)) {
				if (callback != null) {
					callback.onWorksCreated(result.works_id);
				}
				
				// 发起交易
				requestPayOrder(result.works_id);
			}
			else {
				 if (callback != null) {
                     callback.onWorksFailed();
                 }

				showToastText(result.getMessage());
			}
		}
	}

	/**
	 * Every order carries one speaker entry built from the template, with empty content and sort
	 * and speed "0".
	 */
	private void requestPayOrder(String pWorksId) {
		cancelPayRequest();

		PayOrderSpeaker speaker = new PayOrderSpeaker();
    	speaker.order_name = template.name;
    	speaker.speaker_id = template.speaker_no;
    	speaker.speaker_name = template.speaker_name;
    	speaker.bg_music_id = template.bgmusic_id;
    	speaker.content = "";
    	speaker.speed = "0";
    	speaker.sort = "";

		ArrayList<PayOrderSpeaker> speakers = new ArrayList<>();
		speakers.add(speaker);

		payOrderRequest = new PayOrderGenRequest(this, template.name, pWorksId,
				UuidUtils.randomUuid(), 3, speakers, 1, false, sourceType);
		// Only the strings "1", "2" and "3" set payType; any other value leaves the request's own
		// default.
		if ("2".equals(payType)) {
			payOrderRequest.payType = 2;
		} else if ("3".equals(payType)) {
			payOrderRequest.payType = 3;
		} else if ("1".equals(payType)) {
			payOrderRequest.payType = 1;
		}

		payOrderRequest.genType = paidMode ? 2 : 1;
		// The price must be non-null here, because its level is read for every order.
		payOrderRequest.level = price.level;
		payOrderRequest.videoTplId = template.id;
		payOrderRequest.start(hostContext);
	}

	private void onPayOrderResult(Pay_order_genResult result, int statusCode) {
		cancelPayRequest();
		
		// 1: 连接错误, 2: 连接超时
		if (statusCode == 1) {
			if (callback != null) {
				callback.onWorksFailed();
			}
			
			showToastResId(R.string.connect_to_service_error);
		}
		else if (statusCode == 2) {
			if (callback != null) {
				callback.onWorksFailed();
			}
			
			showToastResId(R.string.connect_to_service_timeout);
		}
		else {
			// On success, only onPayOrderGenerated is called; showing any toast is left to the
			// callback.
			if (result.requestSuccess()) {
				if (callback != null) {
					callback.onPayOrderGenerated(result);
				}
			}
			else {
				if (callback != null) {
					callback.onWorksFailed();
				}
				
				showToastText(result.getMessage());
			}
		}
	}

	private void showProgressDialog() {
		progressDialog = new GifProgressDialog(hostContext);
		// Any dismissal, whether by the user or through hideProgressDialog, cancels the upload.
		progressDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						cancelUpload();
					}
				});
		progressDialog.show();
	}

	private void hideProgressDialog() {
		dismissProgressDialog();
	}
	
	private void cancelPayRequest() {
		if (payOrderRequest != null) {
			payOrderRequest.cancel();
			payOrderRequest = null;
		}
	}
	
	private void cancelSaveRequest() {
		if (worksRequest != null) {
			worksRequest.cancel();
			worksRequest = null;
		}
	}

	private void cancelUpload() {
		// The flag is set immediately, while the uploader's cancel is handed to
		// CacheForEverHelper.execute.
		uploadCancelled = true;
		CacheForEverHelper.execute(new Runnable() {
			@Override
			public void run() {
				if (ossUploader != null) {
					ossUploader.cancel();
					ossUploader = null;
				}
			}
		});
	}
	
	private void dismissProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Set to null so that repeated hide calls and progress updates skip a dismissed
			// dialog.
			progressDialog = null;
		}
	}
}

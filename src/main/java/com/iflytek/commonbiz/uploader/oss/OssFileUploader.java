/*
 * Uploads one local file to an OSS bucket and reports back through UploadCallback. uploadFile
 * builds the object key, attaches a progress listener, gets a client from OssClientFactory, starts
 * an async put and then blocks the calling thread until that task ends. The listener sends
 * percentages to the callback, and the completion handler sends either a URL built from the given
 * prefix or an error. The running task is kept in uploadTask, so cancel() can stop it from another
 * thread while uploadFile is still waiting.
 */
package com.iflytek.commonbiz.uploader.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.iflytek.common.util.DateUtils;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;

/**
 * OSS文件上传
 */
public class OssFileUploader {

	/**
	 * Set only after asyncPutObject returns inside uploadFile; until then cancel() does nothing.
	 */
	public OSSAsyncTask uploadTask;
	public UploadCallback callback;
	
	/**
	 * Progress values arrive during the upload, then either onSuccess2 with the public file URL or
	 * onError.
	 */
	public interface UploadCallback {
		public void onSuccess2(String url);//url
		public void onError();
		public void onProgress2(int progress);
	}
	
	/**
	 * The callback may be null, and every use below checks for that; SDK logging is switched on
	 * again with each new uploader.
	 */
	public OssFileUploader(UploadCallback callback) {
		this.callback = callback;
		// 开启OSS日志
		OSSLog.enableLog();

	}

	/**
	 * uploadFile blocks until its task ends, so this only has an effect when called from another
	 * thread while an upload is running.
	 */
	public void cancel(){
		if(this.uploadTask != null){
			uploadTask.cancel();
		}
	}

	public boolean uploadFile(final Context context,final String filePath, String keyPrefix,
							  String oss_END_POINT_INTERNET, String oss_BUCKET_NAME,
							  String oss_KEY_ID, String oss_KEY_SECRET, final String oss_OSS_FILE_URL_PREFIX, final boolean isNeedNoLog) {
		// The object key is keyPrefix, a slash, the current time as formatted by DateUtils, a
		// slash, then the file name taken from filePath; prefix "audio" gives "audio/" + time +
		// "/" + name.
		String key = keyPrefix
				+ "/" 
				+ DateUtils.formatShanghaiTime("", System.currentTimeMillis())
				+ "/"
				+ FileUtils.getFileName(filePath);
		LogUtil.debug("OssFileUploader", "uploadFile oss_END_POINT_INTERNET= "+ oss_END_POINT_INTERNET);
		LogUtil.debug("OssFileUploader", "uploadFile oss_OSS_FILE_URL_PREFIX= "+ oss_OSS_FILE_URL_PREFIX);
		// Final copies so the anonymous callbacks below can capture these values.
		final String oss_BUCKET_NAME2 = oss_BUCKET_NAME;
		final String key2 = key;
		final boolean isNeedNoLog2 = isNeedNoLog;
		PutObjectRequest put = new PutObjectRequest(oss_BUCKET_NAME2, key2, filePath);
		// When isNeedNoLog is set, the object is uploaded with one user metadata entry whose value
		// is "private".
		if(isNeedNoLog2) {
			ObjectMetadata metadata = new ObjectMetadata();
			metadata.addUserMetadata("", "private");
			put.setMetadata(metadata);
		}
		put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
				if(callback != null) {
					// The product is taken in long before the cast to int; 512 of 2048 bytes gives
					// 100 * 512 / 2048 = 25.
					int progress =(int)(100 * currentSize/totalSize);
					callback.onProgress2(progress);
				}
            }
        });

		// A blank endpoint, key id or secret gives no client; onError fires and false is returned
		// with no upload started.
		final OSSClient ossClient = OssClientFactory.createClient(context, oss_END_POINT_INTERNET, oss_KEY_ID, oss_KEY_SECRET);
		if(ossClient == null) {
			if(callback != null) {
				callback.onError();
			}
			return false;
		}
		OSSAsyncTask task = ossClient.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
		    @Override
		    public void onSuccess(PutObjectRequest request, PutObjectResult result) {
				LogUtil.debug("OssFileUploader", "UploadSuccess result="+result);
		        // The presigned URL is only logged; the URL passed to the callback is built from
		        // oss_OSS_FILE_URL_PREFIX instead.
		        String url = ossClient.presignPublicObjectURL(oss_BUCKET_NAME2, key2);
		        LogUtil.debug("OssFileUploader", "UploadSuccess url="+ url);
		        if(callback != null) { // 用地址前缀拼接文件地址
		        	// A blank prefix makes a finished upload report onError. Prefix "files" with
		        	// key "k/a.mp3" gives "files/k/a.mp3", and prefix "files/" gives the same
		        	// without a doubled slash.
		        	if(StringUtils2.isNotBlank(oss_OSS_FILE_URL_PREFIX)) {
		        		if(oss_OSS_FILE_URL_PREFIX.endsWith("/")) {
		        			callback.onSuccess2(oss_OSS_FILE_URL_PREFIX + request.getObjectKey());
		        		} else {
		        			callback.onSuccess2(oss_OSS_FILE_URL_PREFIX + "/" + request.getObjectKey());
		        		}
		        	} else {
		        		callback.onError();
		        	}
		        }
		    }
		    // Client-side errors are printed; for service errors the code, request id, host id and
		    // raw message are logged. In both cases the callback gets onError.
		    @Override
		    public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) { 
		        // 请求异常 
		        if (clientExcepion != null) { 
		            // 本地异常如网络异常等 
		        	clientExcepion.printStackTrace(); 
		        } 
		        if (serviceException != null) { 
		            // 服务异常 
		        	LogUtil.error("ErrorCode", serviceException.getErrorCode());
		        	LogUtil.error("RequestId", serviceException.getRequestId());
		        	LogUtil.error("HostId", serviceException.getHostId());
		        	LogUtil.error("RawMessage", serviceException.getRawMessage());
		        }
		        if(callback != null) {
		        	callback.onError();
		        }
		    }
     
		});
		// Stored before blocking so that cancel() can reach the running task. Returning true means
		// the upload started and ended, not that it succeeded; the outcome goes through the
		// callback.
		this.uploadTask = task;
		task.waitUntilFinished();// 可以等待直到任务完成 
		return true;
	}
}

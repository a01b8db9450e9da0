/*
 * Uploads a local file to cloud storage and reports progress, failure and the file's URL to an
 * UploadListener. startUpload chooses between two paths: an OssFileUploader run on the executor
 * behind CacheForEverHelper.execute, or uploadToIflytekCloud, which builds an S3 client and
 * uploads synchronously on the calling thread. Both paths read the endpoint, bucket and keys from
 * the cached app base config, and take each value from OssParamUtils when the config is absent or
 * that value is blank. release cancels the current OSS uploader.
 */
package com.iflytek.uvoice.helper;

import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonbiz.uploader.oss.OssFileUploader;
import com.iflytek.uvoice.UVoiceApplication;
import com.iflytek.uvoice.http.result.config.AppBaseConfigResult;
import com.iflytek.uvoice.utils.OssParamUtils;

import java.io.File;
import java.io.IOException;
import java.net.URI;

import app.s3.client.ClientBuilderProvider;
import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.AwsCredentials;
import software.amazon.awssdk.auth.credentials.AwsCredentialsProvider;
import software.amazon.awssdk.auth.credentials.AwsCredentialsProviderChain;
import software.amazon.awssdk.core.sync.RequestBody;
import software.amazon.awssdk.http.urlconnection.UrlConnectionHttpClient;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.s3.S3Client;
import software.amazon.awssdk.services.s3.S3ClientBuilder;
import software.amazon.awssdk.services.s3.S3Configuration;
import software.amazon.awssdk.services.s3.model.ObjectCannedACL;
import software.amazon.awssdk.services.s3.model.PutObjectRequest;
import software.amazon.awssdk.services.s3.model.PutObjectResponse;
import software.amazon.awssdk.utils.Md5Utils;

public class UploadFileHelper {

    public interface UploadListener {
        public void onProgress(int percent);
        public void onFailure();
        public void onSuccess(String url);
    }

    /**
     * Current OSS uploader; release and onError set it to null, and the queued task returns early
     * if it finds it null.
     */
    public OssFileUploader uploader;

    public UploadListener listener;

    /**
     * These five fields hold the OSS settings chosen by the latest startUpload;
     * uploadToIflytekCloud uses locals of the same names and leaves the fields untouched.
     */
    public String ossEndPoint = "";

    public String bucketName = "";

    public String accessKey = "";

    public String accessSecret = "";

    public String urlPrefix = "";

    public UploadFileHelper(UploadListener listener) {
        this.listener = listener;
    }

    public void release() {
        if(uploader != null) {
            uploader.cancel();
            uploader = null;
        }
    }


    public void uploadToIflytekCloud(String objectName, File file){

        // Each setting below follows one rule: use the config value when the config exists and
        // that value is not blank, otherwise use the OssParamUtils value.
        AppBaseConfigResult configResult = CacheForEverHelper.getAppBaseConfig();
        LogUtil.debug("UploadFileHelper", "configResult = " + configResult);

        String bucketName = configResult != null && StringUtils2.isNotBlank(configResult.getXf_cloud_bucket()) ?configResult.getXf_cloud_bucket():OssParamUtils.getXfCloudBucket();
        String accessKey = configResult != null && StringUtils2.isNotBlank(configResult.getXf_cloud_access_key()) ? configResult.getXf_cloud_access_key() : OssParamUtils.getXfCloudAccessKey();
        String accessSecret = configResult != null && StringUtils2.isNotBlank(configResult.getXf_cloud_access_secret()) ? configResult.getXf_cloud_access_secret() :OssParamUtils.getXfCloudAccessSecret();
        String endPoint = configResult != null && StringUtils2.isNotBlank(configResult.getXf_cloud_end_point()) ? configResult.getXf_cloud_end_point() : OssParamUtils.getXfCloudEndPoint();
        // The CDN endpoint plays no part in the upload itself; it is used only to build the URL
        // passed to onSuccess.
        final String cdnEndPoint = configResult != null && StringUtils2.isNotBlank(configResult.getXf_cloud_cdn_end_point()) ? configResult.getXf_cloud_cdn_end_point() : OssParamUtils.getXfCloudCdnEndPoint();

        // 关闭S3的chunked编码
        S3Configuration s3Config = S3Configuration.builder().chunkedEncodingEnabled(false).build();

        // 构建client
        S3ClientBuilder builder = ClientBuilderProvider.getBuilder()
                .endpointOverride(URI.create(endPoint)).credentialsProvider(AwsCredentialsProviderChain.builder().addCredentialsProvider(new AwsCredentialsProvider() {
                    @Override
                    public AwsCredentials resolveCredentials() {
                        return AwsBasicCredentials.create(accessKey, accessSecret);
                    }
                }).build()).httpClientBuilder(UrlConnectionHttpClient.builder()).forcePathStyle(false)
                .region(Region.of("default"));
        builder.serviceConfiguration(s3Config);
        // A new client is built on each call and closed in the finally block, so nothing is kept
        // between uploads.
        S3Client s3Client = builder.build();

        try
        {
            // 需要上传的文件内容
            RequestBody requestBody = RequestBody.fromFile(file);
            LogUtil.debug("UploadFileHelper","Iflytek cloud put object"
                    + ", bucketName = " + bucketName
                    + " accessKey = " + accessKey
                    + " endPoint = " + endPoint
                    + " cdnEndPoint = " + cdnEndPoint

            );
            // 上传请求入参对象
            PutObjectRequest objRequest = PutObjectRequest.builder()
                    .bucket(bucketName)
                    .contentMD5(Md5Utils.md5AsBase64(file))
                    .key(objectName).acl(ObjectCannedACL.PUBLIC_READ).build();
            // 传入具体请求request

            if(listener!=null)
                listener.onProgress(0);

            // Blocks the calling thread until the service answers; the non-OSS branch of
            // startUpload calls this method on whatever thread called startUpload.
            PutObjectResponse objResponse = s3Client.putObject(objRequest, requestBody);

            LogUtil.debug("UploadFileHelper","ETag: " + objResponse.eTag());
            LogUtil.debug("UploadFileHelper","versionId: " + objResponse.versionId());

            if(listener!=null)
                listener.onSuccess(cdnEndPoint+"/"+bucketName+"/"+objectName);
        }
        catch (IOException  e)
        {
            e.printStackTrace();

            LogUtil.error("UploadFileHelper","upload fail exception "+e.getMessage());

            if(listener!=null)
                listener.onFailure();

        }
        finally
        {
            s3Client.close();
        }
    }

    /**
     * Both public entry points pass true for useOss, so they always take the OSS path.
     */
    public void uploadFile(final String path, final String filename) {
        startUpload(path, filename, true, false);
    }

    public void uploadFileWithFlag(final String path, final String filename, Boolean updateFlag) {
        startUpload(path, filename, true, updateFlag);
    }

    public void startUpload(final String path, final String filename, Boolean useOss, Boolean updateFlag) {
        if(useOss){
            // Each call makes a new uploader whose callbacks forward to the same listener.
            uploader = new OssFileUploader(new OssFileUploader.UploadCallback() {
                @Override
                public void onProgress2(int percent) {
                    if (listener != null) {
                        listener.onProgress(percent);
                    }
                }
                @Override
                public void onError() {
                    // Clearing the field on error means a later release has nothing to cancel.
                    uploader = null;
                    if (listener != null) {
                        listener.onFailure();
                    }
                }

                @Override
                public void onSuccess2(String url) {
                    // Success leaves uploader set, so a release after a finished upload still
                    // calls cancel on it.
                    if (listener != null) {
                        listener.onSuccess(url);
                    }
                }
            });

            // 配置参数从服务器获取
            AppBaseConfigResult configResult = CacheForEverHelper.getAppBaseConfig();
            LogUtil.debug("UploadFileHelper", "configResult = " + configResult);
            if (configResult != null) {
                ossEndPoint = StringUtils2.isNotBlank(configResult.getOss_END_POINT_INTERNET())?configResult.getOss_END_POINT_INTERNET():OssParamUtils.getEndPointInternet();
                bucketName = StringUtils2.isNotBlank(configResult.getOss_BUCKET_NAME())?configResult.getOss_BUCKET_NAME():OssParamUtils.getBucketName();
                accessKey = StringUtils2.isNotBlank(configResult.getOss_ACCESS_KEY())?configResult.getOss_ACCESS_KEY():OssParamUtils.getAccessKey();
                accessSecret = StringUtils2.isNotBlank(configResult.getOss_ACCESS_SECRET())?configResult.getOss_ACCESS_SECRET():OssParamUtils.getAccessSecret();
                urlPrefix = StringUtils2.isNotBlank(configResult.getOss_OSS_FILE_URL_PREFIX())?configResult.getOss_OSS_FILE_URL_PREFIX():OssParamUtils.getFileUrlPrefix();
            } else {
                ossEndPoint = OssParamUtils.getEndPointInternet();
                bucketName = OssParamUtils.getBucketName();
                accessKey = OssParamUtils.getAccessKey();
                accessSecret = OssParamUtils.getAccessSecret();
                urlPrefix = OssParamUtils.getFileUrlPrefix();
            }

            final OssFileUploader taskUploader = uploader;
            final String taskEndPoint = ossEndPoint;
            final String taskBucketName = bucketName;
            final String taskAccessKey = accessKey;
            final String taskAccessSecret = accessSecret;
            final String taskUrlPrefix = urlPrefix;
            //开启线程启动上传
            CacheForEverHelper.execute(new Runnable() {
                @Override
                public void run() {
                    // release() before this runs cancels the upload.
                    if (uploader == null) {
                        return;
                    }
                    // The uploader and fields are captured when this is queued, so a later
                    // startUpload does not change what this upload sends.
                    taskUploader.uploadFile(UVoiceApplication.getInstance().getApplicationContext(), path, filename, taskEndPoint, taskBucketName, taskAccessKey, taskAccessSecret, taskUrlPrefix, true);
                }
            });
        }else{
            // This branch treats path as a local file and filename as the object key, and finishes
            // the upload before startUpload returns.
            File file = new File(path);
            uploadToIflytekCloud(filename,file);

        }



    }

}

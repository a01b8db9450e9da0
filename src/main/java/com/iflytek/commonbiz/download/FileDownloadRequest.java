/*
 * Wraps one network download of an item. The bytes are written to a temp file next to the target,
 * and on success that temp file is renamed to the save path and name. start adds a Range header
 * when a partial temp file of more than 512 bytes exists, marks the item started and queues the
 * request. The response, error and progress callbacks then update the item's state and forward
 * events to the DownloadTaskListener. This object is both the error listener and the result
 * callback of the underlying request.
 */
package com.iflytek.commonbiz.download;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.util.FileUtils;
import com.iflytek.commonbiz.download.downloadrequest.FileTooLongListener;
import com.iflytek.commonbiz.download.downloadrequest.FileDownloadCallback;
import com.iflytek.framework.http.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 对下载项调用FileDownloadRequest2的封装，接管文件下载转文件操作，对业务来说不关心完成操作，只关心完成事件
 *
 *
 */
public class FileDownloadRequest implements Response.ErrorListener, FileDownloadCallback<File> {
    public DownloadTaskListener listener;
    public DownloadItem item;
    public DownloadItemSource source;
    public DownloadTag tag;
    //请求如果成功要重命名的文件路径
    public String tempPath;
    public Context context;
    public FileDownloadRequest2 request;
    //是否支持断点续传
    public boolean resumable=true;


    /**
     * 构造下载请求，下载内容先写入临时文件
     *
     * @param context
     * @param source
     * @param item
     * @param progressListener
     * @param tag
     */
    public FileDownloadRequest(Context context, DownloadItemSource source, DownloadItem item, final DownloadTaskListener progressListener, DownloadTag tag) {
        // With no item or an empty URL nothing is set and request stays null, so start returns
        // false and the task reports error 3.
        if (item != null && !TextUtils.isEmpty(item.mDownloadUrl)) {
            this.context = context.getApplicationContext();
            this.source = source;
            this.item = item;
            this.listener = progressListener;
            this.tag = tag;
            // Example: save path "/sdcard/ring/" and name "a.mp3" give "/sdcard/ring/a.mp3.temp".
            tempPath = item.getFilePath()+".temp";
            FileDownloadRequest2 request2 = new FileDownloadRequest2(Request.Method.GET,
                    item.mDownloadUrl,
                    tempPath, this, this);
            this.request = request2;
            // Volley response caching is turned off for this request.
            request2.setShouldCache(false);

            PieceDownloadHandler handler = new PieceDownloadHandler();
            // The handler gets the original context, not the application context stored above, and
            // is attached as the request's piece listener.
            handler.init(context, this.source, this.item, this.listener, this.tag);

            applyRequestConfig(handler);
        }

    }

    @Override
    public void onError(int err) {
        item.mDownloadState = 2;
        if (listener != null) {
            listener.onError(source, item, err, tag);
        }
    }

    @Override
    public void onResponse(File response) {
        if (response != null && (response instanceof File)) {
            // The state is set to finished before the rename is checked; a failed rename sets it
            // back to the error state and reports error 4.
            item.mDownloadState = 4;
            File file = FileUtils.renameFileIfNotExist(response,item.mSavePath,item.mSaveName);
            if(file!=null  && file.length()>0){
                // reset zeros the progress, so from then on the manager's progress sum counts the
                // item as 0 loaded of its default size.
                item.reset();
                if (listener != null) {
                    listener.onFinished(source, item, tag);
                }
            }else{
                item.mDownloadState = 2;
                if (listener != null) {
                    listener.onError(source, item, 4, tag);
                }
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        item.mDownloadState = 2;
        if (listener != null) {
            // A network failure is reported with code 3, the same code the task uses for no
            // network.
            listener.onError(source, item, 3, tag);
        }
    }

    @Override
    public void onProgress(int downloadedSize, int totalSize) {
        // A report with more downloaded than total, such as 600 of 500, is ignored.
        if (downloadedSize>totalSize) {
            return;
        }
        if (listener != null) {
            item.updateProgress(totalSize,downloadedSize);
            listener.onProgress(source, item, tag);
        }
    }

    public final void addRangeHeader(long fromPos){
            Map<String, String> headers = new HashMap<String, String>();
            // Example: 2048 bytes already on disk give "bytes=2048-".
            headers.put("RANGE", "bytes=" + fromPos + "-");
        request.setHeaders(headers);
    }
    /**
     * 将已进行到一半的文件执行续传
     */
    public final void checkResumeRange(){

        if (!resumable ) {
            return;
        }
        File downloadFile = new File(tempPath);
        if (FolderMgr.ensureDir(downloadFile.getParent()) && downloadFile.exists()) {
            long downloadedSize = downloadFile.length();
            //如果文件长度<=512，则不执行断点续传
            if(downloadedSize<=512){
                //删除整个文件，重走下载流程
                downloadFile.delete();
                downloadedSize = 0 ;
            }
            // A temp file of 512 bytes or less has just been deleted, so the header then asks from
            // byte 0; with no temp file at all, no header is added.
            addRangeHeader(downloadedSize);
        }
    }

    public void applyRequestConfig(FileTooLongListener pieceListener){
        request.setPieceListener(pieceListener);
    }
    /**
     * 开始执行文件下载请求
     *
     * @return 请求已发起返回true，否则返回false
     */
    public boolean start() {
        if (request != null) {
            checkResumeRange();
            // Started before queueing, so a quick answer can't come ahead of the start.
            if(listener!=null){
                // The running state is only set when a listener exists.
                item.mDownloadState = 1;
                listener.onStarted(source, item, tag);
            }
            HttpRequest.getRequestQueue(context).add(request);
            return true;
        }
        return false;
    }

    public void cancel() {
        Request request1 = request;
        if (request1 != null) {
            request1.j();
            HttpRequest.getRequestQueue(context).cancelAll(request);
        }
    }

}

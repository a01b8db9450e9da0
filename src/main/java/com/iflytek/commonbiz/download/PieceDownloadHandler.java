/*
 * Downloads a file that the server refused to send whole, by fetching it in ranged GET requests of
 * at most 512 KiB each and appending them all to the same file. onFileTooLong starts the chain
 * from the size the 413 response gave. Each FileDownloadRequest2 reports back here as both its
 * callback and its error listener. After every piece, onResponse rereads the file length as the
 * next start offset and requests again. This continues until the piece flagged as last succeeds
 * and handleResult moves the file to the item's save location. init must run first, since the
 * callbacks write to item and report through downloadListener.
 */
package com.iflytek.commonbiz.download;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.iflytek.common.util.FileUtils;
import com.iflytek.commonbiz.download.downloadrequest.FileDownloadCallback;
import com.iflytek.commonbiz.download.downloadrequest.FileTooLongListener;
import com.iflytek.framework.http.HttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 分片下载文件
 *  按照分片大小逐段请求，并续写到同一个文件中
 */
public class PieceDownloadHandler implements FileTooLongListener,Response.ErrorListener,FileDownloadCallback<File> {

    public Context context;
    /** 单个分片的最大长度 */
    private final static long MAX_FILE_SIZE = 512*1024;
    public String url;
    public String filePath;

    public long totalLength; //下载文件总长度
    public DownloadItemSource source;
    public DownloadItem item;
    /**
     * Offset where the next range request starts.
     */
    public long loadedBytes = 0;
    /**
     * Set when the piece just requested reaches totalLength; onResponse reads it to decide whether
     * to stop chaining.
     */
    public boolean lastPiece = false;
    public DownloadTaskListener downloadListener;
    public DownloadTag callback;

    @Override
    public void onError(int errorType) {
        // State 2 marks failure, the same value onErrorResponse uses for network errors.
        item.mDownloadState = 2;
        if (downloadListener != null) {
            downloadListener.onError(this.source, this.item, errorType, this.callback);
        }
    }

    @Override
    public void onResponse(File response) {
        if (!lastPiece) {
            //还未传输结束  继续分片下载
            loadedBytes = fileLength(filePath);
            loadNextPiece();
        } else {
            //所有分片文件下载成功
            handleResult(response);
            Log.e("FileTooLongHandler", "onResponse: load complete...");
        }

    }

    @Override
    public void onProgress(int writtenLength, int totalLength) {
        if (downloadListener != null) {
            // Each piece appends to the file, so writtenLength already counts the bytes from
            // earlier pieces.
            item.updateProgress(this.totalLength, writtenLength);
            downloadListener.onProgress(this.source, this.item, this.callback);
        }
        Log.e("FileTooLongHandler", "onDownloadProgress: ");
    }

    @Override
    public void onFileTooLong(String url,String savePath,long totalLength) {
        //获取已经传输的长度
        loadedBytes = fileLength(savePath);
        this.url = url;
        this.filePath = savePath;
        this.totalLength = totalLength;
        //去加载下一段

        loadNextPiece();

    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Network failures are reported with error code 3.
        item.mDownloadState = 2;
        if (downloadListener != null) {
            downloadListener.onError(this.source, this.item, 3, this.callback);
        }
    }

    private long fileLength(String filePath){
        File file = new File(filePath);
        return file.exists() ? file.length() : 0;
    }

    private void loadNextPiece() {
        //根据长度判断是否是最后一块
        if (loadedBytes < totalLength) {
            // Example with totalLength 1200000: from 0 the range is 0-524287, and from 524288 it
            // is 524288-1048575. From 1048576 the remaining 151424 bytes fit in one piece, so
            // lastPiece becomes true with range 1048576-1199999.
            long needLoad = totalLength - loadedBytes;
            long size = needLoad;

            if (needLoad > MAX_FILE_SIZE) {
                lastPiece = false;
                size = MAX_FILE_SIZE;
            } else {
                lastPiece = true;
            }

            // Passing this as both callback and error listener routes each piece's progress,
            // result and failure back here; no FileTooLongListener is set on piece requests.
            Request<File> request = new FileDownloadRequest2(Request.Method.GET,url,filePath,this,this);
            // With caching off, every piece is fetched from the server.
            request.setShouldCache(false);

            Map<String, String> map = new HashMap<>();
            // The range runs from loadedBytes to loadedBytes plus size, end inclusive.
            map.put( "RANGE", "bytes="+loadedBytes+"-"+(loadedBytes+size-1));

            request.setHeaders(map);

            // The queue is obtained with the application context kept by init.
            HttpRequest.getRequestQueue(context).add(request);
        } else {
            // When nothing remains, neither a request nor a listener call is made.
            Log.e("FileTooLongHandler", "loadFileByPiece: load complete...");
        }
    }

    private void handleResult(Object response) {
        if (response != null && response instanceof File) {
            if (downloadListener != null) {
                // State 4 is set before the move, so it stays set even when the move then fails.
                item.mDownloadState = 4;
                // rename
                File respFile = (File) response;
                File destFile = FileUtils.renameFileIfNotExist(respFile, this.item.mSavePath, this.item.mSaveName);
                // The move only counts when the destination exists and has content.
                if(destFile != null &&(destFile.length()>0)) {
                    // item is reset only after a successful move, just before the listener hears
                    // of it.
                    this.item.reset();
                    downloadListener.onFinished(this.source, this.item,this.callback);
                }else{
                    // 文件重命名失败，提示错误码
                    downloadListener.onError(this.source, this.item, 4, this.callback);
                }
            }
        }
    }

    public void init(Context context, @NonNull DownloadItemSource source, @NonNull DownloadItem item,@NonNull DownloadTaskListener downloadListener,DownloadTag callback) {
        // Only the application context is held, so the handler does not keep a caller's activity
        // alive.
        this.context = context.getApplicationContext();
        this.source = source;
        this.item = item;
        this.downloadListener = downloadListener;
        this.callback = callback;
    }
}

/*
 * Downloads one URL into a file as a Volley request, writing the body through its own stream
 * callbacks instead of holding it in memory. onStreamStart opens the target file, either appending
 * to the bytes already on disk or starting from an empty file. onStreamData writes each chunk and
 * reports throttled progress, and onComplete closes the stream. parseNetworkResponse then judges
 * the outcome from the status code and the written file. On a 413 it hands the URL, path and
 * reported length to a FileTooLongListener for ranged downloading. The file, stream and byte
 * counters are instance state shared by these callbacks.
 */
package com.iflytek.commonbiz.download;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.commonbiz.download.downloadrequest.FileDownloadCallback;
import com.iflytek.commonbiz.download.downloadrequest.FileTooLongListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 文件下载请求
 *
 */
public class FileDownloadRequest2 extends Request<File> implements Response.StreamListener
{
    /** 下载文件的保存位置 */
    public String filePath;
    /**
     * Stays null until onStreamStart runs, and parseNetworkResponse reports an error whenever this
     * is still null or the file on disk is empty.
     */
    public File file;
    /** 文件输出流，支持断点续传 */
    public BufferedOutputStream outputStream = null;
    /** 下载结果及进度的回调 */
    public FileDownloadCallback<File> callback;
    /** 发送下载进度的相关数据 */
    public int writtenBytes = 0;
    /**
     * Time of the last progress report; because it starts at 0, the first chunk always reports.
     */
    public long lastProgressTime= 0;
    /**
     * Bytes already on disk when appending started; they are added to the server's length so
     * progress totals cover the whole file.
     */
    public long resumeOffset = 0;

    public FileTooLongListener pieceListener;

    public FileDownloadRequest2(int method, String url, String filePath, FileDownloadCallback<File> callback, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.file = null;
        this.filePath = filePath;
        this.callback = callback;

        // 由自身接收下载数据并写入文件
        setStreamListener(this);
    }

    @Override
    public Response<File> parseNetworkResponse(NetworkResponse response)
    {
        // A full 200 and a partial 206 reply both count as success, which lets ranged piece
        // requests pass.
        if ((200 == response.statusCode || 206 == response.statusCode))
        {
            File file = getFile();
            // An empty file counts as failure even with a success status, for example when the
            // parent folder could not be made and nothing was written.
            if (file != null && file.length() != 0) {
                return Response.success(file, HttpHeaderParser.parseCacheHeaders(response));
            } else {
                return Response.error(new VolleyError("下载开始时未创建文件或文件创建失败..."));
            }
        }else if (413 == response.statusCode){
            //接收到413 返回响应 启动分片下载
            if (pieceListener != null){
                // The reported Content-Length becomes the total that the piece handler splits into
                // ranges.
                pieceListener.onFileTooLong(getUrl(),filePath,NumberUtils.parseLong(response.headers.get("Content-Length")));
            }
            j();
            return Response.error(new VolleyError("目标文件过大，使用分片下载..."));
        } else
        {
            return Response.error(new VolleyError("未处理的返回结果..."));
        }
    }

    @Override
    public void onStreamStart(boolean resumeData)
    {
        try
        {
            file = new File(filePath);
            if (FolderMgr.ensureDir(file.getParent())) {
                FileOutputStream rawOut;
                if (resumeData) {
                    /*
                     * 1、先确保文件存在
                     * 2、开启文件尾续写功能
                     */
                    if (!file.exists()) file.createNewFile();
                    // Both counters start at the existing length; for example, 1000 bytes on disk
                    // makes writtenBytes and resumeOffset 1000.
                    resumeOffset = writtenBytes = (int) file.length();
                    // Append mode keeps the bytes already in the file.
                    rawOut = new FileOutputStream(file, true);
                } else {
                    /*
                     * 1、先删除文件
                     * 2、新建文件
                     */
                    if (file.exists()) file.delete();
                    // Deleting and recreating the file means a fresh transfer starts from zero
                    // bytes and never mixes with old content.
                    file.createNewFile();
                    rawOut = new FileOutputStream(file);
                }
                outputStream = new BufferedOutputStream(rawOut);
            }else{
                if (callback != null){
                    // Error code 2 means the parent directory could not be made; outputStream
                    // stays null and onStreamData counts bytes without writing them.
                    callback.onError(2);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            // Clearing file makes parseNetworkResponse report failure for this request.
            file = null;
        }
    }

    @Override
    public int onStreamData(byte[] buffer, long transferredLength, long totalLength) {
        try {
            if (outputStream != null) {
                // transferredLength is used as the count of valid bytes in buffer, and each chunk
                // is flushed so the file length on disk follows what was received.
                outputStream.write(buffer, 0, (int) transferredLength);
                outputStream.flush();
            }
            // Bytes are counted even when no stream is open, so progress still advances.
            writtenBytes += transferredLength;

            if (callback != null) {
                if (System.currentTimeMillis() - lastProgressTime > 300) {
                    // For example, resuming at 1000 bytes with 500 more coming from the server, a
                    // 200-byte chunk reports 1200 of 1500.
                    callback.onProgress(writtenBytes, (int) (totalLength + resumeOffset));
                    lastProgressTime = System.currentTimeMillis();
                }
            }
            //继续传送数据
            return 200;
        } catch (IOException e) {
            e.printStackTrace();
            return 100;
        }
    }

    @Override
    public void onComplete() {
        try {
            if (outputStream != null) {
                outputStream.close();
                // Nulling the stream makes a repeated onComplete do nothing and stops later
                // onStreamData calls from writing.
                outputStream = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void deliverResponse(File response) {
        if (callback != null)
        {
            if (response != null) {
                callback.onResponse(response);
            } else {
                // A null result becomes error code 4, the same code PieceDownloadHandler reports
                // when moving the finished file fails.
                callback.onError(4);
            }
        }
    }

    public File getFile() {
        return file;
    }

    public void setPieceListener(FileTooLongListener pieceListener) {
        this.pieceListener = pieceListener;
    }
}

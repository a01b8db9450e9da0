/*
 * Downloads one item on an executor thread and reports to a DownloadTaskListener. run checks
 * storage, the save folder and the network in turn, reporting a numbered error and stopping at the
 * first failure. It deletes any old target file, copies from the item's cache file when that is
 * allowed and the file exists, and otherwise hands the item to a FileDownloadRequest. The copy
 * path reports start, throttled progress and finish itself, while the network request reports its
 * events directly to the same listener.
 */
package com.iflytek.commonbiz.download;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.system.StorageUtil;
import com.iflytek.common.util.NetworkUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 针对每一条Item的下载任务，一则是控制通过url方式下载，还是直接copy本地文件
 *
 */
public class DownloadTask implements Runnable {

    public Context context;
    public DownloadItem item;
    public DownloadItemSource source;
    public DownloadTaskListener listener;

    public DownloadTag tag;

    /**
     * 通过网络下载文件的数据请求类
     */
    public FileDownloadRequest request;

    /**
     * Kept as a field and assigned here.
     */
    public DownloadTask(Context context, DownloadItemSource source, DownloadItem item, DownloadTaskListener listener,
                        DownloadTag downloadTag) {
        this.context = context;
        this.source = source;
        this.item = item;
        this.listener = listener;
        this.tag = downloadTag;
    }

    /**
     * 下载的时候直接将文件copy下来
     *
     * @param srcPath  源文件路径
     * @param destPath 目标文件路径
     * @return 当前源文件copy成功，返回true，失败 返回false
     */
    public final boolean copyFile(String srcPath, String destPath) {
        // An existing target is deleted first; if the delete fails, the copy only goes on when
        // ensureRingDir succeeds.
        File file = new File(destPath);
        boolean created = true;
        if (file.exists()) {
            created = file.delete();
        }
        if (!created) {
            if (!FolderMgr.getInstance().ensureRingDir()) {
                return false;
            }
        }
        long startTime = 0;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(srcPath);
            fos = new FileOutputStream(destPath);
            byte[] buffer = new byte[4096];
            int len = 0;
            int readSize = 0;
            boolean first = true;
            // available() is taken as the total size for progress; readSize and totalSize are ints
            // to match notifyProgress.
            int totalSize = fis.available();

            while ((len = fis.read(buffer)) > 0) {
                // onStarted fires with the first chunk, so an empty source file never reports a
                // start but still reaches markFinished.
                if (first) {
                    if (listener != null) {
                        listener.onStarted(source, item, tag);
                    }
                    first = false;
                    startTime = System.currentTimeMillis();
                }
                readSize += len;
                fos.write(buffer, 0, len);
                long sformTime = System.currentTimeMillis();
                // Progress goes out at most about every 300 ms; the last chunks may go unreported,
                // and markFinished follows instead.
                if ((sformTime - startTime) > 300) {
                    startTime = System.currentTimeMillis();
                    notifyProgress(totalSize, readSize);
                }
            }
            fis.close();
            fos.close();
            markFinished(item, file);
        } catch (IOException e) {
            e.printStackTrace();
            // Returning false sends run on to the network path instead of reporting an error.
            return false;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException ignored) {
            }
        }
        return true;
    }

    /**
     * 发起下载文件的网络请求
     */
    public final void startRequest() {

        boolean canRequest;
        canRequest = FolderMgr.getInstance().ensureRingDir();

        if (canRequest) {
            // A request left from an earlier call is cancelled before it is replaced.
            if (request != null) {
                request.cancel();
            }
            request = new FileDownloadRequest(context, source, item, listener, tag);
            // An item without a download URL sends nothing: it is reported as failed, not left
            // waiting.
            if (!request.start()) {
                notifyError(item, 3);
            }
        } else {
            // Code 2, the same code run uses for an unavailable save folder.
            notifyError(item, 2);
        }
    }

    /**
     * 下载错误的事件回调
     *
     * @param item 下载的item
     * @param err  错误码
     */
    public final void notifyError(DownloadItem item, int err) {
        if (listener != null) {
            listener.onError(source, item, err, tag);
        }
    }

    /**
     * 更新下载进度的封装回调
     *
     * @param totalSize  该item下载文件总的Size
     * @param loadedSize 已下载的Size
     */
    public final void notifyProgress(int totalSize, int loadedSize) {
        if (item != null) {
            item.updateProgress(totalSize, loadedSize);
        }
        if (listener != null) {
            listener.onProgress(source, item, tag);
        }
    }

    /**
     * 下载完成，标记这条item下载完成，并通知回调
     *
     * @param item 该条下载的item的信息
     * @param file 该条item对应的文件信息
     */
    public final void markFinished(DownloadItem item, File file) {
        // 4 is the finished state, which DownloadManager.isAllDone counts as done.
        item.mDownloadState = 4;
        if (listener != null) {
            listener.onFinished(source, item, tag);
        }
    }

    /**
     * 外部调用取消下载，则标记当前状态为取消，同时取消当前的网络请求
     */
    public void cancel() {
        // 3 marks the item cancelled, which isAllDone also counts as done; only a network request,
        // if there is one, is cancelled here.
        item.mDownloadState = 3;
        if (request != null) {
            request.cancel();
        }
    }

    @Override
    public void run() {
        FolderMgr mgr = FolderMgr.getInstance();
        if (!mgr.hasEnoughStorage()) {
            // Error codes used by this task: 0 not enough storage, 1 no external space, 2
            // directory unavailable, 3 no network or no download URL.
            notifyError(item, 0);
            return;
        }
        if (!StorageUtil.hasExternalStorageSpace()) {
            notifyError(item, 1);
            return;
        }

        //1 创建指定文件夹目录，不存在则新建。
        if (!FolderMgr.ensureDir(item.mSavePath)) {
            notifyError(item, 2);
            return;
        }

        File file = new File(item.mSavePath + item.mSaveName);
        //删除旧的文件
        if (file.exists() && file.isFile()) {
            file.delete();
        }

        //如果允许使用缓存文件，优先从缓存文件copy
        if (item.allowUseCache()) {
            String cacheFile = item.getCacheFileName();
            if (!TextUtils.isEmpty(cacheFile)) {
                File file2 = new File(cacheFile);
                // 2.1 如果存在cache文件,直接copy下载
                if (file2.exists() && file2.isFile()) {
                    // A failed copy falls through to the network check below; a successful copy
                    // has already reported its finish.
                    if (copyFile(cacheFile, item.mSavePath + item.mSaveName)) {
                        return;
                    }
                }
            }
        }
        // Reached when the cache is not allowed, is absent, or could not be copied.
        if (!NetworkUtils.isNetworkAvailable(context.getApplicationContext())) {
            notifyError(item, 3);
            return;
        }

        // 2.3 根据下载url来下载
        startRequest();
    }


}

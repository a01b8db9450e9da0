/*
 * Saves a work's remote file into either the works folder or the album folder and reports the
 * outcome through dialogs, toasts or a SaveCallback. startSave stores the inputs and buildPaths
 * derives the paths. It then shows the result at once for an existing non-empty file, or hands a
 * DownloadItemProvider to DownloadManager with this object as callback. The callbacks switch to
 * the UI thread to open, update and close a ProgressDialog2, and dismissing that dialog cancels
 * the download.
 */
package com.iflytek.uvoice.create.output;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.UrlUtils;
import com.iflytek.commonbiz.download.DownloadCallback;
import com.iflytek.commonbiz.download.DownloadItemSource;
import com.iflytek.commonbiz.download.DownloadManager;
import com.iflytek.commonbiz.download.DownloadTag;
import com.iflytek.commonbiz.download.baseitem.DownloadItemProvider;
import com.iflytek.controlview.dialog.AskDialog;
import com.iflytek.uvoice.R;

import java.io.File;

/**
 * 下载控制工具:显示下载进度,保存等
 */
public class WorkDownloader implements DownloadCallback {

    //视图:下载框显示进度
    public ProgressDialog2 dialog;

    //基本变量
    public Context context;
    /**
     * Optional: the two-argument constructor leaves it null, so modes other than 0 fall back to a
     * toast and failures show only the toast.
     */
    public SaveCallback listener;

    //下载项
    public DownloadItemProvider downloadItem;

    //待下载链接
    public String url;

    //待保存目录
    public String baseDir;

    //半截文件名
    public String fileName;

    //存储目录
    public String storageDir;

    //文件路径
    public String localPath;

    //模式:0、2 - 存作品目录, 1 - 存相册
    public int mode;

    //-----类结构-----

    /**
     * 存相册回调
     */
    public interface SaveCallback {

        void onSavedToAlbum();

        void onDownloadFailed();

    }

    //-----应用逻辑-----
    public WorkDownloader(Context context, SaveCallback listener) {
        super();
        this.context = context;
        this.listener = listener;
    }

    public WorkDownloader(Context context) {
        super();
        this.context = context;
    }

    /**
     * 开始下载视频作品
     *
     * @param baseDir 存储目录
     * @param url    待下载文件主键/链接
     * @param mode   模式,0、2 - 存作品目录, 1 - 存相册
     */
    public void startSave(String baseDir, String url, int mode) {
        //检查
        if (!StringUtils2.isNotBlank(url)) {
            return;
        }

        //保存变量
        this.baseDir = baseDir;
        this.url = url;
        this.mode = mode;

        //构造路径
        buildPaths();

        //如果文件存在显示结果, 否则下载
        File file = new File(localPath);
        // A zero-length file counts as absent and is downloaded again.
        if (file.exists() && file.length() > 0) {
            showResult();
        } else {
            startDownload();
        }
    }

    /**
     * 返回保存路径
     *
     * @return 返回保存路径
     */
    public String getSavePath() {
        return localPath;
    }

    /**
     * 组织路径
     */
    public final void buildPaths() {
        //文件名
        fileName = baseDir + UrlUtils.getFileKey(url);

        //根据入参补充存储目录
        if (mode == 0 || 2 == mode) {
            // Modes 0 and 2 share the works folder; for example, baseDir "v_" and a file key
            // "abc.mp4" give fileName "v_abc.mp4" and localPath equal to the works folder plus
            // "v_abc.mp4".
            storageDir = FolderMgr.getInstance().getOutputWorksDir();
        } else {
            // Any mode outside 0–2 leaves storageDir at its previous value, which is null before
            // the first build.
            if (1 == mode) {
                storageDir = FolderMgr.getInstance().getAlbumDir2();
            }
        }

        //保存路径
        localPath = storageDir + fileName;
    }

    public final void startDownload() {
        //下载
        downloadItem = new DownloadItemProvider("102", url, fileName, storageDir);

        // This object is the DownloadCallback, so the overrides below receive this download's
        // events.
        DownloadManager.getInstance().startDownload(context, downloadItem, this, null);
    }

    public final void showProgressDialog() {
        //构造并显示进度弹框
        if (null != dialog && dialog.isShowing()) {
            return;
        }
        dialog = new ProgressDialog2(context, context.getResources().getString(R.string
                .grayscale_progress_message));
        // Any dismissal, including the cancel icon in ProgressDialog2, cancels and removes the
        // download and drops the dialog reference.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                //取消下载
                cancelDownload();
                dialog = null;
            }

        });
        dialog.show();
    }

    @Override
    public void onStarted(DownloadItemSource pItemSource, DownloadTag pTag) {
        // Every callback does its work only when context is an Activity; with any other Context,
        // no dialog, progress, result or failure callback happens.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    if (dialog == null || !dialog.isShowing()) {
                        showProgressDialog();
                    }
                }
            });
        }
    }

    @Override
    public void onProgress(DownloadItemSource pItemSource, final long current, final long total, DownloadTag pTag) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Multiplying before dividing keeps precision in long arithmetic: 512 of 2048
                    // bytes gives 51200 / 2048 = 25.
                    int progress = (int) (current * 100 / total);
                    if (dialog != null) {
                        dialog.setProgress(progress);
                    }
                }
            });
        }
    }

    @Override
    public void onError4(DownloadItemSource pItemSource, int pReason, DownloadTag pTag) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    //显示结果
                    dismissDialog();
                    Toast.makeText(context.getApplicationContext(), R.string.grayscale_download_failed, Toast
                            .LENGTH_LONG).show();

                    //清除下载项
                    downloadItem = null;

                    //存相册失败
                    if (listener != null) {
                        // Reached after the toast, so a caller without a listener still sees the
                        // failure message.
                        listener.onDownloadFailed();
                    }
                }
            });
        }
    }

    /**
     * 停止并移除任务
     */
    public final void cancelDownload() {
        // Does nothing once downloadItem has been cleared, so a later dismissal does not reach
        // DownloadManager again.
        if (null != downloadItem) {
            DownloadManager.getInstance().cancelAndRemove(downloadItem);
            downloadItem = null;
        }
    }

    /**
     * 关闭弹框
     */
    public final void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 保存结果显示
     */
    public final void showResult() {
        // Only mode 0 shows the AskDialog; mode 2 stores in the works folder like mode 0 but is
        // reported like mode 1 through the else branch.
        if (mode == 0) {
            String dirName = "peiyinge" + File.separator + "works/";
            // The message names a fixed folder, not localPath; confirming opens the saved file
            // itself.
            AskDialog dialog = new AskDialog(context, "", "已经为你保存至存储卡/" + dirName, "查看作品", "取消", false, false);
            dialog.setListener(new AskDialog.AskDialogListener() {

                @Override
                public void onConfirmed() {
                    FileUtils.openFile(context, new File(localPath));
                }

                @Override
                public void onCancelled() {
                }
            });

            dialog.show();
        } else {
            //通知保存完成,否则使用Toast
            if (null != listener) {
                // With a listener set, the listener alone handles the message and no toast
                // appears.
                listener.onSavedToAlbum();
            } else {
                Toast.makeText(context.getApplicationContext(), "已保存至相册", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onFinished(DownloadItemSource pItemSource, DownloadTag pTag) {
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    //显示结果
                    dismissDialog();

                    //清除下载项
                    downloadItem = null;

                    //主动通知刷新
                    if (1 == mode) {
                        // Only album saves call notifyMediaScanner before the result is shown.
                        FileUtils.notifyMediaScanner(context, localPath);
                    }
                    showResult();
                }
            });
        }
    }
}

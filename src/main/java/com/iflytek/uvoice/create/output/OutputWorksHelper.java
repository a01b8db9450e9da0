/*
 * Exports a user's audio or video work and hands it on for sharing or saving. When the work URL is
 * still blank, it polls through a PollingHelper task and takes the URL from the result. It then
 * builds a save path from the cleaned-up title and downloads the file through DownloadManager. It
 * may convert or watermark the file on a worker thread before passing it to a share target or
 * saving it on the device. Fields such as workUrl, savePath, stage, exporting and permissionType
 * are written by one step and read by the next, so initSavePath must run before download and stage
 * must be set before polling completes. The context is cast to Activity for dialogs and UI-thread
 * posting, and the constructor registers a local share-result receiver that release or finishShare
 * unregisters.
 */
package com.iflytek.uvoice.create.output;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.FileUriUtils;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.UrlUtils;
import com.iflytek.common.util.log.LogUtil;
import com.iflytek.commonbiz.download.DownloadCallback;
import com.iflytek.commonbiz.download.DownloadItemSource;
import com.iflytek.commonbiz.download.DownloadManager;
import com.iflytek.commonbiz.download.DownloadTag;
import com.iflytek.commonbiz.download.baseitem.DownloadItemProvider;
import com.iflytek.commonbiz.utils.SharedPrefsHelper;
import com.iflytek.controlview.dialog.LoadingDialog;
import com.iflytek.controlview.dialog.TipDialog;
import com.iflytek.domain.bean.BaseWorks;
import com.iflytek.domain.bean.UserWorks;
import com.iflytek.domain.bean.VideoWorks;
import com.iflytek.domain.http.BaseResult;
import com.iflytek.common.system.AppLauncher;
import com.iflytek.share.ShareManager;
import com.iflytek.uvoice.create.LoadingProgressDialog;
import com.iflytek.uvoice.create.QrOutputActivity;
import com.iflytek.uvoice.create.pay.PayOrderPlatformFragment;
import com.iflytek.uvoice.helper.pay.PollingHelper;
import com.iflytek.uvoice.http.result.VideoWorksDetailResult;
import com.iflytek.uvoice.http.result.user.User_works_qry_singleResult;
import com.iflytek.uvoice.privacy.PrivacyStatistics;
import com.iflytek.uvoice.res.WorksPlayActivity;
import com.iflytek.uvoice.res.splash.PermissionDialog;
import com.iflytek.uvoice.res.splash.PrivacyPromptDialog;
import com.iflytek.uvoice.utils.AudioFileUtils;
import com.iflytek.ys.core.util.alc.Md5Utils2;
import com.iflytek.ys.core.util.common.StringUtils;
import com.iflytek.ys.core.util.system.IflyEnvironment;
import com.tencent.bugly.R;

import java.io.File;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

/**
 * outputType picks the route throughout: 0, 2 and 3 use the audio menu and the output-works
 * folder, 1 uses the video menus and the album folder, and 2 also gets watermark processing after
 * download.
 */
public class OutputWorksHelper
{
    /**
     * Passed to both poll tasks, the QR activity and the audio-to-video conversion, so it must be
     * set before any of those start.
     */
    public String worksId;
    /**
     * A blank value means the work file is not available yet, which makes the export entry points
     * start polling instead of downloading.
     */
    public String workUrl;
    /**
     * Always saveDir followed by saveFileName after initSavePath; for outputType 2 it is replaced
     * by the watermarked file's path once the download finishes.
     */
    public String savePath;
    public String saveFileName;
    public String saveDir;
    public String title;
    public String imageUrl;
    public String summary;
    /**
     * Tip dialog shown after a save-to-phone download; showErrorMessage dismisses any earlier one
     * before creating a new one.
     */
    public TipDialog waitingDialog;
    /**
     * Told the resolved URL right after polling succeeds, before any download starts.
     */
    public OutputWorksHelper.PathListener pathListener;
    public WorkOperateDialog shareDialog;
    public SaveChoiceDialog shareChooser;
    public Dialog pendingDialog;
    /**
     * Set from the ShareChoiceDialog option; onPollSuccess reads it to decide whether to download
     * straight away (1 or 3) or open the chooser.
     */
    public int stage; //阶段
    /**
     * True once a poll task was started for this export; download progress is then mapped onto the
     * upper half of the bar because polling filled the lower half.
     */
    public boolean exporting;
    public Context context;
    /**
     * Non-null exactly while registered with LocalBroadcastManager, which lets register and
     * unregister be called repeatedly without double registration.
     */
    public OutputWorksHelper.ShareResultReceiver shareReceiver;
    /**
     * Reference to the running download, cleared on finish, error or cancel so that
     * cancelDownloadTask acts only on a live item.
     */
    public DownloadItemProvider downloadItem;
    public LoadingDialog loadingDialog;
    /**
     * At most one poll task is kept; start methods reuse an existing one and dismissPayTask stops
     * it and clears the field.
     */
    public PollingHelper payTask;
    public LoadingProgressDialog progressDialog;
    public int outputType;
    /**
     * The menu id recorded when the permission dialog was shown, later mapped back to a download
     * type by redownload.
     */
    public int permissionType;
    /**
     * Used by the ShareManager fallbacks; a reported success runs finishShare, which also
     * unregisters the broadcast receiver.
     */
    public ShareManager.ShareCallback shareCallback = new ShareManager.ShareCallback() {
        public void onShareSuccess() {
            OutputWorksHelper.this.finishShare();
        }

        public void onShareFail() {
            OutputWorksHelper.this.showToastById(R.string.output_failed);
        }
    };
    /**
     * Receives the poll task's events; every terminal event calls dismissPayTask first so the task
     * stops and the field is free for a new export.
     */
    public PollingHelper.PollingListener payCallback = new PollingHelper.PollingListener() {
        // Ticks only set a fixed value of 10 on the progress bar, so the bar shows movement before
        // any count arrives.
        public void onTick(int tickType, long remainCount, PollingHelper who) {
            if (null != OutputWorksHelper.this.progressDialog) {
                OutputWorksHelper.this.progressDialog.setProgress(10);
            }

        }

        public void onPollSuccess(BaseResult data, PollingHelper who) {
            OutputWorksHelper.this.dismissPayTask();
            // The result is cast according to outputType: audio works read the audio URL and video
            // works read the video URL, while other types leave workUrl unchanged.
            if (OutputWorksHelper.this.outputType == 0) {
                User_works_qry_singleResult res = (User_works_qry_singleResult) data;
                if (null != res) {
                    UserWorks works = res.user_works;
                    if (null != works) {
                        OutputWorksHelper.this.workUrl = works.getAudioUrl();
                    }
                }
            } else if (OutputWorksHelper.this.outputType == 1) {
                VideoWorksDetailResult res = (VideoWorksDetailResult) data;
                if (null != res) {
                    VideoWorks works = res.works;
                    if (null != works) {
                        OutputWorksHelper.this.workUrl = works.getVidioUrl();
                    }
                }
            }

            // The save path depends on the URL just obtained, and download reads saveFileName and
            // saveDir, so this call must come before any download below.
            OutputWorksHelper.this.initSavePath();
            if (null != OutputWorksHelper.this.pathListener) {
                OutputWorksHelper.this.pathListener.onPathResolved(OutputWorksHelper.this.workUrl);
            }

            // stage holds the option chosen in ShareChoiceDialog: 1 shares the file through the
            // system chooser (type -1), 3 saves to the phone (type 2), and any other value closes
            // the progress dialogs and opens the share menu.
            if (OutputWorksHelper.this.stage == 1) {
                OutputWorksHelper.this.download(-1);
            } else if (OutputWorksHelper.this.stage == 3) {
                OutputWorksHelper.this.download(2);
            } else {
                OutputWorksHelper.this.dismissProgressDialogs();
                OutputWorksHelper.this.showShareChooser();
            }

        }

        // Both failure paths behave alike: stop polling, show the failure toast and close
        // whichever progress dialog is open.
        public void onPollExhausted(BaseResult data, PollingHelper who) {
            OutputWorksHelper.this.dismissPayTask();
            OutputWorksHelper.this.showToastById(R.string.output_failed);
            OutputWorksHelper.this.dismissProgressDialogs();
        }

        public void onRequestFailed(PollingHelper who) {
            OutputWorksHelper.this.dismissPayTask();
            OutputWorksHelper.this.showToastById(R.string.output_failed);
            OutputWorksHelper.this.dismissProgressDialogs();
        }

        // When a download follows (stage 1 or 3), polling fills only the first half of the bar,
        // e.g. current 80 shows as 40, and onProgress later maps the download onto 50 to 100.
        public void onProgressCount(int current, int total, PollingHelper who) {
            if (null != OutputWorksHelper.this.progressDialog) {
                int currentProgress = current;
                if (OutputWorksHelper.this.stage == 1 || OutputWorksHelper.this.stage == 3) {
                    currentProgress = current / 2;
                }

                OutputWorksHelper.this.progressDialog.setProgress(currentProgress);
            }

        }
    };
    /**
     * Stores the chosen option in stage before acting, because onPollSuccess reads stage to decide
     * what follows a poll.
     */
    public ShareChoiceDialog.ShareChoiceListener shareTypeCallback = new ShareChoiceDialog.ShareChoiceListener() {
        public void onOptionSelected(int option) {
            OutputWorksHelper.this.stage = option;
            switch (option) {
                case 1:
                    OutputWorksHelper.this.exportToPhone();
                    break;
                case 2:
                    OutputWorksHelper.this.shareOrExportNow();
                    break;
                case 3:
                    // Option 3 saves to the phone; without a URL it polls first and onPollSuccess
                    // then calls download(2) because stage is 3.
                    if (StringUtils2.isBlank(OutputWorksHelper.this.workUrl)) {
                        OutputWorksHelper.this.startVideoExport();
                    } else {
                        OutputWorksHelper.this.download(2);
                    }
            }

        }
    };
    /**
     * Maps share error codes to messages: -6 is a save failure, -5 and -4 show the install dialog
     * with the outdated and missing app texts; other codes are ignored.
     */
    public ShareManager.ShareErrorListener shareErrorCallback = new ShareManager.ShareErrorListener() {
        public void onShareError(int error) {
            switch (error) {
                case -6:
                    OutputWorksHelper.this.showToastById(R.string.output_save_failed);
                    break;
                case -5:
                    PayOrderPlatformFragment.showInstallWeixinDialog(OutputWorksHelper.this.context, OutputWorksHelper.this.context.getString(R.string.wechat_too_old));
                    break;
                case -4:
                    PayOrderPlatformFragment.showInstallWeixinDialog(OutputWorksHelper.this.context, OutputWorksHelper.this.context.getString(R.string.wechat_not_installed));
            }

        }
    };
    /**
     * Callback of the first-time permission dialog; on agreement it requests the permission that
     * checkStoragePermission tested and repeats the deferred download.
     */
    public PermissionDialog.PermissionDialogListener permissionCallback = new PermissionDialog.PermissionDialogListener() {
        public void onAgree2() {
            // From API 30 only type 5 needs a permission, so the other types download again
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && OutputWorksHelper.this.permissionType != 5) {
                if (OutputWorksHelper.this.context != null) {
                    OutputWorksHelper.this.redownload();
                }
            } else {
                String key;
                String[] permissions;
                // The same API split as checkStoragePermission: all-files access on API 30 and
                // above, the storage group below, each with its own refusal key.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    permissions = new String[]{"android.permission.MANAGE_EXTERNAL_STORAGE"};
                    key = "refused_external_storage_permission.key";
                } else {
                    permissions = Permission.Group.STORAGE;
                    key = "refused_sdcard_permission.key";
                }

                XXPermissions request = XXPermissions.with((Activity)OutputWorksHelper.this.context);
                request.permission(permissions);
                request.request(new OnPermissionCallback() {
                    public void onDenied(List<String> permissions, boolean doNotAskAgain) {
                        // Storing -1 makes the key non-zero, so the next checkStoragePermission
                        // shows the settings prompt instead of this dialog.
                        if (doNotAskAgain) {
                            SharedPrefsHelper.put(OutputWorksHelper.this.context, key, Integer.valueOf(-1));
                        }

                    }

                    public void onGranted(List<String> permissions, boolean doNotAskAgain) {
                        if (OutputWorksHelper.this.context != null) {
                            // Resetting the key to 0 restores the first-time dialog if the
                            // permission is later lost, then repeats the download chosen before
                            // the prompt.
                            SharedPrefsHelper.put(OutputWorksHelper.this.context, key, 0);
                            OutputWorksHelper.this.redownload();
                        }

                    }
                });
            }

        }

        // Refusing in the dialog only shows a toast; no download is started.
        public void onReject() {
            OutputWorksHelper.this.showMessage("未获取到权限，导出失败");
        }
    };

    /**
     * Registers the share receiver at once, so callers must call release when done to unregister
     * it.
     */
    public OutputWorksHelper(Context context, int outputType) {
        this.context = context;
        this.outputType = outputType;
        this.registerShareReceiver();
    }

    /**
     * Maps the recorded menu id back to its download type: 1 to 0 (QQ), 2 to 1 (WeChat), 4 to 2
     * (save) and 5 to 3 (video); any other value does nothing.
     */
    public final void redownload() {
        if (this.permissionType == 5) {
            this.download(3);
        } else if (this.permissionType == 4) {
            this.download(2);
        } else if (this.permissionType == 1) {
            this.download(0);
        } else if (this.permissionType == 2) {
            this.download(1);
        }

    }

    public void release() {
        this.unregisterShareReceiver();
    }

    /**
     * Runs after a successful share, from either the ShareManager callback or the success
     * broadcast; dialogs are dismissed and cleared so a later export builds new ones.
     */
    public final void finishShare() {
        this.showToastById(R.string.output_saved);
        this.unregisterShareReceiver();
        if (null != this.shareDialog) {
            this.shareDialog.dismiss();
            this.shareDialog = null;
        }

        if (null != this.shareChooser) {
            this.shareChooser.dismiss();
            this.shareChooser = null;
        }

    }

    /**
     * Option 1 of the video flow: with no URL it polls by outputType, and with a URL it reuses an
     * existing non-empty file at savePath before downloading again.
     */
    public final void exportToPhone() {
        if (StringUtils2.isBlank(this.workUrl)) {
            if (this.outputType == 0) {
                this.startPayExport();
            } else if (this.outputType == 1) {
                this.startVideoExport();
            }
        } else {
            File file = new File(this.savePath);
            if (file.exists() && file.length() > 0L) {
                shareFile(this.context, this.savePath);
            } else {
                // A direct download has no polling phase, so exporting is reset to let download
                // progress use the full 0 to 100 range.
                this.exporting = false;
                this.download(-1);
            }
        }

    }

    /**
     * With a URL the share menu opens at once; otherwise polling runs first and onPollSuccess
     * opens it because stage is 2.
     */
    public final void shareOrExportNow() {
        if (StringUtils2.isBlank(this.workUrl)) {
            if (this.outputType == 0) {
                this.startPayExport();
            } else if (this.outputType == 1) {
                this.startVideoExport();
            }
        } else {
            this.showShareChooser();
        }

    }

    /**
     * Builds the share menu that matches outputType: WorkOperateDialog for 0, 2 and 3 and
     * SaveChoiceDialog for 1; other types show nothing in the new-style branch.
     */
    public final void showShareChooser() {
        // When isNewStylePlayer returns false, the URL is offered as plain text through the system chooser
        // instead of the app's dialogs.
        if (WorksPlayActivity.isNewStylePlayer(this.context)) {
            // The audio menu downloads the file before sharing; each download type is handled in
            // OutputDownloadCallback.onFinished.
            if (this.outputType == 0 || this.outputType == 3 || this.outputType == 2) {
                this.shareDialog = new WorkOperateDialog(this.context, this.worksId, this.outputType, new WorkOperateDialog.OperateListener() {
                    public void onOperateSelected(int menuId) {
                        switch(menuId) {
                            // QQ needs data collection enabled and the app installed; the install
                            // lookup is logged with PrivacyStatistics before either result is
                            // acted on.
                            case 1:
                                if (!IflyEnvironment.isDataCollectionEnabled()) {
                                    Toast.makeText(OutputWorksHelper.this.context.getApplicationContext(), "您尚未同意隐私政策，无法打开QQ", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (!AppLauncher.isQQInstalled(OutputWorksHelper.this.context)) {
                                    PrivacyStatistics.addRecord("device_apk_info");
                                    OutputWorksHelper.this.showMessage("您还没有安装QQ");
                                    return;
                                } else {
                                    PrivacyStatistics.addRecord("device_apk_info");
                                    // A true result means a permission dialog is showing, and the
                                    // download then comes from redownload after the user agrees.
                                    if (!OutputWorksHelper.this.checkStoragePermission(1)) {
                                        OutputWorksHelper.this.download(0);
                                    }
                                }
                                break;
                            case 2:
                                if (!IflyEnvironment.isDataCollectionEnabled()) {
                                    Toast.makeText(OutputWorksHelper.this.context.getApplicationContext(), "您尚未同意隐私政策，无法打开微信", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (!AppLauncher.isWeChatInstalled(OutputWorksHelper.this.context)) {
                                    PrivacyStatistics.addRecord("device_apk_info");
                                    OutputWorksHelper.this.showMessage("您还没有安装微信");
                                    return;
                                } else {
                                    PrivacyStatistics.addRecord("device_apk_info");
                                    if (!OutputWorksHelper.this.checkStoragePermission(2)) {
                                        OutputWorksHelper.this.download(1);
                                    }
                                }
                                break;
                            // The QR option hands the works id, menu id and output type to
                            // QrOutputActivity with request code 1.
                            case 3:
                                Intent qrOutput = new Intent(OutputWorksHelper.this.context, QrOutputActivity.class);
                                qrOutput.putExtra("worksid", OutputWorksHelper.this.worksId);
                                qrOutput.putExtra("type", menuId);
                                qrOutput.putExtra("workstype", OutputWorksHelper.this.outputType);
                                ((Activity)OutputWorksHelper.this.context).startActivityForResult(qrOutput, 1);
                                break;
                            // Save to phone is download type 2 and audio-to-video is type 3; both
                            // first pass the storage check, which uses menu ids 4 and 5.
                            case 4:
                                if (!OutputWorksHelper.this.checkStoragePermission(4)) {
                                    OutputWorksHelper.this.download(2);
                                }
                                break;
                            case 5:
                                if (!OutputWorksHelper.this.checkStoragePermission(5)) {
                                    OutputWorksHelper.this.download(3);
                                }
                        }

                    }
                });
                this.shareDialog.show();
            } else if (this.outputType == 1) {
                // The video menu shares the URL as text, with no download, for QQ and WeChat; only
                // option 4 downloads, saving to the phone as type 2.
                this.shareChooser = new SaveChoiceDialog(this.context, new SaveChoiceDialog.SaveChoiceListener() {
                    public void onOptionSelected(int optionId) {
                        ShareManager share = new ShareManager(OutputWorksHelper.this.context);
                        switch (optionId) {
                            case 1:
                                if (!IflyEnvironment.isDataCollectionEnabled()) {
                                    Toast.makeText(OutputWorksHelper.this.context.getApplicationContext(), "您尚未同意隐私政策，无法打开QQ", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (!AppLauncher.isQQInstalled(OutputWorksHelper.this.context)) {
                                    PrivacyStatistics.addRecord("device_apk_info");
                                    OutputWorksHelper.this.showMessage("您还没有安装QQ");
                                    return;
                                } else {
                                    PrivacyStatistics.addRecord("device_apk_info");
                                    // shareToQQ tries the QQ activity with the URL text and falls
                                    // back to ShareManager on any exception.
                                    OutputWorksHelper.this.shareToQQ(share);
                                    return;
                                }
                            case 2:
                                if (!IflyEnvironment.isDataCollectionEnabled()) {
                                    Toast.makeText(OutputWorksHelper.this.context.getApplicationContext(), "您尚未同意隐私政策，无法打开微信", Toast.LENGTH_SHORT).show();
                                    return;
                                } else if (!AppLauncher.isWeChatInstalled(OutputWorksHelper.this.context)) {
                                    PrivacyStatistics.addRecord("device_apk_info");
                                    OutputWorksHelper.this.showMessage("您还没有安装微信");
                                    return;
                                } else {
                                    PrivacyStatistics.addRecord("device_apk_info");
                                    share.shareTextToWeChat(OutputWorksHelper.this.workUrl, 1, OutputWorksHelper.this.shareErrorCallback);
                                    return;
                                }
                            // Options 3 and 5 do nothing in the video menu.
                            case 3:
                            case 5:
                            default:
                                break;
                            case 4:
                                OutputWorksHelper.this.download(2);
                        }

                    }
                });
                this.shareChooser.show();
            }
        } else {
            // Sends the URL as plain text through the system chooser, so nothing is downloaded on
            // this path.
            Intent intent = new Intent();
            intent.setAction("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.TEXT", this.workUrl);
            intent.setType("text/plain");
            this.context.startActivity(Intent.createChooser(intent, "选择导出途径"));
        }

    }

    /**
     * Reuses an existing poll task; the -1 type shows the determinate progress dialog, and
     * exporting makes the later download fill the upper half of the bar.
     */
    public final void startPayExport() {
        if (null == this.payTask) {
            this.payTask = new UserWorksPollTask(this.worksId, 1);
        }

        this.payTask.startPolling(this.context, this.payCallback);
        this.showProgressDialog(-1);
        this.exporting = true;
    }

    /**
     * Same steps as startPayExport but for video works, with VideoWorksPollTask feeding
     * payCallback.
     */
    public final void startVideoExport() {
        if (null == this.payTask) {
            this.payTask = new VideoWorksPollTask(this.worksId, 30000L);
        }

        this.payTask.startPolling(this.context, this.payCallback);
        this.showProgressDialog(-1);
        this.exporting = true;
    }

    /**
     * Listens only for the three share actions sent locally through LocalBroadcastManager.
     */
    public final void registerShareReceiver() {
        if (null == this.shareReceiver) {
            this.shareReceiver = new OutputWorksHelper.ShareResultReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("sharewxsuccess");
            filter.addAction("sharewxcancel");
            filter.addAction("sharewxerror");
            LocalBroadcastManager.getInstance(this.context).registerReceiver(this.shareReceiver, filter);
        }

    }

    /**
     * Replaces characters not allowed in file names with underscores after trimming, e.g. "
     * My/Song: v2? " becomes "My_Song_ v2_"; the fullwidth colon and the apostrophe are replaced
     * as well.
     */
    public void setTitle(String title) {
        if (null != title) {
            Pattern pattern = Pattern.compile("[/：:*?\"<>|']");
            Matcher matcher = pattern.matcher(title.trim());
            this.title = matcher.replaceAll("_");
        } else {
            this.title = null;
        }

    }

    /**
     * setTitle runs again on the current title so that a title assigned straight to the field is
     * also cleaned before it becomes part of the file name.
     */
    public final void initSavePath() {
        this.setTitle(this.title);
        String fileKey = UrlUtils.getFileKey(this.workUrl);
        // The name is the title followed by the URL's file key, and any "ked.mp3" in it becomes
        // ".mp3", e.g. "Demoked.mp3" turns into "Demo.mp3".
        this.saveFileName = (this.title + fileKey).replace("ked.mp3", ".mp3");
        LogUtil.debug("OutputWorksHelper", "initSavePath mTitle=" + this.title + " mWorkUrl=" + this.workUrl + " mSaveFileName=" + this.saveFileName);
        // Audio types 0, 2 and 3 save to the output-works folder and video type 1 to the album
        // folder; other types keep the earlier saveDir.
        if (this.outputType != 0 && this.outputType != 3 && this.outputType != 2) {
            if (this.outputType == 1) {
                this.saveDir = FolderMgr.getInstance().getAlbumDir();
            }
        } else {
            this.saveDir = FolderMgr.getInstance().getOutputWorksDir();
        }

        // Plain concatenation, so the folder strings from FolderMgr must already end with a
        // separator.
        this.savePath = this.saveDir + this.saveFileName;
        LogUtil.debug("OutputWorksHelper", " initSavePath() " + this.savePath);
    }

    /**
     * Targets the QQ JumpActivity directly with the URL text; if starting it throws, for example
     * because QQ is missing, ShareManager shares title, image, URL and summary instead.
     */
    public void shareToQQ(ShareManager shareManager) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", this.workUrl);
        intent.setType("text/plain");

        try {
            intent.setPackage("com.tencent.mobileqq");
            intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
            this.context.startActivity(intent);
        } catch (Exception ex) {
            shareManager.shareToQQ(this.title, this.imageUrl, this.workUrl, this.summary, null, this.context.getString(R.string.app_name), this.shareCallback);
        }

    }

    /**
     * With isOK true the tip shows the success text; otherwise message, the saved path in the
     * download callback, is put into the saved-file format string.
     */
    public final void showErrorMessage(String message, boolean isOK) {
        this.dismissWaitingDialog();
        this.waitingDialog = new TipDialog(this.context, this.context.getResources().getString(R.string.output_tip_title), isOK ? this.context.getResources().getString(R.string.output_success) : this.context.getResources().getString(R.string.output_saved_format, new Object[]{message}), true);
        this.waitingDialog.showDialog();
    }

    /**
     * Types 1, 2 and 4 return the audio URL and type 3 the video URL; any other type returns an
     * empty string, which then triggers polling.
     */
    public final String getWorkUrlFor(BaseWorks works) {
        switch(works.getType()) {
            case 1:
            case 2:
            case 4:
                return works.getAudioUrl();
            case 3:
                return works.getVidioUrl();
            default:
                return "";
        }
    }

    /**
     * Fills workUrl and worksId from the work and starts the same flow as startExport.
     */
    public void setWorks(BaseWorks works) {
        this.workUrl = this.getWorkUrlFor(works);
        this.worksId = works.getWorksId();
        this.startExport(this.workUrl, this.worksId);
    }

    /**
     * The save path is built only when the URL is already known; otherwise onPollSuccess builds it
     * after polling.
     */
    public void startExport(String workUrl, String worksId) {
        this.workUrl = workUrl;
        if (StringUtils2.isNotBlank(this.workUrl)) {
            this.initSavePath();
        }

        this.worksId = worksId;
        // Audio types 0, 2 and 3 go straight to the share menu, while video type 1 first asks
        // through ShareChoiceDialog what to do with the file.
        if (this.outputType != 0 && this.outputType != 3 && this.outputType != 2) {
            if (this.outputType == 1) {
                new ShareChoiceDialog(this.context, this.shareTypeCallback).show();
            }
        } else {
            this.showShareChooser();
        }

    }

    /**
     * Each call creates a new provider and drops the old reference; the callback keeps the type:
     * -1 system chooser, 0 QQ, 1 WeChat, 2 save to phone, 3 audio to video.
     */
    public final void download(int downloadType) {
        this.downloadItem = new DownloadItemProvider("100", this.workUrl, this.saveFileName, this.saveDir);
        DownloadManager.getInstance().startDownload(this.context, this.downloadItem, new OutputDownloadCallback(downloadType), null);
    }

    /**
     * Cancels and removes the download that downloadItem refers to, then clears the field so a
     * second call does nothing.
     */
    public final void cancelDownloadTask() {
        if (null != this.downloadItem) {
            DownloadManager.getInstance().cancelAndRemove(this.downloadItem);
            this.downloadItem = null;
        }

    }

    /**
     * Posted to the UI thread so the download and poll callbacks may call it from any thread; a
     * dialog that is already showing is not created again.
     */
    public final void showProgressDialog(final int downloadType) {
        ((Activity)this.context).runOnUiThread(new Runnable() {
            public void run() {
                // type 3 turns the audio into a video, shown with an indeterminate loading dialog
                if (3 == downloadType) {
                    if (null != OutputWorksHelper.this.loadingDialog && OutputWorksHelper.this.loadingDialog.isShowing()) {
                        return;
                    }

                    OutputWorksHelper.this.loadingDialog = new LoadingDialog(OutputWorksHelper.this.context);
                    // The loading dialog cannot be cancelled and has timeout -1, so it stays until
                    // dismissProgressDialogs closes it after the conversion.
                    OutputWorksHelper.this.loadingDialog.setRequestCode(10);
                    OutputWorksHelper.this.loadingDialog.setCancelable(false);
                    OutputWorksHelper.this.loadingDialog.setTimeoutMs(-1);
                    OutputWorksHelper.this.loadingDialog.setMessage("视频导出中...");
                    OutputWorksHelper.this.loadingDialog.show();
                } else {
                    if (OutputWorksHelper.this.progressDialog != null && OutputWorksHelper.this.progressDialog.isShowing()) {
                        return;
                    }

                    OutputWorksHelper.this.progressDialog = new LoadingProgressDialog(OutputWorksHelper.this.context, OutputWorksHelper.this.context.getResources().getString(R.string.output_in_progress));
                    // Closing the progress dialog, by the user or by code, stops polling and
                    // cancels the download, so dismissing it ends the whole export.
                    OutputWorksHelper.this.progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        public void onDismiss(DialogInterface dialog) {
                            OutputWorksHelper.this.dismissPayTask();
                            OutputWorksHelper.this.cancelDownloadTask();
                            OutputWorksHelper.this.progressDialog = null;
                        }
                    });
                    OutputWorksHelper.this.progressDialog.show();
                }

            }
        });
    }

    /**
     * Closes both kinds of progress dialog on the UI thread and clears the fields so the next
     * showProgressDialog creates new ones.
     */
    public final void dismissProgressDialogs() {
        ((Activity)this.context).runOnUiThread(new Runnable() {
            public void run() {
                if (null != OutputWorksHelper.this.progressDialog) {
                    OutputWorksHelper.this.progressDialog.dismiss();
                    OutputWorksHelper.this.progressDialog = null;
                }

                if (null != OutputWorksHelper.this.loadingDialog) {
                    OutputWorksHelper.this.loadingDialog.dismiss();
                    OutputWorksHelper.this.loadingDialog = null;
                }

            }
        });
    }

    /**
     * Posts the toast to the UI thread because it is called from download and poll callbacks;
     * showMessage below shows it on the calling thread.
     */
    public final void showToastById(final int strId) {
        ((Activity)this.context).runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(OutputWorksHelper.this.context.getApplicationContext(), strId, Toast.LENGTH_LONG).show();
            }
        });
    }

    public final void showMessage(String message) {
        Toast.makeText(this.context.getApplicationContext(), message, Toast.LENGTH_LONG).show();
    }

    /**
     * Safe to call more than once because the null check skips a second unregister.
     */
    public final void unregisterShareReceiver() {
        if (null != this.shareReceiver) {
            LocalBroadcastManager.getInstance(this.context).unregisterReceiver(this.shareReceiver);
            this.shareReceiver = null;
        }

    }

    /**
     * Returns true when a dialog was shown and the caller must not download now; false means go
     * ahead. On API 30 and above only type 5 is checked. A stored count of 0 gets the permission
     * dialog, any other value gets PrivacyPromptDialog, whose confirm calls
     * XXPermissions.startPermissionActivity.
     */
    public final boolean checkStoragePermission(int type) {
        // These defaults serve API 30 and above, where only type 5 arrives here and needs
        // all-files access.
        String message = "外部存储管理权限，作品无法导出";
        String permissionKey = "refused_external_storage_permission.key";
        int dialogType = 4;
        String[] permissions;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && type != 5) {
            return false;
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                permissions = new String[]{"android.permission.MANAGE_EXTERNAL_STORAGE"};
            } else {
                // Below API 30 every type is checked against the storage group, with its own
                // refusal key, message and dialog type 1.
                permissionKey = "refused_sdcard_permission.key";
                permissions = Permission.Group.STORAGE;
                message = "读取/写入SD卡权限，作品无法导出";
                dialogType = 1;
            }

            // A granted permission resets the refusal count to 0, so a later loss of the
            // permission starts again with the first-time dialog.
            if (XXPermissions.isGranted(this.context, permissions)) {
                SharedPrefsHelper.put(this.context, permissionKey, 0);
                return false;
            } else {
                int count = (Integer)SharedPrefsHelper.get(this.context, permissionKey, 0);
                if (count == 0) {
                    PermissionDialog dialog = new PermissionDialog(this.context, dialogType);
                    // permissionType is recorded only on this branch, because only
                    // PermissionDialog's callback calls redownload; the settings prompt leaves the
                    // user to export again.
                    this.permissionType = type;
                    dialog.setListener(this.permissionCallback);
                    dialog.show();
                } else {
                    PrivacyPromptDialog permissionDialog = new PrivacyPromptDialog(this.context, message);
                    permissionDialog.setListener(new PrivacyPromptDialog.Listener() {
                        public void onConfirm() {
                            XXPermissions.startPermissionActivity(OutputWorksHelper.this.context);
                        }
                    });
                    permissionDialog.show();
                }

                // True tells the caller to skip the download now; it happens, if at all, after the
                // dialog's callback.
                return true;
            }
        }
    }

    /**
     * Stops polling and clears the field, so the start methods create a new task for the next
     * export.
     */
    public final void dismissPayTask() {
        if (null != this.payTask) {
            this.payTask.stopPolling();
            this.payTask = null;
        }

    }

    public final void dismissWaitingDialog() {
        if (null != this.waitingDialog) {
            this.waitingDialog.dismissDialog();
            this.waitingDialog = null;
        }

    }

    /**
     * Closes pendingDialog and shareDialog; shareChooser is closed only by finishShare.
     */
    public void dismissShareDialogs() {
        if (null != this.pendingDialog) {
            this.pendingDialog.dismiss();
        }

        if (null != this.shareDialog) {
            this.shareDialog.dismiss();
            this.shareDialog = null;
        }

    }

    public static void shareFile(Context context, String filePath) {
        File file = new File(filePath);
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.STREAM", FileUriUtils.getFileUri(context, file));
        intent.setType("*/*");
        context.startActivity(Intent.createChooser(intent, "选择导出途径"));
    }

    /**
     * Only a success broadcast ends the share through finishShare; an error shows the failure
     * toast and a cancel does nothing.
     */
    public class ShareResultReceiver extends BroadcastReceiver {
        public ShareResultReceiver() {
        }

        public void onReceive(Context context, Intent intent) {
            if (null != intent) {
                String action = intent.getAction();
                if ("sharewxsuccess".equals(action)) {
                    OutputWorksHelper.this.finishShare();
                } else if ("sharewxcancel".equals(action)) {
                    // a cancelled share needs no action
                } else if ("sharewxerror".equals(action)) {
                    OutputWorksHelper.this.showToastById(R.string.output_failed);
                }
            }

        }
    }

    /**
     * Carries the download type of a single download, so that onFinished knows what to do with the
     * file.
     */
    public class OutputDownloadCallback implements DownloadCallback {
        public int downloadType;

        public OutputDownloadCallback(int downloadType) {
            this.downloadType = downloadType;
        }

        /**
         * showProgressDialog posts to the UI thread itself, so the extra post here only delays it.
         */
        public void onStarted(DownloadItemSource source, DownloadTag tag) {
            LogUtil.debug("OutputWorksHelper", "onComDownloadStart");
            ((Activity)OutputWorksHelper.this.context).runOnUiThread(new Runnable() {
                public void run() {
                    OutputWorksHelper.this.showProgressDialog(OutputDownloadCallback.this.downloadType);
                }
            });
        }

        public void onProgress(DownloadItemSource source, final long downloadedSize, final long totalSize, DownloadTag tag) {
            ((Activity)OutputWorksHelper.this.context).runOnUiThread(new Runnable() {
                public void run() {
                    // Percent of the file received, e.g. 300 of 1200 bytes gives 25; after polling
                    // it becomes 25 × 0.5 + 50 = 62, keeping the bar above the half filled by
                    // polling.
                    int progress = (int)(downloadedSize * 100L / totalSize);
                    if (null != OutputWorksHelper.this.progressDialog) {
                        if (OutputWorksHelper.this.exporting) {
                            progress = (int)((double)progress * 0.5D + 50.0D);
                            OutputWorksHelper.this.progressDialog.setProgress(progress);
                        } else {
                            OutputWorksHelper.this.progressDialog.setProgress(progress);
                        }
                    }

                }
            });
        }

        /**
         * The follow-up work runs on a new thread because conversion and watermarking process the
         * file; the share step is then posted back to the UI thread.
         */
        public void onFinished(DownloadItemSource source, DownloadTag tag) {
            LogUtil.debug("OutputWorksHelper", "onComDownloadComplete");
            LogUtil.error("OutputWorksHelper", "onComDownloadComplete mOutputType = " + OutputWorksHelper.this.outputType);
            (new Thread(new Runnable() {
                public void run() {
                    // Type 3 converts the downloaded audio into a video, named by the title or the
                    // file name if the title is empty, under the loading dialog; on failure it
                    // stops here and skips the share step.
                    if (OutputDownloadCallback.this.downloadType == 3) {
                        OutputWorksHelper.this.showProgressDialog(3);
                        boolean result = AudioFileUtils.handleAudioToVideo(OutputWorksHelper.this.context, OutputWorksHelper.this.savePath, StringUtils.isEmpty(OutputWorksHelper.this.title) ? OutputWorksHelper.this.saveFileName : OutputWorksHelper.this.title, Md5Utils2.md5HexOfString(OutputWorksHelper.this.workUrl), OutputWorksHelper.this.worksId);
                        if (!result) {
                            OutputWorksHelper.this.dismissProgressDialogs();
                            OutputWorksHelper.this.showToastById(R.string.output_failed);
                            OutputWorksHelper.this.downloadItem = null;
                            return;
                        }
                    } else if (OutputWorksHelper.this.outputType == 2) {
                        String watermarkPath = null;
                        if (null != OutputWorksHelper.this.savePath) {
                            if (OutputWorksHelper.this.savePath.endsWith("mp3")) {
                                watermarkPath = AudioFileUtils.concatWatermark(OutputWorksHelper.this.context, OutputWorksHelper.this.savePath, OutputWorksHelper.this.worksId, true);
                            } else if (OutputWorksHelper.this.savePath.endsWith("wav")) {
                                watermarkPath = AudioFileUtils.convertWavToMp3(OutputWorksHelper.this.context, OutputWorksHelper.this.savePath, OutputWorksHelper.this.worksId);
                            }

                            FileUtils.deleteFile(OutputWorksHelper.this.savePath);
                        }

                        // No result, or a result at the deleted original path, counts as failure,
                        // since no processed file would exist to share.
                        if (watermarkPath == null || watermarkPath.equals(OutputWorksHelper.this.savePath)) {
                            OutputWorksHelper.this.dismissProgressDialogs();
                            OutputWorksHelper.this.showToastById(R.string.output_failed);
                            OutputWorksHelper.this.downloadItem = null;
                            return;
                        }

                        LogUtil.error("OutputWorksHelper", "onComDownloadComplete mOutputType == TYPE_AUDIO_SAMPLE watermark success resultPath = " + watermarkPath);
                        // Later steps and any export after this use the processed file instead of
                        // the download.
                        OutputWorksHelper.this.savePath = watermarkPath;
                    }

                    ((Activity)OutputWorksHelper.this.context).runOnUiThread(new Runnable() {
                        public void run() {
                            OutputWorksHelper.this.dismissProgressDialogs();
                            OutputWorksHelper.this.downloadItem = null;
                            // Album videos are passed to the media scanner so they appear in the
                            // gallery.
                            if (OutputWorksHelper.this.outputType == 1) {
                                FileUtils.notifyMediaScanner(OutputWorksHelper.this.context, OutputWorksHelper.this.savePath);
                            }

                            ShareManager share = new ShareManager(OutputWorksHelper.this.context);
                            File file = new File(OutputWorksHelper.this.savePath);
                            // This file intent serves the QQ and WeChat cases; types -1, 2 and 3
                            // do not use it.
                            Intent intent = new Intent("android.intent.action.SEND");
                            intent.putExtra("android.intent.extra.STREAM", FileUriUtils.getFileUri(OutputWorksHelper.this.context, file));
                            intent.setType("*/*");
                            boolean isVideo;
                            switch(OutputDownloadCallback.this.downloadType) {
                                case -1:
                                    OutputWorksHelper.shareFile(OutputWorksHelper.this.context, OutputWorksHelper.this.savePath);
                                    break;
                                // Sends the file to the QQ activity; if that throws, ShareManager
                                // shares the work's URL and details instead of the file.
                                case 0:
                                    try {
                                        intent.setPackage("com.tencent.mobileqq");
                                        intent.setClassName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
                                        OutputWorksHelper.this.context.startActivity(intent);
                                    } catch (Exception ex) {
                                        share.shareToQQ(OutputWorksHelper.this.title, OutputWorksHelper.this.imageUrl, OutputWorksHelper.this.workUrl, OutputWorksHelper.this.summary, null, OutputWorksHelper.this.context.getString(R.string.app_name), OutputWorksHelper.this.shareCallback);
                                    }
                                    break;
                                // Sends the file to the WeChat share activity; if that throws, the
                                // URL is shared as text with shareErrorCallback reporting errors.
                                case 1:
                                    try {
                                        intent.setComponent(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"));
                                        OutputWorksHelper.this.context.startActivity(intent);
                                    } catch (Exception ex) {
                                        share.shareTextToWeChat(OutputWorksHelper.this.workUrl, 1, OutputWorksHelper.this.shareErrorCallback);
                                    }
                                    break;
                                case 2:
                                case 3:
                                    // Videos, from outputType 1 or a type 3 conversion, show the
                                    // success text; other files show their saved path in the tip.
                                    isVideo = OutputWorksHelper.this.outputType == 1 || OutputDownloadCallback.this.downloadType == 3;
                                    LogUtil.debug("OutputWorksHelper", "onComDownloadComplete() case PHONE_AUDIO_BY_VIDEO_SHARE outPutType = " + OutputWorksHelper.this.outputType + " download type = " + OutputDownloadCallback.this.downloadType);
                                    OutputWorksHelper.this.showErrorMessage(OutputWorksHelper.this.savePath, isVideo);
                                    Uri uri = Uri.fromFile(new File(OutputWorksHelper.this.savePath));
                                    // The scan broadcast makes the saved file visible to media
                                    // apps.
                                    Intent intent2 = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri);
                                    OutputWorksHelper.this.context.sendBroadcast(intent2);
                            }

                        }
                    });
                }
            })).start();
        }

        /**
         * A failed download closes the dialogs, shows the failure toast and clears downloadItem;
         * nothing is retried.
         */
        public void onError4(DownloadItemSource source, int errorId, DownloadTag tag) {
            LogUtil.debug("OutputWorksHelper", "onComDownloadError errorCode=" + errorId);
            ((Activity)OutputWorksHelper.this.context).runOnUiThread(new Runnable() {
                public void run() {
                    OutputWorksHelper.this.dismissProgressDialogs();
                    OutputWorksHelper.this.showToastById(R.string.output_failed);
                    OutputWorksHelper.this.downloadItem = null;
                }
            });
        }
    }

    /**
     * Implemented by callers that need the work URL resolved by polling, for example to show or
     * store it.
     */
    public interface PathListener {
        void onPathResolved(String url);
    }
}

/*
 * Runs an app upgrade from version check to install. init stores the context and callback and
 * starts the checker, which reports back through onCheckResult; that method forwards the result,
 * filters by the disabled flag and an optional day interval, and then shows a toast or offers an
 * UpdateDialog. Confirming starts a DownloadManager download under a progress dialog, and the
 * download callbacks post to the handler to update progress, install the file through context2 and
 * notify the strategy. lastResult and the strategy picked from the upgrade type (1 foreground, 2
 * background) tie these steps together.
 */
package com.iflytek.commonbiz.upgrade;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.widget.Toast;

import com.iflytek.common.system.ApkInstaller;
import com.iflytek.common.system.StorageUtil;
import com.iflytek.common.util.DateUtils;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.commonbiz.R;
import com.iflytek.commonbiz.download.DownloadCallback;
import com.iflytek.commonbiz.download.DownloadItem;
import com.iflytek.commonbiz.download.DownloadItemSource;
import com.iflytek.commonbiz.download.DownloadManager;
import com.iflytek.commonbiz.download.DownloadTag;
import com.iflytek.commonbiz.download.baseitem.DownloadItemProvider;
import com.iflytek.controlview.dialog.AskDialog;

/**
 * 升级管理器。
 */
public class UpdateManager implements UpdateChecker.UpdateCheckListener, DownloadCallback {

	// 上下文
	public Context context;
	// 用于安装升级包
	public Context context2;
	public UpdateChecker checker;

	/**
	 * Created in the constructor, so it posts to the constructing thread's looper; build the
	 * manager on the UI thread so the download callbacks touch dialogs there.
	 */
	public Handler handler;
	public DownloadItemProvider downloadRequest;
	public ProgressDialog2 progressDialog;
	public String appName;
	public UpdateCallback callback;
	/**
	 * Upgrade type from the last check; the download and progress callbacks use it to rebuild the
	 * strategy.
	 */
	public int lastResult; // 上次升级检测结果
	public boolean disabled; // 是否禁用
	public String savePath; // 升级包保存路径
	public UpdateStrategy strategy = null;

	public boolean usingCache; // 是否启用按周期检测升级
	public int minDiff = 5; // 相差多少天检查一次
	public String apkPath;

	public UpdateManager(String appName, String savePath) {
		handler = new Handler();
		disabled = false;
		this.appName = appName;
		this.savePath = savePath;
	}

	public void init(Context context, UpdateChecker checker,
			UpdateCallback callback) {

		this.context = context;
		// Resets the interval gate, so the day check in onCheckResult applies only if usingCache
		// and apkPath are set again after this.
		apkPath = null;

		usingCache = false;
		this.callback = callback;
		this.checker = checker;
		// Without a checker nothing is checked, and onCheckResult is never started from here.
		if (this.checker != null) {
			this.checker.checkUpdate(this);
		}
	}

	public final void notifyCancelled() {

		if (null != callback) {
			callback.onCancel2();
		}
	}

	/**
	 * Returns the preset strategy if one is assigned; otherwise it builds a fresh instance on each
	 * call, foreground for type 1 and background for type 2, and returns null for any other type,
	 * so every caller checks for null.
	 */
	public final UpdateStrategy createStrategy(int upgradeType) {

		// 已指定策略时直接使用
		if (strategy != null) {
			return strategy;
		}

		UpdateStrategy ret = null;
		if (1 == upgradeType) {
			ret = new ForegroundStrategy();
		} else if (2 == upgradeType) {
			ret = new BackgroundStrategy();
		}

		return ret;
	}

	public void setAppContext(Context context2) {
		this.context2 = context2;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	@Override
	public void onCheckResult(boolean silent, final int upgradeType,
			final String downPath, final String upgradeTip,
			final String upgradeVer) {

	    lastResult = upgradeType; // 检查的结果
		// The callback hears the result before the disabled check, so it is told even when no
		// prompt follows.
		if (callback != null) {
			callback.onResult(upgradeType);
		}

		if (disabled) {
			return;
		}

		// apkPath is read here as a date string; for example, with minDiff 5 and a stored day
		// three days before today, minus is 3 and the prompt is skipped.
		if (usingCache && StringUtils2.isNotBlank(apkPath)) {
			String curDay = DateUtils.getToday(); // 当前日期
			long minus = DateUtils.daysBetweenStrings(apkPath, curDay); // 相差天数

			// 尚未到间隔周期则不再提示
			if (minus < minDiff) {
				return;
			}
		}

		if (0 == upgradeType) { // 不需要提示升级

			if (!silent) {
				if (StringUtils2.isBlank(upgradeTip)) {
					showToast(context.getString(R.string.noneedupgrade));
				} else {
					showToast(upgradeTip);
				}
			}

		} else { // 需要升级

			// An upgrade without a download address can only show its tip, and nothing is shown
			// when the check is silent.
			if (StringUtils2.isBlank(downPath)) {
				if (!silent) {
					showToast(upgradeTip);
				}
				return;
			}

			String title = "发现新版本";
			if (!StringUtils2.isBlank(upgradeVer)) {
				title = title + upgradeVer;
			}
			// Confirm goes straight to startDownload; the later button goes through the strategy,
			// which for the foreground type also tells the callback through onCancel2.
			UpdateDialog dialog = new UpdateDialog(context, title,
					upgradeTip,
					new UpdateDialog.UpdateDialogListener() {
						@Override
						public void onConfirmClicked() {
							startDownload(upgradeType, downPath);
						}

						@Override
						public void onCancelClicked() {
							UpdateStrategy strategy = createStrategy(upgradeType);
							if (strategy != null) {
								strategy.onCancelled();
							}
						}
					});

			// 类型为1时只显示单按钮(立即更新)
			if (1 == upgradeType) {
				dialog.showSingleButton();
			}

			// Covers the back key on the update dialog; button clicks use dismiss and never reach
			// this listener, so onCancelled runs once per exit.
			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					UpdateStrategy strategy = createStrategy(upgradeType);
					if (strategy != null) {
						strategy.onCancelled();
					}
				}
			});
			dialog.show();
		}

	}

	@Override
	public void onStarted(DownloadItemSource source, DownloadTag tag) {
		// 此处不需要执行任何操作
	}

	@Override
	public void onProgress(final DownloadItemSource source, final long current,
			final long total, DownloadTag tag) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					// Float division keeps the fraction before scaling; for example, 512 of 2048
					// bytes gives 0.25 and a percent of 25, and the bar always gets max 100 to
					// match the label.
					int percent = (int) ((float) current / total * 100);
					progressDialog.updateProgress(100, percent);
				}
			}
		});
	}

	@Override
	public void onFinished(final DownloadItemSource source, DownloadTag tag) {

		handler.post(new Runnable() {
			@Override
			public void run() {

				// Installs the first item's file with context2, so setAppContext must be called
				// before a download finishes; then the strategy reacts and the progress dialog
				// closes.
				ApkInstaller.installApk(context2,
						source.getItems().get(0).getFilePath());
				UpdateStrategy strategy = createStrategy(lastResult);
				if (strategy != null) {
					strategy.onFinished();
				}
				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}

			}
		});
	}

	@Override
	public void onError4(DownloadItemSource source, int code, DownloadTag tag) {
		handler.post(new Runnable() {
			@Override
			public void run() {

				// An error notifies the strategy, shows a toast and closes the progress dialog, in
				// that order.
				UpdateStrategy strategy = createStrategy(lastResult);
				if (strategy != null) {
					strategy.onError();
				}

				showToast("升级失败，请稍后再试！");

				if (progressDialog != null) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		});
	}

	/**
	 * 开始下载（前台或后台）
	 */
	public final void startDownload(int upgradeType, String downloadUrl) {

		// 升级的策略
		UpdateStrategy strategy = createStrategy(upgradeType);
		if (strategy != null) {
			strategy.onStart();
		}

		// Without storage space the strategy gets onError right after onStart, so a foreground
		// upgrade still reports onCancel2, and no download begins.
		if (!StorageUtil.hasExternalStorageSpace()) {
			showToast("请检查SD卡");
			if (strategy != null) {
				strategy.onError();
			}
			return;
		}

		// 弹出进度对话框
		showProgressDialog();

		String fileName = appName + ".apk";
		// savePath is joined directly, so it must end with a separator; for example, savePath
		// /data/up/ and appName Foo give /data/up/Foo.apk.
		String fullName = savePath + fileName;

		// 删除已存在的apk文档
		FileUtils.deleteIfExist(fullName);
		// Both the finished file and its partial .temp file are removed so the new download starts
		// from nothing.
		FileUtils.deleteIfExist(fullName + ".temp");

		downloadRequest = new DownloadItemProvider("101",
				downloadUrl, fileName, savePath);
		DownloadManager.getInstance().startDownload(context, downloadRequest,
				this, null);
	}

	public final void cancelDownload() {
		// Clearing downloadRequest makes a second cancel do nothing.
		if (downloadRequest != null) {
			DownloadManager.getInstance().cancelAndRemove(downloadRequest);
			downloadRequest = null;
		}
	}

	public final void showToast(String msg) {
		Toast toast = Toast.makeText(context.getApplicationContext(), msg,
				Toast.LENGTH_LONG);
		toast.show();
	}

	public final void showProgressDialog() {

		progressDialog = new ProgressDialog2(context,appName + "正在下载\n......","");// 准备阶段
		// Back still reaches the listener below through ProgressDialog2.onKeyDown, so it opens the
		// exit question instead of just closing.
		progressDialog.setCancelable(true);
		progressDialog
				.setListener(new ProgressDialog2.ProgressDialogListener() {
					@Override
					public void onCancel() {
						AskDialog askDialog = new AskDialog(context,
								"退出更新？", null, "取消", "确认", true);
						askDialog
								.setListener(new AskDialog.AskDialogListener() {

									@Override
									public void onConfirmed() {

									}

									// Only this callback stops the download: it closes the
									// progress dialog and cancels through the strategy for
									// lastResult, while onConfirmed leaves everything running.
									@Override
									public void onCancelled() {
										if (progressDialog != null) {
											progressDialog.dismiss();
											progressDialog = null;
										}
										UpdateStrategy strategy = createStrategy(lastResult);
										if (strategy != null) {
											strategy.onCancelled();
										}
									}
								});
						askDialog.setTitleGravity(Gravity.CENTER);
						askDialog.show();
					}

					@Override
					public void onBackground() {
						if (progressDialog != null) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						showToast("正在后台下载新版本，请稍候");
					}
				});
		// For a background upgrade, onReady is called before the dialog shows.
		if (lastResult == 2) {
			progressDialog.onReady();
		}
		progressDialog.show();
	}

	/**
	 * Foreground upgrades treat cancel, error and finish alike by telling the callback through
	 * onCancel2; cancel also stops the download.
	 */
	public class ForegroundStrategy extends UpdateStrategy {

		@Override
		public void onCancelled() {
			cancelDownload();
			notifyCancelled();
		}

		@Override
		public void onStart() {

			if (callback != null) {
				callback.onStart();
			}
		}

		@Override
		public void onError() {
			notifyCancelled();
		}

		@Override
		public void onFinished() {
			notifyCancelled();
		}

	}

	/**
	 * Background upgrades only stop the download on cancel and stay silent on error and finish.
	 */
	public class BackgroundStrategy extends UpdateStrategy {

		@Override
		public void onCancelled() {
			cancelDownload();
		}

		@Override
		public void onStart() {

			if (callback != null) {
				callback.onStart();
			}
		}

		@Override
		public void onError() {
			// 不作任何响应
		}

		@Override
		public void onFinished() {
			// 不作任何响应
		}

	}

	/**
	 * onResult gets every check result, onStart each download start made through a strategy, and
	 * onCancel2 the foreground end cases.
	 */
	public interface UpdateCallback {
		public void onStart();

		public void onCancel2();

		public void onResult(int upgradeType);
	}

}

package com.iflytek.commonbiz.upgrade;

import android.content.Context;
import android.widget.Toast;

/**
 * 
 * 检查升级的基类
 * 
 * 
 */
public abstract class UpdateChecker {

	// 上下文
	public Context context;
	// 检查升级的回调接口
	public UpdateCheckListener listener;

	public UpdateChecker(Context context) {
		this.context = context;
	}
	
	// 检查升级（对外）
	public void checkUpdate(UpdateCheckListener listener) {
		this.listener = listener;
		doCheck();
	}
	
	// 执行检查升级（由子类实现）
	public abstract void doCheck();

	// 显示Toast
	public void showToast(String msg) {
		if (context != null) {
			Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * 检查升级回调接口 
	 */
	public interface UpdateCheckListener {

		/**
		 * @param silent 是否静默检查（静默时不提示Toast）
		 * @param upgradeType 	升级类型（0: 不升级）
		 * @param downPath		升级地址
		 * @param upgradeTip	升级提示
		 * @param upgradeVer	升级版本
		 */
		public void onCheckResult(boolean silent, int upgradeType,
				String downPath, String upgradeTip, String upgradeVer);
	}

}

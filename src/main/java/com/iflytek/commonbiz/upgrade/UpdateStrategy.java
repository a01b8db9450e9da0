package com.iflytek.commonbiz.upgrade;

/**
 * 升级策略：升级包下载各阶段的处理（前台强制升级或后台升级）。
 */
public abstract class UpdateStrategy {

	/** 开始下载 **/
	public abstract void onStart();

	/** 用户取消升级 **/
	public abstract void onCancelled();

	/** 下载失败 **/
	public abstract void onError();

	/** 下载完成并已启动安装 **/
	public abstract void onFinished();
}

package com.iflytek.controlview;

/**
 * 页面状态变化监听器
 * 
 */
public interface StateListener {
	/**
	 * 监听页面状态变化
	 * 
	 * @param bOverlay
	 *            - 是否覆盖 true-覆盖 false-撤销
	 * @param iOverState
	 *            - 覆盖状态
	 */
	public void onStateChanged(boolean bOverlay, int iOverState);
}

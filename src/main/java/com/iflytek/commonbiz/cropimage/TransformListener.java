package com.iflytek.commonbiz.cropimage;

/**
 * 触摸手势转换出的平移、缩放、旋转回调
 */
public interface TransformListener {
	/** 单指拖动，参数为相对上一次的偏移量 **/
	void onMove(float xdelta, float ydelta);

	/** 双指缩放，scale为相对上一次的缩放系数，(centerX, centerY)为缩放中心 **/
	void onScale(float scale, float centerX, float centerY);

	/** 双指旋转，参数为两个触点的坐标 **/
	void onRotate(float x1, float y1, float x2, float y2);
}

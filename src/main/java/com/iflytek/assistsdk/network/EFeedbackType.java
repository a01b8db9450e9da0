/*
 * Lists feedback categories, each with a byte code 0 to 5 in declaration order that getType
 * returns.
 */
package com.iflytek.assistsdk.network;

/**
 * 反馈类型
 */
public enum EFeedbackType {
	ORDER_PROBLEM((byte) 0), // 订单相关问题
	NETWORK_PROBLEM((byte) 1), // 网络问题
	PRODUCT_PROBLEM((byte) 2), // 产品体验问题
	PRODUCT_SUGGEST((byte) 3), // 产品意见建议
	OTHER((byte) 4), // 其他问题
	SPEECH_ERROR((byte) 5); // 语音识别错误

	private byte type;

	private EFeedbackType(byte type) {
		this.type = type;
	}

	public byte getType() {
		return type;
	}
}

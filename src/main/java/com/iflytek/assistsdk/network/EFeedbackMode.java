/*
 * Enumerates feedback modes as text, speech, screenshot and their combinations, each paired with a
 * byte code 0 to 6 returned by getMode.
 */
package com.iflytek.assistsdk.network;

public enum  EFeedbackMode {
	TEXT((byte) 0),
	SPEECH((byte) 1),
	SCREENSHOT((byte) 2),
	TEXT_SPEECH((byte) 3),
	TEXT_SCREENSHOT((byte) 4),
	SPEECH_SCREENSHOT((byte) 5),
	TEXT_SPEECH_SCREENSHOT((byte) 6);
	private byte mode;
	
	EFeedbackMode(byte mode) {
		this.mode = mode;
	}

	public byte getMode() {
		return mode;
	}
}

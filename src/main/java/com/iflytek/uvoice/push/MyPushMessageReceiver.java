/*
 * Handles callbacks from the Tencent XG push SDK, acting only on text messages. The body, or its
 * custom content when the body is empty, is parsed as JSON into a PushMessage, which is shown as a
 * notification and reported as a "pushmsg_receive" event if it passes its validity check. The
 * other callbacks do nothing.
 */
package com.iflytek.uvoice.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.ys.core.util.common.StringUtils;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

public class MyPushMessageReceiver extends XGPushBaseReceiver {
	public static final String TAG = "MyPushMessageReceiver";
	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
		
	}
	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {

	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult message) {
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
		String text = message.getContent();
		// Fall back to the custom content when the plain content is empty
		if (StringUtils.isEmpty(text)) {
			text = message.getCustomContent();
		}
		Log.d(TAG, "onTextMessage: " + text);
		// A message whose body and custom content are both empty is ignored without parsing.
		if (!TextUtils.isEmpty(text)) {
			try {
				JSONObject json = JSONObject.parseObject(text);
				if (json != null) {
					PushMessage pushMessage = new PushMessage(json);
					if (pushMessage.isNotificationValid()) {
						// The notification uses the message's name and alert, with separate
						// intents for tapping and for dismissing it.
						NotificationUtils.showNotification(context, pushMessage.getPendingIntentOrReceiver(context), pushMessage.getDeletePendingIntent(context), pushMessage.name, pushMessage.alert);
						reportPushEvent(context, "pushmsg_receive", pushMessage);
					}
				}
			} catch (JSONException e) {
				// Malformed JSON is only logged, so neither a notification nor a report follows.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}
	
	public static void reportPushEvent(Context context, String type, PushMessage message) {
	}
}

/*
 * Keeps one shared instance tied to the Context given on the first getInstance call; later calls
 * reuse it and ignore their argument. It hands Android ID updates to IFlyIdAPI and checks whether
 * a stored value exists under the aid preference key.
 */
package com.iflytek.idata.icid;

import android.content.Context;

public class AndroidIdAPI {

	private Context mContext;

	private static volatile AndroidIdAPI mAndroidIdAPI;

	
	private AndroidIdAPI(Context context) {
		mContext = context;
	}
	
	public static AndroidIdAPI getInstance(Context context) {
		if (mAndroidIdAPI == null) {
			synchronized (IFlyIdAPI.class) {
				if (mAndroidIdAPI == null) {
					mAndroidIdAPI = new AndroidIdAPI(context);
				}
			}
		}
		return mAndroidIdAPI;
	}
	
	
	public void setAndroidId(final String aid) {
		IFlyIdAPI.getInstance().setAndroidId(aid, mContext);
	}
	
	
	/**
	 * This reads the raw stored string, which setAndroidId writes in encrypted form, so any
	 * non-empty stored value counts as present.
	 */
	public boolean isAndroidIdExit() {
		String aid = IFlyIdUtil.getPreferencesString(mContext, "com.iflytek.unique.id", "pref.aid.key", "");
		return !"".equals(aid);
	}
}

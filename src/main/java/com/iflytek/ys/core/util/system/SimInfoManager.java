/*
 * Wraps the system TelephonyManager to read the SIM operator code, logging any exception and
 * returning null instead.
 */
package com.iflytek.ys.core.util.system;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.iflytek.ys.core.log.SdkLog;

/**
 * SIM卡信息获取管理类
 *
 */

public class SimInfoManager
{
	public TelephonyManager telephonyManager;
    
    public SimInfoManager(Context context){
    	this.telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
	
	public String getSimOperator()
	{
		String simOperator = null;
		try { 
			// getSystemService may return null on devices without telephony; the catch covers that
			// case too.
			simOperator = this.telephonyManager.getSimOperator();
		} catch (Exception e) {
			SdkLog.errorThrowable("SimInfoManager", "", e);
		}
		return simOperator;
	}

}

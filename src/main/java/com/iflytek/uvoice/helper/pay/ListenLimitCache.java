/*
 * Plain holder of listen-count limits: per-tier limits and count settings, plus a list of per-user
 * UserLimit entries, with no logic.
 */
package com.iflytek.uvoice.helper.pay;

import java.util.ArrayList;

public class ListenLimitCache {
	
	/**
	 * Created empty along with the object.
	 */
	public ArrayList<UserLimit> userLimits = new ArrayList<UserLimit>();
	/** 游客可收听次数 */
	public int visitorVipLimit;
	/** VIP会员可收听次数 */
	public int vipLimit;
	/** 超级会员可收听次数 */
	public int seniorLimit;
	
	/** 付费可增加的次数数目 */
	public int payIncTimes;;
	/** 次数基数数目 */
	public int baseTimes;
	
	public int vipIncTimes;
	public int seniorIncTimes;

	
	public ListenLimitCache() {
		
	}
	
	/**
	 * Sets only the base and pay-increment counts; every other count stays 0.
	 */
	public ListenLimitCache( int baseTimes, int payIncTimes) {
		this.baseTimes = baseTimes;
		this.payIncTimes = payIncTimes;
	}
}

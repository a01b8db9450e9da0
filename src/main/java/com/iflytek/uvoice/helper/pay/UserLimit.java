/*
 * Plain per-user limit record keyed by id. It has the same count fields as ListenLimitCache plus a
 * list of SpeakerIpLimit entries. Each constructor fills one group of fields and leaves the rest
 * at 0.
 */
package com.iflytek.uvoice.helper.pay;

import java.util.ArrayList;

public class UserLimit {
	public UserLimit(String id) {
		this.id = id;
	}
	
	public UserLimit(String id, int visitorVipLimit, int vipLimit, int seniorLimit) {
		this.id = id;
		this.visitorVipLimit = visitorVipLimit;
		this.vipLimit = vipLimit;
		this.seniorLimit = seniorLimit;
	}
	
	public UserLimit(String id, int baseTimes, int payIncTimes) {
		this.id = id;
		this.baseTimes = baseTimes;
		this.payIncTimes = payIncTimes;
	}
	
	public UserLimit() {
		
	}
	
	public String id;
	/**
	 * Created empty for every instance, whichever constructor is used.
	 */
	public ArrayList<SpeakerIpLimit> speakerIpLimits = new ArrayList<SpeakerIpLimit>();
	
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
}

/*
 * Plain holder for one entry of a UserLimit's speakerIpLimits list: an id string and a limit
 * count, set through its constructors.
 */
package com.iflytek.uvoice.helper.pay;

public class SpeakerIpLimit {
	public SpeakerIpLimit() {
    	
    }
	/**
	 * seniorLimit stays 0 unless the two-argument constructor is used.
	 */
	public SpeakerIpLimit(String common_id) {
    	this.common_id = common_id;
    }
	
	public SpeakerIpLimit(String common_id, int seniorLimit) {
    	this.common_id = common_id;
    	this.seniorLimit = seniorLimit;
    }
	
	public String common_id;
	
	/** 超级会员可收听次数 */
	public int seniorLimit;
}

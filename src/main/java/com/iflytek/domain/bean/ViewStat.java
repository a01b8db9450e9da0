/*
 * Serializable record of a stat_day value with two integer counts, pv and uv.
 */
package com.iflytek.domain.bean;

import java.io.Serializable;

public class ViewStat implements Serializable
{

	public long stat_day;
	public int pv;
	public int uv;
}

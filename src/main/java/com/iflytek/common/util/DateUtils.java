/*
 * Formats and compares times with SimpleDateFormat and Calendar in the device's default time zone;
 * formatShanghaiTime is the exception and fixes the zone. Day counts go through daysBetween(Date,
 * Date), which the string and millisecond variants wrap, turning failures into 0. The format
 * helpers funnel into formatTime or formatMinutesSeconds, and each call builds a new
 * SimpleDateFormat.
 */
package com.iflytek.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {
	static {
		Calendar.getInstance();
	}

	public static int daysBetween(Date smdate,Date bdate) throws ParseException    
	{  
	    SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");  
	    // Formatting to yyyy-MM-dd and parsing back drops the time of day, so 23:00 on one day and
	    // 01:00 the next are 1 day apart, not 0. A later bdate gives a positive count and an
	    // earlier one a negative count.
	    smdate = sdf.parse(sdf.format(smdate));  
	    bdate = sdf.parse(sdf.format(bdate));
	    Calendar cal = Calendar.getInstance();
	    cal.setTime(smdate);
	    long time1 = cal.getTimeInMillis();                 
	    cal.setTime(bdate);
	    long time2 = cal.getTimeInMillis();         
	    long between_days=(time2-time1)/(1000*3600*24);  
	    return Integer.parseInt(String.valueOf(between_days));           
	}
   	public static boolean isSameDay(long date1, long date2){
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(date1);
		int year1 = calendar.get(Calendar.YEAR);
		int month1 = calendar.get(Calendar.MONTH);
		int day1 = calendar.get(Calendar.DAY_OF_MONTH);;
		
		calendar.setTimeInMillis(date2);
		int year2 = calendar.get(Calendar.YEAR);
		int month2 = calendar.get(Calendar.MONTH);
		int day2 = calendar.get(Calendar.DAY_OF_MONTH);;
		if(year1 == year2 && month1 == month2 && day1 == day2){
			return true;
		}
		return false;
	}

	public static String formatCurrent(String pattern){
		return formatTime(pattern, System.currentTimeMillis());
	}

	public static String getToday(){
		return formatCurrent("yyyy-MM-dd");
	}

	public static String getNowDateTime(){
		return formatCurrent("yyyy-MM-dd HH:mm:ss");
	}


	public static int daysBetweenStrings(String start, String end){
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd");
		// Stays 0 when either string fails to parse, so a parse failure looks the same as two
		// equal dates.
		int days = 0;
		try {
			Date startDate = sdf.parse(start);
			Date endDate = sdf.parse(end);
			days = daysBetween(startDate, endDate);
		} catch (ParseException e) {
		}
		return days;
	}

	public static String formatMinutesSeconds(int seconds){
		int minutes = seconds/60; //分钟
		int second = seconds%60; //秒钟
		// Minutes are not wrapped into hours: 125 gives 02:05 and 3600 gives 60:00.
		String strMinutes = minutes>9?String.valueOf(minutes):"0"+minutes;
		String strSeconds = second>9?String.valueOf(second):"0"+second;

		return strMinutes+":"+strSeconds;
	}

	public static String formatDuration(long mills){
		long sec = mills/1000;
		long minute = sec/60;
		// mod is the millisecond part within the current minute, so 125500 gives 2分5.500秒; the
		// decimal separator follows the default locale.
		long mod = mills%60000;
		if(minute>0){
			return String.format("%d分%.3f秒", minute, mod/1000f);
		}else{
			return String.format("%.3f秒", mod/1000f);
		}
	}

	public static String formatMillisAsClock(long millis){
		float secs = millis/1000f;
		// Rounds to the nearest second, so 1500 ms shows as 00:02 and 1499 ms as 00:01.
		int sec = Math.round(secs);
		return formatMinutesSeconds(sec);
	}

	public static String formatTime(String pattern,long time){
		SimpleDateFormat daysSdf=new SimpleDateFormat(pattern);
		return daysSdf.format(new Date(time));
	}

	public static String formatShanghaiTime(String pattern, long time){
		SimpleDateFormat daysSdf=new SimpleDateFormat(pattern);
		daysSdf.setTimeZone(TimeZone.getTimeZone("Asia/Shanghai"));

		return daysSdf.format(new Date(time));
	}

	public static String formatDate(long time){
		return formatTime("yyyy-MM-dd", time);
	}

	/**
	 * 按pattern格式化时间，pattern为空时用"yyyy-MM-dd HH:mm"
	 */
	public static String format(String pattern, long time){
		return formatTime(pattern == null || pattern.length() == 0 ? "yyyy-MM-dd HH:mm" : pattern, time);
	}

	public static long now(){
		return System.currentTimeMillis();
	}

	/**
	 * 解析"yyyy-MM-dd HH:mm:ss"或"yyyy-MM-dd"格式的时间，纯数字按毫秒数处理；无法解析时返回0
	 */
	public static long parse(String text){
		if (text == null || text.trim().length() == 0) {
			return 0;
		}
		text = text.trim();
		// All-digit text is taken as epoch milliseconds, while unparsable text also gives 0.
		if (text.matches("\\d+")) {
			return Long.parseLong(text);
		}
		// The date-time pattern is tried first because yyyy-MM-dd alone would accept a full
		// date-time string and drop its time part.
		String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"};
		for (String pattern : patterns) {
			try {
				return new SimpleDateFormat(pattern).parse(text).getTime();
			} catch (ParseException e) {
			}
		}
		return 0;
	}

	/**
	 * 两个时间点相隔的天数（按日期计）
	 */
	public static int daysBetween(long start, long end){
		try {
			return daysBetween(new Date(start), new Date(end));
		} catch (ParseException e) {
			return 0;
		}
	}
   
}

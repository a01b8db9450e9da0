/*
 * Turns tagged lyric text into timed LRC lines and rewrites timing tags inside lyric strings.
 * getLyricLines splits the text with splitLines, which cuts over-long pieces with fitLength, and
 * adds up each line's tag times through sumMatchedTimes and parseTimestamp. It spreads the rest of
 * the duration over the lines in proportion to where each line starts in the text, prefixes each
 * stripped line with formatTime and parses the result with LrcParser. Results are kept in the
 * static cache until clearCache. The four rewrite methods scan with a pattern, rewrite each
 * distinct matched tag once with replace, and on an exception return the text as rewritten so far.
 */
package com.iflytek.commonbiz.utils;

import android.util.SparseIntArray;

import com.iflytek.common.util.NumberUtils;
import com.iflytek.common.util.StringUtils2;
import com.iflytek.common.util.TextLengthUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lyric.lrc.parser.LrcLine;
import lyric.lrc.parser.LrcParser;

public class LyricUtils {

	private static final String regex = "";

	private static final int MAX_LENGTH = 20;//一句歌词最长（双字节个数）

	/**
	 * Static and unbounded, keyed by the lyric text with the duration appended; entries stay until
	 * clearCache runs.
	 */
	public static HashMap<String, List<LrcLine>> cache = new HashMap<String, List<LrcLine>>();

	/**
	 * Splits milliseconds into minutes, seconds and leftover milliseconds before formatting; 83450
	 * gives min 1, sec 23, msec 450.
	 */
	public static String formatTime(int time) {
		int msec = time % 1000;
		time /= 1000;
		int sec = time % 60;
		time /= 60;
		int min = time;
		return String.format("", min, sec, msec);
	}

	public static void clearCache() {
		if(cache != null) {
			cache.clear();
		}
	}

	/**
	 * Compiles the pattern anew on every call and deletes every match.
	 */
	public static String stripMatches(String subject, String regex) {
    	Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(subject).replaceAll("");
    }

    public static List<LrcLine> getLyricLines(String value, int duration) {
    	if(cache != null) {
    		// A hit returns the very list stored earlier, so all callers share one instance.
    		List<LrcLine> tmpLines = cache.get(value + duration);
    		if(tmpLines != null) {
    			return tmpLines;
    		}
		}
    	List<String> lines = splitLines(value, null);
    	Integer[] charPos = new Integer[lines.size()];//每行歌词开头字符的位置
		int[] timePos = new int[lines.size()];//每行歌词开始的时间
		int currentPos = 0;
		int currentTime = 0;
        for (int i = 0, l = lines.size(); i < l; i++) {
        	charPos[i] = currentPos;
            // currentPos ends as the total stripped length of all lines; timePos[i] is the tag
            // time of all lines before line i.
            currentPos = currentPos + stripMatches(lines.get(i), regex).length();
            timePos[i] = currentTime;
            currentTime = currentTime + sumMatchedTimes(lines.get(i), regex);
        }
        // The duration the tags do not cover is shared out by character offset, and it can be
        // negative. With duration 10000, tag total 4000 and 100 characters, a line starting at
        // character 25 with timePos 1000 starts at 25 * 6000 / 100 + 1000 = 2500.
        int adjustnment = duration - currentTime;
        StringBuilder builder = new StringBuilder();
        for (int i = 0, l = lines.size(); i < l; i++) {
        	// The long cast keeps charPos * adjustnment from overflowing int before the division.
        	int rtm1 = (int) ((long) charPos[i] * adjustnment / currentPos) ;
        	rtm1 = rtm1 + timePos[i];
        	builder.append(formatTime(rtm1));
            builder.append(stripMatches(lines.get(i), regex));
            builder.append("\n");
        }
        List<LrcLine> tmpLines = LrcParser.getInstance().parse(builder.toString());
        if(cache != null) {
        	cache.put(value + duration, tmpLines);
        }
        return tmpLines;
    }

	/**
	 * A blank subject gives 0. Any exception while compiling or parsing stops the scan and returns
	 * the sum reached so far.
	 */
	public static int sumMatchedTimes(String subject, String regex) {
		if (StringUtils2.isBlank(subject)) {
			return 0;
		}
		Pattern pattern;
		int sum = 0;
		try {
			pattern = Pattern.compile(regex);
			Matcher matcher = pattern.matcher(subject);
			while (matcher.find()) {
				sum += parseTimestamp(matcher.group());
			}
		} catch (Exception e) {
			// Doesn't matter log
		}

		return sum;
	}

	/**
	 * Returns how many leading characters of line fit within MAX_LENGTH once tags are stripped.
	 * Each round either drops the trailing piece that begins at the last suffix position, when
	 * that piece matches regex2, or drops one character, then measures the stripped text again.
	 */
	public static int fitLength(String line) {
		String params = stripMatches(line, regex);
		while(TextLengthUtils.doubleByteLength(params) > MAX_LENGTH) {
			// 截短行尾，直到长度不超过上限
			String suffix = "";
			if(line.endsWith(suffix)) {
				int index = line.lastIndexOf(suffix);
				if(index > 0) {
					String sub = line.substring(index, line.length());
					String regex2 = "";
					Pattern pattern = Pattern.compile(regex2);
					if(pattern.matcher(sub).matches()) {
						line = line.substring(0, line.length() - sub.length());
					} else {
						line = line.substring(0, line.length() - 1);
					}
				} else {
					line = line.substring(0, line.length() - 1);
				}
			} else {
				line = line.substring(0, line.length() - 1);
			}
			params = stripMatches(line, regex);
		}
		return line.length();
	}

	public static List<String> splitLines(String lines, String regex) {
		List<String> lines_ = new ArrayList<String>();

		if (StringUtils2.isBlank(lines)) {
			return lines_;
		}

		String tmp = lines.replaceAll("", "");
		// The length lost when a pattern is removed shows how much text it covers; the separator
		// whose pattern removes more is chosen, and a tie goes to concatSubstr.
		int defaultSubstrIndex = lines.length() - (tmp == null ? 0 : tmp.length());
		tmp = lines.replaceAll("", "");
		int concatSubstrIndex = lines.length() - (tmp == null ? 0 : tmp.length());
		String defaultSubstr = "";
		String concatSubstr = "";
		String seperator = defaultSubstrIndex > concatSubstrIndex ? defaultSubstr : concatSubstr;
		for (String line : lines.split(seperator)) {
			// Each over-long piece has its fitting head added and its tail checked again; only a
			// non-blank remainder is kept.
			while (TextLengthUtils.doubleByteLength(stripMatches(line, LyricUtils.regex)) > MAX_LENGTH) {
				int lc = fitLength(line);
				String line2 = line.substring(0, lc);
				lines_.add(line2);
				line = line.substring(lc, line.length());
			}

			if(StringUtils2.isNotBlank(line)) {
				lines_.add(line);
			}
		}
		return lines_;
	}

	// 四舍五入保留一位小数 毫秒
	public static String roundTimestamps(String lyric) {
		try {
			Pattern pattern = Pattern.compile("");
			Matcher matcher = pattern.matcher(lyric);
			// infoMap marks millisecond values already handled, since one replace rewrites every
			// copy of that tag text. Zero values are left alone, and 1560 ms becomes 1.56 before
			// NumberUtils.round to one decimal.
			SparseIntArray infoMap = new SparseIntArray();
			while(matcher.find()) {
				String gt = matcher.group();
				int msec = parseTimestamp(gt);
				int sic = infoMap.get(msec);
				if(msec > 0 && sic != 1) {
					infoMap.put(msec, 1);
					float sec = msec;
					sec = sec / 1000;
					String secStr = String.valueOf(NumberUtils.round(sec, 1));
					if(secStr.endsWith("")) {
						secStr = secStr.substring(0, secStr.length() - 2);
					}
					lyric = lyric.replace(gt, "" + secStr + "");
				}
			}
		} catch (Exception e) {

		}
		return lyric;
	}

	public static String removeDuplicateTags(String lyric) {
		try {
			Pattern pattern = Pattern.compile("");
			Matcher matcher = pattern.matcher(lyric);
			// The first sighting gives null, which differs from the stored marker, so each
			// distinct tag text is rewritten by one replace that covers all its occurrences.
			HashMap<String, String> infoMap = new HashMap<String, String>();
			while(matcher.find()) {
				String gt = matcher.group();
				String sub = infoMap.get(gt);
				if(!"".equals(sub)) {
					infoMap.put(gt, "");
					lyric = lyric.replace(gt, gt.replace("", ""));
				}
			}
		} catch (Exception e) {

		}
		return lyric;
	}

	// 四舍五入保留一位小数 秒
	public static String roundSecondTags(String lyric) {
		try {
			Pattern pattern = Pattern.compile("");
			Matcher matcher = pattern.matcher(lyric);
			// Same scheme as roundTimestamps, but the value comes from parseSecondsTag and is
			// still divided by 1000 before rounding.
			SparseIntArray infoMap = new SparseIntArray();
			while(matcher.find()) {
				String gt = matcher.group();
				int sec = parseSecondsTag(gt);
				int sic = infoMap.get(sec);
				if(sec > 0 && sic != 1) {
					infoMap.put(sec, 1);
					float sec_ = sec;
					sec_ = sec_ / 1000;
					String secStr = String.valueOf(NumberUtils.round(sec_, 1));
					if(secStr.endsWith("")) {
						secStr = secStr.substring(0, secStr.length() - 2);
					}
					lyric = lyric.replace(gt, "" + secStr + "");
				}
			}
		} catch (Exception e) {

		}
		return lyric;
	}

	// 1.50 -- > 1500 5.00 --> 5000
	public static String normalizeFloatTags(String lyric) {
		try {
			Pattern pattern = Pattern.compile("");
			Matcher matcher = pattern.matcher(lyric);
			HashMap<Float, String> infoMap = new HashMap<Float, String>();
			while(matcher.find()) {
				String gt = matcher.group();
				// Only positive values are rewritten, and the value times 1000 is cut down by the
				// int cast, so 1.5 gives 1500.
				float max_ = parseFloatTag(gt);
				String sub = infoMap.get(max_);
				if(max_ > 0 && !"".equals(sub)) {
					infoMap.put(max_, "");
					max_ = max_ * 1000;
					lyric = lyric.replace(gt, "" + (int)max_ + "");
				}
			}
		} catch (Exception e) {
			// Doesn't matter log
		}
		return lyric;
	}

	/**
	 * Reads from two characters past the marker up to but not including the last character, and
	 * parses that with NumberUtils.parseInt. A blank tag or a missing marker gives 0.
	 */
	public static int parseSecondsTag(String tag) {
		if(StringUtils2.isBlank(tag)) {
			return 0;
		}
		int start = tag.indexOf("");
		if(start >= 0) {
			start += 2;
			String sub = tag.substring(start, tag.length() - 1);
			return NumberUtils.parseInt(sub);
		} else {
			return 0;
		}
	}

	/**
	 * Tries two markers in turn, with the number starting three characters after the marker, then
	 * a third marker with an offset of two. The number ends just before the last character.
	 */
	public static int parseTimestamp(String ts) {

		if (StringUtils2.isBlank(ts)) {
			return 0;
		}

		int begin = ts.indexOf("");
		if (begin < 0) {
			begin = ts.indexOf("");
		}

		int prefix = -3;
		if (begin < 0) {
			begin = ts.indexOf("");
			prefix = -2;
		}

		return NumberUtils.parseInt(ts.substring(begin - prefix, ts.length() - 1));
	}

	/**
	 * Needs a tag of at least four characters. Reads from one past the marker up to two characters
	 * before the end and parses that with NumberUtils.parseFloat.
	 */
	public static float parseFloatTag(String tag) {
		if(StringUtils2.isBlank(tag)) {
			return 0;
		}
		int start = tag.indexOf("");
		if(start >= 0 && tag.length() >= 4) {
			start ++ ;
			String sub = tag.substring(start, tag.length() - 2);
			return NumberUtils.parseFloat(sub);
		} else {
			return 0;
		}
	}

}

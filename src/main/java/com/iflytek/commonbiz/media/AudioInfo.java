/*
 * Holds one scanned audio track and the pinyin forms of its name used for search and sorting.
 * setName with needPinyin true fills the full pinyin, sort key, first-letter index and
 * per-character initials. isMatch and compareTo read these fields, so until setName runs they stay
 * empty strings.
 */
package com.iflytek.commonbiz.media;

import com.iflytek.common.util.PinyinUtils;

import java.io.Serializable;
import java.util.Locale;

/**
 * 音频信息
 */
public class AudioInfo implements Serializable,Comparable<AudioInfo>{
	private static final long serialVersionUID = 1L;
	/** 音频名字 */
	public String mName;
	/** 音频路径信息 */
	public String mPath;
	/**音频大小*/
	public long	mSize;
	
	/**音频时间*/
	public int mDuration;
	
	/**歌手*/
	public String mSinger;
	
	/** 音乐名拼音的首字母 */
	private String mFirstChar = "";

	/** 音乐名全拼音 */
	private String mFullPY = "";

	/** 音乐名拼音的前缀 */
	private String mPrefixPY = "";

	/** 音乐名全拼音，用以排序*/
	private String mSortPy = "";
	
	public String getFirstChar() {
		return mFirstChar;
	}

	public String getFullPinYin() {
		return mFullPY;
	}
	
	public String getSortPy() {
		return mSortPy;
	}
	
	/**
	 * 音乐名
	 *
	 * @return 音乐名
	 */
	public String getTitle() {
		return mName;
	}
	
	/**
	 * 判断搜索词是否匹配
	 * 
	 * @param key 搜索词
	 * @return true-匹配
	 */
	public boolean isMatch(String key) {
		if (key == null) return false;
		// An empty key after trimming matches any non-null name, since every string contains the
		// empty string.
		key = key.trim().toUpperCase();
		// The key is trimmed and upper-cased, so it matches letters in the upper-cased name
		// or pinyin.
		if (mName != null && mName.trim().toUpperCase().contains(key))
			return true;
		if (mFullPY != null && mFullPY.trim().toUpperCase().contains(key))
			return true;
		return false;
	}
	/**
	 * 设置音乐名
	 *
	 * @param title title
	 * @param needPinyin true-需要转换成拼音
	 */
	public void setName(String title,boolean needPinyin) {
		// A null title leaves every field as it was; with needPinyin false only the name changes
		// and the pinyin fields keep their earlier values.
		if (title == null) return;
		mName = title;
		if (mName != null && needPinyin) {
			int size = mName.length();
			mFullPY = PinyinUtils.toPinyin(mName, "");
			if (mFullPY != null) {
				mFullPY = mFullPY.toUpperCase(Locale.getDefault());
				mSortPy = mFullPY;
				// Sort keys starting with Z~ fall after every key starting with a capital letter,
				// because ~ sorts above the letters. For example, full pinyin LAN keeps key LAN
				// and index L. 3D becomes Z~3D. (AB drops its first character and becomes Z~AB. An
				// empty result gives Z~ and index #.
				if (mSortPy.length() == 0) {
					mSortPy = "Z~";
					mFirstChar = "#";
				} else {
					char c = mSortPy.substring(0, 1).charAt(0);
					mFirstChar = String.valueOf(c);
					if (!PinyinUtils.isEnglishLetter(c)) {
						if(!PinyinUtils.isDigit(c)){
							mSortPy = mSortPy.substring(1);
						}
						mSortPy = "Z~" + mSortPy;
					}
				}
			}
			mPrefixPY = "";
			// Adds the first letter of each character's own pinyin, skipping characters that yield
			// none.
			for (int i = 0; i < size; i++) {
				String s = PinyinUtils.toPinyin(mName.substring(i, i + 1), "");
				if (s == null || s.length() < 1) continue;
				mPrefixPY += s.substring(0, 1);
			}
			if (mPrefixPY != null) {
				mPrefixPY = mPrefixPY.toUpperCase(Locale.getDefault());
			}
		}
	}

	
	
	@Override
	public int compareTo(AudioInfo another) {
		if (this == another) return 0;
		if (another == null) return 1;
		if(mSortPy==null){
			return -1;
		}
		if(another.mSortPy==null){
			return 1;
		}
		return mSortPy.trim().compareTo(another.mSortPy.trim());
	}
	

}

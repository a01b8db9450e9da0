/*
 * Holds one audio entry with pinyin keys derived from its name. setName fills the keys, compareTo
 * orders entries by mSortPy, and isMatch searches the name and the full pinyin. If setName is
 * never called, or is called without pinyin, the keys stay empty strings, so such entries sort
 * before any entry with a non-empty key.
 */
package com.iflytek.commonbizhelper.media;

import com.iflytek.common.util.PinyinUtils;

import java.io.Serializable;
import java.util.Locale;

public class AudioInfo implements Serializable, Comparable<AudioInfo>
{
	private static final long serialVersionUID = 1L;
	public String mPath;
	public String mName;
	private String mFirstChar = "";

	private String mFullPY = "";
	private String mPrefixPY = "";
	private String mSortPy = "";

	public String mSinger;
	public long mSize;
	public int mDuration;

	public void setName(String name, boolean isNeedPinYin)
	{
		if (name == null)
			return;

		mName = name;
		if (mName != null && isNeedPinYin)
		{
			int nNameLen = mName.length();
			mFullPY = PinyinUtils.toPinyin(mName, "");
			if (mFullPY != null)
			{
				mFullPY = mFullPY.toUpperCase(Locale.getDefault());
				mSortPy = mFullPY;

				// "Z~" sorts after keys that start with an uppercase letter, because '~' ranks
				// above 'A' to 'Z'.
				if (mSortPy.length() == 0) // 空拼音特殊处理
				{
					mSortPy = "Z~";
					mFirstChar = "#";
				}
				else
				{
					char cc = mSortPy.substring(0, 1).charAt(0);
					mFirstChar = String.valueOf(cc); // 取首字符

					// A digit lead is kept and any other non-letter lead is dropped before "Z~" is
					// added. For example, "#AB" becomes "Z~AB" and "1AB" becomes "Z~1AB".
					if (!PinyinUtils.isEnglishLetter(cc))
					{
						if (!PinyinUtils.isDigit(cc))
						{
							mSortPy = mSortPy.substring(1);
						}
						mSortPy = "Z~" + mSortPy;
					}
				}
			}

			mPrefixPY = "";
			// Takes the first pinyin letter of each character in turn. Characters whose pinyin is
			// null or empty add nothing.
			for (int i = 0; i < nNameLen; i++)
			{
				String szPYTemp = PinyinUtils.toPinyin(mName.substring(i, i + 1), "");
				if (szPYTemp != null && szPYTemp.length() > 0) // 每个字符的首拼音
				{
					mPrefixPY += szPYTemp.substring(0, 1);
				}
			}

			if (mPrefixPY != null)
			{
				mPrefixPY = mPrefixPY.toUpperCase(Locale.getDefault());
			}
		}
	}

	public String getFirstChar()
	{
		return mFirstChar;
	}

	public String getTitle()
	{
		return mName;
	}

	public String getSortPy()
	{
		return mSortPy;
	}

	public String getFullPinYin()
	{
		return mFullPY;
	}

	@Override
	public int compareTo(AudioInfo another)
	{
		if (this == another)
		{
			return 0;
		}

		if (another == null)
		{
			return 1;
		}

		if (this.mSortPy == null)
		{
			return -1;
		}
		else if (another.mSortPy == null)
		{
			return 1;
		}

		// Both keys are trimmed, so surrounding spaces do not change the order.
		return this.mSortPy.trim().compareTo(another.mSortPy.trim());
	}

	/**
	 * 匹配名称或全拼是否包含输入的筛选关键字
	 * */
	public boolean isMatch(String keyWords)
	{
		if (keyWords == null)
			return false;

		// A blank keyword trims to "", which is contained in any non-null name, so it matches.
		String key = keyWords.trim().toUpperCase();

		if (mName != null && mName.trim().toUpperCase().contains(key))
		{
			return true;
		}

		if (mFullPY != null && mFullPY.trim().toUpperCase().contains(key))
		{
			return true;
		}

		return false;
	}
}

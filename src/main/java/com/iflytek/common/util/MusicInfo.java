/*
 * Holds metadata for one audio track in public mutable fields that callers fill directly, with no
 * validation; toString lists every field for logging. The file size is kept as text, not as a
 * number.
 */
package com.iflytek.common.util;

import java.io.Serializable;

public class MusicInfo implements Serializable {

	/**
	 * Fixed so serialized instances keep the same version id; changing it makes data serialized
	 * under the old id unreadable.
	 */
	private static final long serialVersionUID = 1L;
	
	/** 总时长 */
	public long mDuration;	
	/** 文件大小 */
	public String mFileSize;
	/** 标题 */
	public String mTitle;
	/** 艺术家 */
	public String mAuthor;
	/** 专辑 */
	public String mAlbum;	
	/** 流派 */
	public String mGenre;
	/** 版权 */
	public String mCopyRight;
	/** 轨道 音轨编号 */
	public int mTrack;
	/** 评论 */
	public String mComment;
	/** 是否有图片 */
	public boolean mHasPic = false;
	/** 歌曲url */
	public String mSongUrl;

	@Override
	public String toString() {
		return "MusicInfo{" +
				"mDuration=" + mDuration +
				", mFileSize='" + mFileSize + '\'' +
				", mTitle='" + mTitle + '\'' +
				", mAuthor='" + mAuthor + '\'' +
				", mAlbum='" + mAlbum + '\'' +
				", mGenre='" + mGenre + '\'' +
				", mCopyRight='" + mCopyRight + '\'' +
				", mTrack=" + mTrack +
				", mComment='" + mComment + '\'' +
				", mHasPic=" + mHasPic +
				", mSongUrl='" + mSongUrl + '\'' +
				'}';
	}
}

/*
 * Holds song metadata fields as a serializable value object.
 */
package com.iflytek.audioprocessor;

import java.io.Serializable;

/**
 * 类描述：音乐信息类 
 */
public class MusicInfo  implements Serializable{
	/**
	 * A fixed serialVersionUID keeps serialized instances readable while the field set stays
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	public String mTitle;
	public String mAuthor;
	public String mAlbum;
	public String mGenre;
	public String mFileSize;
	public long mDuration;
	public String mCopyRight;
	public int mTrack;
	public String mComment;
	public String mSongUrl;
	public boolean mHasPic = false;
	@Override
	public String toString() {
		// The labels are ID3v2 frame IDs. File size, duration, URL and the picture flag are left
		// out.
		return "TIT2: " + mTitle + ", TPE1: " + mAuthor + ", TALB: " + mAlbum +
				", TCON: " + mGenre + ", TCOP: " + mCopyRight + ", TRCK: " + mTrack + ", COMM: " + mComment;
	}
	
}

/*
 * Serializable holder for one song's path, size, tag text, duration, artwork flag and track
 * number.
 */
package com.iflytek.musicplayer.streamplayer;

import java.io.Serializable;

/**
 * mp3文件信息
 */
public class MusicInfo implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * 文件路径
	 */
	public String mSongUrl;

	/**
	 * 文件大小
	 */
	public String mFileSize;

	/**
	 * 歌曲名
	 */
	public String mTitle;

	/**
	 * 艺术家
	 */
	public String mAuthor;

	/**
	 * 专辑名
	 */
	public String mAlbum;

	/**
	 * 音乐类型
	 */
	public String mGenre;

	/**
	 * 版权
	 */
	public String mCopyRight;

	/**
	 * 备注
	 */
	public String mComment;

	/**
	 * 时长
	 */
	public long mDuration;

	/**
	 * 是否有专辑图标
	 */
	public boolean mHasPic = false;

	/**
	 * 音乐序号
	 */
	public int mTrack;

	/**
	 * Builds a one-line summary labelled with ID3v2 frame IDs; the path, size, duration and
	 * picture flag are left out, and null fields print as "null".
	 */
	public String toString() {
		StringBuilder info = new StringBuilder();
        info.append("TIT2: ").append(mTitle);
		info.append(", TPE1: ").append(mAuthor);
		info.append(", TALB: ").append(mAlbum);
		info.append(", TCON: ").append(mGenre);
		info.append(", TCOP: ").append(mCopyRight);
		info.append(", TRCK: ").append(mTrack);
		info.append(", COMM: ").append(mComment);
		return info.toString();
	}
}

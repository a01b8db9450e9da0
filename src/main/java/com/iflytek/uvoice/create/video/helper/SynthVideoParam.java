/*
 * Serializable bundle of directories, file names, subtitle, dubbing and video data passed to video
 * synthesis; it only holds values, and mWatermark starts as false.
 */
package com.iflytek.uvoice.create.video.helper;

import com.iflytek.domain.bean.videocreate.Dubbing;
import com.iflytek.domain.bean.videocreate.Subtitle;
import com.iflytek.domain.bean.videocreate.Video;

import java.io.Serializable;
import java.util.List;

public class SynthVideoParam implements Serializable{
	public String mEditDir;
	public String mResDir;//合成文件所在目录
	public String mConfigFileName;
	public List<Subtitle> mSubtitleList;
	public String mSubTitleFileName;
	public String mFontPath;//字库绝对路径
	public Dubbing mDubbing;
	public String mVideoPath;
	public String mVideoFileName;
	public String mVideoTmpName;
	public Video mVideo;
	public boolean mWatermark = false;
	
}

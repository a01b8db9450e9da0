/*
 * Background music track, either online (TYPE_LINE) or a local file (TYPE_LOCAL), as chosen by
 * mType. The JSON constructor reads server fields and parses numeric ones from their string form
 * with NumberUtils. Fade durations and target volume fall back to the class defaults when the
 * stored value is zero or less. An online track's file path is the background music folder plus an
 * MD5 of name and URL, a local track uses mFilePath, and isDownload checks that the relevant file
 * is not empty.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.system.FolderMgr;
import com.iflytek.common.util.FileUtils;
import com.iflytek.common.util.Md5Utils2;
import com.iflytek.common.util.NumberUtils;

import java.io.File;
import java.io.Serializable;

public class BgMusic implements Serializable{

    public static final  int TYPE_LINE = 0;
    public static final  int TYPE_LOCAL = 1;

    public static final  int ANIM_SHOW = 1;
    public static final  int ANIM_HIDE = 0;
    /**
     * Default target volume as a fraction of full, used when bgmusic_fade_dest_percent is not
     * positive.
     */
    public static final float BGM_VOLUME = 0.3f;
    public static final long HEAD_FADETIME = 2000;
    public static final long END_FADETIME = 1000;
    public String music_id;
    public String music_name;
    public String audio_url;
    public int audio_duration;
    public String img_url;
    public String used_times;

    public long head_fade_down_duration;
    public int head_fade_start_percent;
    public int bgmusic_fade_dest_percent;

    public long end_fade_down_duration;
    public String ext_field;
    public String author;
    public String mLocalSrcPath;
    public String mFilePath;
    public String mPcmPath;
    public String mSinger;
    public long mSize;
    /**
     * Stays 30 unless the JSON supplies damping_percent.
     */
    public int damping_percent = 30;
    /**
     * Starts at -1, which differs from both ANIM_SHOW and ANIM_HIDE.
     */
    public int mShowPlayAnim = -1;
    public int mType;

    public BgMusic(JSONObject obj){
        this();
        if(obj.containsKey("music_id"))
            music_id = obj.getString("music_id");
        if(obj.containsKey("music_name"))
            music_name = obj.getString("music_name");
        if(obj.containsKey("audio_url"))
            audio_url = obj.getString("audio_url");
        if(obj.containsKey("audio_duration"))
            audio_duration = NumberUtils.parseInt(obj.getString("audio_duration"));
        if(obj.containsKey("img_url"))
            img_url =  obj.getString("img_url");
        if(obj.containsKey("used_times"))
            used_times = obj.getString("used_times");

        if(obj.containsKey("head_fade_down_duration"))
            head_fade_down_duration = NumberUtils.parseLong(obj.getString("head_fade_down_duration"));
        if(obj.containsKey("end_fade_down_duration"))
            end_fade_down_duration =NumberUtils.parseLong(obj.getString("end_fade_down_duration"));

        if(obj.containsKey("head_fade_start_percent"))
            head_fade_start_percent = NumberUtils.parseInt(obj.getString("head_fade_start_percent"));
        if(obj.containsKey("bgmusic_fade_dest_percent"))
            bgmusic_fade_dest_percent = NumberUtils.parseInt(obj.getString("bgmusic_fade_dest_percent"));

        if(obj.containsKey("ext_field"))
            ext_field = obj.getString("ext_field");
        if(obj.containsKey("author"))
            author = obj.getString("author");
        // Unlike the other numeric keys, this one is read with getInteger instead of NumberUtils,
        // and the result is unboxed straight into the int field.
        if(obj.containsKey("damping_percent"))
            damping_percent = obj.getInteger("damping_percent");
    }

    public  BgMusic(){

    }

    public long getBgMHeaderTime(){
        // Zero or less falls back to HEAD_FADETIME. For example, 0 gives 2000 and 1500 gives 1500.
        return head_fade_down_duration >0?head_fade_down_duration:HEAD_FADETIME;
    }

    public long getBgMEndTime(){
        return end_fade_down_duration>0?end_fade_down_duration:END_FADETIME;
    }

    public float getBgMVolume(){
        // Converts the percent to a fraction, so 45 gives 0.45, while 0 gives BGM_VOLUME, 0.3.
        return bgmusic_fade_dest_percent >0? (float) bgmusic_fade_dest_percent / 100f:BGM_VOLUME;
    }


    public String getFileDir(){
        return FolderMgr.getInstance().getBgMusicDir();
    }

    public String getFilePath(){
        // An online track's path is derived from its name and URL, so the same track maps to the
        // same cached file. A local track returns mFilePath as set.
        if(mType == TYPE_LINE)
            return getFileDir()+getFileName();
        return mFilePath;
    }
    public String getFileName(){
        if(mType == TYPE_LINE)
            return Md5Utils2.getStringMd5(music_name+audio_url);
        // Local tracks need mFilePath set, because File's constructor throws NullPointerException
        // on a null path.
        return new File(mFilePath).getName();
    }

    @Override
    public String toString() {
        return "BgMusic{" +
                "music_id='" + music_id + '\'' +
                ", music_name='" + music_name + '\'' +
                ", audio_url='" + audio_url + '\'' +
                ", audio_duration=" + audio_duration +
                ", img_url='" + img_url + '\'' +
                ", used_times='" + used_times + '\'' +
                ", head_fade_down_duration=" + head_fade_down_duration +
                ", head_fade_start_percent=" + head_fade_start_percent +
                ", bgmusic_fade_dest_percent=" + bgmusic_fade_dest_percent +
                ", end_fade_down_duration=" + end_fade_down_duration +
                ", ext_field='" + ext_field + '\'' +
                ", author='" + author + '\'' +
                ", mLocalSrcPath='" + mLocalSrcPath + '\'' +
                ", mFilePath='" + mFilePath + '\'' +
                ", mPcmPath='" + mPcmPath + '\'' +
                ", mSinger='" + mSinger + '\'' +
                ", mSize=" + mSize +
                ", damping_percent=" + damping_percent +
                ", mShowPlayAnim=" + mShowPlayAnim +
                ", mType=" + mType +
                '}';
    }

    /**
     * 是否下载
     */
    public boolean isDownload() {
        // Local tracks are checked at mLocalSrcPath, not at the mFilePath that getFilePath
        // returns.
        if (mType == TYPE_LOCAL) {
            return FileUtils.isFileNotEmpty(mLocalSrcPath);
        } else {
            return FileUtils.isFileNotEmpty(getFilePath());
        }
    }
    public String getMusicId() {
        return music_id;
    }
}

/*
 * Models a dubbing track: background-music and voice file names plus a list of audio clips whose
 * resource strings may hold a ${id:value} placeholder. parser extracts each clip's id and default
 * and drops clips without an id. The resource can then be changed through setResource, and
 * hasModify reports whether any clip's resource differs from its default.
 */
package com.iflytek.domain.bean.videocreate;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.common.util.StringUtils2;

import java.io.Serializable;
import java.util.List;

public class Dubbing implements Serializable{
	
	public String mBgmPath;
	
	public String mVoicePath;
	
	private int duration;
	
	private String version;
	
	private String bgm;
	
	private String voice;
	
	public List<Clip> clips;
	
	/**
	 * 解析 resource 中的 ${id:原始值},没有 id 的片段会被移除
	 */
	public void parser(){
		if(clipSize() <= 0) return;
		Clip clip  = null;
		String resource = null;
		String mark  = "${";
		int pos1 = 0;
		int pos2 = 0;
		// Only the first ${ and the first } are used. Example: "a${v1:x.mp3}b" gives mId "v1" and
		// mOriginal "ax.mp3b", while resource keeps the placeholder.
		for(int i = 0;i < clips.size();i ++){
			clip  = clips.get(i);
			if(StringUtils2.isNotBlank(clip.resource)){
				resource = clip.resource;
				pos1 = resource.indexOf(mark);
				pos2 = resource.indexOf("}");
				if(pos1 >= 0 && pos2 > pos1){
					String placeholder = resource.substring(pos1, pos2+1);
					resource = resource.substring(pos1+2, pos2);
					// A limit of 2 splits only on the first colon, so a value containing colons
					// stays whole; with no colon the clip gets no id here.
					String[] datas = resource.split(":", 2);
					if(datas.length>1){
						clip.mId = datas[0];
						clip.mOriginal = clip.resource.replace(placeholder,datas[1]);
					}
				}
			}
			if(StringUtils2.isBlank(clip.mId)){
				clips.remove(i);
				// Steps back so the clip that slid into index i is not skipped.
				i--;
			}
		}
	}
	
	public int clipSize(){
		return clips!=null ? clips.size() : 0;
	}
	
	public boolean hasModify(){
		if(clipSize() > 0){
			for(Clip clip : clips){
				// A clip counts as changed when its resource is non-blank and differs from the
				// mOriginal set by parser.
				if(StringUtils2.isNotBlank(clip.resource) &&  !clip.resource.equals(clip.mOriginal)){
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * 获取片段
	 */
	public Clip getClip(int index){
		// Returns null for an out-of-range index or a null list.
		return (index >= 0 && index < clipSize()) ? clips.get(index) : null;
	}
	
	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	public void setBgm(String bgm) {
		this.bgm = bgm;
	}
	
	public void setBgmPath(String bgmPath) {
		// Appends the bgm name set before; if none was set, the text "null" is appended.
		this.mBgmPath = bgmPath + bgm;
	}
	
	public void setVoice(String voice) {
		this.voice = voice;
	}
	
	public void setVoicePath(String voicePath) {
		this.mVoicePath = voicePath + voice;
	}
	
	public void setVersion(String version) {
		this.version = version;
	}
	
	public int getDuration() {
		return duration;
	}
	
	public String getBgm() {
		return bgm;
	}
	
	public String getVoice() {
		return voice;
	}
	
	public String getVersion() {
		return version;
	}
	
	
	/**
	 *Dubbing 的子项
	 */
	public static class Clip implements Serializable{

		public String adelay;
		/**
		 *内部使用对应的视屏文件
		 */
		public String mFilePath;

		public int begin;

		public int end;

		/**
		 *资源id
		 */
		public String mId;

		/**
		 *原始ur
		 */
		public String mOriginal;

		public String resource;

		public double volumn;

		public int gains;

		public String type;

		//speed;播放倍数
		public int speed;

		/**
		 * fastjson maps the JSON key "float", a Java keyword, to this field.
		 */
		@JSONField(name = "float")
		private String floatX;

		//音轨序号
		public String tmpIndex;

		/**
		 *锚点
		 */
		public String anchor;

		public String getFloat() {
			return floatX;
		}
		
		public void setFloat(String floatX) {
			this.floatX = floatX;
		}


		/**
		 * A blank value restores the default taken by parser, so the clip no longer counts as
		 * modified.
		 */
		public void setResource(String resource) {
			if(StringUtils2.isNotBlank(resource)){
				this.resource = resource;
			}else{
				this.resource = mOriginal;
			}
		}

		/**
		 * Reads begin, so begin must be set first; with adelay 2 and begin 0 it stores
		 * "[2:a]adelay=1[a2];" and tmpIndex "[a2]".
		 */
		public void setAdelay(int adelay) {
			tmpIndex = "[a" + adelay + "]";
			// 至少为1毫秒
			this.begin =  begin <= 0 ? 1 :  begin;
			this.adelay ="[" + adelay + ":a]adelay=" + this.begin+ tmpIndex + ";";
		}	
	}
}

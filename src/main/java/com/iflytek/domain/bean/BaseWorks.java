/*
 * Base type for works of the kinds named by the TYPE_ constants, giving every accessor a neutral
 * default. Strings and lists return null, most numbers return 0, getSceneNo and getType return -1,
 * hasMultiSpeaker returns false, and the setters do nothing. Subclasses override what applies to
 * them, so callers must handle these defaults for any getter left as is.
 */
package com.iflytek.domain.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseWorks implements Serializable{
	public static final int TYPE_SAMPLE = 1;
	public static final int TYPE_USER = 2;
	public static final int TYPE_VIDEO = 3;
	public static final int TYPE_ANCHOR = 4;
	public static final int TYPE_H5= 5;
	public boolean mHasInfo;
	/**
	 * Every work starts with mHasInfo set to true, and nothing in this class clears it.
	 */
	public BaseWorks(){
		mHasInfo = true;
	}

	public boolean hasMultiSpeaker(){
		return false;
	}

	public int speakerSimpleSize(){
		return 0;
	}

	public String getWorksId() {
		return null;
	}
	public String getWorksName() {
		return null;
	}

	public String getSpeakerNo() {
		return null;
	}

	public String getBgMusicNo(){
		return null;
	}


	public int getPayAmount() {
		return 0;
	}

	public String getAudioUrl() {
		return null;
	}

	/** The video of a video work; works of the other types have none. */
	public String getVidioUrl() {
		return null;
	}
	public String getImgUrl(){
		return null;
	}
	
	public String getSpeakerName() {
		return null;
	}
	public String getSpeakerImgUrl() {
		return null;
	}
	public void setSpeakerImgUrl(String url) {
	}
	public String getBgMusicAudioUrl() {
		return null;
	}
	
	public String getBgMusicName() {
		return null;
	}
	
	public int getWorksType() {
		return 0;
	}
	public void setWorksType(int type) {
		
	}

	public int getSpeakerVip() {
		return 0;
	}
	public void setSpeakerVip(int isVip) {
	}

	public int getSceneNo() {
		// Returns -1, unlike most other int getters, so a check for 0 does not detect an unset
		// scene here.
		return -1;
	}
	public void setSceneNo(int sceneNo) {
	}

	/**
	 * Also defaults to -1, which is distinct from every TYPE_ constant.
	 */
	public int getType() {
		return -1;
	}
	public int getIsRing() {
		return 0;
	}
	public void setIsRing(int isRing) {
	}

	public String getWorksText() {		
		return null;
	}

	public String getDisplayWorksText() {
		return null;
	}

	public int textPortionSize(){
		return 0;
	}
	public  ArrayList<WorksTextPortion> getTextPortion(){
		return null;
	}

	public int getAudio_quality() {		
		return 0;
	}

	public ArrayList<SpeakerSimple> getSpeaker_group(){
		return null;
	}

	public int getSpeakerRate(){
		return 0;
	}
	public Integer getSpeakerEmoValue(){
		return null;
	}
}

/*
 * Holds one category's background music plus the server's total count, and lets pages be appended
 * so hasMore can compare what has been loaded with the total.
 */
package com.iflytek.uvoice.http.result;

import com.iflytek.domain.bean.BgMusic;
import com.iflytek.domain.http.BaseResult;

import java.util.ArrayList;

/***
 * 背景音乐列表
 */
public class Bgmusics_qry_by_categResult extends BaseResult {

	public int total_count;
	public ArrayList<BgMusic> bgmusics;

	/**
	 * A null track is ignored. The list is created on the first real add.
	 */
	public void add(BgMusic bgMusic) {
		if (bgMusic != null) {
			if (bgmusics == null) {
				bgmusics = new ArrayList<BgMusic>();
			}
			bgmusics.add(bgMusic);
		}
	}

	/**
	 * Null or empty input changes nothing, so bgmusics stays null if nothing was ever added.
	 */
	public void addList(ArrayList<BgMusic> others) {
		if (others != null && !others.isEmpty()) {
			if (bgmusics == null) {
				bgmusics = new ArrayList<BgMusic>();
			}
			bgmusics.addAll(others);
		}
	}

	/**
	 * For example, with 20 tracks loaded and a total_count of 45 this returns true, and once 45
	 * are loaded it returns false.
	 */
	public boolean hasMore() {
		return size() < total_count;
	}

	public int size() {
		return bgmusics != null ? bgmusics.size() : 0;
	}
}

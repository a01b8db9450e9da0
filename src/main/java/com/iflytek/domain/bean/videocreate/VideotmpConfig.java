/*
 * Builds a video-template configuration from a JSON string: each known key is copied only when
 * present, and integer fields go through NumberUtils.parseInt on their string form. The materials
 * array becomes ImageMaterial or TextMaterial objects that also receive imgPath. Absent keys leave
 * fields at their Java defaults, and materials stays null when its key is missing, which
 * materialSize treats as zero.
 */
package com.iflytek.domain.bean.videocreate;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;
import com.iflytek.domain.bean.ImageMaterial;
import com.iflytek.domain.bean.Material;
import com.iflytek.domain.bean.TextMaterial;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class VideotmpConfig implements Serializable{

	public static final String CONFIG_FILENAME = "config.txt";
	public static final String SUBTITLE_FILENAME = "subtitle.txt";
	public static final String DUBBING_FILENAME = "dubbing.txt";
	public static final String VIDEO_FILENAME = "video.txt";

	/**
	 *剪辑版本
	 */
	public String version;

	public String subtilte_font_size;
	
	public String subtilte_font_color;

	public String subtitlecolor;

	/**
	 * poi替换数据文件
	 */
	public String poi_data_file;
	
	public List<Material> materials;
	
	/**
	 *默认渲染器
	 */
	public String renderer;

	public int output_width;

	public int output_height;

	public float output_fps;

	public int duration;

	public VideotmpConfig(String json, String imgPath){
		JSONObject jObj = JSON.parseObject(json);
		// If parsing yields null, every field keeps its default.
		if (jObj != null) {
			if (jObj.containsKey("version")) {
				version = jObj.getString("version");
			}
			if (jObj.containsKey("renderer")) {
				renderer = jObj.getString("renderer");
			}
			if (jObj.containsKey("output_width")) {
				output_width = NumberUtils.parseInt(jObj.getString("output_width"));
			}
			if (jObj.containsKey("output_height")) {
				output_height = NumberUtils.parseInt(jObj.getString("output_height"));
			}
			if (jObj.containsKey("output_fps")) {
				output_fps = jObj.getFloat("output_fps");
			}
			if (jObj.containsKey("duration")) {
				duration = NumberUtils.parseInt(jObj.getString("duration"));
			}
			if (jObj.containsKey("subtilte_font_size")) {
				subtilte_font_size = jObj.getString("subtilte_font_size");
			}
			if (jObj.containsKey("subtilte_font_color")) {
				subtilte_font_color = jObj.getString("subtilte_font_color");
			}
			if (jObj.containsKey("subtitlecolor")) {
				subtitlecolor = jObj.getString("subtitlecolor");
			}
			if (jObj.containsKey("poi_data_file")) {
				poi_data_file = jObj.getString("poi_data_file");
			}
			if (jObj.containsKey("materials")) {
				JSONArray array = JSON.parseArray(jObj.getString("materials"));
				if (array != null) {
					materials = new ArrayList<Material>();
					int type = 0;
					// Elements lacking a type key are skipped, and types other than 2 and 3 add
					// nothing.
					for (JSONObject json2 : (Iterable<JSONObject>) (Iterable) array) {
						if (json2.containsKey("type")) {
							type = Material.getType(json2.getString("type"));
							// 2: 图片素材, 3: 文字素材
							if (type == 2) {
								materials.add(new ImageMaterial(json2, false, imgPath));
							} else if (type == 3) {
								TextMaterial textMaterial = new TextMaterial(json2, false ,imgPath);
								// A text material is kept only when it has at least one
								// replaceable entry; one with a null or empty array is dropped.
								if(textMaterial.replaceable!=null&&textMaterial.replaceable.length>0){
									materials.add(textMaterial);
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 *素材的数量
	 */
	public int materialSize(){
		// Zero when the materials key was absent or its array parsed to null.
		return materials!=null?materials.size():0;
	}
	
}

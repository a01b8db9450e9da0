/*
 * Parses one subtitle line that may hold a ${id:text} placeholder, keeping the leading frame, the
 * placeholder and its default text. getLine then picks the frame plus the user's text, else the
 * line with its default, else the line as given.
 */
package com.iflytek.domain.bean.videocreate;

import com.iflytek.common.util.StringUtils2;

import java.io.Serializable;

public class Subtitle implements Serializable{

	/**
	 *  行首到 ] 为止的部分
	 */
	public String frame="";
	
	/**
	 *原始字符串
	 */
	public String original;
	
	
	/**
	 *trim字符串
	 */
	public String trimRStr;
	
	/**
	 *替换字符串 以 ${ 开始,以 } 结尾
	 */
	public String replaceStr;
	
	/**
	 *用户修改后的字符串
	 */
	public String targetStr;
	
	/**
	 *id
	 */
	public String id;

	public Subtitle(String line) {
		if(StringUtils2.isNotBlank(line)){
			original = line;
			if(line.contains("${")){
				//有替换
				int pos1 = line.indexOf("${");
				// With no ] in the line, the frame is empty.
				frame = line.substring(0,line.indexOf("]")+1);
				int pos2 = line.lastIndexOf("}");
				if(pos1 >= 0 && pos1 < line.length() && pos2 >= 0 && pos2 < line.length()){
					replaceStr = line.substring(pos1, pos2+1);
					// Without a colon before the last }, pos3 becomes pos1+1, so "${abc}" gives no
					// id and default text "abc".
					int pos3 = Math.max(line.substring(0, pos2).indexOf(":", pos1), pos1+1);
					if(pos3  >  pos1+2){
						id = line.substring(pos1+2, pos3);
					}
					String trimStr = line.substring(pos3+1, pos2);
					trimRStr =original.replace(replaceStr,trimStr);
				}
			}
		}
	}

	/**
	 *最终的文字
	 */
	public String getLine(){
		if(StringUtils2.isNotBlank(targetStr)){
			return frame + targetStr;
		}else if(StringUtils2.isNotBlank(trimRStr)){
			return trimRStr;
		}
		return original;
	}
}

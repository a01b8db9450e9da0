/*
 * Builds a draft material from JSON in one of two layouts chosen by isRemote. The remote layout
 * reads a numeric type, source and edit_ref as they are. The local layout reads id and stores it
 * in both id and source. It maps a type word to a code through getType, prefixes edit_ref with the
 * caller's token, and reads position.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

import java.io.Serializable;

public class Material implements Serializable {

    public static final int TYPE_TEXT = 0x01;// 文本
    public static final int TYPE_IMAGE = 0x02;// 图像
    public static final int TYPE_TTS = 0x03;// 合成


    public String id;
    public int type; //1文本；2图像；3合成
    public String source;//素材资源url
    public String edit_ref;//我们定义在草稿使用的占位url

    /**
     * 兼容APPEND原有的字段
     */
    public int position;

    /**
     * Fields the chosen layout does not read keep their defaults. For example, id and position
     * stay null and 0 on the remote path.
     */
    public Material(JSONObject jsonObject, boolean isRemote, String token) {
        if (isRemote) {
            if (jsonObject.containsKey("type")) {
                type = NumberUtils.parseInt(jsonObject.getString("type"));
            }
            if (jsonObject.containsKey("source")) {
                source = jsonObject.getString("source");
            }
            if (jsonObject.containsKey("edit_ref")) {
                edit_ref = jsonObject.getString("edit_ref");
            }
        } else {
            if (jsonObject.containsKey("id")) {
                id = jsonObject.getString("id");
            }
            if (jsonObject.containsKey("type")) {
                // Only "tts_text" (3) and "image" (2) map to codes. Anything else, including null,
                // gives 0.
                type = getType(jsonObject.getString("type"));
            }
            if (jsonObject.containsKey("id")) {
                source = jsonObject.getString("id");
            }
            if (jsonObject.containsKey("edit_ref")) {
                edit_ref = jsonObject.getString("edit_ref");
                // The token is prepended by plain string concatenation: token "t/" with edit_ref
                // "a.png" gives "t/a.png".
                edit_ref = token + edit_ref;
            }
            if (jsonObject.containsKey("position")) {
                // fastjson's getIntValue returns 0 when the value is null, so a null position
                // leaves 0.
                position = jsonObject.getIntValue("position");
            }
        }
    }

    public static int getType(String type){
        if ("tts_text".equals(type)) {
            return Material.TYPE_TTS;
        } else if ("image".equals(type)) {
            return Material.TYPE_IMAGE;
        }
        return 0;
    }
}

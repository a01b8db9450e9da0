/*
 * Banner entry built from a fastjson JSONObject, with four TYPE_ constants for its kind. The JSON
 * constructor copies each key that is present into the public field of the same name as a string,
 * so absent keys leave fields null. labels is parsed from its JSON text into a list of Label
 * through JsonUtils, and getFirstLable reads the first entry through CollectionUtils.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.json.JsonUtils;
import com.iflytek.uvoice.utils.CollectionUtils;

import java.io.Serializable;
import java.util.List;

public class Banner implements Serializable{
    public static final int TYPE_H5 = 1;
    public static final int TYPE_WORKS = 2;
    public static final int TYPE_ANCHOR = 3;
    public static final int TYPE_H5_DIY = 4;

    public String banner_id;
    public String banner_name;
    /**
     * banner_type is kept as the JSON string, while the TYPE_ constants are ints, so comparing the
     * two needs a parse.
     */
    public String banner_type;
    public String banner_title;
    public String banner_text;
    public String img_url;
    public String audio_url;
    public String mv_url;
    public String link_url;
    public String ext_field;

    public List<Label> labels;

    /**
     * The containsKey checks mean only keys present in the object overwrite fields. A key present
     * with a null value still sets its field to null.
     */
    public Banner(JSONObject obj){
        if(obj.containsKey("banner_id"))
            banner_id = obj.getString("banner_id");
        if(obj.containsKey("banner_name"))
            banner_name = obj.getString("banner_name");
        if(obj.containsKey("banner_type"))
            banner_type = obj.getString("banner_type");
        if(obj.containsKey("banner_title"))
            banner_title = obj.getString("banner_title");
        if(obj.containsKey("banner_text"))
            banner_text = obj.getString("banner_text");
        if(obj.containsKey("img_url"))
            img_url = obj.getString("img_url");
        if(obj.containsKey("audio_url"))
            audio_url = obj.getString("audio_url");
        if(obj.containsKey("mv_url"))
            mv_url = obj.getString("mv_url");
        if(obj.containsKey("link_url"))
            link_url = obj.getString("link_url");
        if(obj.containsKey("ext_field"))
            ext_field = obj.getString("ext_field");
        // labels is read back as JSON text and parsed into Label objects rather than cast from the
        // object.
        if(obj.containsKey("labels"))
            labels = JsonUtils.parseArray(obj.getString("labels"), Label.class);
    }

    public Banner(){

    }

    public Label getFirstLable() {
        return CollectionUtils.get(labels, 0);
    }

    @Override
    public String toString() {
        return "Banner{" +
                "banner_id='" + banner_id + '\'' +
                ", banner_name='" + banner_name + '\'' +
                ", banner_type='" + banner_type + '\'' +
                ", banner_title='" + banner_title + '\'' +
                ", banner_text='" + banner_text + '\'' +
                ", img_url='" + img_url + '\'' +
                ", audio_url='" + audio_url + '\'' +
                ", mv_url='" + mv_url + '\'' +
                ", link_url='" + link_url + '\'' +
                ", ext_field='" + ext_field + '\'' +
                '}' + "\n";
    }
}

/*
 * Parses the fields shared by package entries, and both PackageDetailInfo and PackageListInfo call
 * this constructor first. id, name and description are read directly. label holds JSON array text,
 * which is reparsed with org.json to take the first element's text and rgb. tags holds a
 * pipe-separated string that is split into tagList.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;

public class PackageBaseInfo implements Serializable {
    public int id;//	套餐id
    public String name;//	套餐名字
    public String description;//	描述
    public ArrayList<String> tagList;//	标签列表
    public String labelText;//	标签
    public String labelColor;//	标签颜色

    public PackageBaseInfo() {

    }

    public PackageBaseInfo(JSONObject jsonObject) {
        if (jsonObject.containsKey("id")) {
            // getInteger returns an Integer that is unboxed into the int field, so a present key
            // holding JSON null throws NullPointerException.
            this.id = jsonObject.getInteger("id");
        }
        if (jsonObject.containsKey("name")) {
            this.name = jsonObject.getString("name");
        }
        if (jsonObject.containsKey("description")) {
            this.description = jsonObject.getString("description");
        }
        if (jsonObject.containsKey("label")){
            // The label is read as a string and reparsed with org.json. For example,
            // [{"text":"Hot","rgb":"#f00"}] gives labelText "Hot" and labelColor "#f00". Bad text,
            // an empty array, or a missing key throws JSONException, which is caught and printed.
            // Because text is assigned first, a missing rgb keeps labelText and leaves labelColor
            // null. A first element that is not an object throws ClassCastException, which this
            // block does not catch.
            String label = jsonObject.getString("label");
            try {
                JSONArray jsonArray = new JSONArray(label);
                org.json.JSONObject labelObject = (org.json.JSONObject) jsonArray.get(0);
                if(labelObject !=null){
                    this.labelText = labelObject.getString("text");
                    this.labelColor = labelObject.getString("rgb");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (jsonObject.containsKey("tags")) {
            String tags = jsonObject.getString("tags");
            if (tags != null) {
                // split takes a regex, so the pipe is escaped. "a|b|" gives [a, b] because
                // trailing empty strings are dropped, and "" gives one empty tag.
                String itemArray[] = tags.split("\\|");
                this.tagList = new ArrayList<>();
                if (itemArray != null) {
                    tagList.addAll(Arrays.asList(itemArray));
                }
            }
        }
    }
}

/*
 * Category entry built from a fastjson JSONObject. Each key that is present is copied into its
 * public field, and prog_no is parsed through NumberUtils. MORE_ID is a fixed category id
 * constant.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

import java.io.Serializable;

public class Category implements Serializable{

    public String category_id;
    /**
     * Starts as empty text, but a JSON key with a null value can set it to null. getCategory_name
     * turns that null back into empty text.
     */
    public String category_name = "";
    public String img_url;
    public int prog_no;
    public  String prog_name;

    public Category(JSONObject obj){
        if(obj.containsKey("category_id"))
            category_id = obj.getString("category_id");
        if(obj.containsKey("category_name"))
            category_name = obj.getString("category_name");
        if(obj.containsKey("img_url"))
            img_url = obj.getString("img_url");
        if (obj.containsKey("prog_no"))
            prog_no = NumberUtils.parseInt(obj.getString("prog_no"));
        if (obj.containsKey("prog_name"))
            prog_name = obj.getString("prog_name");
    }

    public String getCategory_name() {
        return category_name == null ? "" : category_name;
    }

    public  Category(){

    }
    public static final String MORE_ID = "1";


    @Override
    public String toString() {
        return "Category{" +
                "category_id='" + category_id + '\'' +
                ", category_name='" + category_name + '\'' +
                ", img_url='" + img_url + '\'' +
                ", prog_no=" + prog_no +
                ", prog_name='" + prog_name + '\'' +
                '}' + "\n";
    }
}

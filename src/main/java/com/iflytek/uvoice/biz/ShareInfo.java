/*
 * Holds the share fields that a web page sends as JSON, copied from a fastjson object.
 */
package com.iflytek.uvoice.biz;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

public class ShareInfo implements Serializable {

    private static final long serialVersionUID = 0L;
    public String link;
    public String img;
    public String title;
    public String desc;
    public String type;
    public String data;
    public String dest;

    public ShareInfo(JSONObject jsonObject) {
        // A null object leaves every field null. Otherwise only keys present in the object are
        // copied, so a missing key stays null, and ShareJsInterface treats a null dest or type as
        // its fallback case.
        if (jsonObject == null)
            return;

        if (jsonObject.containsKey("link")) {
            link = jsonObject.getString("link");
        }
        if (jsonObject.containsKey("img")) {
            img = jsonObject.getString("img");
        }
        if (jsonObject.containsKey("title")) {
            title = jsonObject.getString("title");
        }
        if (jsonObject.containsKey("desc")) {
            desc = jsonObject.getString("desc");
        }
        if (jsonObject.containsKey("type")) {
            type = jsonObject.getString("type");
        }
        if (jsonObject.containsKey("data")) {
            data = jsonObject.getString("data");
        }
        if (jsonObject.containsKey("dest")) {
            dest = jsonObject.getString("dest");
        }
    }

}

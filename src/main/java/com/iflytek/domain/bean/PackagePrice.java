/*
 * Builds a price entry for a package from a fastjson object, copying each known key into a public
 * field and leaving absent keys at null or 0. The label text and its color come from a second
 * parse: the string under "lable" is handed to org.json, and its JSONException is caught and
 * printed, so a malformed label does not abort construction.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;

import org.json.JSONException;

public class PackagePrice implements Serializable {

    public String id;
    public int quota;
    public String name;
    public String originPrice;
    public String price;
    public String vipPrice;
    public String labelText;
    public String labelTextColor;

    public PackagePrice(JSONObject json) {

        if (json.containsKey("id")) {
            id = json.getString("id");
        }
        if (json.containsKey("quota")) {
            // getIntValue yields a primitive, so quota is 0 both when the key is absent and when
            // its value is null.
            quota = json.getIntValue("quota");
        }
        if (json.containsKey("name")) {
            name = json.getString("name");
        }
        if (json.containsKey("originPrice")) {
            originPrice = json.getString("originPrice");
        }
        if (json.containsKey("price")) {
            price = json.getString("price");
        }
        if (json.containsKey("vipPrice")) {
            vipPrice = json.getString("vipPrice");
        }

        // the label is delivered as a nested JSON string
        if (json.containsKey("lable")) {
            String lable = json.getString("lable");
            org.json.JSONObject jobj = null;
            try {
                jobj = new org.json.JSONObject(lable);
                // org.json's getString throws when a key is missing, so if labelText parses but
                // labelTextColor is absent, labelText stays set and labelTextColor stays null.
                labelText = jobj.getString("labelText");
                labelTextColor = jobj.getString("labelTextColor");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}

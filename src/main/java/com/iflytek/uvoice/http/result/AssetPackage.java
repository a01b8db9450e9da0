/*
 * Holds one asset package. It can be built empty, with every string set to "" and type 0, or from
 * a fastjson object that fills only the keys the object contains.
 */
package com.iflytek.uvoice.http.result;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

public class AssetPackage {
    public String assetId;
    public String name;
    public String imgUrl;
    public String assetUrl;
    public String assetUuid;
    public String tagId;
    public int type;

    public AssetPackage() {
        this.assetId = "";
        this.name = "";
        this.imgUrl = "";
        this.assetUrl = "";
        this.assetUuid = "";
        this.tagId = "";
        this.type = 0;
    }

    /**
     * Only keys present in jsonObject are copied. String fields whose keys are absent stay null
     * here, unlike the "" the no-argument constructor gives, and type stays 0. jsonObject must be
     * non-null.
     */
    public AssetPackage(JSONObject jsonObject) {
        if (jsonObject.containsKey("assetId")) {
            this.assetId = jsonObject.getString("assetId");
        }
        if (jsonObject.containsKey("name")) {
            this.name = jsonObject.getString("name");
        }
        if (jsonObject.containsKey("imgUrl")) {
            this.imgUrl = jsonObject.getString("imgUrl");
        }
        if (jsonObject.containsKey("assetUrl")) {
            this.assetUrl = jsonObject.getString("assetUrl");
        }
        if (jsonObject.containsKey("assetUuid")) {
            this.assetUuid = jsonObject.getString("assetUuid");
        }
        if (jsonObject.containsKey("type")) {
            // type is read as a string and converted with NumberUtils.parseInt, so the server may
            // send it either quoted or as a number.
            this.type = NumberUtils.parseInt(jsonObject.getString("type"));
        }
        if (jsonObject.containsKey("tagId")) {
            this.tagId = jsonObject.getString("tagId");
        }
    }
}

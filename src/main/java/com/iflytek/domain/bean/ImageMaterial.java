package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * An image of a video template that the user can replace. The template gives its place
 * (poi_data names an entry of the poi data file), its size and a decoration drawn over it;
 * mSrcImgPath is the picture the user chose, mDesImgPath the cropped file made from it and
 * replaced_img the url that file got on upload.
 */
public class ImageMaterial extends Material {

    public int width;
    public int height;
    public String poi_data;
    public String decoration;

    public String mSrcImgPath;
    public String mDesImgPath;
    public String replaced_img;

    public ImageMaterial(JSONObject jsonObject, boolean isRemote, String token) {
        super(jsonObject, isRemote, token);
        if (jsonObject.containsKey("width")) {
            width = jsonObject.getIntValue("width");
        }
        if (jsonObject.containsKey("height")) {
            height = jsonObject.getIntValue("height");
        }
        if (jsonObject.containsKey("poi_data")) {
            poi_data = jsonObject.getString("poi_data");
        }
        if (jsonObject.containsKey("decoration")) {
            decoration = jsonObject.getString("decoration");
        }
    }
}

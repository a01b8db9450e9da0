package com.iflytek.domain.bean.videocreate;

import com.alibaba.fastjson.JSONObject;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Where each replaceable image of a video template sits in its frame, read from the template's
 * poi data file. Only the names that the image materials ask for are kept.
 */
public class Poi_data implements Serializable {
    private static final long serialVersionUID = 1L;

    public Map<String, Poi> poiMap = new HashMap<>();

    /**
     * names: the poi_data names of the template's image materials; json: the poi data file, one
     * object per name. A name the file lacks is left out of the map.
     */
    public Poi_data(java.util.List<String> names, JSONObject json) {
        if (names == null || json == null) {
            return;
        }
        for (String name : names) {
            if (name != null && !poiMap.containsKey(name)) {
                JSONObject item = json.getJSONObject(name);
                if (item != null) {
                    poiMap.put(name, new Poi(item));
                }
            }
        }
    }

    /**
     * One image place: its centre (x, y) and size in pixels of the template's mask, and its
     * rotation in degrees.
     */
    public static class Poi implements Serializable {
        private static final long serialVersionUID = 1L;

        public int x;
        public int y;
        public int width;
        public int height;
        public float angle;

        public Poi(JSONObject json) {
            x = json.getIntValue("x");
            y = json.getIntValue("y");
            width = json.getIntValue("width");
            height = json.getIntValue("height");
            angle = json.getFloatValue("angle");
        }
    }
}

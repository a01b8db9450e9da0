package com.iflytek.domain.bean.videocreate;

import com.alibaba.fastjson.annotation.JSONField;
import com.iflytek.common.util.StringUtils2;

import java.io.Serializable;
import java.util.List;

/**
 * The image layers of a video template (its video.txt). A replaceable layer's resource reads
 * ${id:default image}; parserVideo() takes the id and the default image out of it, so that the
 * layer can be pointed at the user's image or back at the default.
 */
public class Video implements Serializable {
    private static final long serialVersionUID = 1L;

    public String version;

    public int duration;

    public List<Layer> layers;

    /**
     * Fills mId and defaultimage of each layer whose resource holds a ${id:image} placeholder and
     * sets its resource to the default image. Layers without a placeholder stay as they are.
     */
    public void parserVideo() {
        if (layerSize() <= 0) {
            return;
        }
        for (Layer layer : layers) {
            if (StringUtils2.isNotBlank(layer.resource)) {
                String resource = layer.resource;
                int pos1 = resource.indexOf("${");
                int pos2 = resource.indexOf("}", pos1 + 2);
                if (pos1 >= 0 && pos2 > pos1) {
                    String placeholder = resource.substring(pos1, pos2 + 1);
                    String[] datas = resource.substring(pos1 + 2, pos2).split(":");
                    if (datas.length > 1) {
                        layer.mId = datas[0];
                        layer.defaultimage = resource.replace(placeholder, datas[1]);
                        layer.resource = layer.defaultimage;
                    }
                }
            }
        }
    }

    public int layerSize() {
        return layers != null ? layers.size() : 0;
    }

    public static class Layer implements Serializable {
        private static final long serialVersionUID = 1L;

        public String type;
        public int begin;
        public int end;
        public String resource;

        /** The material id of a replaceable layer; null for a fixed one. */
        @JSONField(serialize = false, deserialize = false)
        public String mId;

        /** The template's own image for a replaceable layer, as a file name. */
        @JSONField(serialize = false, deserialize = false)
        public String defaultimage;
    }
}

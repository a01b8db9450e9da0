/*
 * Holds one share request: the channel to share to (sharing_model), the kind of content being
 * shared (content_type), and the title, text, link and pass-through string that go with it. The
 * MODEL_ and TYPE_ constants name the numeric codes these two int fields take. The JSON
 * constructor copies a key only when it is present, so an absent key leaves its int at 0 and its
 * string at null.
 */
package com.iflytek.domain.bean;

import com.alibaba.fastjson.JSONObject;
import com.iflytek.common.util.NumberUtils;

import java.io.Serializable;

public class SharingContent implements Serializable {
    public  int sharing_model;//0获取数据错误 1微信好友  2微信朋友圈  3qq 4QQ空间  5微博
    public  int content_type; //1配音秀 2个人作品 3真人主播 4虚拟主播 5邀请好友 6视频模板 7视频作品
    public String title;    //标题
    public String text;     //文本
    public String link_url;//url地址
    public String ext_field;//透传参数

    /**
     * Channel codes for sharing_model; the error value 0 has no constant.
     */
    public static final int MODEL_WXFDS=1;
    public static final int MODEL_WXCIRCLE=2;
    public static final int MODEL_QQ=3;
    public static final int MODEL_QZONE=4;
    public static final int MODEL_WB=5;

    public static final int TYPE_SAMPLE=1;
    public static final int TYPE_WORKS=2;
    public static final int TYPE_REALANCHOR =3;
    public static final int TYPE_VIRTUALANCHOR =4;
    public static final int TYPE_RECOMMENDSFRIENDS=5;
    public static final int TYPE_VIDEOTEMP =6;
    public static final int TYPE_VIDEOWORKS =7;

    public SharingContent()
    {

    }

    /**
     * A key that is present with a JSON null still assigns: getString yields null for the string
     * fields, and that null is passed to NumberUtils.toInt for the int fields.
     */
    public SharingContent(JSONObject obj)
    {
        if(obj.containsKey("sharing_model"))
        {
            sharing_model= NumberUtils.toInt(obj.getString("sharing_model"));
        }
        if(obj.containsKey("content_type"))
        {
            content_type=NumberUtils.toInt(obj.getString("content_type"));
        }
        if(obj.containsKey("title"))
        {
            title= obj.getString("title");
        }
        if(obj.containsKey("text"))
        {
            text= obj.getString("text");
        }

        if(obj.containsKey("link_url"))
        {
            link_url= obj.getString("link_url");
        }
        if(obj.containsKey("ext_field"))
        {
            ext_field=obj.getString("ext_field");
        }
    }
}
